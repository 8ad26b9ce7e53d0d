/*
 * Holds one row's id, title and url as read from either table and never changes them; the id is
 * what the delete-by-id calls take.
 */
package com.renrera.cmcc.purebrowse.data.model;

/**
 * One stored history or bookmark row.
 */
public class HistoryItem {
    private final int id;
    private final String title;
    private final String url;

    public HistoryItem(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
