/*
 * Drives the paged image or video grid: setup builds the header, adapter, pull-to-refresh and
 * buttons around a MediaPagingSource, and onStart/onStop attach and detach dataObserver so loaded
 * pages redraw the adapter or show an error. Loading starts from loadMenuAndMedia, which requests
 * cafe info and, on success, reloads the data source; it also fills in a blank menu name. Taps
 * either open the article or open a MediaViewerDialog over the same data source, and the menu type
 * picks which scene and click events are logged. setup must run before onStart, since dataSource
 * and refreshLayout are created there.
 */
package com.naver.plug.ui.media.list;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.api.response.MediaResponse;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.dialog.MediaViewerDialog;
import com.naver.plug.ui.media.AllMediaFragmentView;
import com.naver.plug.ui.media.MediaDataSource;
import com.naver.plug.ui.media.MediaListView;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.ui.viewer.DialogHelper;
import com.naver.plug.cafe.ui.tabs.TabNavigator;

public class MediaListPresenter implements MediaListView {

    /**
     * Columns per grid row, 3 in landscape and 2 otherwise, read once when the presenter is built;
     * scrollToMedia uses it to turn an item index into a row index.
     */
    private int columnCount = GlinkSdk.isLandscape() ? 3 : 2;
    private MediaDataSource dataSource;

    private AllMediaFragmentView fragmentView;
    private SwipeRefreshLayout refreshLayout;

    private Menu menu;

    private MediaListPresenter(AllMediaFragmentView fragmentView, Menu menu) {
        this.fragmentView = fragmentView;
        this.menu = menu;
    }

    /**
     * Reads the menu once from the fragment view; its type decides which requests setup's data
     * source makes and which events are logged.
     */
    public static MediaListView create(AllMediaFragmentView fragmentImages) {
        return new MediaListPresenter(fragmentImages, fragmentImages.getMenu());
    }

    @Override
    public void setup() {
        // Inflated with the list as parent only for layout params (attach is false), then its
        // height set to 64dp in landscape or 56dp in portrait before being added as the list
        // header.
        View headerView = LayoutInflater.from(fragmentView.getContext())
                .inflate(R.layout.item_media_header, getListView(), false);
        headerView.getLayoutParams().height = DimensionUtil.dpToPx(GlinkSdk.isLandscape() ? 64f : 56f);
        getListView().addHeaderView(headerView);
        getListView().getEmptyView().setVisibility(View.INVISIBLE);
        // Same landscape rule as columnCount; the adapter and scrollToMedia must use the same
        // column count for the row arithmetic to land on the right item.
        int colCount = GlinkSdk.isLandscape() ? 3 : 2;
        // A fresh paging source per setup call; nothing is fetched here, loading begins from
        // onStart or onRetry.
        dataSource = new MediaPagingSource(fragmentView.getContext(), menu.getType());
        fragmentView.setListAdapter(new MediaListAdapter(fragmentView.getContext(), colCount, dataSource));
        refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        refreshLayout.setOnRefreshListener(RefreshListener.create(this));
        // Spinner start and end offsets of 48dp and 112dp from the top, with scaling off.
        refreshLayout.setProgressViewOffset(false, DimensionUtil.dpToPx(48f), DimensionUtil.dpToPx(112f));
        fragmentView.setEmptyMessage(R.drawable.cf_icon_error_info, R.string.article_empty);

        ArticleHighlighter.bindBackButton(fragmentView.findViewById(R.id.back), false);
        ArticleHighlighter.bindWriteButton(fragmentView.findViewById(R.id.article_write), -1, WriteClickListener.create(this));
    }

    @Override
    public void onMootMediaData(MootResponses.MootMediaResponse.Data data) {

    }

    @Override
    public void onMediaSelected(final ArticleMedia selectedMedia) {
        // Media not in the loaded pages is ignored, so the indexOf inside scrollToMedia never sees
        // an unknown item and returns -1.
        if (dataSource.containsMedia(selectedMedia)) {
            scrollToMedia(selectedMedia);
        }
    }

    @Override
    public void onMootMediaSelected(MootResponses.MootMediaResponse.Data data) {

    }

    @Override
    public void loadMenuAndMedia() {
        // Cafe info is fetched first; only a successful response hides the loading view and
        // reloads from the first page, while a failure shows the error and leaves the list
        // untouched.
        ArticleRequests.requestCafeInfo(fragmentView.getContext(), new RequestListener<com.naver.plug.core.api.Response>() {
            @Override
            public void onSuccess(@NonNull com.naver.plug.core.api.Response result) {
                fragmentView.hideLoading();
                dataSource.reload();
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                fragmentView.showError(error);
            }
        });

        // Runs alongside the cafe-info request and only when the name is blank: IMAGES takes
        // metadata.allPhotos, any other type metadata.allVideos. Only onSuccess is overridden, so
        // on failure the name stays as it was.
        if (TextUtils.isEmpty(menu.getMenuName())) {
            ArticleRequests.menusRequest()
                    .execute(fragmentView.getContext(), new RequestListener<Responses.MenusResponse>() {
                        @Override
                        public void onSuccess(@NonNull Responses.MenusResponse menusResponse) {
                            MediaListPresenter.this.menu
                                    .setMenuName(MediaListPresenter.this.menu.getType() == Menu.Type.IMAGES
                                            ? menusResponse.metadata.allPhotos
                                            : menusResponse.metadata.allVideos);
                        }
                    });
        }
    }

