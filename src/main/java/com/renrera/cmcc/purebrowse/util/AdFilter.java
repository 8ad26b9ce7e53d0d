/*
 * Decides whether a URL should be blocked as an ad by substring matching against three lists: an
 * allow list, a host list read from the bundled host.txt asset, and a fixed set of path keywords.
 * loadHostsAsync fills the host set on a single background thread, and isAdUrl reads it from any
 * thread. Until loading finishes, only the hosts added so far and the keywords can match.
 */
package com.renrera.cmcc.purebrowse.util;

import com.cn.baselib.utils.ContextUtils;
import com.cn.baselib.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdFilter {
    /**
     * Filled only by the single executor thread; a concurrent set, so isAdUrl can iterate it while
     * loading is still running.
     */
    private static final Set<String> hostBlacklist =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>(6100));
    /**
     * Path fragments that can match anywhere in the lowercased URL; they are checked only after
     * the host list has found no match.
     */
    private static final String[] adKeywords = new String[]{
            "/ad.gif",
            "/images_ad/",
            "/images/ad_",
            "/js/ads/",
            "/ad_js/",
            "/ads/",
            "/ad/",
            "js/modules/invoke/app/banner_",
            "bdstatic.com/common/openjs/openbox.js",
            "public/js/duileft.js",
            "public/js/duiright.js",
            "public/js/floatleft.js",
            "public/js/floatright.js",
            "myjs/alljs.js",
            "myjs/tongji.js",
            "myjs/playting.js",
            "myjs/playqian.js",
            "/images/uaredirect.js",
            "susu76.com/js/indextop.js",
            "susu76.com/js/layout.js",
            "susu76.com/js/app.js",
            "tsxsw.com/js/dibu.js"};
    /**
     * Checked before every other list, so a URL containing iqiyi.com/ad/ is not blocked even
     * though it also contains /ad/.
     */
    private static final String[] allowKeywords = new String[]{"iqiyi.com/ad/", "v.sm.cn/mobile/", "adblock"};


    /**
     * Having one thread means repeated loadHostsAsync calls run one after another rather than in
     * parallel, and duplicate hosts collapse in the set.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static void loadHostsAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                readHosts();
            }
        });
    }

    private static void readHosts() {
        try (InputStream inputStream = ContextUtils.getContext().getAssets().open("host.txt");
             InputStreamReader isr = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                line = line.replace("127.0.0.1", "");
                line = line.replace("0.0.0.0", "");
                line = line.replace("::1", "");
                line = line.replace("\t", "");
                int commentsIndex = line.indexOf("#");
                if (commentsIndex >= 0) {
                    line = line.substring(0, commentsIndex);
                }
                line = line.trim();
                if (line.isEmpty() || line.equals("localhost")) {
                    continue;
                }
                hostBlacklist.add(line.trim());
            }
        } catch (IOException e) {
            // A read error ends loading but keeps every host added before it.
            LogUtils.e("AdFilterUtils", "readHosts:IOException");
            e.printStackTrace();
        }
    }

    public static boolean isAdUrl(String url) {
        // Lowercasing lets the all-lowercase keyword lists match whatever the case of the URL.
        url = url.toLowerCase();
        // The allow list is checked first, so a URL containing an allow keyword is never blocked.
        for (String allow : allowKeywords) {
            if (url.contains(allow)) {
                return false;
            }
        }
        for (String host : hostBlacklist) {
            if (url.contains(host)) {
                return true;
            }
        }
        for (String keyword : adKeywords) {
            if (url.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
