package com.pelletix.digitalhub.view.fragment;

import com.pelletix.digitalhub.view.fragment.dummy.PersonContent;

/**
 * Told when a row of the profile's person list is tapped.
 */
public interface OnPersonItemSelectedListener {
    void onPersonItemSelected(PersonContent.PersonItem item);
}
