/*
 * Tests two hand-offs from the WebView to the system. Downloads are queued with DownloadManager
 * only while the downloads provider package is enabled. The file chooser returns picked URIs, or
 * null on cancel, to the page's callback.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.DOMAIN;
import static com.meldavio.www.vidhikaryalegalservices.App.context;
import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static com.meldavio.www.vidhikaryalegalservices.App.web;
import static com.meldavio.www.vidhikaryalegalservices.App.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCustomWebViewTest {

    @Test
    public void downloadGoesToTheDownloadManagerWhileItIsEnabled() {
        // Installing a package named com.android.providers.downloads lets the activity find the
        // download manager present and enabled.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(context().getPackageManager()).installPackage(downloads);
        MainActivity activity = start();
        String url = DOMAIN + "files/case.pdf";
        // The filename in the Content-Disposition header decides the destination, expected to end
        // in /Download/case.pdf, and the toast confirms the request was queued.
        web(activity).getDownloadListener().onDownloadStart(url, "agent", "attachment; filename=\"case.pdf\"", "application/pdf", 100);

        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloadManager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloadManager.getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/case.pdf"));

        // Disabling the downloads package with DISABLED_USER must make the next download show a
        // toast and queue nothing, leaving the request count at 1.
        context().getPackageManager().setApplicationEnabledSetting(downloads.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        assertEquals("Please enable the download manager", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloadManager.getRequestCount());
    }

    @Test
    public void pickedFileReachesThePage() {
        MainActivity activity = start();
        // A one-element array lets the anonymous callback write its result back, since captured
        // locals must be effectively final.
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        };
        Uri picked = Uri.parse("content://media/external/file/7");
        // onShowFileChooser must return true, taking over the callback, and start a chooser intent
        // for a result.
        assertTrue(web(activity).getWebChromeClient().onShowFileChooser(webView(activity), page, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Delivering RESULT_OK with the picked URI as data must pass exactly that one-element
        // array to the page.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        // A cancelled second pick must still answer the callback, with null, overwriting the
        // earlier result.
        web(activity).getWebChromeClient().onShowFileChooser(webView(activity), page, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}
