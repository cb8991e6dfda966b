/*
 * Drives MainActivity through its WebView and Robolectric shadows. The tests cover which URL loads
 * on start or from a notification, how links are routed, the first-page showcase, load errors,
 * back navigation, permission prompts, progress handling and the state restored after recreation.
 * client returns the WebViewClient the activity installed, so the tests call its callbacks
 * directly instead of loading real pages.
 */
package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.DOMAIN;
import static com.meldavio.www.vidhikaryalegalservices.App.context;
import static com.meldavio.www.vidhikaryalegalservices.App.launch;
import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static com.meldavio.www.vidhikaryalegalservices.App.storeCredentials;
import static com.meldavio.www.vidhikaryalegalservices.App.web;
import static com.meldavio.www.vidhikaryalegalservices.App.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static WebViewClient client(MainActivity activity) {
        return web(activity).getWebViewClient();
    }

    /**
     * With no stored credentials the start page is DOMAIN plus logout; once credentials are
     * stored, it is the authenticate URL carrying u, p and url=home in that order.
     */
    @Test
    public void startPageLogsInWithStoredCredentialsElseLogsOut() {
        assertEquals(DOMAIN + "logout", web(start()).getLastLoadedUrl());

        storeCredentials("ravi", "s3cret");
        assertEquals(DOMAIN + "authenticate?u=ravi&p=s3cret&url=home", web(start()).getLastLoadedUrl());
    }

    /**
     * By default a notification URL is wrapped in the authenticate URL, with the whole URL
     * percent-encoded as url. With AuthenticationRequired set to No, the URL loads unchanged. A
     * URL outside DOMAIN still goes through authenticate, even with No.
     */
    @Test
    public void notificationUrlLoadsAsItIsOrThroughLogin() {
        String url = DOMAIN + "case/12?tab=docs";
        Intent intent = new Intent(context(), MainActivity.class).putExtra("url", url);
        storeCredentials("ravi", "s3cret");
        assertEquals(DOMAIN + "authenticate?u=ravi&p=s3cret&url=https%3A%2F%2Fwww.legalservices.example%2Fcase%2F12%3Ftab%3Ddocs",
                web(launch(intent).get()).getLastLoadedUrl());

        intent.putExtra("AuthenticationRequired", "No");
        assertEquals(url, web(launch(intent).get()).getLastLoadedUrl());

        intent.putExtra("url", "https://elsewhere.example/");
        assertTrue(web(launch(intent).get()).getLastLoadedUrl().startsWith(DOMAIN + "authenticate?"));
    }

    @Test
    public void linksOpenTheirAppsAndPagesStayInTheWebView() {
        MainActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        // Each row pairs a link with the intent action expected for it: mailto gives SENDTO, tel
        // gives DIAL, and market and whatsapp give VIEW, each with the link as the intent data.
        String[][] links = {{"mailto:help@legalservices.example", Intent.ACTION_SENDTO}, {"tel:+911234567890", Intent.ACTION_DIAL},
                {"market://details?id=com.example.docs", Intent.ACTION_VIEW}, {"whatsapp://send?text=hi", Intent.ACTION_VIEW}};
        for (String[] link : links) {
            assertTrue(link[0], client(activity).shouldOverrideUrlLoading(webView(activity), link[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[1], started.getAction());
            assertEquals(link[0], started.getDataString());
        }
        // A page under DOMAIN returns false, so the WebView loads it itself and no activity is
        // started.
        assertFalse(client(activity).shouldOverrideUrlLoading(webView(activity), DOMAIN + "lawyers"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With checkActivities(true), the whatsapp intent now resolves to no activity; the link
        // must still be consumed and a toast shown instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "whatsapp://send?text=hi"));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On the first finished page the showcase is added as the last child of the content view; a
     * second finished page must not add another view.
     */
    @Test
    public void firstFinishedPageShowsTheLoginShowcaseOnce() {
        MainActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        client(activity).onPageFinished(webView(activity), DOMAIN + "home");
        ShowcaseView showcase = (ShowcaseView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, showcase.getVisibility());

        int views = content.getChildCount();
        client(activity).onPageFinished(webView(activity), DOMAIN + "lawyers");
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void loadErrorOffersToTryAgain() {
        MainActivity activity = start();
        // On a load error the page is replaced by about:blank, and an Error dialog appears whose
        // positive button, once the main looper runs, reloads the failed URL.
        client(activity).onReceivedError(webView(activity), WebViewClient.ERROR_HOST_LOOKUP, "offline", DOMAIN + "cases");
        assertEquals("about:blank", web(activity).getLastLoadedUrl());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DOMAIN + "cases", web(activity).getLastLoadedUrl());
    }

    /**
     * Back calls goBack while history allows, and otherwise finishes the activity. With home then
     * cases, the first back calls goBack once. After that the shadow history sits at its first
     * entry, so the second back finishes the activity. When the entry before the current one is
     * the login page, back finishes without going back.
     */
    @Test
    public void backGoesBackUnlessThePageBeforeIsTheLogin() {
        MainActivity activity = start();
        ShadowWebView web = web(activity);
        web.pushEntryToHistory(DOMAIN + "home");
        web.pushEntryToHistory(DOMAIN + "cases");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());

        activity = start();
        web(activity).pushEntryToHistory(DOMAIN + "login");
        web(activity).pushEntryToHistory(DOMAIN + "home");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, web(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * Permissions are asked for in steps. With nothing granted, the request starts with CAMERA.
     * Once CAMERA and SYSTEM_ALERT_WINDOW are granted, it asks for the two storage permissions,
     * and with those granted too no request is made.
     */
    @Test
    public void newInstallIsAskedForStorageAndCamera() {
        assertEquals(Manifest.permission.CAMERA, shadowOf(start()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(context()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(start()).getLastRequestedPermission().requestedPermissions);

        shadowOf(context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void loadingPageShowsProgressAndBlocksTouches() {
        MainActivity activity = start();
        View progressBar = activity.findViewById(R.id.progressBar);
        // Progress below 100 shows the bar and sets FLAG_NOT_TOUCHABLE on the window; at 100 the
        // bar is gone, the flag is cleared and a javascript: URL is loaded.
        web(activity).getWebChromeClient().onProgressChanged(webView(activity), 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        web(activity).getWebChromeClient().onProgressChanged(webView(activity), 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertTrue(web(activity).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void rotationRestoresTheWebViewState() {
        // recreate runs a configuration change. The recreated WebView must show the pushed history
        // entry without clearing its cache, and must again have an ourViewClient, JavaScript
        // enabled and a download listener.
        ActivityController<MainActivity> controller = launch(new Intent(context(), MainActivity.class));
        web(controller.get()).pushEntryToHistory(DOMAIN + "cases");
        controller.recreate();
        assertEquals(DOMAIN + "cases", web(controller.get()).getLastLoadedUrl());
        assertFalse(web(controller.get()).wasClearCacheCalled());
        assertTrue(client(controller.get()) instanceof MainActivity.ourViewClient);
        assertTrue(webView(controller.get()).getSettings().getJavaScriptEnabled());
        assertNotNull(web(controller.get()).getDownloadListener());
    }
}
