package server;

/**
 * The lounge's popular articles, as the cafe's: /moot/lounges/{loungeNo}/articleList?popular=true.
 */
public final class MootArticleList extends CafeArticleList {

    public MootArticleList(StubServer server) {
        super(server);
    }
}
