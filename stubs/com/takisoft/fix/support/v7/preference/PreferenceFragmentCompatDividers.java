/*
 * Stand-in for the preference-fix library's fragment base (not served): a preference-v7
 * PreferenceFragmentCompat whose onCreatePreferences hands on to the abstract a(Bundle, String).
 */
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragmentCompatDividers extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        a(savedInstanceState, rootKey);
    }

    public abstract void a(Bundle savedInstanceState, String rootKey);
}
