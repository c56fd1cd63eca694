/*
 * Unit checks of FieldValidator's static predicates. Each test pairs accepted inputs with rejected
 * ones for phone numbers, passwords, emails, names and numbers.
 */
package com.pelletix.digitalhub.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form checks that registration, profile edits and the join dialog rest on. */
public class FieldValidatorTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        // Eleven digits with a leading 1 pass. The second case changes only the first digit, and
        // the third drops one digit, leaving ten.
        assertTrue(FieldValidator.isValidPhone("13800000001"));
        assertFalse(FieldValidator.isPhoneNumber("23800000001"));
        assertFalse(FieldValidator.isValidPhone("1380000000"));
        // A null phone is rejected instead of throwing.
        assertFalse(FieldValidator.isValidPhone(null));
    }

    @Test
    public void passwordsNeedLettersAndDigits() {
        assertTrue(FieldValidator.isValidPassword("doctor123"));
        // Digits alone fail even at eight characters, and the three-character mix fails, so both
        // letters and digits and a minimum length are needed.
        assertFalse(FieldValidator.isValidPassword("12345678"));
        assertFalse(FieldValidator.isValidPassword("ab1"));
    }

    @Test
    public void emailsNamesAndNumbers() {
        assertTrue(FieldValidator.isValidEmail("li.hua@mail.example"));
        assertFalse(FieldValidator.isValidEmail("li.hua@"));
        // A CJK name with an inner space is accepted, whitespace alone is not, and a digit makes a
        // name invalid.
        assertTrue(FieldValidator.isValidName("李 华"));
        assertFalse(FieldValidator.isValidName("  "));
        assertFalse(FieldValidator.isValidName("a1"));
        assertTrue(FieldValidator.isNumeric("12"));
        assertFalse(FieldValidator.isNumeric("1a"));
        assertFalse(FieldValidator.isValidNumber("12345678901"));
    }
}
