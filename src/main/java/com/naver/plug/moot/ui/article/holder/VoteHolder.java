/*
 * Draws a lounge poll as one text row per subject, each showing its text and vote count. A tap
 * sends the list's MootArticleAdapter the callback, whether to vote or take the vote back, the
 * post number, the poll and the subject.
 */
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.MootArticleAdapter;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

/** A poll of a lounge post: its subjects with their votes; a tap votes or takes the vote back. */
public class VoteHolder {

    public interface VoteCallback {
        void requestVote(MootArticleDetailFragmentView view, long postNo, Post.Content.Poll poll,
                         Post.Content.Poll.Subject subject);
    }

    private final LinearLayout subjectsView;

    public VoteHolder(View itemView) {
        subjectsView = itemView.findViewById(R.id.vote_subjects);
    }

    public void bind(final MootArticleDetailFragmentView view, final MootPoll poll, final VoteCallback callback) {
        if (view == null) {
            return;
        }
        // Old rows are removed first, so binding the same holder again doesn't stack the subjects
        // twice.
        subjectsView.removeAllViews();
        for (final Post.Content.Poll.Subject subject : poll.poll.getSubjects()) {
            TextView subjectView = new TextView(view.getContext());
            // setPadding takes pixels, so rows get 12 px above and below whatever the screen
            // density.
            subjectView.setPadding(0, 12, 0, 12);
            // A subject "Yes" with 3 votes shows as "Yes (3)".
            subjectView.setText(subject.getText() + " (" + subject.getVoteCount() + ")");
            subjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MootArticleAdapter adapter = (MootArticleAdapter) view.getListAdapter();
                    // The flag is the opposite of isMyVote for this subject: tapping the subject
                    // already voted for passes false (take back), and tapping any other passes
                    // true. The post number comes from the adapter's model, not the poll.
                    adapter.onVoteChanged(callback, !poll.poll.isMyVote(subject.getSubjectNo()),
                            adapter.getModel().getPostNo(), poll.poll, subject);
                }
            });
            subjectsView.addView(subjectView);
        }
    }
}
