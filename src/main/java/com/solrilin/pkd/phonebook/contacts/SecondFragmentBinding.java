/*
 * Inflates second_fragment and looks up button_second once. Callers then get the root view and the
 * button together through inflate and getRoot.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * View binding of layout second_fragment, written by hand as no build plugin generates it.
 */
public final class SecondFragmentBinding {

    private final View root;
    public final Button buttonSecond;

    private SecondFragmentBinding(View root) {
        this.root = root;
        // Null if the inflated tree has no view with id button_second, because findViewById
        // returns null rather than throwing.
        this.buttonSecond = root.findViewById(R.id.button_second);
    }

    public static SecondFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new SecondFragmentBinding(inflater.inflate(R.layout.second_fragment, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
