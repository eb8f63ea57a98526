/*
 * Places one WebView over the game's window at a given position and size, and reuses it across
 * loads until it is cleaned up. loadWebView creates and attaches the view on first use, and later
 * calls only move or resize it before loading the new URL. cleanWebView detaches and destroys it,
 * and onKeyDown lets the back key walk the page history.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalrilin.qile.util.LogUtil;

/**
 * 在游戏上面显示网页
 */
public class LoadWebView {

    private static final String TAG = "LoadWebView";

    private Activity activity;
    private WebView webView;

    public LoadWebView(Context context) {
        // The cast throws ClassCastException for a context that is not an Activity; the activity's
        // window is needed to reach the decor view.
        activity = (Activity) context;
    }

    public void loadWebView(String url, int x, int y, int width, int height) {
        LogUtil.i(TAG, "loadWebView, url = " + url);
        // The margins set the top-left corner, so x=10, y=20, width=300, height=200 gives a
        // 300x200 view starting at (10,20).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        if (webView == null) {
            webView = new WebView(activity);
            // 链接在当前WebView中打开
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(webView, params);
        } else {
            webView.setLayoutParams(params);
        }
        webView.loadUrl(url);
    }

    public void cleanWebView() {
        LogUtil.i(TAG, "cleanWebView");
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Clearing the field makes the next loadWebView build and attach a new view instead of
            // reusing the destroyed one.
            webView = null;
        }
    }

    // 返回键：网页可以后退时后退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // False leaves the back key to the caller, as when no WebView exists or it is on its first
        // page.
        return false;
    }
}
