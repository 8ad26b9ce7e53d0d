package com.renrera.cmcc.purebrowse;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrera.cmcc.purebrowse.data.db.BrowseDbManager;
import com.renrera.cmcc.purebrowse.ui.activity.BrowseActivity;
import com.renrera.cmcc.purebrowse.widget.BrowseWebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import comas.bright.cmcc.purebrowse.R;

import static org.robolectric.Shadows.shadowOf;

/** Launches the browser screen and reaches its WebView and clients as the app wires them. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowseTestBase {
    protected BrowseActivity activity;
    protected BrowseWebView webView;

    /** The store is a process-wide singleton; each test starts from a fresh one on its own files. */
    @Before
    public void resetStore() throws Exception {
        Field instance = BrowseDbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected void launch() {
        activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        webView = (BrowseWebView) ((ViewGroup) activity.findViewById(R.id.rootView_browse)).getChildAt(1);
        idle();
    }

    /** Picks a drawer item as the navigation view reports it. */
    protected void drawer(int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        idle();
    }

    /** Measures and lays out a view at a phone-like 320 x 400 px, as a window would. */
    protected static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
        return view;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ShadowWebView shadowWeb() {
        return shadowOf((WebView) webView);
    }

    /** A page load as the WebView reports it: started, then finished. */
    protected void loadPage(String url) {
        webView.loadUrl(url);
        shadowWeb().getWebViewClient().onPageStarted(webView, url, null);
        shadowWeb().getWebViewClient().onPageFinished(webView, url);
    }

    protected static Fragment dialog(AppCompatActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog");
    }
}
