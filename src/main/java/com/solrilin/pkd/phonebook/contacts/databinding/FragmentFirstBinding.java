/*
 * Inflates fragment_first and finds next_button once, handing the fragment the root view and the
 * button together.
 */
package com.solrilin.pkd.phonebook.contacts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrilin.pkd.phonebook.contacts.R;

/**
 * View binding of layout fragment_first, written by hand as no build plugin generates it.
 */
public final class FragmentFirstBinding {

    private final View root;
    public final Button nextButton;

    private FragmentFirstBinding(View root) {
        this.root = root;
        // findViewById yields null if next_button is absent from the inflated tree.
        this.nextButton = root.findViewById(R.id.next_button);
    }

    public static FragmentFirstBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns parent rather than the inflated layout, and
        // both root and the lookup then start from parent.
        return new FragmentFirstBinding(inflater.inflate(R.layout.fragment_first, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
