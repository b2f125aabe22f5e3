/*
 * A video's play addresses as a reply gives them. Under videos, list holds one Info per encoding,
 * with its source address, its encoding option's name and whether encoding is complete, and
 * whether that entry is the default.
 */
package com.naver.plug.moot.model.video;

import com.naver.plug.core.api.Response;

import java.util.List;

/**
 * The play addresses of a video: one source per encoding.
 */
public class VideoUrl extends Response {
    private Video videos;

    public Video getVideos() {
        return videos;
    }

    public static class Video {
        private List<Info> list;

        /**
         * The list may hold several entries; callers choose among them, for example by isDefault
         * or by encoding name.
         */
        public List<Info> getList() {
            return list;
        }

        public static class Info {
            private EncodingOption encodingOption;
            private String source;
            private boolean isDefault;

            public EncodingOption getEncodingOption() {
                return encodingOption;
            }

            public String getSource() {
                return source;
            }

            public boolean isDefault() {
                return isDefault;
            }
        }

        public static class EncodingOption {
            private String name;
            private boolean isEncodingComplete;

            public String getName() {
                return name;
            }

            public boolean isEncodingComplete() {
                return isEncodingComplete;
            }
        }
    }
}
