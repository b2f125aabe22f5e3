/*
 * Holds the outcome of a sign-in: identifiers, profile strings, email-binding state, account kind
 * and role, read and written through plain getters and setters that do no checks. Four fields are
 * public, so callers can also set them directly: accountType, newRegisterForGame,
 * oldUserForPlatform and roleInfo. accountType has no accessor at all. toString renders only part
 * of the state as JSON-shaped text.
 */
package com.veldatix.sdk.common;

import android.support.annotation.Keep;

import com.veldatix.sdk.payment.entity.RoleInfo;

@Keep
public class SignInResult {
    public TYPE_ACCOUNT accountType;
    private String bindingEmail;
    private String email;
    private String extension;
    private boolean hasBoundEmail;
    public boolean newRegisterForGame;
    private String nickname;
    public boolean oldUserForPlatform;
    private String profile;
    public RoleInfo roleInfo;
    private String sid;
    private String uid;

    /**
     * Account kinds a result can carry; nothing here derives the value, so accountType stays null
     * until a caller assigns it.
     */
    public enum TYPE_ACCOUNT {
        VISITOR,
        EMAIL,
        GOOGLE,
        FACEBOOK,
        TWITTER
    }

    public String getBindingEmail() {
        return this.bindingEmail;
    }

    public String getEmail() {
        return this.email;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getProfile() {
        return this.profile;
    }

    public RoleInfo getRoleInfo() {
        return this.roleInfo;
    }

    public String getSid() {
        return this.sid;
    }

    public String getUid() {
        return this.uid;
    }

    public boolean isHasBoundEmail() {
        return this.hasBoundEmail;
    }

    public boolean isNewRegisterForGame() {
        return this.newRegisterForGame;
    }

    public boolean isOldUserForPlatform() {
        return this.oldUserForPlatform;
    }

    public void setBindingEmail(String bindingEmail) {
        this.bindingEmail = bindingEmail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHasBoundEmail(boolean hasBoundEmail) {
        this.hasBoundEmail = hasBoundEmail;
    }

    public void setNewRegisterForGame(boolean newRegisterForGame) {
        this.newRegisterForGame = newRegisterForGame;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOldUserForPlatform(boolean oldUserForPlatform) {
        this.oldUserForPlatform = oldUserForPlatform;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Emits only nickname, email, uid, profile, sid and extension, each copied as-is inside
        // quotes; a null field becomes the text null, so a result with only uid "42" set prints
        // {"nickname":"null",...,"uid":"42",...}.
        stringBuilder.append("{\"nickname\":\"").append(this.nickname).append("\",\"email\":\"").append(this.email).append("\",\"uid\":\"").append(this.uid).append("\",\"profile\":\"").append(this.profile).append("\",\"sid\":\"");
        stringBuilder.append(this.sid).append("\",\"extension\":\"").append(this.extension).append("\"}");
        return stringBuilder.toString();
    }
}
