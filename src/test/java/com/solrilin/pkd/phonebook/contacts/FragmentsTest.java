/*
 * Starts NavigationActivity and confirms the graph opens on FirstFragment. It then taps
 * next_button and button_second to check navigation forward to SecondFragment and back again.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    @Test
    public void nextGoesToSecondAndItsButtonBack() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        assertEquals(R.id.FirstFragment, nav.getCurrentDestination().getId());

        activity.findViewById(R.id.next_button).performClick();
        // Idling the main looper lets the fragment transaction started by the click complete
        // before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.SecondFragment, nav.getCurrentDestination().getId());

        // Looked up from the activity after navigating, so this is SecondFragment's button.
        activity.findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.FirstFragment, nav.getCurrentDestination().getId());
    }
}
