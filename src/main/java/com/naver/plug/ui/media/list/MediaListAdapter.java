/*
 * Lays the data source's media out as rows of a fixed number of cells, and getView builds each
 * row's views anew. A flat media index is row * columns + column. getCount turns the media count
 * into rows, getView fills the cells of one row, and each filled cell reports its flat index to
 * the click listener. getImageUrl and isVideo are the two hooks a subclass overrides to read a
 * different kind of item.
 */
package com.naver.plug.ui.media.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.ui.media.MediaDataSource;

/**
 * The media grid: rows of columns thumbnails, a video's marked with a play sign. A tap on a
 * thumbnail goes to the click listener with the media's index.
 */
public class MediaListAdapter extends BaseAdapter {

    /** A thumbnail tapped. */
    public interface OnMediaClickListener {
        void onMediaClick(int index);
    }

    protected final MediaDataSource dataSource;
    private final Context context;
    private final int columns;
    private OnMediaClickListener clickListener;
    private ArticleMedia selectedMedia;

    public MediaListAdapter(Context context, int columns, MediaDataSource dataSource) {
        this.context = context;
        this.columns = columns;
        this.dataSource = dataSource;
    }

    public void setOnMediaClickListener(OnMediaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MediaDataSource getDataSource() {
        return dataSource;
    }

    public ArticleMedia getSelectedMedia() {
        return selectedMedia;
    }

    public void setSelectedMedia(ArticleMedia media) {
        selectedMedia = media;
    }

    /** The thumbnail's address of the media at index. */
    protected String getImageUrl(int index) {
        return dataSource.getMedia(index).imageUrl;
    }

    protected boolean isVideo(int index) {
        return dataSource.getMedia(index).isVideo();
    }

    @Override
    public int getCount() {
        // Rounds up so that a partial last row still counts: 7 media over 3 columns give (7 + 2) /
        // 3 = 3 rows, and 0 media give 0 rows.
        return (dataSource.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int row) {
        // Items are row numbers; getView finds the media of a row through the data source.
        return row;
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(context);
        // A cell's height equals one column's share of the parent's width, which makes the cells
        // square. Before layout gives the parent a width, 160dp is used instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns : DimensionUtil.dpToPx(160f);
        for (int column = 0; column < columns; column++) {
            // With 3 columns, row 2 column 1 is media 7.
            final int index = row * columns + column;
            FrameLayout cell = new FrameLayout(context);
            // Every column gets a cell, even past the last media. With zero width and weight 1,
            // this keeps the cells of a short last row as wide as those of full rows.
            rowView.addView(cell, new LinearLayout.LayoutParams(0, size, 1f));
            // Cells past the end stay blank and get no click listener. For example, with 7 media
            // and 3 columns, row 2 holds index 6 and leaves cells 7 and 8 empty.
            if (index >= dataSource.getCount()) {
                continue;
            }
            ImageView thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding is in pixels and leaves a thin gap between neighbouring thumbnails.
            thumbnail.setPadding(2, 2, 2, 2);
            cell.addView(thumbnail);
            ImageLoader.loadImage(thumbnail, MediaUrlHelper.getFullUrl(getImageUrl(index)));
            if (isVideo(index)) {
                TextView play = new TextView(context);
                play.setText("\u25B6");
                play.setTextColor(Color.WHITE);
                play.setTextSize(24f);
                // The marker is centred over the thumbnail and added after it, so it draws on top.
                cell.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the rows were built still
                    // gets the taps. With no listener set, the tap is ignored.
                    if (clickListener != null) {
                        clickListener.onMediaClick(index);
                    }
                }
            });
        }
        return rowView;
    }
}
