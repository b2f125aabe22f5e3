package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's help centre: each user's questions with their replies and images
 * (sdk.user.questionList, viewQuestion, createQuestion, createQuestionReply), and the notices and
 * FAQ (sdk.game.noticeList, faqList) from its own data, whose pages and images {@link HelpSite}
 * serves under /help.
 */
public final class HelpService {
    static final int PAGE_SIZE = 10;

    /** The FAQ: id, title and the answer that its page shows. */
    public final JSONArray faqs = new JSONArray();
    /** The notices: type 1 opens its page, type 2 an outside link or app. */
    public final JSONArray notices = new JSONArray();
    /** Questions by uid, newest last; each keeps its replies in "replies". */
    public final Map<String, List<JSONObject>> questions = new HashMap<>();
    /** Uploaded images by name. */
    public final Map<String, byte[]> images = new HashMap<>();
    private final StubServer server;
    private int lastId;

    public HelpService(StubServer server) throws JSONException {
        this.server = server;
        faqs.put(new JSONObject().put("id", "1").put("title", "How do I bind an e-mail?")
                .put("answer", "Open the profile and choose e-mail binding; a code is sent to the address."));
        faqs.put(new JSONObject().put("id", "2").put("title", "My purchase did not arrive")
                .put("answer", "Submit an issue of type Payment with the order number; we check it within a day."));
        notices.put(new JSONObject().put("type", "1").put("title", "Maintenance on Friday")
                .put("body", "The servers are closed from 02:00 to 04:00 for maintenance."));
        notices.put(new JSONObject().put("type", "2").put("title", "Follow us").put("externalApp", "twitter")
                .put("subtitle", "veldatix").put("detailUrl", "1001"));
    }

    public JSONObject faqList(StubServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.getJSONObject(i);
            list.put(new JSONObject().put("id", faq.getString("id")).put("title", faq.getString("title"))
                    .put("link", server.address() + "/help/faq/" + faq.getString("id")));
        }
        return answer(list);
    }

    public JSONObject noticeList(StubServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = new JSONObject(notices.getJSONObject(i).toString());
            notice.put("image", server.address() + "/help/notice/" + i + ".png")
                    .put("link", server.address() + "/help/notice/" + i).put("createTime", "0");
            list.put(notice);
        }
        return answer(list);
    }

    public synchronized JSONObject questionList(StubServer.Request request) throws JSONException {
        List<JSONObject> own = questionsOf(request.data.optString("uid"));
        List<JSONObject> newestFirst = new ArrayList<>();
        for (int i = own.size() - 1; i >= 0; i--) {
            JSONObject question = new JSONObject(own.get(i).toString());
            question.remove("replies");
            newestFirst.add(question);
        }
        return page(newestFirst, request);
    }

    /** The question itself, then its replies. */
    public synchronized JSONObject viewQuestion(StubServer.Request request) throws JSONException {
        JSONObject question = find(request);
        if (question == null) {
            return StubServer.fail(2, "no such question");
        }
        List<JSONObject> thread = new ArrayList<>();
        JSONObject first = new JSONObject(question.toString());
        first.remove("replies");
        thread.add(first);
        JSONArray replies = question.getJSONArray("replies");
        for (int i = 0; i < replies.length(); i++) {
            thread.add(replies.getJSONObject(i));
        }
        return page(thread, request);
    }

    public synchronized JSONObject createQuestion(StubServer.Request request) throws JSONException {
        JSONObject data = request.data;
        if (data.optString("uid").isEmpty() || data.optString("title").isEmpty()
                || data.optString("content").isEmpty()) {
            return StubServer.fail(2, "uid, title and content are required");
        }
        JSONObject question = post(request).put("questionType", data.optInt("questionType"))
                .put("title", data.getString("title")).put("status", "0")
                .put("roleName", data.optString("roleName")).put("replies", new JSONArray());
        questionsOf(data.getString("uid")).add(question);
        System.out.println("[server] createQuestion " + question);
        return StubServer.ok(null);
    }

    public synchronized JSONObject createQuestionReply(StubServer.Request request) throws JSONException {
        JSONObject question = find(request);
        if (question == null) {
            return StubServer.fail(2, "no such question");
        }
        if (request.data.optString("content").isEmpty()) {
            return StubServer.fail(2, "content is required");
        }
        JSONObject reply = post(request).put("repalyUserName", question.optString("roleName"))
                .put("repalyUserType", 0);
        question.getJSONArray("replies").put(reply);
        question.put("status", "0");
        return StubServer.ok(null);
    }

    /** A new question or reply: its id, content, time and uploaded images. */
    private JSONObject post(StubServer.Request request) throws JSONException {
        String id = String.valueOf(++lastId);
        JSONObject post = new JSONObject().put("id", id).put("content", request.data.getString("content"))
                .put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        for (int i = 1; i <= 3; i++) {
            byte[] image = request.files.get("contentImage" + i);
            if (image != null) {
                images.put(id + "-" + i, image);
                post.put("contentImage" + i, server.address() + "/help/image/" + id + "-" + i);
            }
        }
        return post;
    }

    private List<JSONObject> questionsOf(String uid) {
        return questions.computeIfAbsent(uid, key -> new ArrayList<>());
    }

    private JSONObject find(StubServer.Request request) {
        for (JSONObject question : questionsOf(request.data.optString("uid"))) {
            if (question.optString("id").equals(request.data.optString("questionId"))) {
                return question;
            }
        }
        return null;
    }

    private static JSONObject page(List<JSONObject> items, StubServer.Request request) throws JSONException {
        int page = Math.max(1, request.data.optInt("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            list.put(items.get(i));
        }
        return StubServer.ok(new JSONObject().put("count", items.size()).put("list", list));
    }

    /** An answer whose data is an array. */
    private static JSONObject answer(JSONArray data) throws JSONException {
        return StubServer.ok(null).put("data", data);
    }
}
