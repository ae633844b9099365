/*
 * Shows a screen inflated from SecondFragmentBinding whose button navigates back to FirstFragment
 * through the navigation graph action. The binding is created in onCreateView, used in
 * onViewCreated and cleared in onDestroyView, so it is only valid while the fragment's view
 * exists.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.solrilin.pkd.phonebook.contacts.SecondFragmentBinding;

public class SecondFragment extends Fragment {

    private SecondFragmentBinding binding;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = SecondFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.buttonSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(SecondFragment.this)
                        .navigate(R.id.action_SecondFragment_to_FirstFragment);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy when the view is destroyed while the fragment itself may
        // live on; any code using binding after this point sees null.
        binding = null;
    }

}
