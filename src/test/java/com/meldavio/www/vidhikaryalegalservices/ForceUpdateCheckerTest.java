/*
 * Exercises the force-update dialog that MainActivity shows on start. remoteConfig seeds the three
 * keys ForceUpdateChecker reads, and updateDialog fetches the latest dialog and checks its title.
 * clearRemoteConfig empties the values after each test so the shared singleton does not carry
 * values into the next test.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateCheckerTest {

    private static final String STORE = "market://details?id=com.meldavio.www.vidhikaryalegalservices";

    /**
     * setDefaults replaces all values, so each call fully resets the config rather than merging
     * into it.
     */
    private static void remoteConfig(boolean required, String currentVersion) {
        Map<String, Object> values = new HashMap<>();
        values.put("force_update_required", required);
        values.put("force_update_current_version", currentVersion);
        values.put("force_update_store_url", STORE);
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("New version is available", title.getText().toString());
        return dialog;
    }

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    /**
     * Config version 2.0 differs from the installed version, so the dialog appears. The positive
     * button must start a VIEW intent on the store URL, and the negative button must finish the
     * activity.
     */
    @Test
    public void requiredNewVersionOffersTheStoreOrFinishes() {
        remoteConfig(true, "2.0");
        MainActivity activity = start();
        // Clears the intents started by the launch itself, so getNextStartedActivity returns the
        // one caused by the click.
        shadowOf(activity).clearNextStartedActivities();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        activity = start();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * One start has the flag off and one has the version equal to the installed one (1.0); neither
     * may leave any dialog behind.
     */
    @Test
    public void noDialogWhereNoUpdateIsRequiredOrTheVersionIsCurrent() {
        remoteConfig(false, "2.0");
        start();
        remoteConfig(true, "1.0");
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
