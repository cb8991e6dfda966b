/*
 * Hosts the site named by the domain_name string resource in a web view and bridges it to Android:
 * permission requests, file downloads, mail, phone, store and WhatsApp links, pull-to-refresh and
 * offline handling. onCreate configures the view and picks the first URL, either a push-supplied
 * address or an authenticate URL built from stored credentials. On each finished page,
 * ourViewClient hides site elements with injected script, copies the userId and password cookies
 * into the "Vidhi.txt" preferences and sends the push ids saved in "ah_firebase" to the server.
 * onResume repeats the authenticate load when the default "url" preference holds a value, and
 * every ForceUpdateChecker result comes back through onUpdateNeeded.
 */
package com.meldavio.www.vidhikaryalegalservices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.pushbots.push.Pushbots;

import im.delight.android.webview.AdvancedWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Registered as the ForceUpdateChecker listener in onCreate, checkUpdate and onResume, and
 * receives permission results for all three request methods below.
 */
public class MainActivity extends AppCompatActivity
        implements AdvancedWebView.Listener, ActivityCompat.OnRequestPermissionsResultCallback,
        ForceUpdateChecker.OnUpdateNeededListener {

    //The requestCode used while fetching data from camera, file explorer
    private final static int FILECHOOSER_RESULTCODE = 2888;

    /**
     * One request code is shared by the camera, overlay and storage requests, so
     * onRequestPermissionsResult cannot tell which request a result belongs to.
     */
    private final static int PERMISSION_CODE=1;

    /**
     * Prefix for the authenticate, logout and storeDevice URLs, and the required prefix for an
     * unauthenticated push URL; paths are appended with no separator, so the resource value must
     * end in a slash.
     */
    private String DomainName;

    protected MyCustomWebView webView;

    /**
     * Returned to the upload callback when a chooser reports success with no Intent data, the case
     * of a photo taken by the camera.
     */
    private Uri mCapturedImageURI = null;

    /**
     * Pending file-chooser callback; onActivityResult answers it once and then sets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;

    private SwipeRefreshLayout mySwipeRefreshLayout;

    private ProgressBar progressBar;

    private static final String TAG = "MainActivity";

    private Snackbar mSnackbar;

    private ConstraintLayout mConstraintLayout;

    private ShowcaseView showcaseView;

    private SharedPreferences mPreferences;

    /**
     * Lets ourViewClient call checkUpdate and displayShocaseView on the activity.
     */
    private MainActivity mainActivity;

    /**
     * Value of the "AuthenticationRequired" extra; "No" lets a push URL under DomainName load
     * directly, without the authenticate round trip. It is reset to "" on each fresh start.
     */
    private String authenticationRequired;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * URL of the back-stack entry just before the current one, refreshed on each key press when
     * such an entry exists; otherwise it keeps its earlier value.
     */
    private String historyUrl;

    /**
     * Only logs each permission with its grant code. Both branches write the same line, so a
     * denial changes nothing in the app.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults and permissions are parallel arrays, so index i names the permission whose
        // result is logged.
        for(int i=0;i<grantResults.length;i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions",permissions[i]+":"+grantResults[i]);
            }else{
                Log.d("Permissions",permissions[i]+":"+grantResults[i]);
            }
        }
    }

    /**
     * When Android says a rationale should be shown, which happens after an earlier denial, a
     * dialog explains the need first and the request is sent only from its "ok" button. Otherwise
     * the request goes out at once.
     */
    public void requestCameraPermission(){
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("This permission is needed for Uploading instatnt Picture")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, so no request is made until the
                                // next launch calls this again.
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_CODE);
            }
        }catch(Exception e){
            // Any failure is printed, and the permission stays unrequested for this launch.
            e.printStackTrace();
        }
    }

    /**
     * Same rationale-then-request flow as requestCameraPermission, applied to the overlay
     * permission SYSTEM_ALERT_WINDOW.
     */
    public void requestNotificationPermission(){
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("This permission is needed for Notifications")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                                        PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                        PERMISSION_CODE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void requestStoragePermission(){
        try {
            // The rationale dialog appears only when both storage permissions need a rationale; if
            // only one does, the combined request is sent without explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("This permission is needed for Uploading and downloading case files")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_CODE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters: views are looked up before the listeners that use them are set, the
     * permission prompts come before the web view is configured, and a restored state returns
     * before any cookie clearing or URL choice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the layout
        setContentView(R.layout.activity_main);
        DomainName=getString(R.string.domain_name);
        mainActivity = this;
        // Starts push registration; the ids arrive later in the registered callback below.
        Pushbots.sharedInstance().registerForRemoteNotifications();
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        Log.e("reg","registration");
        Pushbots.sharedInstance().setCustomHandler(customHandler.class);

        // Stores pushbotId every time and regId only when it is non-null, both in "ah_firebase"
        // with a synchronous commit. onPageFinished reads them to build the storeDevice URL, so
        // the device is sent to the server only after a regId has been saved here.
        Pushbots.sharedInstance().registered(new Pushbots.registeredHandler() {
            @Override
            public void registered(String pushbotId, String regId) {
                Log.d(TAG, "userId on PushBots :" + pushbotId);
                SharedPreferences sharedPreferences =
                        getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                sharedPreferences.edit().putString("pushbotId",pushbotId).commit();
                if (regId != null) {
                    Log.d(TAG, "registration GCM Id:" + regId);
                    sharedPreferences.edit().putString("regId",regId).commit();
                }
                }
            });
        //Fetching the reference of webView
        webView = findViewById(R.id.webView);

        //Setting the reference of the progressBar and its color
        progressBar = findViewById(R.id.progressBar);
        mConstraintLayout = findViewById(R.id.constraintLayout);
        // The progress spinner, the refresh colours and the status bar all use the same RGB value.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(32, 135, 79), PorterDuff.Mode.MULTIPLY);

        //SwipeRefreshLayout : Setting the reference and color
        mySwipeRefreshLayout = this.findViewById(R.id.swipeContainer);
        mySwipeRefreshLayout.setColorSchemeColors(Color.rgb(32, 135, 79));

        // Pull-to-refresh is enabled only while the web view sits at scrollY 0. At scrollY 240,
        // for example, it is disabled, so dragging down scrolls the page instead of reloading it.
        mySwipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (webView.getScrollY() == 0)
                    mySwipeRefreshLayout.setEnabled(true);
                else
                    mySwipeRefreshLayout.setEnabled(false);

            }
        });

        // Check if we have write permission
        if ( ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when neither storage permission is granted; with either one granted, no
            // request is made here.
            requestStoragePermission();
        }
        // Checked and requested on every launch, followed by the camera check, so the two prompts
        // can appear one after the other.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED){
            requestNotificationPermission();
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            requestCameraPermission();
        }

        // The strict comparison leaves API 21 itself with the default status bar; only later
        // versions get the coloured bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(32, 135, 79));
        }
        //Setting up the webView configuration, also when its state is restored
        {
            // The cache is cleared only on a fresh start; after recreation, restored pages keep
            // their cache.
            if (savedInstanceState == null)
                webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);            //To enable JavaScript
            webView.getSettings().setUseWideViewPort(true);           //Setting the dimensions according to screensize
            webView.getSettings().setLoadWithOverviewMode(true);                       //Setting the overview to fit the screen size
            webView.getSettings().setSupportZoom(true);                                //set webview support zoom
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  //setting rendering priority
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);    //no Horizontal scroll
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            // DOM storage is enabled on the line above while the separate application cache stays
            // off.
            webView.getSettings().setAppCacheEnabled(false);

            webView.setHorizontalScrollBarEnabled(false);                                          //disable horizen scroll bar
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);                          //Keep the scrollbar inside the container's right-hand margin.
            webView.setScrollbarFadingEnabled(true);
            webView.setBackgroundColor(Color.WHITE);

            /**
             * Setting the webView clients
             */
            webView.setWebViewClient(new ourViewClient());

            // Remote debugging of page contents is turned on only on KitKat or later and only when
            // the app is built debuggable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
            {
                MyCustomWebView.setWebContentsDebuggingEnabled(true);
            }

            // The file name comes from URLUtil.guessFileName, which uses the URL, the
            // Content-Disposition header and the MIME type; for a plain URL ending in /brief.pdf
            // it yields brief.pdf. The boolean from MyCustomWebView.handleDownload picks the
            // success toast or the download-manager hint.
            webView.setDownloadListener(new DownloadListener() {

               @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                try {

                   Toast.makeText(MainActivity.this,"Downloading..",Toast.LENGTH_LONG).show();
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                   if(MyCustomWebView.handleDownload(MainActivity.this,url,fileName)){
                       Toast.makeText(MainActivity.this,"Downloaded Successfully",Toast.LENGTH_LONG).show();
                   }else{
                       Toast.makeText(MainActivity.this,"Please enable the download manager",Toast.LENGTH_LONG).show();
                   }

                }
                catch(Exception e)
                {
                    // Any exception's message is shown to the user as it stands, and its trace is
                    // printed.
                    Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                }
            });


            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    Log.d(TAG, "Window close");
                }

                //Updating the progress status
                @Override
                public void onProgressChanged(WebView view, int progress) {

                    // Every progress step shows the bar and makes the window ignore touches until
                    // the page reaches 100 here or onPageFinished clears the flag.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);

                    //Block touches while the page is loading
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // At 100 the script installs a scroll handler that hides the first
                    // 'formProgress' element near the bottom and shows it as flex elsewhere. With
                    // innerHeight 800 and scrollY 1190, 800 + 1190 + 20 = 2010 ≥ offsetHeight
                    // 2000, so it is hidden. The script also hides the site footers, loader, home
                    // button and browser logo, shows AppLogo and replaces the first child of
                    // 'Logo' with an image.
                    if (progress == 100) {
                        webView.loadUrl("javascript:(function() { window.onscroll = function(ev) {" +
                                "if ((window.innerHeight + window.scrollY+20) >= document.body.offsetHeight && document.getElementsByClassName('formProgress')[0]!=undefined&& document.getElementsByClassName('formProgress')[0]!=null) {" +
                                "document.getElementsByClassName('formProgress')[0].style.display='none';" +
                                "}" +
                                "else if(document.getElementsByClassName('formProgress')[0]!=undefined && document.getElementsByClassName('formProgress')[0]!=null) {" +
                                "document.getElementsByClassName('formProgress')[0].style.display='flex';" +
                                "}" +
                                "};"+
                                "if(document.getElementById('LawyerClosePreview')!=undefined && document.getElementById('LawyerClosePreview')!=null){document.getElementById('LawyerClosePreview').style.display='none'; }"+
                                "if(document.getElementById('Links')!=undefined && document.getElementById('Links')!=null && document.getElementById('Links').firstChild!=undefined){document.getElementById('Links').removeChild(document.getElementById('Links').firstChild);}"+
                                "if(document.getElementById('Loader')!=undefined && document.getElementById('Loader')!=null){document.getElementById('Loader').style.display='none'; }"+
                                "if(document.getElementsByClassName('mainFooter')[0]!=undefined && document.getElementsByClassName('mainFooter')[0]!=null){document.getElementsByClassName('mainFooter')[0].style.display='none';} " +
                                "if(document.getElementsByClassName('LawyerFooterContainer')[0]!=undefined && document.getElementsByClassName('LawyerFooterContainer')[0]!=null){document.getElementsByClassName('LawyerFooterContainer')[0].style.display='none';}"+
                                "if(document.getElementById('aboveFooter')!=undefined && document.getElementById('aboveFooter')!=null){document.getElementById('aboveFooter').style.display='none'; }"+
                                "if(document.getElementById('homeBtn')!=undefined && document.getElementById('homeBtn')!=null){document.getElementById('homeBtn').style.display='none'; }"+
                                "if(document.getElementById('AppLogo')!=undefined && document.getElementById('AppLogo')!=null){document.getElementById('AppLogo').style.display='block'; }"+
                                "if(document.getElementById('BrowserLogo')!=undefined && document.getElementById('BrowserLogo')!=null){document.getElementById('BrowserLogo').style.display='none'; }"+
                                "if(document.getElementsByClassName('Logo')[0]!=undefined && document.getElementsByClassName('Logo')[0]!=null && document.getElementsByClassName('Logo')[0].childNodes[0]!=null)" +
                                "{document.getElementsByClassName('Logo')[0].removeChild(document.getElementsByClassName('Logo')[0].childNodes[0]);var newElement = document.createElement('img');"+
                                "newElement.setAttribute('src','https://www.legalservices.example/images/Global/Header/logoMain1.png' );document.getElementsByClassName('Logo')[0].appendChild(newElement)}"+
                                "})()");

                        // Hides the bar and restores touch input once the load is complete.
                        progressBar.setVisibility(View.GONE);
                        //Touches allowed again
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                    super.onProgressChanged(view, progress);
                }
            });

            // Offline, detectConnection has already stopped the spinner and shown the snackbar, so
            // nothing reloads. Online, the swipe spinner stops at once and the progress bar takes
            // over during the reload.
            mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(detectConnection()){
                        webView.reload();
                        mySwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                }
            });

            // A restored history replaces any fresh load, and returning here keeps the cookies and
            // skips choosing a start URL.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
                return;
            }
            // A throwaway ourViewClient is used only for its clearCookies, so each fresh start
            // holds no session until the authenticate or logout URL sets one.
            new ourViewClient().clearCookies(getApplicationContext());

            //Load the website data into the webview

            SharedPreferences preferences = getSharedPreferences("Vidhi.txt", Activity.MODE_PRIVATE);
            // These credentials were copied from site cookies by onPageFinished; they are null
            // until a logged-in page has finished loading.
            String userId=  preferences.getString("userId", null);
            String password = getSharedPreferences("Vidhi.txt", Activity.MODE_PRIVATE).getString("password", null);
            String url= null;
            authenticationRequired="";
            // A launching Intent can carry a target "url" and an "AuthenticationRequired" flag.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("url", null);
                authenticationRequired=bundle.getString("AuthenticationRequired","");
                try {
                    Log.d("pushdata", "pushdata:"+bundle.getString("url", null));
                }catch(Exception e){e.printStackTrace();}
            }
            Log.d("credentials", "userId:" + userId + " url:" + url);

            // Only logs every entry of the default preferences.
            Map<String, ?> keys = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getAll();

            for(Map.Entry<String, ?> entry : keys.entrySet()) {
                Log.d("map values", entry.getKey() + ": " +
                        entry.getValue().toString());
            }
            // Offline, nothing is loaded and the snackbar's Reload button is the way forward.
            // Online, there are three cases: a push URL marked "No" under DomainName loads
            // directly; stored credentials go through authenticate, targeting the URL or "home";
            // with no credentials, the logout page loads.
            if (detectConnection()) {
                if(authenticationRequired.equals("No") && url != null && url.startsWith(DomainName)){
                    webView.loadUrl(url);
                } else if (userId != null && password != null) {
                    if(url!=null){
                        Log.d("url!=", "null");
                        try {
                            url= URLEncoder.encode(url);
                            userId=URLEncoder.encode(userId);
                            password=URLEncoder.encode(password);
                        }catch(Exception e){e.printStackTrace();}
                        Log.d("Load Url", "Loading: " + url);
                        webView.loadUrl(DomainName+"authenticate?u="+userId+"&p="+ password+"&url="+url);
                    }
                    else{
                        Log.d("url=", "null");
                        webView.loadUrl(DomainName+"authenticate?u="+userId+"&p="+ password+"&url="+"home");
                    }
                } else {
                    // Loading logout makes onPageFinished see "/logout" and clear any leftover
                    // cookies and stored credentials.
                    Log.d("userId/pswd", "null");
                    webView.loadUrl(DomainName+"logout");
                    }
                }

            }
        }

     /**
      *
      * @return
      * Checks the Internet connection availability
      */
    public boolean detectConnection()
    {
        if(!DetectConnection.checkInternetConnection(getApplicationContext()))
        {
            progressBar.setVisibility(View.GONE);
            mySwipeRefreshLayout.setRefreshing(false);

            // Only the most recent snackbar is kept in mSnackbar, and that is the one
            // onPageFinished dismisses.
            mSnackbar=Snackbar.make(mConstraintLayout,"No internet connection!", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED);
            mSnackbar.setAction("Reload", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(detectConnection()) {
                        webView.reload();
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            mSnackbar.show();
             return false;
            }
        else{
            return true;
        }
    }

    /**
     * Shows an untargeted full-screen tip with the Login style that closes on click.
     * onPageFinished calls it once per install, guarded by the "message" preference.
     */
    void displayShocaseView(){
        showcaseView=new ShowcaseView.Builder(this).setTarget(Target.NONE).setContentTitle("Important !!")
        .setContentText("Login to get Notifications").setStyle(R.style.Login).withMaterialShowcase().build();
        showcaseView.setButtonText("Got it");
        showcaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showcaseView.hide();
            }
        });

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Gives the user a generic toast; errorCode and the failing URL are not shown.
        Toast.makeText(MainActivity.this,"Loading Error",Toast.LENGTH_LONG).show();

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    /**
     * Inner class, so it can reach the activity's views, preferences, DomainName and snackbar
     * directly.
     */
    public class ourViewClient extends WebViewClient {


        @Override
        public void onReceivedError(final WebView wv, final int errorCode, final String description,final String failingUrl) {
            // Exceptions from stopLoading are ignored so that the blank page and the dialog still
            // follow.
            try {
                wv.stopLoading();
            } catch (Exception e) {
            }

            if (wv.canGoBack()) {
                wv.goBack();
            }

            // Any goBack above is followed by this load, so about:blank is what stays visible
            // behind the dialog instead of the error page.
            wv.loadUrl("about:blank");

            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Check your internet connection and try again.");
            // The dialog cannot be dismissed by Back or an outside tap; Try Again is the only way
            // out, and it reloads failingUrl and shows the progress bar.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    wv.loadUrl(failingUrl);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            alertDialog.show();

            super.onReceivedError(wv, errorCode, description, failingUrl);
        }

        /**
         * Returning true means the app handled the URL itself; mailto, tel, market and whatsapp
         * links are sent to other apps this way. Every other URL returns false so the WebView
         * loads it. For example, "tel:+100" opens the dialer with that number.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("override URL:",url);
            if (url.startsWith("mailto:")) {
                try{
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(emailIntent);
                }catch (ActivityNotFoundException e){
                    // A missing handling app produces a toast, and the link still counts as
                    // handled.
                    Toast.makeText(getApplicationContext(),"email app have not been installed.", Toast.LENGTH_LONG).show();
                }
            } else if (url.startsWith("tel:")) {
                try{
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(callIntent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Telephone app have not been installed", Toast.LENGTH_LONG).show();
                    }

            } else if (url.startsWith("market:")) {
                Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            else if (url.startsWith("whatsapp:")) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
            else{
                // Offline, the snackbar is shown but false is still returned, so the WebView goes
                // on to attempt the load itself.
                if(!DetectConnection.checkInternetConnection(getApplicationContext()))
                {
                    mSnackbar=Snackbar.make(mConstraintLayout,"No Internet Connecttion!", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED);
                    mSnackbar.setAction("Reload", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(detectConnection()) {
                                webView.reload();
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mSnackbar.show();
                    return false;

                }

                return false;
            }
            return true;
        }
        /**
         * Runs after every page: update check, one-time tip, removing the spinner and snackbar,
         * element hiding, touch restore, and credential capture or clearing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("pagefinished URL:",url);
            mainActivity.checkUpdate();
            // The "message" marker is committed before the tip is shown, so the tip appears once
            // per install even if this page fires again.
            if(getSharedPreferences("Vidhi.txt", MODE_PRIVATE).getString("message", null)==null) {
                Log.d(TAG, "display message");
                mPreferences = getSharedPreferences("Vidhi.txt", MODE_PRIVATE);
                mPreferences.edit().putString("message", "displayed").commit();
                Log.d(TAG, "message stored");
                mainActivity.displayShocaseView();
            }
            mySwipeRefreshLayout.setRefreshing(false);
            // Before the first offline event mSnackbar is null; the exception from dismiss is
            // caught and printed.
            try{
                mSnackbar.dismiss();
            }catch(Exception e){e.printStackTrace();}
            // Repeats the element hiding from the progress handler with fewer null checks, and
            // also removes the first grandchild of the 'MobileMenu' element.
            view.loadUrl("javascript:(function() { if(document.getElementsByClassName('mainFooter')[0]!=undefined){document.getElementsByClassName('mainFooter')[0].style.display='none';} " +
                    "if(document.getElementsByClassName('LawyerFooterContainer')[0]!=undefined){document.getElementsByClassName('LawyerFooterContainer')[0].style.display='none';}"+
                    "if(document.getElementById('aboveFooter')!=undefined){document.getElementById('aboveFooter').style.display='none'; }"+
                    "if(document.getElementById('homeBtn')!=undefined){document.getElementById('homeBtn').style.display='none'; }"+
                    "if(document.getElementById('AppLogo')!=undefined){document.getElementById('AppLogo').style.display='block'; }"+
                    "if(document.getElementById('BrowserLogo')!=undefined){document.getElementById('BrowserLogo').style.display='none'; }"+
                    "if(document.getElementsByClassName('Logo')[0]!=undefined){document.getElementsByClassName('Logo')[0].removeChild(document.getElementsByClassName('Logo')[0].childNodes[0]);var newElement = document.createElement('img');"+
                    "newElement.setAttribute('src','https://www.legalservices.example/images/Global/Header/logoMain1.png' );document.getElementsByClassName('Logo')[0].appendChild(newElement)}"+
                    "if(document.getElementsByClassName('MobileMenu')[0]!= undefined && document.getElementsByClassName('MobileMenu')[0].childNodes[0]!=undefined && document.getElementsByClassName('MobileMenu')[0].childNodes[0].childNodes[0]!=undefined)" +
                    "{document.getElementsByClassName('MobileMenu')[0].childNodes[0].removeChild(document.getElementsByClassName('MobileMenu')[0].childNodes[0].childNodes[0]);}"+
                    "})()");
            progressBar.setVisibility(View.GONE);

            //Touches allowed again
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Consumes a pending target so onResume does not load it again through authenticate.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("url", null).commit();
            // The match is case-insensitive and anywhere in the URL, so ".../Account/Login"
            // counts. Cookies and stored credentials are wiped, and the cookie reads below then
            // find nothing to store.
            if(url.toLowerCase().indexOf("/logout")!=-1 || url.toLowerCase().indexOf("/login")!=-1){
                clearCookies(getApplicationContext());
                mPreferences=getSharedPreferences("Vidhi.txt", MODE_PRIVATE);
                mPreferences.edit().putString("userId", null).commit();
                mPreferences.edit().putString("password", null).commit();
            }
            Log.d("Cookie", "Cookies read for:" + url);
            // Credentials are taken from the cookies the site sets. When userId exists, both are
            // stored; when a regId is also saved, the server receives a GET to
            // storeDevice/regId/userId/pushbotId.
            String userId=getCookie(url,"userId");
            String password = getCookie(url,"password");
            if(userId!=null) {
                Log.d("set Preference","userId:"+userId);
                mPreferences=getSharedPreferences("Vidhi.txt", MODE_PRIVATE);
                mPreferences.edit().putString("userId", userId).commit();
                mPreferences.edit().putString("password", password).commit();

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                String deviceId=sharedPreferences.getString("regId", null);
                String pushbotId=sharedPreferences.getString("pushbotId", null);
                if(deviceId != null){
                    Log.d("Store", "Storing the device: "+deviceId+" pushbotId: "+pushbotId);
                    String urlString=DomainName+"storeDevice/"+deviceId+"/"+userId+"/"+pushbotId;
                    new HttpGetRequest().execute(urlString);

                }
            }

        }

        /**
         * From API 22 on, CookieManager removes all cookies with no callback and flushes to
         * storage. Earlier versions remove all cookies and session cookies inside a
         * CookieSyncManager start/stop, then sync.
         */
        public void clearCookies(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.d("clear cookie", "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1);
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }
            else
            {
                Log.d("clear cookie", "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1);
                CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager=CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        }

        /**
         * Splits the Cookie header on ';' and takes the text after the first '=' of each pair
         * containing CookieName; the last match wins, and the value is then URL-decoded. Given
         * "userId=ab%40c; password=x", asking for userId gives "ab@c". With no match, decoding
         * null throws, the exception is printed and null is returned.
         */
        public String getCookie(String siteName,String CookieName){
            String CookieValue = null;

            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(siteName);
            if(cookies!=null) {
                String[] cookiePairs = cookies.split(";");
                for (String cookiePair : cookiePairs) {
                    if (cookiePair.contains(CookieName)) {
                        String[] nameAndValue = cookiePair.split("=");
                        CookieValue = nameAndValue[1];
                    }
                }
                try {
                    CookieValue = URLDecoder.decode(CookieValue, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return CookieValue;
        }

    }

    /**
     * Lets ourViewClient start the same update check that onCreate and onResume run.
     */
    void checkUpdate(){
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the web view's history into the bundle; onCreate and onRestoreInstanceState read
        // it back.
        webView.saveState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Do nothing
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null)
        {
            webView.restoreState(savedInstanceState);
        }

    }

    /**
     * Each resume starts an update check. If the default "url" preference holds a target, the page
     * reloads through authenticate with the stored credentials, or through logout without them.
     * Unlike onCreate, there is no unauthenticated shortcut here.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        webView.onResume();
        SharedPreferences myPrefrences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String url=myPrefrences.getString("url", null);
        if(url!=null) {
            String userId = getSharedPreferences("Vidhi.txt", Activity.MODE_PRIVATE).getString("userId", null);
            String password = getSharedPreferences("Vidhi.txt", Activity.MODE_PRIVATE).getString("password", null);
            if (detectConnection()) {
                if (userId != null && password != null) {
                    if(url!=null){
                        Log.d("url!=", "null");
                        try {
                            // Same encoding as in onCreate, so the target and credentials cannot
                            // break the query string.
                            url= URLEncoder.encode(url);
                            userId=URLEncoder.encode(userId);
                            password=URLEncoder.encode(password);
                        }catch(Exception e){e.printStackTrace();}
                        Log.d("Load Url", "Loading: " + url);
                        webView.loadUrl(DomainName+"authenticate?u="+userId+"&p="+ password+"&url="+url);
                    }
                    else {
                        Log.d("url=", "null");
                        webView.loadUrl(DomainName + "authenticate?u=" + userId + "&p=" + password + "&url=" + "home");
                    }
                } else {
                    Log.d("userId/pswd", "null");
                    webView.loadUrl(DomainName+"logout");
                }
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Pauses the web view before the activity's own pause completes.
        webView.onPause();

        super.onPause();
    }

    /**
     * Drops any pending target when the activity leaves the screen, so it cannot trigger an
     * authenticate load on a later resume.
     */
    @Override
    protected void onStop(){
        super.onStop();
        try{
        SharedPreferences myPrefrences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        myPrefrences.edit().putString("url", null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the web view before the activity is destroyed.
        webView.onDestroy();
        super.onDestroy();
    }

    /**
     * The method called when the choose files is clicked
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a chooser result, the pending callback gets the picked Uri, the captured image when
        // data is null, or null when the user cancelled; it is then cleared so it is answered only
        // once.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result=null;
            // With no pending callback, this returns early and the result is not forwarded to
            // webView.onActivityResult either.
            if (null == mUploadMessage) {
                return;
            }
            // Check that the response is a good one
            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCapturedImageURI != null) {
                            result = mCapturedImageURI;
                        }
                    } else {
                        result = data.getData();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
        // Results with every other request code, and chooser results after the callback is
        // answered, are also passed to the web view.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // canGoBack being true means the current index is above 0, so historyUrl is set here
        // before the check below reads it.
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        if(mWebBackForwardList.getCurrentIndex()>0){
        historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1).getUrl();}
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // if the hardware key that was pressed is the BACK button
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {

                // Back steps through web history unless the previous entry is a login page. With
                // history [.../login, .../home] at index 1, historyUrl contains "/login", so the
                // activity finishes instead of returning to the login form.
                if(webView.canGoBack() && historyUrl.toLowerCase().indexOf("/login")==-1) {
                    Log.d("historyUrl1", historyUrl);
                        webView.goBack();
                }else if(mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex())!=null && mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl().indexOf("/login")!=-1){

                    finish();
                }
                else {
                    finish();
                }
                // Both remaining branches finish the activity, and the Back press is consumed so
                // the default handling does not also run.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the update dialog at most once at a time: "updateMessage" is committed before showing,
     * so the repeated checks from onCreate, onResume and every finished page do not stack dialogs.
     * Either button clears it again, and "No, thanks" also closes the activity.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(sharedPreferences.getString("updateMessage", null)==null) {
        sharedPreferences.edit().putString("updateMessage","Shown").commit();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New version is available")
                .setMessage("Please, update the app to new version")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("updateMessage", null).commit();
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("updateMessage", null).commit();
                                finish();
                            }
                        }).create();
        // The dialog cannot be cancelled, so the user must choose update or exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
     }
    }

    /**
     * Opens the update URL with ACTION_VIEW in a new task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
