/*
 * Runs the all-media grid screen for an image or video menu. initialize() adds the list header,
 * creates a MediaListModel and its MediaListAdapter, and sets up swipe-to-refresh. It must run
 * before onResume, reload or any selection call, because those use the data source it creates.
 * Between onResume and onPause the presenter listens to the model. Each response either refreshes
 * the adapter or shows the error, and in both cases the refresh spinner stops. The selection, open
 * and statistics methods map grid items to list rows, articles, the media viewer and menu-specific
 * events.
 */
package com.naver.plug.ui.media.allmedia;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.media.MediaViewerLauncher;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;
import com.naver.plug.ui.media.AllMediaFragmentView;
import com.naver.plug.ui.media.MediaDataSource;
import com.naver.plug.ui.media.MediaListView;

public class AllMediaPresenter implements MediaListView {

    private static final int COLUMN_COUNT_PHONE = 2;
    private static final int COLUMN_COUNT_TABLET = 3;
    /**
     * Used only by scrollToItem to turn an item index into a grid row. It is worked out the same
     * way as the column count given to the adapter in initialize, so the two agree.
     */
    private int gridColumnCount = GlinkSdk.isTablet() ? COLUMN_COUNT_TABLET : COLUMN_COUNT_PHONE;

    private MediaDataSource dataSource;
    private AllMediaFragmentView view;
    private SwipeRefreshLayout refreshLayout;
    private Menu menu;

    /**
     * Called by the model after each fetch or reload. A null response means the request failed and
     * error holds the cause.
     */
    private MediaListModel.MediaListListener responseListener = new MediaListModel.MediaListListener() {
        @Override
        public void onResponse(MootResponses.MootMediaResponse response, PlugError error) {
            if(response != null) {
                ((MediaListAdapter) getListAdapter()).notifyDataSetChanged();
            }
            else {
                view.showError(error);
            }

            // Runs on success and on failure alike, so a pull-to-refresh spinner never stays on.
            refreshLayout.setRefreshing(false);
        }
    };

    private AllMediaPresenter(AllMediaFragmentView view, Menu menu) {
        this.view = view;
        this.menu = menu;
    }

    /**
     * The menu is read from the view once here; its type later decides the API path and the
     * statistics events.
     */
    public static MediaListView create(AllMediaFragmentView view) {
        return new AllMediaPresenter(view, view.getMenu());
    }

    private void scrollToItem(MootResponses.MootMediaResponse.Data item) {
        // Skips the scroll when the item is already current, so selecting the same item twice does
        // not jump the list again.
        if(item != null && !item.equals(((MediaListAdapter) getListAdapter()).getCurrentItem())) {
            ((MediaListAdapter) getListAdapter()).setCurrentItem(item);

            int index = dataSource.indexOfMootData(item);
            // Integer division gives the grid row. For example, index 7 on a phone with 2 columns
            // is row 3.
            int rowPos = index/gridColumnCount;
            // ListView positions count the header views first, so with one header, row 3 is
            // selected as position 4.
            int headerViewCount = view.getListView().getHeaderViewsCount();
            view.getListView().setSelection(rowPos + headerViewCount);
        }
    }

    @Override
    public void initialize() {
        View listHeader = LayoutInflater.from(view.getContext()).inflate(
                R.layout.item_media_header, getListView(), false);
        listHeader.getLayoutParams().height = DimensionUtil.dpToPx(
                GlinkSdk.isTablet() ? 64.f : 56.f);
        getListView().addHeaderView(listHeader);

        // The empty view starts invisible and is configured later in this method through
        // setEmptyMessage.
        getListView().getEmptyView().setVisibility(View.INVISIBLE);

        int columnCount = GlinkSdk.isTablet() ? COLUMN_COUNT_TABLET : COLUMN_COUNT_PHONE;

        // The data source only exists once this line has run; onResume, reload and the selection
        // methods all depend on it.
        dataSource = new MediaListModel(menu.getType());
        view.setListAdapter(new MediaListAdapter(view.getContext(), columnCount, dataSource));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        refreshLayout.setOnRefreshListener(RefreshListenerFactory.create(this));
        refreshLayout.setProgressViewOffset(false, DimensionUtil.dpToPx(48f), DimensionUtil.dpToPx(112f));

        view.setEmptyMessage(R.drawable.cf_icon_error_info, R.string.article_empty);
        ArticleHighlighter.bindBackButton(view.findViewById(R.id.back), false);
        ArticleHighlighter.bindWriteButton(view.findViewById(R.id.article_write),
                -1, WriteClickFactory.create(this));
    }

