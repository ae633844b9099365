/*
 * Boots whichever activity the manifest marks as launcher, with the contacts provider and server
 * taken from TestHost. It prints the title, the dialog shown at start and each tile's label,
 * marking with [AD] any tile whose ads view is visible. It asserts nothing, so its output is only
 * for reading.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerStandIn;

/**
 * Starts the app under Robolectric as the launcher would and prints what the screen shows, with the
 * Contacts Provider stand-in registered and the app's servers pointed at the server stand-in.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHost.registerContactsProvider();
        ServerStandIn server = TestHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the class from the launch intent keeps this working even if a different
        // activity becomes the launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        System.out.println("=== " + activity.getTitle() + " ===");
        // Assumes the start screen has shown an alert dialog, as MainActivityTest also checks.
        // Without one, getLatestDialog gives null and the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[" + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + "] "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        GridView grid = activity.findViewById(R.id.grid);
        // Passing a null convertView builds a fresh tile view for each position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            boolean ad = tile.findViewById(R.id.ads).getVisibility() == View.VISIBLE;
            System.out.println("tile " + (i + 1) + ": " + ((TextView) tile.findViewById(R.id.name)).getText() + (ad ? "  [AD]" : ""));
        }
        server.stop();
    }
}
