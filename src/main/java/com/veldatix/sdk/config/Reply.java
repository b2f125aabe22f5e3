/*
 * Holds one reply in an issue thread. ReplyListTask fills userName, id, content, createTime, staff
 * and images directly, and a Reply passed to submit is sent through HelpService.createReply.
 */
package com.veldatix.sdk.config;

import java.util.List;

/**
 * 问题回复实体
 */
public final class Reply {
    /**
     * Package-private so ReplyListTask can set it without the private setter.
     */
    String id;
    private String parentId;
    public String userName;
    public String content;
    public String createTime;
    /**
     * Set by ReplyListTask when repalyUserType is 1.
     */
    public boolean staff;
    /**
     * Up to three image URLs from contentImage1 to contentImage3, with empty and "null" values
     * left out.
     */
    public List<String> images;

    public static final int ROLE_USER = 1;
    public static final int ROLE_STAFF = 2;

    private List<String> getImages() {
        return images;
    }

    private void setImages(List<String> images) {
        this.images = images;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private void setStaff(boolean staff) {
        this.staff = staff;
    }

    private boolean isStaff() {
        return staff;
    }

    private String getUserName() {
        return userName;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getContent() {
        return content;
    }

    private void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String getCreateTime() {
        return createTime;
    }

    private void setId(String id) {
        this.id = id;
    }

    private String getParentId() {
        return parentId;
    }

    private void setParentId(String parentId) {
        this.parentId = parentId;
    }

    private String getId() {
        return id;
    }
}
