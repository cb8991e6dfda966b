/*
 * Checks the push wiring. A plain start must leave a pushbotId and a regId in the ah_firebase
 * preferences. A broadcast to customHandler must start MainActivity in a new task, carrying the
 * notification's url and AuthenticationRequired, and save the url to the default preferences.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.DOMAIN;
import static com.meldavio.www.vidhikaryalegalservices.App.context;
import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void launchStoresThePushIds() {
        start();
        SharedPreferences firebase = context().getSharedPreferences("ah_firebase", 0);
        assertNotNull(firebase.getString("pushbotId", null));
        assertNotNull(firebase.getString("regId", null));
    }

    @Test
    public void openedNotificationStartsMainActivityOnItsUrl() {
        String url = DOMAIN + "case/12";
        context().sendBroadcast(new Intent(context(), customHandler.class)
                .putExtra("url", url).putExtra("AuthenticationRequired", "No"));
        // The broadcast is delivered on the main looper, so the looper is idled before the started
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(context()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver starts an activity from a
        // non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(url, started.getStringExtra("url"));
        assertEquals("No", started.getStringExtra("AuthenticationRequired"));
        assertEquals(url, PreferenceManager.getDefaultSharedPreferences(context()).getString("url", null));
    }
}
