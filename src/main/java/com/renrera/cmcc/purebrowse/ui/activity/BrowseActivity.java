/*
 * Hosts the browser screen: it inserts a WebView between the toolbar and the bottom bar, connects
 * the bottom bar, finder bar and drawer menu to WebView calls, and opens a bundled home page
 * first. Search input arrives indirectly: BrowseSearchActivity calls startSearch, which sends a
 * local broadcast that SearchReceiver hands to the WebView. The desktop and incognito flags are
 * read from SpUtils store "e" at startup and written back by the drawer toggles, so they last
 * beyond the activity. Finished page loads update the bottom bar and, outside incognito mode and
 * the home page, record history through BrowseDbManager. onDestroy unregisters the receiver,
 * destroys the WebView and closes the database.
 */
package com.renrera.cmcc.purebrowse.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.cmcc.purebrowse.config.AppCredentials;
import com.renrera.cmcc.purebrowse.data.db.BrowseDbManager;
import com.renrera.cmcc.purebrowse.util.WebViewUtils;
import com.renrera.cmcc.purebrowse.widget.BrowseBottomBar;
import com.renrera.cmcc.purebrowse.widget.BrowseWebView;
import com.renrera.cmcc.purebrowse.widget.FinderBar;
import com.renrera.cmcc.umclib.JumpUmcActivity;
import com.renrera.dialog.bottom.MaterialBottomDialog;
import com.cn.baselib.ui.BaseActivity;
import com.cn.baselib.utils.ClipboardUtils;
import com.cn.baselib.utils.ContextUtils;
import com.cn.baselib.utils.DimenUtils;
import com.cn.baselib.utils.ExitUtils;
import com.cn.baselib.utils.KeyboardUtils;
import com.cn.baselib.utils.SpUtils;
import com.cn.baselib.utils.StatusBarUtils;
import com.cn.baselib.utils.ToastUtils;
import com.cn.baselib.utils.UrlUtils;

import comas.bright.cmcc.purebrowse.R;

import java.io.File;

