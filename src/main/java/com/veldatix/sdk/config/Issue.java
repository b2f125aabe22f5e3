/*
 * Holds one user-submitted issue. List fetches fill the public fields directly, and an issue
 * passed to submit travels to HelpService.createIssue. It is Serializable, and its accessors are
 * private, so other classes go through the fields.
 */
package com.veldatix.sdk.config;

import java.io.Serializable;
import java.util.List;

/**
 * 问题实体类
 */
public final class Issue implements Serializable {
    public String attachment;
    public String title;
    /**
     * Kept as the server's raw string; the STATUS_ codes below are ints.
     */
    public String status;
    public String content;
    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    public int questionType;
    public String createTime;
    public String id;
    /**
     * Up to three image URLs, taken from contentImage1 to contentImage3 in that order, with empty
     * and "null" values skipped.
     */
    public List<String> images;

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_RESOLVED = 2;

    private List<String> getImages() {
        return images;
    }

    private void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setImages(List<String> images) {
        this.images = images;
    }

    private String getId() {
        return id;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getContent() {
        return content;
    }

    private void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    private String getAttachment() {
        return attachment;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private int getQuestionType() {
        return questionType;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    private String getTitle() {
        return title;
    }

    private void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String getStatus() {
        return status;
    }

    private String getCreateTime() {
        return createTime;
    }
}