    @Override
    public void onMootMediaLoaded(MootResponses.MootMediaResponse.Data data) {

    }

    @Override
    public void onStart() {
        // The observer is attached before the empty check so the first page's result reaches it;
        // addListener ignores duplicates, so repeated onStart calls still give one callback per
        // result. A source that already holds items is kept without reloading.
        dataSource.addListener(dataObserver);
        if (dataSource.isEmpty()) {
            loadMenuAndMedia();
        }
        logSceneEnter();
    }

    @Override
    public void onStop() {
        // After this, results still update the source's item list but no longer redraw the adapter
        // or stop the refresh spinner.
        dataSource.removeListener(dataObserver);
    }

    @Override
    public void onRetry() {
        // Shows loading first because loadMenuAndMedia hides it only when the cafe-info request
        // succeeds.
        fragmentView.showLoading();
        loadMenuAndMedia();
        logSceneEnter();
    }

    @Override
    public void openPost(final ArticleMedia media) {
        // Media not in the list or reported unavailable is ignored; the flag passed to
        // isUnavailable is true here and false in showMedia.
        if (dataSource.containsMedia(media)) {
            if (!media.isUnavailable(true)) {
                TabNavigator.openArticle(media.articleId);
            }
        }
    }

    @Override
    public void showMedia(final ArticleMedia media) {
        if (dataSource.containsMedia(media)) {
            if (!media.isUnavailable(false)) {
                // The viewer gets a wrapper over the same data source plus the tapped item's
                // position, so pages loaded while the dialog is open reach it through
                // onDataChanged.
                int index = dataSource.indexOf(media);
                MediaListAdapterWrapper allMediaListAdapterWrapper = new MediaListAdapterWrapper(dataSource);
                DialogHelper.show(MediaViewerDialog
                        .newInstance(fragmentView.getContext(), MediaViewerDialog.From.ALL_MEDIA, allMediaListAdapterWrapper, index));
            }
        }
    }

    private void scrollToMedia(ArticleMedia selectedMedia) {
        // Re-selecting the current item does nothing. Otherwise row = index / columnCount plus
        // header rows: with 2 columns and one header, item 5 is in row 2 and the list selects
        // position 3.
        if (selectedMedia != null) {
            if (!selectedMedia.equals(((MediaListAdapter) fragmentView.getListAdapter()).getSelectedMedia())) {
                ((MediaListAdapter) fragmentView.getListAdapter()).setSelectedMedia(selectedMedia);
                int index = dataSource.indexOf(selectedMedia) / columnCount;
                int headerViewCount = fragmentView.getListView().getHeaderViewsCount();
                fragmentView.getListView().setSelection(index + headerViewCount);
            }
        }
    }

    /**
     * Success redraws the adapter, failure (null data) shows the error view, and either way the
     * pull-to-refresh spinner is stopped.
     */
    private MediaPagingSource.FetchListener dataObserver = new MediaPagingSource.FetchListener() {
        @Override
        public void onResult(MediaResponse data, PlugError error) {
            if (data != null) {
                ((MediaListAdapter) getListAdapter()).notifyDataSetChanged();
            } else {
                fragmentView.showError(error);
            }
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public ListView getListView() {
        return fragmentView.getListView();
    }

    @Override
    public ListAdapter getListAdapter() {
        return fragmentView.getListAdapter();
    }

    @Override
    public void logSceneEnter() {
        // Without a menu nothing is logged; types other than IMAGES and VIDEOS also log nothing.
        if (menu == null) {
            return;
        }

        if (menu.getType() == Menu.Type.IMAGES) {
            CafeStatistics.logSceneEnter(JackpotEvent.SCENE_ENTER.MEDIA_IMAGE_LIST);
        } else if (menu.getType() == Menu.Type.VIDEOS) {
            CafeStatistics.logSceneEnter(JackpotEvent.SCENE_ENTER.MEDIA_VIDEO_LIST);
        }
    }

    @Override
    public void logPostClick() {
        // Same type mapping as logSceneEnter, applied to post clicks.
        if (menu == null) {
            return;
        }

        if (menu.getType() == Menu.Type.IMAGES) {
            CafeStatistics.logClick(JackpotEvent.CLICK.MEDIA_IMAGE_LIST_POST);
        } else if (menu.getType() == Menu.Type.VIDEOS) {
            CafeStatistics.logClick(JackpotEvent.CLICK.MEDIA_VIDEO_LIST_POST);
        }
    }
}
