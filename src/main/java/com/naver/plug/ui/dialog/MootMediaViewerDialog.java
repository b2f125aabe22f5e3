/*
 * Pages through a media data source in a ViewPager, creating an image or video page for each
 * position on demand. Live pages are tracked by position so they can be rebound when the selection
 * changes. The index field is the selected position: it decides which page is shown and which are
 * paused, and the header shows it one-based over the count. Event-bus subscriptions, registered
 * once the content is built, let pages toggle the header or close the viewer. onDestroy
 * unregisters them, drops the data observer and frees every live page.
 */
package com.naver.plug.ui.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.widget.dragviewer.DragView;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.media.data.MediaDataSource;
import com.naver.plug.moot.ui.media.viewer.ImagePage;
import com.naver.plug.moot.ui.media.viewer.MediaItemView;
import com.naver.plug.moot.ui.media.viewer.MootMediaPresenter;
import com.naver.plug.ui.base.FragmentView;
import com.squareup.otto.Subscribe;

/**
 * The lounge's media viewer: its media items as pages, an image page (zoom, drag to close) or a
 * video page (still image, then the player), swiped through, under a header with the position and
 * a close button. The video the viewer opens at plays at once.
 */
public class MootMediaViewerDialog extends FragmentView {

    public enum From {
        ARTICLE, PROFILE, BANNER, ALL_MEDIA
    }

    /** A page's player shows (View.VISIBLE) or hides (View.GONE) the viewer's header. */
    public static class PageSelectedEvent {
        /**
         * View.VISIBLE or View.GONE, applied straight to the header.
         */
        public final int visibility;

        public PageSelectedEvent(int visibility) {
            this.visibility = visibility;
        }
    }

    public static class CloseEvent {
    }

    /** A tap on a page (-1: the one on screen) shows or hides the header. */
    public static class ViewTapEvent {
        public final int position;

        public ViewTapEvent(int position) {
            this.position = position;
        }
    }

    private From from;
    private MediaDataSource dataSource;
    private int index;
    /** The page that plays at once: the one the viewer opens at, until a swipe. */
    private int autoPlay;
    /**
     * Holds only the pages the pager currently has, keyed by position: filled in instantiateItem
     * and emptied in destroyItem, so bind can skip positions without a page.
     */
    private final SparseArray<MediaItemView> pages = new SparseArray<>();
    private View header;
    private TextView indexView;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return dataSource.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager's item object is the MediaItemView itself, so a view belongs to it when it
            // is that page's root view.
            return ((MediaItemView) object).getView() == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            MediaItemView page;
            if (dataSource.getItem(position).isVideoItem()) {
                MootMediaPresenter presenter = new MootMediaPresenter(
                        inflater.inflate(R.layout.view_viewer_video_page, container, false));
                // Only the video at autoPlay starts by itself; once a swipe sets autoPlay to -1,
                // video pages created later do not autoplay.
                presenter.setAutoPlay(position == autoPlay);
                page = presenter;
            } else {
                page = new ImagePage(inflater.inflate(R.layout.view_viewer_image_page, container, false));
            }
            container.addView(page.getView());
            pages.put(position, page);
            // Bound right after it is stored so bind can find it; a page created next to the
            // selected one is bound as not selected and paused.
            bind(position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MediaItemView page = (MediaItemView) object;
            // The page's resources are freed before its view leaves the container, and the entry
            // is dropped so later binds skip it.
            page.recycle();
            page.release();
            container.removeView(page.getView());
            pages.remove(position);
        }
    };

    public MootMediaViewerDialog(Context context) {
        super(context);
    }

    public static MootMediaViewerDialog create(Context context, From from, MediaDataSource dataSource, int index) {
        MootMediaViewerDialog dialog = new MootMediaViewerDialog(context);
        dialog.from = from;
        dialog.dataSource = dataSource;
        dialog.index = index;
        // The opening page is the one that autoplays.
        dialog.autoPlay = index;
        return dialog;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.view_moot_media_viewer, container, false);
        header = view.findViewById(R.id.viewer_header);
        indexView = (TextView) view.findViewById(R.id.viewer_index);
        view.findViewById(R.id.viewer_close).setOnClickListener(v -> dismiss());
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewer_pager);
        pager.setAdapter(adapter);
        // Set before the listener is added, so reaching the opening position is not treated as a
        // swipe and autoPlay keeps its value.
        pager.setCurrentItem(index, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 2 to page 3 clears autoPlay, sets index to 3, then
                // binds page 2 (no longer selected, so paused) and page 3 (selected, so shown).
                int old = index;
                autoPlay = -1;
                index = position;
                bind(old);
                bind(position);
                showIndex();
                // The media list under the viewer scrolls to it.
                BusHelper.post(dataSource.getItem(position));
            }
        });
        // When the source changes, the pager recounts and the header total updates; onDestroy
        // passes null to drop this observer.
        dataSource.registerObserver(() -> {
            adapter.notifyDataSetChanged();
            showIndex();
        });
        return view;
    }

    @Override
    protected void onViewCreated() {
        showIndex();
        // Registered after the content exists, since the handlers use header.
        BusHelper.register(this);
    }

    /** Binds a page that is there; only the one on screen loads and plays. */
    private void bind(int position) {
        MediaItemView page = pages.get(position);
        if (page == null) {
            return;
        }
        MootResponses.MootMediaResponse.Data data = dataSource.getItem(position);
        // Only the selected position loads and plays; its neighbours get the same data but are
        // paused.
        boolean selected = position == index;
        page.bind(getContext(), from, data, selected);
        page.bindVideo(getContext(), from, data, selected);
        if (selected) {
            page.onShow();
        } else {
            page.pause();
        }
    }

    private void showIndex() {
        // One-based: index 0 of 5 items shows "1 / 5".
        indexView.setText((index + 1) + " / " + dataSource.getCount());
    }

    public int getIndex() {
        return index;
    }

    @Subscribe
    public void onPageSelected(PageSelectedEvent event) {
        header.setVisibility(event.visibility);
    }

    @Subscribe
    public void onViewTap(ViewTapEvent event) {
        // Flips the header's visibility whichever page the tap came from.
        header.setVisibility(header.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Subscribe
    public void onClose(CloseEvent event) {
        dismiss();
    }

    @Subscribe
    public void onDrag(DragView.DragStateEvent event) {
        // Only a drag that ends in the closed state dismisses the viewer; other drag states are
        // ignored.
        if (event.dragState == DragView.DragState.CLOSED) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        dataSource.registerObserver(null);
        // Frees each page still held in pages, with the same recycle and release steps that
        // destroyItem takes.
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).recycle();
            pages.valueAt(i).release();
        }
    }
}
