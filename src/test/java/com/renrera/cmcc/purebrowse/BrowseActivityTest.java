/*
 * Robolectric tests that drive the browser screen through its WebView shadow, its drawer menu and
 * its bottom bar, and check what it loads, shows and starts. Each test launches the screen first.
 * It then either feeds web callbacks in directly (titles, progress, SSL errors, downloads, link
 * clicks, new windows) or taps views. It asserts on shadow counters, started intents, toasts, the
 * history database and view state.
 */
package com.renrera.cmcc.purebrowse;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrera.cmcc.purebrowse.ui.activity.BrowseSettingsActivity;
import com.renrera.cmcc.purebrowse.ui.activity.BrowseSearchActivity;
import com.renrera.cmcc.purebrowse.ui.activity.MarkHistoryActivity;
import com.renrera.cmcc.purebrowse.widget.FinderBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import comas.bright.cmcc.purebrowse.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseActivityTest extends BrowseTestBase {

    /**
     * Returns the resource id that the title's start drawable was created from, or 0 when there is
     * no start drawable; the tests compare it with the safe, not-safe and dangerous icons.
     */
    private int lockIcon() {
        Drawable icon = ((TextView) activity.findViewById(R.id.tv_title_browse)).getCompoundDrawablesRelative()[0];
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void launchShowsHomePageToolbarDrawerAndBottomBar() {
        launch();
        // The first page loaded is the bundled asset page.
        assertEquals("file:///android_asset/home.html", shadowWeb().getLastLoadedUrl());
        assertNotNull(activity.getSupportActionBar());
        // The drawer menu is expected to hold exactly 10 items.
        assertEquals(10, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar_browse).getVisibility());
    }

    @Test
    public void homePageSearchBoxSearchesThroughTheBridge() throws Exception {
        launch();
        // The home page calls into the screen through an object registered as JsInterface; the
        // test calls its search method by reflection, as the page script would.
        Object bridge = shadowWeb().getJavascriptInterface("JsInterface");
        Method search = bridge.getClass().getMethod("search", String.class);
        search.setAccessible(true);
        search.invoke(bridge, "cats");
        idle();
        // Plain words become a search URL with the text as the wd parameter.
        assertEquals("https://www.baidu.com/s?wd=cats", shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void bottomBarFollowsPageStateAndDrivesThePage() {
        launch();
        // canGoBack is set before the page load, because the back and forward buttons are expected
        // to take their state from the page when it loads.
        shadowWeb().setCanGoBack(true);
        loadPage("http://a.com/");
        assertTrue(activity.findViewById(R.id.imb_back_browse).isEnabled());
        assertFalse(activity.findViewById(R.id.imb_forward_browse).isEnabled());
        // Stop is enabled only while progress is below 100: 100 disables it and 40 enables it
        // again.
        shadowWeb().getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(activity.findViewById(R.id.imb_stop_browse).isEnabled());
        shadowWeb().getWebChromeClient().onProgressChanged(webView, 40);
        assertTrue(activity.findViewById(R.id.imb_stop_browse).isEnabled());

        activity.findViewById(R.id.imb_back_browse).performClick();
        assertEquals(1, shadowWeb().getGoBackInvocations());
        activity.findViewById(R.id.imb_menu_browse).performClick();
        // Refresh is reached through the menu opened from the bottom bar.
        activity.findViewById(R.id.imv_refresh_browse).performClick();
        assertEquals(2, shadowWeb().getReloadInvocations());
        activity.findViewById(R.id.imb_home_browse).performClick();
        assertEquals("file:///android_asset/home.html", shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void titleLockIconProgressAndSslWarning() {
        launch();
        TextView title = (TextView) activity.findViewById(R.id.tv_title_browse);
        shadowWeb().getWebChromeClient().onReceivedTitle(webView, "Home");
        assertEquals("Home", title.getText().toString());
        // The home asset page gets no lock icon, http pages get the not-safe icon and https pages
        // the safe icon.
        assertEquals(0, lockIcon());
        webView.loadUrl("http://a.com/");
        shadowWeb().getWebChromeClient().onReceivedTitle(webView, "A");
        assertEquals(R.drawable.browse_ic_not_safe_website, lockIcon());
        // This URL contains https but does not start with it, so it still counts as not safe.
        webView.loadUrl("http://a.com/go?to=https");
        shadowWeb().getWebChromeClient().onReceivedTitle(webView, "A");
        assertEquals(R.drawable.browse_ic_not_safe_website, lockIcon());
        webView.loadUrl("https://a.com/");
        shadowWeb().getWebChromeClient().onReceivedTitle(webView, "A");
        assertEquals(R.drawable.browse_ic_safe_website, lockIcon());

        // The progress bar is the first child of the WebView; it shows values below 100 and hides
        // at 100.
        ProgressBar progress = (ProgressBar) webView.getChildAt(0);
        shadowWeb().getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        shadowWeb().getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        final StringBuilder answer = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() {
                answer.append("proceed");
            }

            @Override public void cancel() {
                answer.append("cancel");
            }
        };
        // An expired-certificate error is expected to set the dangerous icon and open a bottom
        // dialog with the matching message; the handler records which of its methods the dialog
        // calls.
        SslCertificate certificate = new SslCertificate("a.com", "ca", "20200101000000Z", "20210101000000Z");
        shadowWeb().getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_EXPIRED, certificate, "https://a.com/"));
        assertEquals(R.drawable.browse_ic_dangerous_website, lockIcon());
        View dialog = dialog(activity).getView();
        assertTrue(((TextView) dialog.findViewById(R.id.bottomDialog_content)).getText().toString().startsWith("网站证书已过期"));
        // Tapping the dialog's bottomDialog_cancel view is expected to end in proceed.
        dialog.findViewById(R.id.bottomDialog_cancel).performClick();
        assertEquals("proceed", answer.toString());
    }

    @Test
    public void incognitoStopsHistoryUntilTurnedOff() {
        launch();
        // The no-trace item turns the mode on the first time and off the second; history of type 0
        // is read back to check it.
        drawer(R.id.action_no_trace);
        loadPage("http://a.com/");
        assertTrue(com.renrera.cmcc.purebrowse.data.db.BrowseDbManager.getInstance().getHistory(0).isEmpty());
        drawer(R.id.action_no_trace);
        loadPage("http://b.com/");
        // get(0) is the newest entry, since getHistory orders by descending _id.
        assertEquals("http://b.com/", com.renrera.cmcc.purebrowse.data.db.BrowseDbManager.getInstance().getHistory(0).get(0).getUrl());
    }

    @Test
    public void desktopModeSwitchesUserAgentAndReloads() {
        launch();
        drawer(R.id.action_desktop_mode);
        // Desktop mode switches to a user agent containing Windows NT and reloads once; turning it
        // off restores the platform default user agent.
        assertTrue(webView.getSettings().getUserAgentString().contains("Windows NT"));
        assertEquals(1, shadowWeb().getReloadInvocations());
        drawer(R.id.action_desktop_mode);
        assertEquals(WebSettings.getDefaultUserAgent(activity), webView.getSettings().getUserAgentString());
    }

    @Test
    public void finderBarShowsCountsAndClosesOnBack() {
        launch();
        drawer(R.id.action_page_finder);
        FinderBar finder = (FinderBar) activity.findViewById(R.id.finder_bar);
        assertEquals(View.VISIBLE, finder.getVisibility());
        // Setting the text fires onSearch through the bar's watcher; the next and previous taps
        // only have to reach the listener, since no counts are asserted for them.
        finder.getEtKeyWords().setText("word");
        activity.findViewById(R.id.btn_next_finder).performClick();
        activity.findViewById(R.id.btn_previous_finder).performClick();
        finder.setMatchesNumber(3, 5);
        assertEquals("3/5", ((TextView) activity.findViewById(R.id.tv_matches_finder)).getText().toString());
        // Back while the finder is open closes it and clears its text instead of going back in the
        // page.
        activity.onBackPressed();
        assertEquals(View.GONE, finder.getVisibility());
        assertEquals("", finder.getEtKeyWords().getText().toString());
    }

    @Test
    public void shareSendsPageAndCopyLinkFillsClipboard() {
        launch();
        loadPage("https://a.com/page");
        drawer(R.id.action_share);
        // Share wraps an ACTION_SEND intent that carries the page URL as EXTRA_TEXT inside a
        // chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://a.com/page", send.getStringExtra(Intent.EXTRA_TEXT));
        drawer(R.id.action_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://a.com/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void downloadAsksWithFileNameThenEnqueues() {
        launch();
        shadowWeb().getDownloadListener().onDownloadStart("http://a.com/dl/file.apk?x=1", "ua", "", "application/octet-stream", 10);
        View dialog = dialog(activity).getView();
        assertEquals("是否确定下载file.apk？", ((TextView) dialog.findViewById(R.id.bottomDialog_content)).getText().toString());
        dialog.findViewById(R.id.bottomDialog_confirm).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    /**
     * A minimal main-frame GET request with a user gesture, for the shouldOverrideUrlLoading
     * overload that takes a request object.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override public boolean isForMainFrame() {
                return true;
            }

            @Override public boolean isRedirect() {
                return false;
            }

            @Override public boolean hasGesture() {
                return true;
            }

            @Override public String getMethod() {
                return "GET";
            }

            @Override public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void nonHttpLinksOpenOtherAppsOrToast() {
        launch();
        // https stays in the WebView (false); the tel link is handed out as ACTION_VIEW and
        // consumed (true).
        assertFalse(shadowWeb().getWebViewClient().shouldOverrideUrlLoading(webView, request("https://a.com/")));
        assertTrue(shadowWeb().getWebViewClient().shouldOverrideUrlLoading(webView, request("tel:10086")));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
        // Android below 7.0 reports links through the URL form alone.
        assertTrue(shadowWeb().getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:me@a.com"));
        assertEquals("mailto:me@a.com", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // happens when the target app is not installed; the screen is expected to show a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowWeb().getWebViewClient().shouldOverrideUrlLoading(webView, request("weixin://open")));
        assertEquals("无法打开应用,请确认是否安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyClosesDrawerThenGoesBackThenExitsOnSecondPress() {
        launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        shadowWeb().setCanGoBack(true);
        activity.onBackPressed();
        // The drawer takes the press (its slide-out needs frames Robolectric does not draw).
        assertEquals(0, shadowWeb().getGoBackInvocations());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // With the drawer closed, back goes back in the page while the page can go back.
        assertEquals(1, shadowWeb().getGoBackInvocations());
        shadowWeb().setCanGoBack(false);
        // With no page history, the first back only shows a toast with the same text that
        // ExitUtils.pressAgainToExit shows, and a second back right after finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensSettingsAndHistoryAndExits() {
        launch();
        drawer(R.id.action_settings);
        // Settings and the bookmark and history list open as separate activities, and exit
        // finishes this screen.
        assertEquals(BrowseSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer(R.id.action_collection);
        assertEquals(MarkHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOpenAndCloseNewWindows() {
        launch();
        int children = webView.getChildCount();
        // A new-window request is expected to create a WebView, hand it back through the transport
        // and add it as a child of the main WebView; closing that window removes and destroys it.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(shadowWeb().getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView window = transport.getWebView();
        assertNotNull(window);
        assertEquals(children + 1, webView.getChildCount());
        shadowWeb().getWebChromeClient().onCloseWindow(window);
        assertEquals(children, webView.getChildCount());
        assertTrue(shadowOf(window).wasDestroyCalled());
    }

    @Test
    public void scrollingThePageHidesToolbarAndBottomBar() {
        launch();
        AppBarLayout appBar = (AppBarLayout) activity.findViewById(R.id.toolbar).getParent();
        View bottomBar = activity.findViewById(R.id.bottom_bar_browse);
        long t = SystemClock.uptimeMillis();
        // Dragging the finger up by 100 px over two moves should scroll the app bar partly off
        // screen and move the bottom bar down by the same amount; dragging back down and lifting
        // restores both.
        webView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        webView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
        webView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        idle();
        assertTrue(appBar.getTop() < 0);
        // The bottom bar follows the app bar offset to within half a pixel.
        assertEquals(-appBar.getTop(), bottomBar.getTranslationY(), 0.5f);
        webView.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 400, 0));
        webView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
        assertEquals(0, appBar.getTop());
        assertEquals(0f, bottomBar.getTranslationY(), 0.5f);
    }
}
