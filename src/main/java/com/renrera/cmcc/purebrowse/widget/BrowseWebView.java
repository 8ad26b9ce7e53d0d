/*
 * A nested-scrolling WebView for the browse screen. It draws its own thin progress bar, blocks ad
 * requests, hands non-web links to other apps, and turns typed text into either a page load or a
 * search. Page start, finish, title, progress and SSL errors pass through the inner WebViewClient
 * and WebChromeClient to one PageStateListener. That listener must be set before anything loads,
 * because those callbacks call it without a null check. Page scripts reach performSearch through
 * JsBridge, which posts the call to the UI thread first.
 */
package com.renrera.cmcc.purebrowse.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.renrera.cmcc.purebrowse.ui.activity.BrowseActivity;
import com.renrera.cmcc.purebrowse.util.AdFilter;
import com.renrera.cmcc.purebrowse.util.WebViewUtils;
import com.cn.baselib.utils.DimenUtils;
import com.cn.baselib.utils.LogUtils;
import com.cn.baselib.utils.SpUtils;
import com.cn.baselib.utils.ToastUtils;
import com.cn.baselib.utils.UrlUtils;

import comas.bright.cmcc.purebrowse.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView,维护页面信息监听,搜索处理
 *
 */
public class BrowseWebView extends NestedWebView implements View.OnLongClickListener {
    private ProgressBar progressBar;
    private PageStateListener pageStateListener;
    private String currentUrl;
    private String pendingUrl = "http";

    /**
     * Latest touch point in view pixels, refreshed on every touch event before NestedWebView
     * handles the event.
     */
    private int[] touchPosition = new int[2];

    public interface PageStateListener {
        void onLoadProgress(WebView view, int progress);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url);

        void onTitleReceived(WebView view, String title);

