/*
 * Presents the write screen for a lounge post. init wires the buttons and checkboxes and asks for
 * the board list, and also for the post itself when changing one. The two answers may come in
 * either order, and both set boardNo. submit builds a Post from three sources: the screen, the
 * kept photos and the new pictures. It hands the Post to MootStepwiseTaskService, which answers
 * with onPosted or onPostingFailed.
 */
package com.naver.plug.ui.article.write.callbacks;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.ArticleUpdateRequests;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.ImageResizeTask;
import com.naver.plug.cafe.ui.write.model.Attachment;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.PhotoStepData;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.sos.entity.StepBaseData;
import com.naver.plug.moot.ui.articles.BoardSelector;
import com.naver.plug.ui.article.write.WriteFragmentView;
import com.naver.plug.ui.article.write.WritePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a lounge post: in a board the member picks, with photos that the posting service
 * uploads before the post.
 */
public class ArticleWriteHelper implements WritePresenter, MootStepwiseTaskService.Listener {

    /** Posted once a post is written in boardNo. */
    public static class ArticleWrittenEvent {
        /**
         * ArticleWriter posts this event too, with the menu id of a new cafe article.
         */
        public final int boardNo;

        public ArticleWrittenEvent(int boardNo) {
            this.boardNo = boardNo;
        }
    }

    private final WriteFragmentView view;
    private final List<Attachment> attachments = new ArrayList<>();
    /** The post's photos already on the server, kept when it is changed. */
    private final List<Post.Content.Photo> oldPhotos = new ArrayList<>();
    private final MootStepwiseTaskService service = new MootStepwiseTaskService(this);
    /**
     * This stays empty until the board list arrives, so a board dialog opened before then has
     * nothing to offer.
     */
    private List<Board> boards = new ArrayList<>();
    /**
     * Starts as the article's menu id; a value of zero or less makes onBoardsLoaded take the first
     * board.
     */
    private long boardNo;
    private boolean uploadToCafe;
    private boolean invisible;

    private ArticleWriteHelper(WriteFragmentView view) {
        this.view = view;
        this.boardNo = view.getArticle().getMenuId();
    }

    public static WritePresenter create(WriteFragmentView view) {
        return new ArticleWriteHelper(view);
    }

