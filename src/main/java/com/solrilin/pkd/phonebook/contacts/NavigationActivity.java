/*
 * Only sets the layout. Moving between FirstFragment and SecondFragment is handled by the layout's
 * NavHostFragment, which FragmentsTest reaches through R.id.nav_host_fragment.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts FirstFragment and SecondFragment: its layout is a NavHostFragment with the graph nav_graph.
 */
public class NavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
    }
}
