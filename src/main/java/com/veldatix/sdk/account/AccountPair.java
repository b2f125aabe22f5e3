/*
 * Holds two strings and an enabled flag. The no-argument constructor starts with two empty strings
 * and enabled set to true, and the two-argument constructor keeps the field default of true.
 */
package com.veldatix.sdk.account;

public final class AccountPair {
    public String first;
    public String second;
    public boolean enabled = true;

    public AccountPair() {
        this("", "", true);
    }

    public AccountPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public AccountPair(String first, String second, boolean enabled) {
        this(first, second);
        this.enabled = enabled;
    }

    private String getFirst() {
        return first;
    }


    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private String getSecond() {
        return second;
    }


    private boolean isEnabled() {
        return enabled;
    }


    /**
     * A null argument is ignored and the current value stays. Because the field is public, null
     * can still be assigned to it directly.
     */
    public final void setFirst(String first) {
        if (first == null) {
            return;
        }
        this.first = first;
    }

    /**
     * Same rule as setFirst: a null argument leaves second unchanged.
     */
    public final void setSecond(String second) {
        if (second == null) {
            return;
        }
        this.second = second;
    }
}
