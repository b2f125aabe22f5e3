package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members of the community server stand-in as their profiles show them: nickname (their
 * sign-in name until they change it), visits, and the articles they wrote, commented on or liked.
 */
public final class Members {
    private static final Map<String, String> NICKNAMES = new HashMap<>();
    private static final Map<String, Integer> VISITS = new HashMap<>();

    public static synchronized String nickname(String name) {
        return NICKNAMES.getOrDefault(name, name);
    }

    /** Changes a nickname: an empty one, or one another member shows, is refused. */
    public static synchronized void changeNickname(Community community, String name, String nickname) {
        nickname = nickname == null ? "" : nickname.trim();
        if (nickname.isEmpty()) {
            throw new CommunitySite.Failure(400, "EMPTY_NICKNAME", "Enter a nickname.");
        }
        List<String> others = new ArrayList<>(NICKNAMES.keySet());
        for (Community.Article article : community.articles) {
            others.add(article.writer);
        }
        for (String other : others) {
            if (!other.equals(name) && nickname(other).equalsIgnoreCase(nickname)) {
                throw new CommunitySite.Failure(409, "NICKNAME_TAKEN", "The nickname " + nickname + " is taken.");
            }
        }
        NICKNAMES.put(name, nickname);
    }

    /** The member a profile call names (memberId), else the signed-in member. */
    public static String named(CommunitySite.Call call) {
        String id = call.params.get("memberId");
        return id == null || id.isEmpty() || id.equals("-1") ? CommunitySite.member(call) : id;
    }

    /** Counts a visit of the member's own profile. */
    public static synchronized int visit(String name) {
        return VISITS.merge(name, 1, Integer::sum);
    }

    public static synchronized int visits(String name) {
        return VISITS.getOrDefault(name, 0);
    }

    /** The member's articles of a tab, newest first: W written, C commented on, L liked. */
    public static List<Community.Article> articles(Community community, String name, String type) throws JSONException {
        List<Community.Article> list = new ArrayList<>();
        for (int i = community.articles.size() - 1; i >= 0; i--) {
            Community.Article article = community.articles.get(i);
            if ("C".equals(type) ? commented(article, name) : "L".equals(type) ? ArticleTalk.liked(article, name)
                    : article.writer.equals(name)) {
                list.add(article);
            }
        }
        return list;
    }

    private static boolean commented(Community.Article article, String name) throws JSONException {
        for (JSONObject comment : article.comments) {
            if (comment.getString("member").equals(name) && !comment.optBoolean("deleted")) {
                return true;
            }
        }
        return false;
    }
}
