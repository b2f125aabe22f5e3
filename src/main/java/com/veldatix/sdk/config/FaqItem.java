/*
 * Holds one FAQ entry. FaqLoadTask fills id, link and title straight from the JSON keys of the
 * same names, and the accessors are private.
 */
package com.veldatix.sdk.config;

/**
 * 常见问题项
 */
public final class FaqItem {
    String id;
    public String link;
    public String title;

    private String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getLink() {
        return link;
    }

    private void setLink(String link) {
        this.link = link;
    }
}
