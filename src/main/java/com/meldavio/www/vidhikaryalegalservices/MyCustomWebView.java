/*
 * Subclasses AdvancedWebView with only the two-argument constructor that XML layout inflation
 * calls, adding no behaviour.
 */
package com.meldavio.www.vidhikaryalegalservices;

import android.content.Context;
import android.util.AttributeSet;

import im.delight.android.webview.AdvancedWebView;

/**
 * The WebView of activity_main.xml
 */
public class MyCustomWebView extends AdvancedWebView {

    public MyCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
