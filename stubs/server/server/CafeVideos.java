package server;

/**
 * The cafe's videos, paged as its images.
 */
public final class CafeVideos extends CafeImages {

    public CafeVideos(StubServer server) {
        super(true);
    }
}
