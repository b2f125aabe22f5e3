/*
 * Holds one notice board entry as filled by NoticeLoadTask, which copies every field from the JSON
 * key of the same name; the accessors are private.
 */
package com.veldatix.sdk.config;

/**
 * 公告
 */
public final class Notice {

    /**
     * Compared against type, which is kept as the server's string, so these constants are strings
     * rather than ints.
     */
    public static final String TYPE_INTERNAL = "1";
    public static final String TYPE_EXTERNAL = "2";
    public String type;
    public String externalLink;
    /**
     * externalApp and externalLink are stored as given; nothing here checks them against type.
     */
    public String externalApp;
    public String detailUrl;
    public String subtitle;
    public String image;
    public String link;

    /**
     * Package-private so NoticeLoadTask in the same package can set it directly.
     */
    String createTime;

    private String getSubtitle() {
        return subtitle;
    }

    private void setSubtitle(String s) {
        subtitle = s;
    }

    private String getDetailUrl() {
        return detailUrl;
    }

    private void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    private String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    private String getExternalLink() {
        return externalLink;
    }

    private void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    private String getExternalApp() {
        return externalApp;
    }

    private void setExternalApp(String externalApp) {
        this.externalApp = externalApp;
    }

    private String getImage() {
        return image;
    }

    private void setImage(String image) {
        this.image = image;
    }

    private String getLink() {
        return link;
    }

    private void setLink(String link) {
        this.link = link;
    }

    private String getCreateTime() {
        return createTime;
    }

    private void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