    @Override
    public void init() {
        view.findViewById(R.id.write_add_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.pickMedia();
            }
        });
        view.findViewById(R.id.write_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardSelector.showBoardDialog(view.getContext(), boards, (int) boardNo, BoardSelectCallback.create(ArticleWriteHelper.this));
            }
        });
        View uploadToCafeView = view.findViewById(R.id.write_upload_to_cafe);
        uploadToCafeView.setVisibility(View.VISIBLE);
        uploadToCafeView.setOnClickListener(UploadToCafeClickListener.create(this));
        View invisibleView = view.findViewById(R.id.write_invisible);
        invisibleView.setVisibility(View.VISIBLE);
        invisibleView.setOnClickListener(InvisibleClickListener.create(this));
        MootApiRequests.getBoards(BoardsResponseListener.create(this), PostErrorListener.create(this));
        // Only a change of an existing post loads it; onPostResponse or onPostError hides the
        // loading indicator.
        if (!view.getArticle().isNew()) {
            view.showLoading();
            MootApiRequests.getPost(view.getArticle().getArticleId(), PostResponseListener.create(this),
                    PostErrorListener.create(this));
        }
    }

    void onBoardsLoaded(MootResponses.MootBoards boards) {
        this.boards = boards.data;
        for (Board board : boards.data) {
            // Takes the board equal to boardNo, or the first board when boardNo is zero or less.
            // Example: boards 5 and 7 with boardNo 7 select 7; with boardNo 0 they select 5; with
            // boardNo 9 nothing is selected and the board name stays as it was.
            if (board.getBoardNo() == boardNo || boardNo <= 0) {
                onBoardSelected(board);
                return;
            }
        }
    }

    void onBoardSelected(Board board) {
        boardNo = board.getBoardNo();
        view.setBoardName(board.getBoardName());
    }

    /** The post being changed: its title, text and photos. */
    void onPostResponse(MootResponses.MootBoardPostResponse response) {
        hideLoading();
        StringBuilder text = new StringBuilder();
        for (Post.Content content : response.data.getContents()) {
            if (content.getContent() instanceof Post.Content.Text) {
                // Text parts are joined with line breaks: parts a and b give a, then b on the next
                // line.
                text.append(text.length() > 0 ? "\n" : "").append(((Post.Content.Text) content.getContent()).getText());
            } else if (content.getContent() instanceof Post.Content.Photo) {
                // Photos are kept aside rather than shown, and submit sends them again as they
                // are.
                oldPhotos.add((Post.Content.Photo) content.getContent());
            }
        }
        boardNo = response.data.getBoardNo();
        view.setBoardName(response.data.getBoardName());
        view.setContent(response.data.getTitle(), text.toString());
    }

    void onPostError(PlugError error) {
        hideLoading();
        view.showToast(error.errorMessage);
    }

    void onUploadToCafe(View view) {
        // The parameter hides the field of the same name; the checkbox's state is read on every
        // click.
        uploadToCafe = ((CheckBox) view).isChecked();
    }

    void onInvisibleClick(View view) {
        invisible = ((CheckBox) view).isChecked();
    }

    void onLoginStateChanged(boolean loggedIn) {
        if (loggedIn) {
            submit();
        }
    }

    @Override
    public void addAttachment(final Uri uri, boolean video) {
        if (video) {
            // Only photos go into a lounge post, so a picked video is refused here.
            view.showToast(R.string.write_photos_only);
            return;
        }
        ImageResizeTask.resizeImage(view.getContext(), uri, new ImageResizeTask.Callback() {
            @Override
            public void onImageResized(Uri resized) {
                // Width and height are 0 here, and submit does not send them for new pictures.
                attachments.add(new ImageAttachment(resized, 0, 0));
                // The list redraw is queued with view.post rather than run inside the resize
                // callback.
                view.post(ImageResizedRunnable.create(ArticleWriteHelper.this));
            }
        });
    }

    void onImageResized() {
        view.showAttachments(attachments, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal uses the tag set by showAttachments, then redraws the list with the same
                // listener.
                attachments.remove(v.getTag());
                onImageResized();
            }
        });
    }

    void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void submit() {
        if (!view.isReadyToSend(new Runnable() {
            @Override
            public void run() {
                onLoginStateChanged(true);
            }
        })) {
            return;
        }
        Post post = new Post();
        post.setLoungeNo(GlinkSdk.getCommunityId());
        post.setBoardNo(boardNo);
        // A new post goes out with post number 0, and a change with its article id.
        post.setPostNo(view.getArticle().isNew() ? 0 : view.getArticle().getArticleId());
        post.setTitle(view.getTitleText());
        post.setUploadToCafe(uploadToCafe);
        post.setInvisible(invisible);
        post.addText(view.getBodyText());
        for (Post.Content.Photo photo : oldPhotos) {
            // Photos already on the server go by URL with the flag false and their stored size;
            // new ones go by local path with the flag true.
            post.addPhoto(photo.getImageUrl(), false).setMetadata(
                    new com.naver.plug.moot.model.comment.PhotoMetadata(photo.getWidth(), photo.getHeight()));
        }
        for (Attachment attachment : attachments) {
            post.addPhoto(((ImageAttachment) attachment).getViewerImageUri().getPath(), true);
        }
        view.showLoading();
        // The service works through the steps from PhotoStepData and ends in onPosted or
        // onPostingFailed.
        service.start(new PhotoStepData(post));
    }

    @Override
    public void onPosted(PostingStepData data) {
        view.post(HideProgressRunnable.create(this));
        TabNavigator.popLast();
        Post post = data.getPost();
        if (data.isModified()) {
            BusHelper.post(new ArticleUpdateRequests.UpdatedEvent((int) post.getPostNo()));
            // A change also closes the old article page and opens it again with the update.
            TabNavigator.popLast();
            TabNavigator.openArticle((int) post.getPostNo());
        } else {
            BusHelper.post(new ArticleWrittenEvent((int) post.getBoardNo()));
        }
    }

    @Override
    public void onPostingFailed(StepBaseData data, String message) {
        // Posting failures are shown like load errors: loading is hidden and the message is
        // toasted.
        onPostError(new PlugError(PlugError.NETWORK, message));
    }
}