    @Override
    public void onArticleMediaChanged(ArticleMedia media) {

    }

    @Override
    public void onArticleMediaAdded(ArticleMedia media) {

    }

    @Override
    public void onArticleMediaRemoved(ArticleMedia media) {

    }

    @Override
    public void onMediaDataSelected(MootResponses.MootMediaResponse.Data data) {
        // Data that is not in this list is ignored, so no scroll happens.
        if(dataSource.containsMootData(data)) {
            scrollToItem(data);
        }
    }

    @Override
    public void openArticle(MootResponses.MootMediaResponse.Data data) {
        // Both checks run on their own; an item that were both a photo and a video would open two
        // articles.
        if(data.isPhotoItem()) {
            TabNavigator.openArticle((int) data.postImage.postNo);
        }

        if(data.isVideoItem()) {
            TabNavigator.openArticle((int) data.postVideo.postNo);
        }
    }

    @Override
    public void openViewer(MootResponses.MootMediaResponse.Data data) {
        int pos = dataSource.indexOfMootData(data);

        // indexOfMootData returns -1 when the item is not in the list, and in that case no viewer
        // opens.
        if(pos != -1) {
            // Wraps the same model, so paging inside the viewer appends to this list too.
            MediaViewerDataSource imageDataSource = new MediaViewerDataSource(dataSource);
            MootMediaViewerDialog dialog = MootMediaViewerDialog.create(view.getContext(),
                    MootMediaViewerDialog.From.ALL_MEDIA, imageDataSource, pos);
            MediaViewerLauncher.openImageViewer(dialog);
        }
    }

    @Override
    public void onResume() {
        // addListener ignores duplicates, so repeated resumes register only once.
        dataSource.addListener(responseListener);

        // Fetches only on the first resume or after an empty result; otherwise the list loaded
        // earlier is kept.
        if(dataSource.isEmpty()) {
            reload();
        }

        sendEnterStatistics();
    }

    @Override
    public void onPause() {
        // After this, responses that arrive while paused do not reach the adapter or the refresh
        // layout.
        dataSource.removeListener(responseListener);
    }

    @Override
    public void reload() {
        dataSource.reload();
    }

    @Override
    public void onRefresh() {
        // The view shows its loading state before reload clears the items and starts a new fetch.
        view.showLoading();
        reload();
        sendEnterStatistics();
    }

    @Override
    public ListView getListView() {
        return view.getListView();
    }

    @Override
    public ListAdapter getListAdapter() {
        return view.getListAdapter();
    }

    @Override
    public void sendEnterStatistics() {
        // Without a menu nothing is sent; menu types other than IMAGES and VIDEOS also return
        // without an event.
        if(menu != null) {
            JackpotEvent.SCENE_ENTER eventType;

            if(menu.getType() == Menu.Type.IMAGES) {
                eventType = JackpotEvent.SCENE_ENTER.MEDIA_IMAGE_LIST;
            }
            else if(menu.getType() == Menu.Type.VIDEOS) {
                eventType = JackpotEvent.SCENE_ENTER.MEDIA_VIDEO_LIST;
            }
            else {
                return;
            }

            CafeStatistics.sendEnter(eventType);
        }
    }

    @Override
    public void sendClickStatistics() {
        // Same mapping as sendEnterStatistics, but with the post-click events.
        if(menu != null) {
            JackpotEvent.CLICK eventType;

            if(menu.getType() == Menu.Type.IMAGES) {
                eventType = JackpotEvent.CLICK.MEDIA_IMAGE_LIST_POST;
            }
            else if(menu.getType() == Menu.Type.VIDEOS) {
                eventType = JackpotEvent.CLICK.MEDIA_VIDEO_LIST_POST;
            }
            else {
                return;
            }

            CafeStatistics.sendClick(eventType);
        }
    }
}
