/*
 * Holds the content, label, visibility and optional password for a request. The password is set
 * after construction, and hasPassword reports whether it is usable.
 */
package com.naver.plug.moot.api.request.video;

public class ApiRequestParams {

    public static class RequestParams {

        boolean visible;
        String content, label, password;

        public RequestParams(String content, String label, boolean visible) {
            this.content = content;
            this.label = label;
            this.visible = visible;
        }

        public String getContent() {
            return this.content;
        }

        /**
         * The password is not part of the constructor and stays null until this is called.
         */
        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return this.password;
        }

        public boolean isVisible() {
            return this.visible;
        }

        /**
         * Returns the same content string as getContent.
         */
        public String getBody() {
            return content;
        }

        /**
         * Both null and "" count as no password.
         */
        public boolean hasPassword() {
            return password != null && !password.isEmpty();
        }
    }
}
