/*
 * Covers registration opened from the entrance screen. The first test fills step one with a wrong
 * captcha, then with the real code from CaptchaManager, and expects the phone number to be
 * reported as taken. The negative button of that report leads to ForgotPswActivity. The second
 * test starts RegisterActivity alone and checks that moving on without a phone number gives the
 * required-field toast and keeps step two hidden.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CaptchaManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration from the entrance: the captcha is checked, and a taken phone number leads to forgot-password. */
public class RegisterJobsTest extends AppHarness {

    @Test
    public void takenPhoneNumberLeadsToForgotPassword() {
        // The terms are marked agreed first so the entrance lets the register link through.
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        LoginEntranceActivity entrance = Robolectric.buildActivity(LoginEntranceActivity.class).setup().get();
        entrance.findViewById(R.id.login_register).performClick();
        RegisterActivity register = next(entrance, RegisterActivity.class);
        // Registration opens with a dialog over the form, so the dialog is dismissed before
        // typing.
        ShadowDialog.getLatestDialog().dismiss();
        // step 1 shows alone: the profile list and its button wait for step 2
        assertFalse(register.findViewById(R.id.step2_btn).isShown());

        // 13800000001 is the number the doctor's account logs in with elsewhere, so registering it
        // ends in the phone-exists reply.
        type(register, R.id.register_phone, "13800000001");
        type(register, R.id.register_picture_code, "wrong");
        type(register, R.id.register_code, "123456");
        type(register, R.id.register_psw, "abc12345");
        type(register, R.id.register_psw_confirm, "abc12345");
        register.findViewById(R.id.step1_btn).performClick();
        assertEquals(register.getString(R.string.error_invalid_picturecode), ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_picture_code, CaptchaManager.getInstance().getCode());
        register.findViewById(R.id.step1_btn).performClick();
        // the video SDK's refused auth may show its own dialog too: find the phone-taken one
        AlertDialog[] taken = new AlertDialog[1];
        // Every shown dialog is scanned because the latest one may be a different dialog. The
        // phone-taken AlertDialog is kept in the one-element array so the lambda can hand it out.
        await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && register.getString(R.string.error_phone_exist)
                        .equals(String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) d).getMessage()))) {
                    taken[0] = (AlertDialog) d;
                }
            }
            return taken[0] != null;
        });
        // The phone-taken dialog's negative button leads to the forgot-password screen.
        taken[0].getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(register, ForgotPswActivity.class);
    }

    @Test
    public void nextStepNeedsTheFirstStepFilledAndVerified() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        register.findViewById(R.id.stepnext_btn).performClick();
        // error_field_required is a format string filled with the phone label, so the toast names
        // the missing phone field.
        assertEquals(String.format(register.getString(R.string.error_field_required), register.getString(R.string.person_detail_phone)),
                ShadowToast.getTextOfLatestToast());
        assertFalse(register.findViewById(R.id.step2_btn).isShown());
    }
}
