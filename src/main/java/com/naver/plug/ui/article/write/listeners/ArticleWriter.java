/*
 * Presents the write screen for a cafe article. init asks for the video upload API and the board
 * list, and, when changing an article, for its text. Attachments are kept in screen order, and
 * each picture is swapped for its resized copy once that copy is ready. On submit the videos are
 * uploaded one at a time, with each result recorded in uploadedVideos. Only when every video has a
 * record does sendArticle send the article with the picture files and the video ids; any failure
 * ends in onFailure.
 */
package com.naver.plug.ui.article.write.listeners;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.model.ArticleInfo;
import com.naver.plug.cafe.api.requests.ArticleUpdateRequests;
import com.naver.plug.cafe.api.requests.UploadRequests;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailRequests;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.ImageResizeTask;
import com.naver.plug.cafe.ui.write.Uploader;
import com.naver.plug.cafe.ui.write.model.Attachment;
import com.naver.plug.cafe.ui.write.model.Content;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.Text;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;
import com.naver.plug.ui.article.write.WriteFragmentView;
import com.naver.plug.ui.article.write.WritePresenter;
import com.naver.plug.ui.article.write.callbacks.ArticleWriteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a cafe article: its pictures are made smaller first and go with it; its videos are
 * uploaded in chunks first (Uploader) and the article names them.
 */
public class ArticleWriter implements WritePresenter {
    private final WriteFragmentView view;
    /**
     * Pictures and videos in the order picked; an ImageAttachment holds the picked file until its
     * resized copy replaces it.
     */
    private final List<Attachment> attachments = new ArrayList<>();
    /**
     * Each uploaded video maps to its video id and thumbnail. The map outlives a failed submit, so
     * a retry uploads only the videos still missing.
     */
    private final Map<VideoAttachment, String[]> uploadedVideos = new HashMap<>();
    private List<Board> boards = new ArrayList<>();
    /**
     * The cafe menu id of the board; zero or less makes the board list's first board the choice.
     */
    private int menuId;

    private ArticleWriter(WriteFragmentView view) {
        this.view = view;
        this.menuId = view.getArticle().getMenuId();
    }

    public static WritePresenter create(WriteFragmentView view) {
        return new ArticleWriter(view);
    }

