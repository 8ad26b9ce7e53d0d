/*
 * Covers the settings screen and the sign-in flow. Settings open as their own activity and are
 * read through the preference fragment tagged "browse_settings". Preferences change state the
 * browser screen also reads, such as the stored engine and the ad-block switch, so the browser is
 * launched first and its WebView client is checked after a switch changes. Work that ends on a
 * background scheduler is awaited by polling a preference summary. Sign-in runs through the screen
 * the browser starts, with a static result listener and static credentials that the test puts back
 * afterwards.
 */
package com.renrera.cmcc.purebrowse;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.baselib.utils.SpUtils;
import com.renrera.cmcc.purebrowse.config.AppCredentials;
import com.renrera.cmcc.purebrowse.ui.activity.BrowseSettingsActivity;
import com.renrera.cmcc.purebrowse.util.AdFilter;
import com.renrera.cmcc.purebrowse.util.WebViewUtils;
import com.renrera.cmcc.umclib.JumpUmcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import comas.bright.cmcc.purebrowse.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, ad filtering and sign-in, each reached from the browser screen as the app does. */
public class SettingsAndServicesTest extends BrowseTestBase {

    private PreferenceFragmentCompat openSettings() {
        BrowseSettingsActivity settings = Robolectric.buildActivity(BrowseSettingsActivity.class).setup().get();
        idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("browse_settings");
    }

    /** Waits for work that runs on the io scheduler and then reports on the main thread. */
    private static void awaitSummary(Preference preference, String prefix) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep, about 5 seconds in all; idling the main
        // looper each time lets the posted summary update land.
        for (int i = 0; i < 250 && !String.valueOf(preference.getSummary()).startsWith(prefix); i++) {
            Thread.sleep(20);
            idle();
        }
        // The last summary is used as the failure message, so a timeout shows what was on screen
        // instead.
        assertTrue(String.valueOf(preference.getSummary()), String.valueOf(preference.getSummary()).startsWith(prefix));
    }

    @Test
    public void searchEngineChooserStoresChoiceAndSummary() {
        launch();
        // The engine preference uses key "ec" and shows the chosen engine's name as its summary.
        Preference engine = openSettings().findPreference("ec");
        assertEquals("百度", engine.getSummary().toString());
        engine.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking the fourth choice, position 3, stores "3" under "ec" in the "e" preferences, the
        // same value the search test maps to Google.
        choices.performItemClick(null, 3, 3);
        idle();
        assertEquals("谷歌", engine.getSummary().toString());
        assertEquals("3", SpUtils.getInstance("e").getString("ec", "0"));
    }

    @Test
    public void cacheSizeIsShownThenClearedAndAnEmptyCacheIsReported() throws Exception {
        launch();
        // Puts 1536 bytes in the first cache directory, which should be shown as 1.50KB (1536 /
        // 1024).
        File dir = new File(WebViewUtils.CACHE_DIRS[0], "pages");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"));
        out.write(new byte[1536]);
        out.close();
        Preference cache = openSettings().findPreference("ed");
        awaitSummary(cache, "缓存大小/1.50KB");
        // Clearing deletes the directory and shows a success toast; a second click, with the cache
        // now empty, only says there is nothing to clear.
        cache.performClick();
        awaitSummary(cache, "没有缓存");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists());
        cache.performClick();
        idle();
        assertEquals("没有缓存可供清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adBlockSwitchDecidesWhetherListedHostsAreBlanked() throws Exception {
        launch();
        TwoStatePreference adBlock = (TwoStatePreference) openSettings().findPreference("eb");
        // Ad blocking is on by default.
        assertTrue(adBlock.isChecked());
        // Waits up to about 5 seconds for the filter to recognise the listed host before
        // intercepting any request.
        for (int i = 0; i < 250 && !AdFilter.isAdUrl("http://pos.baidu.com/"); i++)
            Thread.sleep(20);
        android.webkit.WebResourceResponse blank = shadowWeb().getWebViewClient()
                .shouldInterceptRequest(webView, BrowseActivityTest.request("http://pos.baidu.com/s?id=1"));
        // A listed host gets an empty response whose stream ends at once, so the page receives
        // nothing; an unlisted host gets null, which lets the WebView load it normally.
        assertNotNull(blank);
        assertEquals(-1, blank.getData().read());
        assertNull(shadowWeb().getWebViewClient().shouldInterceptRequest(webView, BrowseActivityTest.request("http://news.com/a")));
        // With the switch off, the client stops intercepting listed hosts as well.
        adBlock.performClick();
        assertNull(shadowWeb().getWebViewClient().shouldInterceptRequest(webView, BrowseActivityTest.request("http://pos.baidu.com/s?id=1")));
    }

    private JumpUmcActivity signIn() {
        // The login screen is whatever the browser started last; building it from that intent
        // passes the same extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        JumpUmcActivity login = Robolectric.buildActivity(JumpUmcActivity.class, intent).setup().get();
        idle();
        return login;
    }

    private static String dialogTitle() {
        // alertTitle is the title view of the support AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void signInShowsResultAndCloses() {
        launch();
        final StringBuilder results = new StringBuilder();
        // The listener is static, so it is cleared in finally; otherwise it could fire in later
        // tests.
        JumpUmcActivity.setLoginResultListener(new JumpUmcActivity.LoginResultListener() {
            @Override public void onLoginResult(boolean success) {
                results.append(success).append(' ');
            }
        });
        drawer(R.id.action_login);
        JumpUmcActivity login = signIn();
        assertEquals("登录成功", dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(login.isFinishing());

        String appKey = AppCredentials.appKey;
        // The credentials are static fields shared by the whole process, so the real key is saved
        // and put back in finally. With the key blanked, the second attempt is expected to fail,
        // and the listener sees true, then false.
        AppCredentials.appKey = "";
        try {
            JumpUmcActivity.start(activity, AppCredentials.appId, AppCredentials.appKey);
            signIn();
            assertEquals("登录失败", dialogTitle());
            assertEquals("true false ", results.toString());
        } finally {
            AppCredentials.appKey = appKey;
            JumpUmcActivity.setLoginResultListener(null);
        }
    }
}
