/*
 * Drives the screens a user reaches from the browser: the address screen opened by tapping the
 * title, and the history and bookmark pages. Each screen is built by Robolectric, sometimes from
 * the intent the browser itself started, so it gets the same extras. Results are checked in the
 * store and in the browser's WebView, whose last loaded URL shows what a screen sent back.
 * Deleting goes through a confirmation dialog that confirm() accepts.
 */
package com.renrera.cmcc.purebrowse;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.baselib.utils.SpUtils;
import com.renrera.cmcc.purebrowse.data.db.BrowseDbManager;
import com.renrera.cmcc.purebrowse.data.model.HistoryItem;
import com.renrera.cmcc.purebrowse.ui.activity.BrowseSearchActivity;
import com.renrera.cmcc.purebrowse.ui.activity.MarkHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import comas.bright.cmcc.purebrowse.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the browser opens: address entry, history and bookmarks. */
public class ScreensTest extends BrowseTestBase {

    /**
     * Tapping the title makes the browser start the address screen; building that screen from the
     * captured intent gives it exactly what the browser passed.
     */
    private BrowseSearchActivity openAddressScreen() {
        activity.findViewById(R.id.tv_title_browse).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BrowseSearchActivity.class, intent).setup().get();
    }

    @Test
    public void addressScreenLoadsAddressesAndSearchesText() {
        launch();
        loadPage("https://a.com/");
        BrowseSearchActivity search = openAddressScreen();
        EditText field = (EditText) search.findViewById(R.id.et_search_browse);
        assertEquals("https://a.com/", field.getText().toString());
        search.findViewById(R.id.imv_exit_browse).performClick();
        // The clear icon empties the field, which had been filled with the current page address.
        assertEquals("", field.getText().toString());
        field.setText(" example.com/x ");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertTrue(search.isFinishing());
        assertEquals("http://example.com/x", shadowWeb().getLastLoadedUrl());

        // Engine "2" is expected to give Bing, and text searched from the refresh icon is encoded
        // with %20 for spaces.
        SpUtils.getInstance("e").putString("ec", "2");
        search = openAddressScreen();
        ((EditText) search.findViewById(R.id.et_search_browse)).setText("two words");
        search.findViewById(R.id.imv_refresh_browse).performClick();
        idle();
        assertEquals("http://cn.bing.com/search?q=two%20words", shadowWeb().getLastLoadedUrl());

        search = openAddressScreen();
        // A tap on this view is expected to close the screen.
        search.findViewById(R.id.view_browse_search).performClick();
        assertTrue(search.isFinishing());
    }

    private MarkHistoryActivity openMarks() {
        // Builds the history and bookmark screen; the idle lets its pages attach their views
        // before the test reads them.
        MarkHistoryActivity marks = Robolectric.buildActivity(MarkHistoryActivity.class).setup().get();
        idle();
        return marks;
    }

    /**
     * Index 0 is the history page and index 1 the bookmark page, in the order the fragment manager
     * lists them.
     */
    private static View page(MarkHistoryActivity marks, int index) {
        List<Fragment> fragments = marks.getSupportFragmentManager().getFragments();
        return fragments.get(index).getView();
    }

    private static RecyclerView list(View page) {
        // The list is laid out on every fetch, so its child views match the adapter's current
        // rows.
        return laidOut((RecyclerView) page.findViewById(R.id.recyclerView_mark_history));
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_content_mark)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void historyIsListedNewestFirstOpensDeletesAndClears() throws Exception {
        launch();
        // The bundled home page is not recorded, so three loads give two history rows.
        loadPage("file:///android_asset/home.html");
        loadPage("http://a.com/");
        loadPage("http://b.com/");
        MarkHistoryActivity marks = openMarks();
        View page = page(marks, 0);
        RecyclerView list = list(page);
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest entry, b.com, comes first.
        assertEquals("http://b.com/", BrowseDbManager.getInstance().getHistory(0).get(0).getUrl());

        // A long press on a row asks for confirmation before deleting it.
        list.getChildAt(0).performLongClick();
        confirm();
        List<HistoryItem> left = BrowseDbManager.getInstance().getHistory(0);
        assertEquals(1, left.size());
        assertEquals("http://a.com/", left.get(0).getUrl());

        // Laying the list out again makes child 0 the remaining row; tapping it loads that page in
        // the browser and closes the screen.
        list(page).getChildAt(0).performClick();
        idle();
        assertTrue(marks.isFinishing());
        assertEquals("http://a.com/", shadowWeb().getLastLoadedUrl());

        marks = openMarks();
        page = page(marks, 0);
        // The button clears all type 0 history once confirmed, and the page then shows its empty
        // view.
        page.findViewById(R.id.fab_mark_history).performClick();
        confirm();
        assertTrue(BrowseDbManager.getInstance().getHistory(0).isEmpty());
        assertEquals(0, list(page).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView_mark_history).getVisibility());

        // After a rotation the page-change listeners are the fragments that the pager shows.
        marks = Robolectric.buildActivity(MarkHistoryActivity.class).setup().recreate().get();
        idle();
        // Reads the activity's fragments list by reflection; every entry must be attached, so none
        // is an instance left over from before the recreation.
        Field listeners = MarkHistoryActivity.class.getDeclaredField("fragments");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(marks))
            assertTrue(((Fragment) listener).isAdded());
    }

    @Test
    public void bookmarksAreAddedFromTheDrawerExceptForHome() {
        launch();
        // Bookmarking the home page is refused with a toast, while an ordinary page is added.
        loadPage("file:///android_asset/home.html");
        drawer(R.id.action_add_bookmark);
        assertEquals("主页不支持添加到书签", ShadowToast.getTextOfLatestToast());
        loadPage("http://c.com/");
        drawer(R.id.action_add_bookmark);
        assertEquals("已成功添加书签", ShadowToast.getTextOfLatestToast());

        // The new bookmark shows on the second page, and a confirmed long press removes it from
        // the store.
        RecyclerView list = list(page(openMarks(), 1));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performLongClick();
        confirm();
        assertTrue(BrowseDbManager.getInstance().getBookmarks(0).isEmpty());
    }
}
