package com.solrilin.pkd.phonebook.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solrilin.pkd.phonebook.contacts.SecondFragmentBinding;

public class SecondFragment extends Fragment {

    private SecondFragmentBinding binding;

    @Override
    public View u0(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = SecondFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void P0(@NonNull View view, Bundle savedInstanceState) {
        super.P0(view, savedInstanceState);

        binding.buttonSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.navigation.fragment.b.L1(SecondFragment.this)
                        .k(com.solrilin.pkd.phonebook.contacts.R.id.action_SecondFragment_to_FirstFragment);
            }
        });
    }

    @Override
    public void x0() {
        super.x0();
        binding = null;
    }

}
