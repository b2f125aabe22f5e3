package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's bridge to its script: prints each script it is given and keeps it
 * in {@link #scripts}.
 */
public class ConchJNI {
    public static final List<String> scripts = new ArrayList<>();

    public static void RunJS(String script) {
        System.out.println("[js] " + script);
        scripts.add(script);
    }
}
