/*
 * A lounge member as a post's Author or a comment's author shows them: number, name, level, title
 * and picture address, read through getters only.
 */
package com.naver.plug.moot.model.User;

/** A lounge member as a post or a comment shows them. */
public class LoungeUserProfile {
    /**
     * Comment.isMine compares this number with the signed-in member's.
     */
    private long userNo;
    private String userName;
    private int level;
    private String userTitle;
    private boolean displayLevel;
    private String profileImageUrl;

    public long getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public int getLevel() {
        return level;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public boolean isDisplayLevel() {
        return displayLevel;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
