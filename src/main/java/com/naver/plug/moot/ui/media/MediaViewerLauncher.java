/*
 * Opens the media viewer dialog for an article's media or for a single profile image.
 * showArticleMedia turns each video, photo, meme and giphy content into a response Data object in
 * content order, and picks the starting page from the tapped URL. showMediaList wraps the list in
 * a MediaListDataSource, creates the dialog on the SDK context and shows it under a fixed tag.
 * Image items fill only postImage; video items fill only postVideo, with the image URL and video
 * id.
 */
package com.naver.plug.moot.ui.media;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.api.response.MootResponses.MootMediaResponse.Data;
import com.naver.plug.moot.model.Post.Post.Content;
import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.moot.ui.media.data.MediaListDataSource;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerLauncher {
    public static void showArticleMedia(final MootArticle article, final String currentImageUrl) {
        // mediaIndex counts only the items added to the list, so it tracks list positions even
        // when other content types are skipped. initialIndex stays 0 if nothing matches.
        int initialIndex = 0, mediaIndex = 0;
        final List<MootResponses.MootMediaResponse.Data> mediaList =
                new ArrayList<MootResponses.MootMediaResponse.Data>();
        for (Content content : article.getContents()) {
            switch (content.getContentType()) {
                case VIDEO:
                    MootResponses.MootMediaResponse.Data videoData = new MootResponses.MootMediaResponse.Data();
                    MootResponses.MootMediaResponse.PostVideo postVideo = new MootResponses.MootMediaResponse.PostVideo();
                    MootResponses.MootMediaResponse.Content data = new MootResponses.MootMediaResponse.Content();
                    Content.Video video = (Content.Video) content.getContent();
                    data.imageUrl = video.getImageUrl();
                    data.videoId = video.getVideoId();
                    postVideo.content = data;
                    videoData.postVideo = postVideo;
                    // This is a substring test, so a tapped URL that contains the stored URL still
                    // matches. When several items match, the last one wins. Example: contents
                    // [photo, text, video], with the tapped URL containing the video's image URL,
                    // give list [photo, video] and initialIndex 1.
                    if (currentImageUrl.contains(video.getImageUrl())) {
                        initialIndex = mediaIndex;
                    }
                    mediaList.add(videoData);
                    mediaIndex++;
                    break;

                case PHOTO:
                    Content.Photo photo = (Content.Photo) content.getContent();
                    mediaList.add(createMediaData(photo.getImageUrl()));
                    if (currentImageUrl.contains(photo.getImageUrl())) {
                        initialIndex = mediaIndex;
                    }
                    mediaIndex++;
                    break;

                case MEME:
                    Content.Meme meme = (Content.Meme) content.getContent();
                    mediaList.add(createMediaData(meme.getImageUrl()));
                    if (currentImageUrl.contains(meme.getImageUrl())) {
                        initialIndex = mediaIndex;
                    }
                    mediaIndex++;
                    break;

                case GIPHY:
                    Content.Giphy giphy = (Content.Giphy) content.getContent();
                    mediaList.add(createMediaData(giphy.getImageUrl()));
                    if (currentImageUrl.contains(giphy.getImageUrl())) {
                        initialIndex = mediaIndex;
                    }
                    mediaIndex++;
                    break;
            }
        }
        showMediaList(MootMediaViewerDialog.From.ARTICLE, mediaList, initialIndex);
    }

    public static void showMediaList(final MootMediaViewerDialog.From from,
            final List<MootResponses.MootMediaResponse.Data> mediaDataList, final int initialIndex) {
        final MediaListDataSource dataSource = new MediaListDataSource(mediaDataList);
        final MootMediaViewerDialog dialog =
                MootMediaViewerDialog.create(GlinkSdk.getContext(), from, dataSource, initialIndex);
        openImageViewer(dialog);
    }

    public static void openImageViewer(final MootMediaViewerDialog dialog) {
        dialog.show("com.naver.glink.image-viewer");
    }

    /**
     * A profile image is shown as a one-item list that starts at index 0 and carries the PROFILE
     * origin.
     */
    public static void showProfileImage(final String url) {
        final List<Data> mediaDataList = new ArrayList<Data>();
        mediaDataList.add(createMediaData(url));
        showMediaList(MootMediaViewerDialog.From.PROFILE, mediaDataList, 0);
    }

    /**
     * Builds Data, then PostImage, then Content with only imageUrl set. ImagePage.bind reads
     * exactly this postImage.content path.
     */
    private static Data createMediaData(final String url) {
        final MootResponses.MootMediaResponse.Data data = new MootResponses.MootMediaResponse.Data();
        final MootResponses.MootMediaResponse.PostImage postImage = new MootResponses.MootMediaResponse.PostImage();
        final MootResponses.MootMediaResponse.Content content = new MootResponses.MootMediaResponse.Content();
        content.imageUrl = url;
        postImage.content = content;
        data.postImage = postImage;
        return data;
    }
}
