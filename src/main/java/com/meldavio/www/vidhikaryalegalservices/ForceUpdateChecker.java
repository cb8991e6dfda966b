/*
 * Decides from remote config whether to send the user to a store URL. A caller builds it with
 * with(context), attaches a listener through onUpdateNeeded, then calls check. check reads the
 * required flag, compares the configured version with the installed versionName and, where they
 * differ, hands the configured store URL to the listener. The listener has to be set before check
 * runs, since check passes over the callback when none is attached.
 */
package com.meldavio.www.vidhikaryalegalservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Tells its listener the store URL where remote config requires a version other than the installed one.
 */
public class ForceUpdateChecker {

    private static final String TAG = "ForceUpdateChecker";

    private static final String KEY_UPDATE_REQUIRED = "force_update_required";
    private static final String KEY_CURRENT_VERSION = "force_update_current_version";
    private static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;

    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    /**
     * Any difference counts, not only an older install: config 2.0 against installed 1.0 fires the
     * listener, and so does config 2.0 against installed 3.0.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            String appVersion = getAppVersion();
            if (!TextUtils.equals(currentVersion, appVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }

    /**
     * Returns an empty string when the package is not found, so check then fires whenever the
     * configured version is non-empty.
     */
    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "No version of " + context.getPackageName(), e);
            return "";
        }
    }
}
