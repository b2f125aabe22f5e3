package com.naver.plug.cafe.ui.write.model;

import com.naver.plug.moot.api.response.MootResponses;

/**
 * An article being written.
 */
public class WritingArticle {
    MootResponses.MootCommunityInfo communityInfo;

    public void setCommunityInfo(MootResponses.MootCommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }
}
