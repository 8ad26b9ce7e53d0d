/*
 * Holds the shared WebView setup: setupWebView configures each new view, destroyWebView tears one
 * down, and clearWebViewData deletes WebView databases and the directories in CACHE_DIRS. The
 * static block reads the application context through ContextUtils when the class is first used, so
 * that context must be available by then.
 */
package com.renrera.cmcc.purebrowse.util;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn.baselib.utils.ContextUtils;
import com.cn.baselib.utils.FileUtils;

import java.io.File;

public class WebViewUtils {
    public static String[] CACHE_DIRS;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the app_webview directory under the app's data path is cleared along
            // with the cache directory.
            CACHE_DIRS = new String[]{ContextUtils.getContext().getCacheDir().getAbsolutePath(), "/data/data/" + ContextUtils.getContext().getPackageName() + "/app_webview"};
        } else {
            CACHE_DIRS = new String[]{ContextUtils.getContext().getCacheDir().getAbsolutePath()};
        }
    }


    public static void setupWebView(@NonNull WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webView.setAnimationCacheEnabled(false);
            webView.setAlwaysDrawnWithCacheEnabled(true);
        }
        webView.setWillNotCacheDrawing(false);
        webView.setDrawingCacheEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // This branch decides the final layout algorithm, replacing the NORMAL value set a few
        // lines above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        // File URLs may be loaded, but scripts in them may not read other files or cross origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true); // 开启浏览器H5的缓存机制
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);//开启数据库存储
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 清除 WebView 所有缓存信息
     */
    public static boolean clearWebViewData() {
        boolean success = false;
        try {
            ContextUtils.getContext().deleteDatabase("webview.db");
            ContextUtils.getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Directories are deleted in order and the loop stops at the first failure, so the result
        // is true only when every deletion succeeded. Database deletion errors are only printed
        // and do not affect it.
        for (String cacheDir : CACHE_DIRS) {
            success = FileUtils.deleteDir(new File(cacheDir));
            if (!success) {
                break;
            }
        }
        return success;
    }

    /**
     * The view must be attached to a ViewGroup parent, because it is removed from that parent
     * before destroy().
     */
    public static void destroyWebView(@NonNull WebView webView) {
        // Clients are cleared first so the blank page load and teardown trigger no app callbacks.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);

        webView.clearHistory();
        webView.clearSslPreferences();

        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
