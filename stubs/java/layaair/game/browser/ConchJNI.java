package layaair.game.browser;

/**
 * Stand-in for the game engine's bridge to its script: prints the script it is given.
 */
public class ConchJNI {
    public static void RunJS(String script) {
        System.out.println("[js] " + script);
    }
}
