package server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community server stand-in's talk about articles, shared by both APIs: the comments and
 * replies of an article (kept in its comments, oldest first), its likes, and the stand-in
 * translation, a word list from English to French in which a word it does not know stays as it is.
 */
public final class ArticleTalk {
    static final int PAGE = 20;
    private static final Map<String, String> WORDS = new HashMap<>();
    private static final Map<Community.Article, Set<String>> LIKES = new HashMap<>();
    private static final Map<String, Long> USER_NUMBERS = new HashMap<>();
    private static long lastCommentNo;

    static {
        String[] pairs = {"hello", "bonjour", "world", "monde", "good", "bon", "game", "jeu", "the", "le",
                "a", "un", "is", "est", "this", "ce", "i", "je", "you", "vous", "like", "aime", "and", "et",
                "new", "nouveau", "comment", "commentaire", "reply", "réponse", "welcome", "bienvenue",
                "to", "à", "my", "mon", "first", "premier", "post", "message", "thanks", "merci",
                "great", "super", "day", "jour", "play", "jouer", "read", "lisez", "rules", "règles",
                "before", "avant", "glad", "content", "be", "être", "here", "ici", "everyone", "tous",
                "merge", "fusionnez", "three", "trois", "get", "obtenir", "bonus", "prime", "tips", "astuces"};
        for (int i = 0; i < pairs.length; i += 2) {
            WORDS.put(pairs[i], pairs[i + 1]);
        }
    }

    private ArticleTalk() {
    }

    public static String translate(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String token : text.split("(?<=[^\\p{L}'])|(?=[^\\p{L}'])")) {
            String word = WORDS.get(token.toLowerCase(Locale.ROOT));
            if (word != null && Character.isUpperCase(token.charAt(0))) {
                word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            }
            out.append(word == null ? token : word);
        }
        return out.toString();
    }

    /** The member a token names ("member-<name>"), as articles and comments name their writer. */
    public static String name(String token) {
        return token != null && token.startsWith("member-") ? token.substring(7) : token;
    }

    /** The member's number in the lounge, given on first sight; 0 for nobody. */
    public static synchronized long userNo(String name) {
        return name == null ? 0 : USER_NUMBERS.computeIfAbsent(name, key -> 1000L + USER_NUMBERS.size() + 1);
    }

    /** The member with a lounge number, or null. */
    public static synchronized String nameOf(long userNo) {
        for (Map.Entry<String, Long> entry : USER_NUMBERS.entrySet()) {
            if (entry.getValue() == userNo) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** A member as the lounge shows them. */
    public static JSONObject mootUser(String name) throws JSONException {
        return new JSONObject().put("userNo", userNo(name)).put("userName", name).put("level", 1)
                .put("userTitle", "Member").put("displayLevel", true);
    }

    /** The article the call names after "articles" or "posts", or a 404. */
    public static Community.Article article(CommunitySite.Call call) {
        int id = Math.max(call.number("articles"), call.number("posts"));
        Community.Article article = CommunitySite.community(call).article(id);
        if (article == null) {
            throw new CommunitySite.Failure(404, "NO_ARTICLE", "no article " + id);
        }
        return article;
    }

    /** Adds a comment, or a reply to a root comment; the text must not be empty. */
    public static synchronized JSONObject write(Community.Article article, long parent, String member, String text)
            throws JSONException {
        if (text == null || text.trim().isEmpty()) {
            throw new CommunitySite.Failure(400, "EMPTY_COMMENT", "write something first");
        }
        JSONObject root = parent > 0 ? comment(article, parent) : null;
        if (parent > 0 && (root == null || root.getLong("parentCommentNo") > 0)) {
            throw new CommunitySite.Failure(404, "NO_COMMENT", "no comment " + parent);
        }
        JSONObject comment = new JSONObject().put("commentNo", ++lastCommentNo).put("parentCommentNo", parent)
                .put("member", member).put("text", text.trim()).put("createdAt", System.currentTimeMillis());
        article.comments.add(comment);
        return comment;
    }

    /** Deletes the member's own comment. */
    public static synchronized JSONObject delete(Community.Article article, long no, String member)
            throws JSONException {
        JSONObject comment = comment(article, no);
        if (comment == null) {
            throw new CommunitySite.Failure(404, "NO_COMMENT", "no comment " + no);
        }
        if (!comment.getString("member").equals(member)) {
            throw new CommunitySite.Failure(403, "NOT_WRITER", "only its writer deletes a comment");
        }
        article.comments.remove(comment);
        return comment.put("deleted", true);
    }

    public static synchronized JSONObject comment(Community.Article article, long no) throws JSONException {
        for (JSONObject comment : article.comments) {
            if (comment.getLong("commentNo") == no) {
                return comment;
            }
        }
        return null;
    }

    /** The comment with this number in any article of the community, or null. */
    public static synchronized JSONObject comment(Community community, long no) throws JSONException {
        for (Community.Article article : community.articles) {
            JSONObject comment = comment(article, no);
            if (comment != null) {
                return comment;
            }
        }
        return null;
    }

    /** The root comments (parent 0), or the replies of one, oldest first. */
    public static synchronized List<JSONObject> list(Community.Article article, long parent) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : article.comments) {
            if (comment.getLong("parentCommentNo") == parent) {
                list.add(comment);
            }
        }
        return list;
    }

    /** Each root followed by its replies: the order a thread reads in. */
    public static List<JSONObject> thread(Community.Article article) throws JSONException {
        List<JSONObject> thread = new ArrayList<>();
        for (JSONObject root : list(article, 0)) {
            thread.add(root);
            thread.addAll(list(article, root.getLong("commentNo")));
        }
        return thread;
    }

    /** Likes the article, or takes the like back. */
    public static synchronized void like(Community.Article article, String member, boolean like) {
        Set<String> members = LIKES.computeIfAbsent(article, key -> new HashSet<>());
        if (like) {
            members.add(member);
        } else {
            members.remove(member);
        }
    }

    public static synchronized int likes(Community.Article article) {
        return LIKES.getOrDefault(article, new HashSet<>()).size();
    }

    public static synchronized boolean liked(Community.Article article, String member) {
        return member != null && LIKES.getOrDefault(article, new HashSet<>()).contains(member);
    }

    public static String date(long time) {
        return Instant.ofEpochMilli(time).toString();
    }

    /** The article's body: its text, then its images, whose paths host (if any) makes whole addresses. */
    /**
     * DELETE deletes the article (the noun that its error names), for its writer only (true); any other call reads it and counts
     * the read (false).
     */
    static boolean deletedOrRead(Community community, Community.Article article, CommunitySite.Call call, String noun) {
        if (call.method.equals("DELETE")) {
            if (!article.writer.equals(name(CommunitySite.member(call)))) {
                throw new CommunitySite.Failure(403, "NOT_WRITER", "only its writer deletes " + noun);
            }
            community.articles.remove(article);
            return true;
        }
        article.readCount++;
        return false;
    }

    public static JSONArray contents(Community.Article article, boolean translated, String host) throws JSONException {
        JSONArray contents = new JSONArray();
        contents.put(new JSONObject().put("type", "text").put("text", translated ? translate(article.text) : article.text));
        for (JSONObject image : article.images) {
            String url = image.getString("url");
            contents.put(new JSONObject(image.toString()).put("type", image.has("videoId") ? "video" : "image").put("url", url.startsWith("/") ? host + url : url));
        }
        return contents;
    }
}
