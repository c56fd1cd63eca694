package com.pelletix.digitalhub.view.fragment;

/**
 * Told when a row of the profile's person list is tapped: personItemFragment's own listener, under the top-level
 * name its host and the list's adapter use.
 */
public interface OnPersonItemSelectedListener extends personItemFragment.OnPersonItemSelectedListener {
}
