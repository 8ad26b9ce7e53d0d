/*
 * Checks the plain rules the browser relies on: spotting addresses and adding a scheme, building
 * search URLs from the stored engine choice, matching ad addresses, filling the menu grid,
 * totalling file sizes, and keeping history and bookmarks in the store. Most tests call static
 * helpers directly. The search test launches the browser so it can read the last URL handed to its
 * WebView. The store test relies on the base class clearing the store singleton before each test.
 */
package com.renrera.cmcc.purebrowse;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.TextView;

import com.cn.baselib.utils.SpUtils;
import com.cn.baselib.utils.UrlUtils;
import com.renrera.cmcc.purebrowse.data.db.BrowseDbManager;
import com.renrera.cmcc.purebrowse.data.model.HistoryItem;
import com.renrera.cmcc.purebrowse.ui.activity.BrowseActivity;
import com.renrera.cmcc.purebrowse.ui.adapter.MenuGridAdapter;
import com.renrera.cmcc.purebrowse.util.AdFilter;
import com.renrera.cmcc.purebrowse.util.FileSizeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import comas.bright.cmcc.purebrowse.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the browser's jobs rest on: addresses, search engines, ad matching, sizes, the store. */
public class RulesTest extends BrowseTestBase {

    /**
     * Gives the size test a new directory that JUnit deletes afterwards, so files never carry over
     * between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addressesKeepTheirSchemeAndGetHttpOtherwise() {
        // isUrl wants an explicit scheme, and any scheme will do: mailto counts, but a bare host
        // does not.
        assertTrue(UrlUtils.isUrl("https://a.com/x"));
        assertTrue(UrlUtils.isUrl("mailto:me@a.com"));
        assertFalse(UrlUtils.isUrl("a.com"));
        // isWebAddress accepts a host with a path, or an IP with a port, without any scheme; a
        // single word or text with a space is not an address.
        assertTrue(UrlUtils.isWebAddress("example.com/path?q=1"));
        assertTrue(UrlUtils.isWebAddress("10.0.0.2:8080"));
        assertFalse(UrlUtils.isWebAddress("hello"));
        assertFalse(UrlUtils.isWebAddress("a.com b"));
        assertEquals("http://a.com", BrowseActivity.ensureHttpScheme("a.com"));
        assertEquals("ftp://a.com", BrowseActivity.ensureHttpScheme("ftp://a.com"));
        assertNull(BrowseActivity.ensureHttpScheme(null));
    }

    @Test
    public void searchUsesTheChosenEngine() {
        launch();
        // With no engine stored, the Baidu query URL is expected.
        webView.performSearch("cats");
        assertEquals("https://www.baidu.com/s?wd=cats", shadowWeb().getLastLoadedUrl());
        // The query is percent-encoded with a space as %20 rather than +: space, &, + and # become
        // %20, %26, %2B and %23, so a literal plus is never read back as a space.
        webView.performSearch("tom & jerry+1 #2");
        assertEquals("https://www.baidu.com/s?wd=tom%20%26%20jerry%2B1%20%232", shadowWeb().getLastLoadedUrl());
        // The engine choice is a string under key "ec" in the "e" preferences and is read at each
        // search; here "1" gives Sogou and "3" gives Google.
        SpUtils.getInstance("e").putString("ec", "1");
        webView.performSearch("cats");
        assertEquals("https://m.sogou.com/web/searchList.jsp?s_from=pcsearch&keyword=cats", shadowWeb().getLastLoadedUrl());
        SpUtils.getInstance("e").putString("ec", "3");
        webView.performSearch("cats");
        assertEquals("https://www.google.com.hk/search?hl=zh-CN&source=hp&q=cats", shadowWeb().getLastLoadedUrl());
        // Text that is already an address is loaded as it is, not searched.
        webView.performSearch("https://b.com/");
        assertEquals("https://b.com/", shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void adKeywordsMatchCaseInsensitivelyAndAllowWordsUnblock() {
        // Upper-case ADS still counts, so keyword matching ignores case.
        assertTrue(AdFilter.isAdUrl("http://news.com/ADS/banner.png"));
        // Each of these three contains the letters ad yet is expected not to count as an ad, so
        // matching is more than a bare substring test.
        assertFalse(AdFilter.isAdUrl("http://iqiyi.com/ad/x.js"));
        assertFalse(AdFilter.isAdUrl("http://adblock.org/"));
        assertFalse(AdFilter.isAdUrl("http://news.com/adverts"));
    }

    @Test
    public void menuGridShowsTheEntriesItIsGiven() {
        Context context = RuntimeEnvironment.getApplication();
        // A menu entry is a SparseArray with the label at key 0 and the icon resource at key 1.
        SparseArray<Object> entry = new SparseArray<>();
        entry.put(0, "Share");
        entry.put(1, R.drawable.browse_ic_safe_website);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(new MenuGridAdapter(context, Collections.singletonList(entry)) { });
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // the child count would be 0.
        laidOut(grid);
        assertEquals(1, grid.getChildCount());
        assertEquals("Share", ((TextView) grid.getChildAt(0)).getText().toString());
    }

    /**
     * Writes the given number of zero bytes, so the file's length is known exactly.
     */
    private File file(File dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void sizesAreSummedRecursivelyAndFormatted() throws Exception {
        File root = folder.newFolder("cache");
        File nested = new File(root, "nested");
        assertTrue(nested.mkdir());
        File single = file(root, "a.bin", 512);
        file(nested, "b.bin", 1024);
        // A path that does not exist counts as zero and is printed without decimals, as "0B".
        assertEquals("0B", FileSizeUtils.getTotalSizeText(new String[]{new File(root, "none").getPath()}));
        // Non-zero sizes keep two decimals, and 512 bytes stay in the byte unit: "512.00B".
        assertEquals("512.00B", FileSizeUtils.getTotalSizeText(new String[]{single.getPath()}));
        // The directory total recurses into nested: 512 + 1024 = 1536 bytes, and 1536 / 1024 =
        // 1.50 in KB.
        assertEquals("1.50KB", FileSizeUtils.getTotalSizeText(new String[]{root.getPath()}));
    }

    @Test
    public void storeKeepsTypesApartAndReopensAfterClose() {
        // Initializes the store explicitly, since the base class has reset the singleton and this
        // test launches no screen.
        BrowseDbManager.initialize(RuntimeEnvironment.getApplication());
        BrowseDbManager store = BrowseDbManager.getInstance();
        // The last argument splits rows into separate lists: reads and bulk deletes filter on it,
        // so type 0 and type 1 history never mix.
        store.insertHistory("one", "http://1.com/", 0);
        store.insertHistory("two", "http://2.com/", 0);
        store.insertHistory("other", "http://3.com/", 1);
        assertTrue(store.insertBookmark("mark", "http://4.com/", 0, null));

        List<HistoryItem> history = store.getHistory(0);
        assertEquals(2, history.size());
        // getHistory returns the newest row first, so "two", inserted last, comes first.
        assertEquals("two", history.get(0).getTitle());
        assertEquals(1, store.getBookmarks(0).size());

        // Deleting by id removes one row. deleteAllHistory(0) then empties type 0 but leaves the
        // type 1 history and the bookmarks untouched.
        store.deleteHistory(history.get(0).getId());
        assertEquals("one", store.getHistory(0).get(0).getTitle());
        store.deleteAllHistory(0);
        assertTrue(store.getHistory(0).isEmpty());
        assertEquals(1, store.getHistory(1).size());
        assertEquals(1, store.getBookmarks(0).size());

        // After close, getInstance is expected to return a working store that still holds the
        // earlier rows.
        store.closeDatabase();
        assertEquals("http://3.com/", BrowseDbManager.getInstance().getHistory(1).get(0).getUrl());
    }
}
