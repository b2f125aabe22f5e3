package server;

/**
 * The lounge's videos, paged as its photos.
 */
public final class MootVideos extends MootPhotos {

    public MootVideos(StubServer server) {
        super(true);
    }
}