public class BrowseActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private TextView titleView;
    private ImageView refreshButton;
    private BrowseBottomBar bottomBar;
    private BrowseWebView webView;
    private LocalBroadcastManager localBroadcastManager;
    private SearchReceiver searchReceiver;
    private FinderBar finderBar;
    /**
     * Created during construction on the main thread, so it posts to the main looper; its only use
     * is delaying the keyboard in showFinderBar. Inside onSslError the parameter of the same name
     * hides this field.
     */
    private Handler handler = new Handler();
    /**
     * Static mirrors of the persisted flags "ef" and "ee", set in initData and by the toggles;
     * incognitoMode is checked before each history insert.
     */
    static boolean desktopMode = false;
    static boolean incognitoMode = false;
    /**
     * Passed to both insertHistory and insertBookmark; nothing in this class assigns it after its
     * initial 0.
     */
    public static int historyType = 0;


    public BrowseActivity() {
    }

    @Override
    public int getStatusBarMode() {
        return STATUS_BAR_TRANSLUCENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Both initializations must run before anything calls BrowseDbManager.getInstance(), which
        // the page listener and addBookmark rely on.
        ContextUtils.init(getApplicationContext());
        BrowseDbManager.initialize(getApplicationContext());
        Toolbar toolbar = findView(R.id.toolbar);
        // Top offset is the 56dp toolbar plus, on KitKat and later, the status bar height, because
        // the translucent status bar lets content draw beneath it. For example, at density 2 with
        // a 48px status bar the WebView's top margin is 112 + 48 = 160px.
        int height = DimenUtils.dp2px(getApplicationContext(), 56.0F);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            height += StatusBarUtils.getStatusBarHeight(this);
            toolbar.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        setSupportActionBar(toolbar);
        CoordinatorLayout coordinatorLayout = findView(R.id.rootView_browse);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView gets a top margin clearing the toolbar and a 50dp bottom margin so it does
        // not sit under the bottom bar.
        params.setMargins(0, height, 0, DimenUtils.dp2px(getApplicationContext(),50.0F));
        webView = new BrowseWebView(this);
        webView.setLayoutParams(params);
        // Index 1 makes it the second child, so children that follow it in the layout, such as the
        // bars, are drawn above it.
        coordinatorLayout.addView(webView, 1);
        titleView = findView(R.id.tv_title_browse);
        titleView.setCompoundDrawablePadding(DimenUtils.dp2px(getApplicationContext(), 5.0F));
        titleView.setOnClickListener(this);
        refreshButton = findView(R.id.imv_refresh_browse);
        refreshButton.setOnClickListener(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        desktopMode = SpUtils.getInstance("e").getBoolean("ef", false);
        incognitoMode = SpUtils.getInstance("e").getBoolean("ee", false);

        bottomBar = findView(R.id.bottom_bar_browse);
        finderBar = findView(R.id.finder_bar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) finderBar.getLayoutParams();
        // Moves the finder bar down by the status bar height so it is not hidden beneath the
        // translucent status bar.
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        finderBar.setLayoutParams(layoutParams);
        refreshButton.setOnClickListener(this);

        initListeners();


        // Loaded only after initListeners so the page-state listener already sees this first load
        // and sets the title.
        webView.loadUrl("file:///android_asset/home.html");

        // LocalBroadcastManager delivers only broadcasts sent within this app process; the
        // receiver stays registered until onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //实例化广播接收器
        searchReceiver = new SearchReceiver();
        //实例化IntentFilter对象
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_search");
        //注册广播接收器
        localBroadcastManager.registerReceiver(searchReceiver, filter);
        // The activity itself is passed because DownloadHandler casts its context to
        // AppCompatActivity to get a fragment manager.
        webView.setDownloadListener(new DownloadHandler(this));
    }

    private void initListeners(){

        // Each bottom-bar button maps to one WebView call; back and forward first check the
        // history, so tapping with nothing to return to does nothing.
        bottomBar.setMenuClickListener(new BrowseBottomBar.OnMenuClickListener() {

            @Override
            public void onHomeClick() {
                webView.loadUrl("file:///android_asset/home.html");
            }

            @Override
            public void onBackClick() {
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }

            @Override
            public void onForwardClick() {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }

            @Override
            public void onStopClick() {
                webView.stopLoading();
            }

            @Override
            public void onMenuClick() {
                webView.reload();
            }
        });

        webView.setOnPageStateChangeListener(new BrowseWebView.PageStateListener() {

            @Override
            public void onTitleReceived(WebView view, String title) {
                titleView.setText(title);
                // The home page shows no lock icon. Other pages are marked safe only when their
                // URL has the https scheme.
                if(view.getUrl().equals("file:///android_asset/home.html")){
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }else {
                    if(!view.getUrl().startsWith("https://")){
                        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.browse_ic_not_safe_website, 0, 0, 0);
                    }else {
                        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.browse_ic_safe_website, 0, 0, 0);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Back and forward availability is refreshed when a load ends as well as when it
                // starts, since the history entry is settled only after navigation.
                bottomBar.setBackEnable(webView.canGoBack());
                bottomBar.setForwardEnable(webView.canGoForward());

                // History is written only for pages other than the bundled home page and only
                // while incognitoMode is false, using the title the view has when loading
                // finishes.
                if(!url.equals("file:///android_asset/home.html")){
                    if (!incognitoMode) {
                        BrowseDbManager.getInstance().insertHistory(view.getTitle(), url, historyType);

                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {

                bottomBar.setBackEnable(webView.canGoBack());

                bottomBar.setForwardEnable(webView.canGoForward());

            }

            @Override
            public void onLoadProgress(WebView view, int newProgress) {
                // The stop button is enabled during loading and disabled at 100 percent; the
                // getStopEnable check avoids setting it again on every progress tick.
                if (newProgress == 100) {
                    bottomBar.setStopEnable(false);
                } else if (!bottomBar.getStopEnable()) {
                    bottomBar.setStopEnable(true);
                }
            }

            @Override
            public void onSslError(final SslErrorHandler handler, SslError error) {
                // The title shows the dangerous icon, and the primary error code picks a message;
                // codes not listed keep the generic default.
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.browse_ic_dangerous_website, 0, 0, 0);
                String message = "证书认证失败";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        message = "网站证书日期无效";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "网站证书已过期";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "主域名不匹配";
                        break;
                    case SslError.SSL_INVALID:
                        message = "通用错误";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "网站证书尚未生效";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "网站证书颁发机构不受信任";
                        break;
                }
                // The load waits on the SslErrorHandler until the user chooses: the confirm button
                // calls cancel() to abort, and the cancel button calls proceed() to continue
                // despite the error.
                MaterialBottomDialog.newInstance(getSupportFragmentManager())
                        .setTitle("安全警告")
                        .setContent(message + "。继续访问可能会泄露隐私！")
                        .setConfirmText("取消访问")
                        .setCancelText("继续访问")
                        .setConfirmListener(new MaterialBottomDialog.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.cancel();
                            }
                        })
                        .setCancelListener(new MaterialBottomDialog.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.proceed();
                            }
                        })
                        .display();
            }
        });

        // Forwards finder actions to the WebView find API: findNext(true) moves forward and
        // findNext(false) backward, while onSearch trims the keywords and starts findAllAsync,
        // whose counts come back through the FindListener below.
        finderBar.setFinderListener(new FinderBar.FinderListener() {
            @Override
            public void onFindNext() {
                webView.findNext(true);
            }

            @Override
            public void onFindPrevious() {
                webView.findNext(false);
            }

            @Override
            public void onSearch(CharSequence keywords) {
                webView.findAllAsync(keywords.toString().trim());
            }

            @Override
            public void onClose() {
                // Reverses showFinderBar: the soft input mode returns to ADJUST_NOTHING, the
                // keyboard is hidden, highlights are cleared and the extra bottom padding is
                // removed.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                KeyboardUtils.hideKeyboard(BrowseActivity.this);
                webView.clearMatches();
                webView.setPaddingBottom(0);
            }

        });

        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean doneCounting) {
                // activeMatchOrdinal is zero-based, so the first of 5 matches is shown as 1 of 5.
                finderBar.setMatchesNumber(activeMatchOrdinal + 1, numberOfMatches);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            // The search screen opens with the current URL filled in, and its result comes back
            // through startSearch.
            BrowseSearchActivity.start(this, webView.getCurrentUrl());
        } else if (v == refreshButton) {
            webView.reload();
        }
    }

    /**
     * 静态函数
     * 发送广播，让浏览页面加载输入的内容
     */
    public static void startSearch(Context context, String inputURL) {
        // Static so BrowseSearchActivity can call it without a reference to this activity. The
        // action and the "input_search" key must match the filter registered in initData and the
        // key SearchReceiver reads, and the text only arrives while this activity's receiver is
        // registered.
        Intent intent = new Intent();
        //设置Intent对象的action
        intent.setAction("action_search");
        //使用Intent对象传递信息
        intent.putExtra("input_search", inputURL);
        //使用实例化的LocalBroadcastManager进行发送
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * 监听返回按键
     */
    @Override
    public void onBackPressed() {
        // Back is handled in order of priority: close the open drawer, then close the visible
        // finder bar, then step back in web history, and only then defer to
        // ExitUtils.pressAgainToExit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (finderBar.getVisibility() == View.VISIBLE) {
            finderBar.close();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                ExitUtils.pressAgainToExit(this);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each drawer item dispatches to one action; the drawer is closed afterwards in every
        // case, and returning true marks the item as handled.
        if (id == R.id.action_login) {
            JumpUmcActivity.start(this, AppCredentials.appId, AppCredentials.appKey);
        } else if (id == R.id.action_collection) {
            openHistory();
        } else if (id == R.id.action_page_finder) {
            showFinderBar();
        } else if (id == R.id.action_no_trace) {
            toggleIncognito();
        } else if (id == R.id.action_share) {
            shareCurrentPage();
        } else if (id == R.id.action_copy_link) {
            copyLink();
        } else if (id == R.id.action_desktop_mode) {
            toggleDesktopMode();
        } else if (id == R.id.action_add_bookmark) {
            addBookmark();
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, BrowseSettingsActivity.class));
        } else if (id == R.id.action_exit) {
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void toggleDesktopMode() {
        // The new state is the inverse of the stored preference rather than of the static field;
        // it is saved, mirrored into desktopMode and applied as the user agent.
        boolean isDesktopMode = !SpUtils.getInstance("e")
                .getBoolean("ef", false);
        if (isDesktopMode) {
            ToastUtils.showLong(getApplicationContext(), "已切换到电脑模式");
        } else {
            ToastUtils.showLong(getApplicationContext(), "已关闭电脑模式");
        }
        //电脑模式开关state
        SpUtils.getInstance("e").putBoolean("ef", isDesktopMode);
        desktopMode = isDesktopMode;
        if (desktopMode) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");
        } else {
            webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(getApplicationContext()));
        }
        // Reload so the current page is fetched again with the new user agent.
        webView.reload();
    }

    private void toggleIncognito() {
        // Same toggle pattern as desktop mode, without a reload; the flag takes effect at the next
        // onPageFinished.
        boolean isIncognitoMode = !SpUtils.getInstance("e").getBoolean("ee", false);
        if (isIncognitoMode) {
            ToastUtils.showLong(getApplicationContext(), "您已开启无痕浏览");
        } else {
            ToastUtils.showLong(getApplicationContext(), "您已关闭无痕浏览");
        }
        SpUtils.getInstance("e").putBoolean("ee", isIncognitoMode);
        incognitoMode = isIncognitoMode;
    }

    /**
     * 分享当前网页
     */
    private void shareCurrentPage() {
        // Shares the current URL as plain text through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享自登录易");
        intent.putExtra(Intent.EXTRA_TEXT, webView.getCurrentUrl());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 添加书签
     */
    private void addBookmark() {
        // The bundled home page cannot be bookmarked; for other pages the boolean returned by
        // insertBookmark decides which toast is shown.
        if (webView.getCurrentUrl().equals("file:///android_asset/home.html")) {
            ToastUtils.show(getApplicationContext(), "主页不支持添加到书签");
        } else {
            if (BrowseDbManager.getInstance().insertBookmark(webView.getTitle(), webView.getCurrentUrl(), historyType, null)) {
                ToastUtils.showLong(getApplicationContext(), "已成功添加书签");
            } else {
                ToastUtils.showLong(getApplicationContext(), "添加书签失败！");
            }
        }
    }

    private void showFinderBar() {
        // ADJUST_RESIZE lets the keyboard shrink the window so the finder bar stays in view;
        // onClose restores ADJUST_NOTHING.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        finderBar.setVisibility(View.VISIBLE);
        // The keyboard request is delayed 60ms so the bar just made visible can be laid out before
        // its field takes focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(finderBar.getEtKeyWords());
            }
        }, 60);
        // Extra bottom padding is set while the bar is open and reset to 0 in onClose.
        webView.setPaddingBottom(100);
    }

    /**
     * 复制链接
     */
    private void copyLink() {
        ClipboardUtils.copyText(webView.getCurrentUrl(), "链接");
    }

    /**
     * 打开历史记录与书签
     */
    private void openHistory() {
        startActivity(new Intent(this, MarkHistoryActivity.class));
    }

    /**
     * 下载监听器
     */
    private static class DownloadHandler implements DownloadListener {

        private String fileName;
        private Context ctx;

        DownloadHandler(Context context) {
            this.ctx = context;
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            String[] urlPath = url.split("/");
            fileName = urlPath[urlPath.length - 1];
            if (fileName.contains("?")) {
                fileName = fileName.split("\\?")[0];
            }
            MaterialBottomDialog.newInstance(((AppCompatActivity) ctx).getSupportFragmentManager())
                    .setTitle("下载提醒")
                    .setContent("是否确定下载" + fileName + "？")
                    .setConfirmListener(new MaterialBottomDialog.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadFile(url, fileName);
                        }
                    })
                    .display();

        }

        private void downloadFile(String url, String fileName) {
            // The file is saved at the root of external storage under the derived name, and the
            // notification shows progress and stays after completion; enqueue hands the work to
            // the system DownloadManager.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
            ((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        }
    }

    public static String ensureHttpScheme(String url) {
        if (url == null)
            return null;
        if (!UrlUtils.isUrl(url)) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * 注销广播接收器并释放资源
     */
    @Override
    protected void onDestroy() {
        // Cleanup mirrors initData: the receiver registered there is removed, the WebView is
        // destroyed, and the database opened by BrowseDbManager.initialize is closed.
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(searchReceiver);
        WebViewUtils.destroyWebView(webView);
        BrowseDbManager.getInstance().closeDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the WebView resumes its work when the screen returns;
        // onPause pauses it.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * 自定义内部类 继承于BroadcastReceiver
     * 接收搜索广播并交给网页加载
     */
    private class SearchReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            webView.performSearch(intent.getStringExtra("input_search"));
        }
    }
}
