/*
 * Checks the offline path: with no active network the start page is not loaded and a snackbar
 * offers Reload. Reload reloads the WebView only once a network is back, and a swipe-to-refresh
 * does the same.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.context;
import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static com.meldavio.www.vidhikaryalegalservices.App.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectConnectionTest {

    @Test
    public void offlineStartShowsReloadThatWorksOnceOnline() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // A null active network is what checkInternetConnection treats as offline; the saved
        // network is put back later.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        MainActivity activity = start();
        // Idling the main looper runs posted work, so the snackbar is in the view tree before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web(activity).getLastLoadedUrl());
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        TextView reload = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("No internet connection!", text.getText().toString());
        assertEquals("Reload", reload.getText().toString());

        // The first click happens while still offline, so the reload count must stay 0; the second
        // click, after the network is restored, makes it 1.
        reload.performClick();
        assertEquals(0, web(activity).getReloadInvocations());
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        reload.performClick();
        assertEquals(1, web(activity).getReloadInvocations());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no public getter for its listener, so reflection on the private
        // mListener field fires onRefresh directly, which raises the count to 2.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(2, web(activity).getReloadInvocations());
    }
}
