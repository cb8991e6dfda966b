/*
 * Stand-in for AdvancedWebView of the library im.delight.android.webview (Android-AdvancedWebView),
 * which is not served on Maven Central. It holds only what this app calls: the Listener interface,
 * downloads through the system DownloadManager, and the file chooser of an <input type=file>, which it
 * adds beside the WebChromeClient that the app sets.
 */
package im.delight.android.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    private ValueCallback<Uri[]> mFileUploadCallback;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the given client and answers the page's file chooser beside it.
     */
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                client.onCloseWindow(window);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFileUploadCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && mFileUploadCallback != null) {
            Uri picked = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            mFileUploadCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            mFileUploadCallback = null;
        }
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Has the system DownloadManager save fromUrl as toFilename in the public Downloads folder.
     *
     * @return false where the download manager is disabled or absent
     */
    public static boolean handleDownload(Context context, String fromUrl, String toFilename) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null || !isDownloadManagerEnabled(context)) {
            return false;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fromUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFilename);
        downloadManager.enqueue(request);
        return true;
    }

    private static boolean isDownloadManagerEnabled(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
