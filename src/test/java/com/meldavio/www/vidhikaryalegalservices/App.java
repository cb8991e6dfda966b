/*
 * Shared test helpers: launch runs MainActivity through Robolectric's full setup lifecycle with a
 * given intent, and start does so with a plain intent. webView and web return the activity's
 * WebView and its Robolectric shadow, which the tests use to inspect loads and history.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** What the tests share: MainActivity launched as Android starts it, and its WebView. */
final class App {

    static final String DOMAIN = "https://www.legalservices.example/";

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity start() {
        return launch(new Intent(context(), MainActivity.class)).get();
    }

    static MyCustomWebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf((android.webkit.WebView) webView(activity));
    }

    /**
     * Writes userId and password into the Vidhi.txt preferences; commit rather than apply makes
     * them readable before the next start call.
     */
    static void storeCredentials(String userId, String password) {
        context().getSharedPreferences("Vidhi.txt", Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("password", password).commit();
    }
}
