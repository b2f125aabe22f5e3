package server;

/**
 * The lounge's nickname change, the same as the cafe's.
 */
public final class MootNickname extends CafeNickname {

    public MootNickname(StubServer server) {
        super(server);
    }
}
