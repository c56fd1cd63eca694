/*
 * Declares an empty class with no fields or methods.
 */
package com.pelletix.digitalhub.model.manager;

public class ProfileManager
{
}
