/*
 * Names the three kinds of a member's article list, each with the one-letter code that getTypeName
 * returns.
 */
package com.naver.plug.cafe.ui.profile.articles;

/**
 * A tab of a member's article lists.
 */
public class ProfileTab {

    public enum Type {
        WRITE("W"), COMMENT("C"), LIKE("L");

        /**
         * "W", "C" or "L", fixed for each constant.
         */
        private final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
