package com.cn.baselib.utils;

import java.util.regex.Pattern;

public class UrlUtils {
    /** A scheme such as "http://" or "file://" at the start, or one of the schemes without "//". */
    private static final Pattern SCHEME = Pattern.compile(
            "^([a-zA-Z][a-zA-Z0-9+-]*://|(about|javascript|data|mailto|tel|sms):)\\S*$");
    /** A host with a dotted name or an IPv4 address, an optional port and an optional path. */
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "^(localhost|(\\d{1,3}\\.){3}\\d{1,3}|([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,})(:\\d{1,5})?([/?#]\\S*)?$");

    /**
     * True when the text already carries a scheme, so it can be loaded as it is.
     */
    public static boolean isUrl(String text) {
        return text != null && SCHEME.matcher(text.trim()).matches();
    }

    /**
     * True for text that looks like a host name or address without a scheme, e.g. "example.com/a".
     */
    public static boolean isWebAddress(String text) {
        return text != null && WEB_ADDRESS.matcher(text.trim()).matches();
    }
}
