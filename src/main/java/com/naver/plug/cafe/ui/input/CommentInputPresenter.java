package com.naver.plug.cafe.ui.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.event.BusHelper;

/**
 * The comment bar under an article: hands the typed text to its listener, and tells the other
 * screens on the bus when a comment was written.
 */
public class CommentInputPresenter {

    public interface Listener {
        void onSubmit(String text);
    }

    /** A comment written or changed; a new one has the id -1. The page takes returnValue as script. */
    public static class CommentSubmitEvent {
        public final SubmittedComment comment;
        public final SubmitResponse response;

        CommentSubmitEvent(int id, String returnValue) {
            this.comment = new SubmittedComment();
            this.comment.id = id;
            this.response = new SubmitResponse();
            this.response.returnValue = returnValue;
        }
    }

    public static class SubmittedComment {
        public int id;
    }

    public static class SubmitResponse {
        public String returnValue;
    }

    /** Whether writing a comment on an article succeeded. */
    public static class CommentResultEvent {
        public final Result result = new Result();
        public final CommentRequest request = new CommentRequest();

        CommentResultEvent(int articleId, boolean success) {
            result.success = success;
            request.articleId = articleId;
        }
    }

    public static class Result {
        public boolean success;
    }

    public static class CommentRequest {
        public int articleId;
    }

    private final EditText input;

    public CommentInputPresenter(View bar, final Listener listener) {
        input = (EditText) bar.findViewById(R.id.comment_input);
        bar.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    listener.onSubmit(text);
                }
            }
        });
    }

    /** The comment went through: the bar empties and the other screens hear of it. */
    public void onSubmitted(int articleId, String returnValue) {
        input.setText("");
        BusHelper.post(new CommentSubmitEvent(-1, returnValue));
        BusHelper.post(new CommentResultEvent(articleId, true));
    }
}
