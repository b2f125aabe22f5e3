package server;

/**
 * The posts a member liked, in pages: /moot/users/{userNo}/lounges/{loungeNo}/emotionPosts.
 */
public final class MootEmotionPosts extends MootCommentPosts {

    public MootEmotionPosts(StubServer server) {
        super("L");
    }
}
