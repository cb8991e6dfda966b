package com.meldavio.www.vidhikaryalegalservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * The receiver that the push SDK calls when a notification is opened; the notification's data are
 * the intent's extras. It opens MainActivity on the notification's url.
 */
public class customHandler extends BroadcastReceiver {

    private static final String TAG = "customHandler";

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        String authenticationRequired = intent.getStringExtra("AuthenticationRequired");
        Log.d(TAG, "Notification opened, url:" + url + " AuthenticationRequired:" + authenticationRequired);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("url", url).commit();

        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("url", url);
        launchIntent.putExtra("AuthenticationRequired", authenticationRequired);
        context.startActivity(launchIntent);
    }
}
