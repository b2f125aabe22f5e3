/*
 * Lists every call the media grid screen may make on its presenter. Every method except
 * getListView and getListAdapter defaults to doing nothing. A caller can therefore call both names
 * of a lifecycle pair, such as onStart and onResume, and only the one a given presenter overrides
 * takes effect. Lookup and event methods come in two forms, one taking ArticleMedia and one taking
 * the lounge's media item.
 */
package com.naver.plug.ui.media;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.moot.api.response.MootResponses;

/**
 * What the media grid asks of its presenter. The cafe presenter (setup, onStart, showMedia) and
 * the lounge presenter (initialize, onResume, openViewer) each answer their own set.
 */
public interface MediaListView {

    default void setup() {
    }

    default void initialize() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onPause() {
    }

    default void reload() {
    }

    default void onRefresh() {
    }

    default void onRetry() {
    }

    default void loadMenuAndMedia() {
    }

    default void showMedia(ArticleMedia media) {
    }

    default void openPost(ArticleMedia media) {
    }

    default void onMediaSelected(ArticleMedia media) {
    }

    default void openViewer(MootResponses.MootMediaResponse.Data data) {
    }

    default void openArticle(MootResponses.MootMediaResponse.Data data) {
    }

    default void onMediaDataSelected(MootResponses.MootMediaResponse.Data data) {
    }

    default void onMootMediaSelected(MootResponses.MootMediaResponse.Data data) {
    }

    default void onMootMediaData(MootResponses.MootMediaResponse.Data data) {
    }

    default void onMootMediaLoaded(MootResponses.MootMediaResponse.Data data) {
    }

    default void onArticleMediaChanged(ArticleMedia media) {
    }

    default void onArticleMediaAdded(ArticleMedia media) {
    }

    default void onArticleMediaRemoved(ArticleMedia media) {
    }

    default void logSceneEnter() {
    }

    default void sendEnterStatistics() {
    }

    default void logPostClick() {
    }

    default void sendClickStatistics() {
    }

    /**
     * These are the only two methods without defaults, so every implementation must supply the
     * list and its adapter.
     */
    ListView getListView();

    ListAdapter getListAdapter();
}