    @Override
    public void init() {
        final Context context = view.getContext();
        view.findViewById(R.id.write_add_media).setOnClickListener(AddImageClickListener.create(this));
        Uploader.requestVideoUploadApi(context);
        ArticleUpdateRequests.boards().execute(context, new RequestListener<MootResponses.MootBoards>() {
            @Override
            public void onSuccess(@NonNull MootResponses.MootBoards response) {
                boards = response.data;
                for (Board board : boards) {
                    // Same choice as the lounge writer: menuId 7 among boards 5 and 7 selects 7,
                    // and menuId 0 selects 5.
                    if (board.getBoardNo() == menuId || menuId <= 0) {
                        selectBoard(board);
                        break;
                    }
                }
            }
        });
        view.findViewById(R.id.write_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardSelector.showBoardDialog(context, boards, menuId, new BoardSelector.BoardSelectListener() {
                    @Override
                    public void onBoardSelected(Board board) {
                        selectBoard(board);
                    }
                });
            }
        });
        // For a change, only the Text contents come back onto the screen, run together with no
        // separator; the loading indicator is not shown.
        if (!view.getArticle().isNew()) {
            ArticleDetailRequests.article(view.getArticle().getArticleId()).execute(context, new RequestListener<ArticleInfo>() {
                @Override
                public void onSuccess(@NonNull ArticleInfo article) {
                    StringBuilder text = new StringBuilder();
                    for (Content content : article.getContents()) {
                        if (content instanceof Text) {
                            text.append(((Text) content).getText());
                        }
                    }
                    view.setContent(article.subject, text.toString());
                }
            });
        }
    }

    private void selectBoard(Board board) {
        menuId = (int) board.getBoardNo();
        view.setBoardName(board.getBoardName());
    }

    void onAddImageClick(View view) {
        this.view.pickMedia();
    }

    @Override
    public void addAttachment(Uri uri, boolean video) {
        if (video) {
            // Videos need no resizing; they are uploaded only on submit.
            attachments.add(new VideoAttachment(uri));
            refreshListView();
            return;
        }
        ImageAttachment attachment = new ImageAttachment(uri, 0, 0);
        attachments.add(attachment);
        refreshListView();
        // The picked picture is listed at once and replaced in place when its resized copy is
        // ready.
        ImageResizeTask.resizeImage(view.getContext(), uri, AttachmentUploadCallback.create(this, attachment, attachments));
    }

    /** The picture made smaller stands in the list for the one picked. */
    @SuppressWarnings("unchecked")
    void onImageResized(ImageAttachment attachment, List list, Uri uri) {
        // If the placeholder was removed before the resize ended, indexOf gives -1 and nothing is
        // put back, but the list is still redrawn.
        int index = list.indexOf(attachment);
        if (index >= 0) {
            // The new entry keeps the placeholder's width and height, which are 0 and 0 for one
            // made in addAttachment.
            list.set(index, new ImageAttachment(uri, attachment.getWidth(), attachment.getHeight()));
        }
        view.post(RefreshListRunnable.create(this));
    }

    void onRemoveAttachmentClick(View view) {
        // Removing a video leaves any entry it already has in uploadedVideos.
        attachments.remove(view.getTag());
        refreshListView();
    }

    void refreshListView() {
        view.showAttachments(attachments, RemoveAttachmentClickListener.create(this));
    }

    void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void submit() {
        if (!view.isReadyToSend(new Runnable() {
            @Override
            public void run() {
                // After login the whole check runs again, so the title and text are read afresh.
                submit();
            }
        })) {
            return;
        }
        view.showLoading();
        // Loading stays shown through every video upload and the article request; onFailure or the
        // success path hides it.
        uploadVideos();
    }

    /** Uploads the next video not uploaded yet; once all are, sends the article. */
    private void uploadVideos() {
        for (Attachment attachment : attachments) {
            // Example: with a picture, video A and video B, the first pass uploads A. Its
            // completion calls back here and uploads B, and the third pass finds none left and
            // sends the article.
            if (attachment instanceof VideoAttachment && !uploadedVideos.containsKey(attachment)) {
                uploadVideo((VideoAttachment) attachment);
                return;
            }
        }
        sendArticle();
    }

    private void uploadVideo(final VideoAttachment video) {
        final Context context = view.getContext();
        // Each video gets its own Uploader with its own listener.
        final Uploader uploader = Uploader.newInstance();
        uploader.setUploadListener(new Uploader.UploadListener() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onError(Response response, PlugError plugError, Request request) {
                onFailure(plugError);
            }

            @Override
            public void onComplete(Response response, Request request) {
                UploadRequests.UploadFinishResponse finish = (UploadRequests.UploadFinishResponse) response;
                // Recording the video before the next pass is what stops the loop from uploading
                // it again.
                uploadedVideos.put(video, new String[]{finish.videoId, finish.thumbnail});
                uploadVideos();
            }
        });
        Request request = uploader.queueUpload(context, new File(video.videoUri.getPath()),
                new RequestListener<UploadRequests.UploadStartResponse>() {
                    @Override
                    public void onSuccess(@NonNull UploadRequests.UploadStartResponse response) {
                        // The upload starts only after the start request returns an upload id.
                        uploader.startUpload(context, response.uploadId);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        ArticleWriter.this.onFailure(error);
                    }
                });
        if (request == null) {
            // A null request is reported as no connection, and nothing is run.
            onFailure(new PlugError(PlugError.NETWORK, context.getString(R.string.internet_not_connected_error)));
        } else {
            Uploader.executeNext(context);
        }
    }

    private void sendArticle() {
        List<File> images = new ArrayList<>();
        List<String[]> videos = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (attachment instanceof ImageAttachment) {
                images.add(new File(((ImageAttachment) attachment).getViewerImageUri().getPath()));
            } else {
                // Every non-picture is a video here, and uploadVideos reaches sendArticle only
                // when each video has an entry.
                videos.add(uploadedVideos.get(attachment));
            }
        }
        // Read before the request so that the answer is handled for the kind of write that was
        // sent.
        final boolean isNew = view.getArticle().isNew();
        ArticleUpdateRequests.write(view.getArticle().getArticleId(), menuId, view.getTitleText(), view.getBodyText(),
                images, videos).execute(view.getContext(), new RequestListener<ArticleUpdateRequests.WriteResult>() {
            @Override
            public void onSuccess(@NonNull ArticleUpdateRequests.WriteResult result) {
                hideLoading();
                TabNavigator.popLast();
                if (isNew) {
                    BusHelper.post(new ArticleWriteHelper.ArticleWrittenEvent(result.menuId));
                    // A new article closes the write screen and opens the list of its board.
                    TabNavigator.openIndividualArticles(result.menuId, true, false);
                } else {
                    // Its comments and its old page close; the article is shown again, changed.
                    BusHelper.post(new ArticleUpdateRequests.UpdatedEvent(result.articleId));
                    TabNavigator.popLast();
                    TabNavigator.popLast();
                    TabNavigator.openArticle(result.articleId);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                ArticleWriter.this.onFailure(error);
            }
        });
    }

    private void onFailure(PlugError error) {
        // The loading indicator is hidden through view.post, while the message is shown at once.
        view.post(HideLoadingRunnable.create(this));
        view.showToast(error.errorMessage);
    }
}