        void onSslError(SslErrorHandler handler, SslError error);
    }

    //底部留白区域
    public void setPaddingBottom(int padding) {
        // Runs a script in the page that sets the body's bottom padding. The padding is given in
        // dp and converted to px; for example, 48 dp at density 2 becomes 96px. The trailing void
        // 0 leaves the script's result undefined, so loading this URL does not replace the page.
        loadUrl("javascript:document.body.style.paddingBottom=\"" + DimenUtils.dp2px(getContext(), padding) + "px\"; void 0");
    }

    public void setOnPageStateChangeListener(PageStateListener pageStateListener) {
        this.pageStateListener = pageStateListener;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public BrowseWebView(Context context) {
        this(context, null);
    }

    public BrowseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public BrowseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //进行简单的界面自身的初始化以及进度条的加载和webview的设置
        initView(context);
    }

    private void initView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 3 dp high, placed at 0,0 so it runs along the top edge over the page
        // content.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 3.0F), 0, 0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.browse_progress_drawable_horizontal));
        addView(progressBar, lp);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // Skipped in the layout editor, so the preview renders without loading hosts, installing
        // clients or adding the JavaScript bridge.
        if (!isInEditMode()) {
            //加载Host(广告拦截)
            AdFilter.loadHostsAsync();
            //进行WebView设置
            WebViewUtils.setupWebView(this);
            setWebViewClient(new BrowseViewClient());
            setClickable(false);
            setWebChromeClient(new BrowseChromeClient());
            // Page scripts reach the bridge as JsInterface.search(...) and
            // JsInterface.fillFormSuccess().
            addJavascriptInterface(new JsBridge(), "JsInterface");
            setOnLongClickListener(this);
        }
    }


    /**
     * 自定义javascript类,搜索方法
     */
    private class JsBridge {
        @JavascriptInterface
        public void fillFormSuccess() {
            pendingUrl = currentUrl;
        }

        @JavascriptInterface
        public void search(final String keyword) {
            // JavaScript interface methods run on a WebView background thread, and a WebView must
            // be driven from the UI thread, so the search is posted to it.
            BrowseWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    performSearch(keyword);
                    LogUtils.log(BrowseWebView.class.getSimpleName(), "JS调用了search");
                }
            });
        }
    }

    /**
     * 处理搜索的要求
     *
     * @param keyword 搜索关键字或网址
     */
    public void performSearch(String keyword) {
        // If either UrlUtils check accepts the text, it loads directly with its scheme ensured by
        // BrowseActivity; anything else is searched. For example, "hello world" is encoded as
        // hello%20world and appended to the chosen engine's query URL.
        if (UrlUtils.isUrl(keyword) || UrlUtils.isWebAddress(keyword))
            loadUrl(BrowseActivity.ensureHttpScheme(keyword));
        else {
            // The engine choice is stored as a string under "ec" and defaults to "0". A value
            // outside 0 to 3 matches no case, so nothing loads; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            String engine = SpUtils.getInstance("e").getString("ec", "0");
            keyword = Uri.encode(keyword);
            switch (Integer.valueOf(engine)) {
                case 0:
                    loadUrl("https://www.baidu.com/s?wd=" + keyword);
                    break;
                case 1:
                    loadUrl("https://m.sogou.com/web/searchList.jsp?s_from=pcsearch&keyword=" + keyword);
                    break;
                case 2:
                    loadUrl("http://cn.bing.com/search?q=" + keyword);
                    break;
                case 3:
                    loadUrl("https://www.google.com.hk/search?hl=zh-CN&source=hp&q=" + keyword);
                    break;
            }
        }
    }

    /**
     * webView的监听器,处理页面加载和广告拦截.
     */
    private class BrowseViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                url = request.getUrl().toString();
            }else{
                url = request.toString();}
            return shouldOverrideUrlLoading(view, url);
        }

        /** Android below 7.0 calls only this form; the request form hands its URL on to it. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL not starting with http, such as tel: or mailto:, is handed to another app as
            // a browsable VIEW intent. Clearing the component lets the system pick the handler,
            // and NEW_TASK lets the start work from a non-Activity context. If no app accepts the
            // intent, startActivity throws; the error is caught here and a toast is shown.
            // Returning true stops the WebView from loading the URL itself, while http and https
            // URLs return false and load normally.
            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong(getContext(), "无法打开应用,请确认是否安装");
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The listener runs before currentUrl is updated, so getCurrentUrl called inside it
            // still returns the value set by the previous callback.
            pageStateListener.onPageFinished(view, url);
            currentUrl = url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStateListener.onPageStarted(view, url);
            currentUrl = url;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Super is not called, so nothing cancels the handler here. The listener receives the
            // handler and must call proceed or cancel, and the load waits until it does.
            pageStateListener.onSslError(handler, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // When ad blocking is on and AdFilter flags the URL, an empty text/plain body is
            // returned instead of fetching it, so the resource loads as nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAdBlockEnabled()) {
                if (AdFilter.isAdUrl(request.getUrl().toString()))
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                else
                    return super.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // On API 21 and above, the request form's super call passes on to this form, so the
            // version check keeps each request from being ad-checked twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isAdBlockEnabled()) {
                if (AdFilter.isAdUrl(url)) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                }
                return super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }


    }

    private boolean isAdBlockEnabled() {
        // Read from preferences under "eb" on every intercepted request, defaulting to on, so a
        // change applies from the next request.
        return SpUtils.getInstance("e").getBoolean("eb", true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stores the touch point in this view's coordinates, then lets NestedWebView process the
        // event for nested scrolling.
        touchPosition[0] = (int) event.getX();
        touchPosition[1] = (int) event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        // The cast holds because this view registers itself as its own long-click listener.
        WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        if (hitTestResult != null) {
            List<String> list = new ArrayList<>();
            list.add("复制链接地址");
            list.add("新窗口打开");
            list.add("复制文本");
            list.add("页内查找");
            // UNKNOWN_TYPE leaves handled false, so the long press counts as not consumed; every
            // other hit type returns true. A null hit result also returns false.
            switch (hitTestResult.getType()) {
                case WebView.HitTestResult.UNKNOWN_TYPE:
                    break;
                case WebView.HitTestResult.PHONE_TYPE:
                case WebView.HitTestResult.ANCHOR_TYPE:
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                case WebView.HitTestResult.GEO_TYPE:
                case WebView.HitTestResult.EMAIL_TYPE:
                    handled = true;
                    break;

                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    handled = true;
                    break;
                case WebView.HitTestResult.EDIT_TEXT_TYPE:
                    handled = true;
                    break;
                default:
                    handled = true;
                    break;
            }
        }

        return handled;
    }

    private class BrowseChromeClient extends WebChromeClient {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Null or empty titles are dropped, so the listener only ever receives a real title.
            if (title == null || title.length() == 0)
                return;
            pageStateListener.onTitleReceived(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again if hidden and sets its level;
            // for example, a new load reporting 40 after a finished page brings the bar back at
            // 40. The listener receives every value, including 100.
            if (newProgress == 100)
                progressBar.setVisibility(GONE);
            else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            pageStateListener.onLoadProgress(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Destroys a window that a page asked to close, such as one made in onCreateWindow.
            WebViewUtils.destroyWebView(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Builds a child WebView with the same settings and with new inner clients, so its
            // callbacks also update this view's progress bar and currentUrl and reach the same
            // listener. The child is added inside this view and handed to the page through the
            // transport in resultMsg. Sending the message completes the window opening, and
            // returning true tells WebView that a window was created.
            WebView webView = new WebView(getContext());
            WebViewUtils.setupWebView(webView);
            webView.setWebViewClient(new BrowseViewClient());
            webView.setWebChromeClient(new BrowseChromeClient());
            addView(webView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
