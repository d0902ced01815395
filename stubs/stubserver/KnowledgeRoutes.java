/*
 * Registers request handlers on the given StubServer that answer from its seed tables, using
 * s.rows, find and byId to read and shaping each reply with the static helpers below. Several
 * handlers also change those tables in memory, so later calls see the change: quiz answers and
 * their selectCount, search-word counts, feedback rows, medal owners and the member's isPassExam
 * flag. One cursor map, made once in register, is shared by queryEncyCard and research, so both
 * move the same caller through the entries in turn. Exams need this call order: getExam stores an
 * attempt whose id comes back as mark. getCorrect then keeps the first option chosen for each
 * question of that attempt. Finally, getExamResult counts the right ones and may add a medal
 * owner.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

/**
 * The backend stand-in's knowledge routes (see StubServer): encyclopedia, search, special subjects and their
 * quiz questions, exams, medals ("频谱") and feedback, at the app/ency, app/search,
 * app/specialSubject, app/subject, app/exam (with HomeApi's getInfo and submit), app/medal and
 * app/feedback paths, plus the web pages of entries (h5/ency) and subjects (h5/subject).
 *
 * Its seed data are these top-level sections of seed.json:
 * ency (entries; id is the EncyBean dataId; attrs maps a filter slot id of encyClasses to the
 * entry's keyword there; langs, lang for the language toggle), encyClasses (the classify tree in
 * the EncyClassifyOptionBean shape), quizzes (PostBean.SubjectBean questions; the option with flag
 * 1 is the right one, none means a vote) and quizAnswers, subjectCategories, specialSubjects
 * (items point at an ency, quiz or article id), examPapers (level 1: the exam-type list; level 0:
 * the paper of a medal level, medalId; the option marked right) and examAttempts (one per getExam,
 * its id is the mark), medalGroups, medals (pid 0: a medal, otherwise one of its levels) and
 * medalOwners, feedbackCodes, feedback (praiseNum: likes before the praises rows), searchWords
 * (keyword counts; searchAll counts up) and quizPapers (the older quiz of getInfo and submit).
 * KnowledgeRoutes.quiz(s, row, viewerId) renders a quizzes row as a PostBean.SubjectBean.
 */
final class KnowledgeRoutes {
    /** Entries per queryEncyCard call. */
    static final int CARDS = 5;
    /** Code of getExamResult when too few answers of the attempt were right. */
    static final int EXAM_NOT_PASSED = 10004;
    /** Code of addSubjectOptionUser when the caller has answered that question already. */
    static final int ALREADY_ANSWERED = 10005;

    static void register(StubServer s) {
        Map<Integer, Integer> cardCursor = new HashMap<>();

        // ---- encyclopedia
        s.route("app/ency/queryEncyCard", r -> cards(s, cardCursor, r.memberId()));
        s.route("app/ency/queryEncySearch", r -> {
            JsonObject o = new JsonObject();
            o.add("EncySearchVo", s.table("encyClasses").deepCopy());
            return o;
        });
        s.route("app/ency/getPageParam", r -> {
            JsonArray a = new JsonArray();
            a.add(option(0, "全部", 0));
            for (JsonObject c : s.rows("encyClasses")) a.add(option(num(c, "id"), str(c, "keyword"), num(c, "typeId")));
            return a;
        });
        s.route("app/ency/searchChildPage", r -> {
            int typeId = r.integer("typeId", -1);
            JsonElement conds = r.json("encySearchList");
            return s.page(encys(s.find("ency", e -> (typeId <= 0 || num(e, "typeId") == typeId) && matches(e, conds))), r);
        });
        s.route("app/ency/queryEncyByPage", r -> {
            String name = r.str("name");
            int typeId = r.integer("typeId", 0);
            return s.page(encys(s.find("ency", e -> (typeId <= 0 || num(e, "typeId") == typeId) && holds(str(e, "name"), name))), r);
        });
        s.route("h5/ency", r -> {
            JsonObject e = entry(s, r.integer("dataId", 0), r.integer("typeId", 0));
            return s.html(str(e, "name"), "<p>" + StubServer.esc(str(e, "typeName")) + "</p><p>" + StubServer.esc(str(e, "descriptions"))
                    + "</p><blockquote>" + StubServer.esc(str(e, "quotation")) + "</blockquote>"
                    + "<script>function languageSwitch(n){document.documentElement.lang=n==0?'en':'zh';return n;}</script>");
        });
        s.route("app/ency/getEncyHead", r -> {
            JsonObject e = entry(s, r.integer("dataId", 0), r.integer("typeId", 0));
            JsonObject o = new JsonObject();
            o.addProperty("name", str(e, "name"));
            o.addProperty("encyShareUrl", str(e, "url") + (str(e, "url").contains("?") ? "&" : "?") + "share=1");
            o.addProperty("chooseLang", e.has("langs") && e.getAsJsonArray("langs").size() > 1);
            o.addProperty("isCollect", r.memberId() != 0 && !s.find("collects", c -> num(c, "memberId") == r.memberId()
                    && num(c, "dropinType") == 10 && num(c, "dataId") == num(e, "id")).isEmpty());
            o.addProperty("lang", num(e, "lang"));
            s.history(r.memberId(), 10, num(e, "id"), null);
            return o;
        });

        // ---- search
        s.route("app/search/research", r -> research(s, cardCursor, r));
        s.route("app/search/searchAll", r -> searchAll(s, r));
        s.route("app/search/searchHot", r -> {
            List<JsonObject> words = s.rows("searchWords");
            words.sort(StubServer.byNum("count").reversed());
            JsonArray a = new JsonArray();
            for (JsonObject w : words.subList(0, Math.min(10, words.size()))) a.add(str(w, "word"));
            return a;
        });
        s.route("app/search/suggestAll", r -> suggest(s, r.str("keyword"), r.integer("typeId", -1)));

        // ---- special subjects and quiz questions
        s.route("app/specialSubject/getParam", r -> s.table("subjectCategories").deepCopy());
        s.route("app/specialSubject/list", r -> {
            String category = r.str("category");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.find("specialSubjects", o -> !r.has("category") || category.equals(str(o, "category")))) l.add(subject(o));
            return s.page(l, r);
        });
        s.route("app/specialSubject/detail", r -> {
            JsonObject sub = s.byId("specialSubjects", r.integer("specialSubjectId", 0));
            if (sub == null) throw s.fail(404, "专题不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement it : sub.getAsJsonArray("items")) {
                JsonObject i = it.getAsJsonObject(), d = new JsonObject();
                if (i.has("ency") && s.byId("ency", num(i, "ency")) != null) d.add("ency", CommunityRoutes.ency(s.byId("ency", num(i, "ency"))));
                else if (i.has("quiz") && s.byId("quizzes", num(i, "quiz")) != null) d.add("subject", quiz(s, s.byId("quizzes", num(i, "quiz")), r.memberId()));
                else if (i.has("article") && live(s, num(i, "article")) != null) d.add("article", CommunityRoutes.article(s, live(s, num(i, "article")), r.memberId()));
                else continue;
                items.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("info", subject(sub));
            o.add("detail", s.page(items, r));
            return o;
        });
        s.route("h5/subject", r -> {
            JsonObject sub = s.byId("specialSubjects", r.integer("id", 0));
            if (sub == null) throw s.fail(404, "专题不存在");
            StringBuilder b = new StringBuilder("<p>" + StubServer.esc(str(sub, "descriptions")) + "</p><ul>");
            for (JsonElement it : sub.getAsJsonArray("items")) {
                JsonObject e = it.getAsJsonObject().has("ency") ? s.byId("ency", num(it.getAsJsonObject(), "ency")) : null;
                if (e != null) b.append("<li><a href=\"").append(StubServer.esc(str(e, "url"))).append("\">").append(StubServer.esc(str(e, "name"))).append("</a></li>");
            }
            return s.html(str(sub, "name"), b.append("</ul>").toString());
        });
        s.route("app/subject/addSubjectOptionUser", r -> {
            int me = r.requireMember();
            int subjectId = r.integer("subjectId", 0), optionId = r.integer("optionId", 0);
            JsonObject q = s.byId("quizzes", subjectId);
            JsonObject opt = q == null ? null : byKey(q.getAsJsonArray("options"), "id", optionId);
            if (opt == null) throw s.fail(404, "题目或选项不存在");
            if (!s.find("quizAnswers", a -> num(a, "memberId") == me && num(a, "subjectId") == subjectId).isEmpty()) throw s.fail(ALREADY_ANSWERED, "已经答过这道题了");
            JsonObject a = new JsonObject();
            a.addProperty("memberId", me);
            a.addProperty("subjectId", subjectId);
            a.addProperty("optionId", optionId);
            s.insert("quizAnswers", a);
            StubServer.bump(opt, "selectCount", 1);
            boolean vote = byKey(q.getAsJsonArray("options"), "flag", 1) == null;
            return s.ok(vote ? "投票成功" : num(opt, "flag") == 1 ? "回答正确" : "回答错误", null);
        });

        // ---- exams
        s.route("app/exam/initExamPaperList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.find("examPapers", p -> num(p, "level") == 1)) l.add(paperHead(p));
            return s.page(l, r);
        });
        s.route("app/exam/getExam", r -> {
            int me = r.requireMember();
            JsonObject p = s.byId("examPapers", r.integer("examPaperId", 0));
            if (p == null || num(p, "level") != r.integer("examLevel", -1)) throw s.fail(404, "试卷不存在");
            JsonObject attempt = new JsonObject();
            attempt.addProperty("paperId", num(p, "id"));
            attempt.addProperty("memberId", me);
            attempt.add("answers", new JsonObject());
            attempt.addProperty("createTime", StubServer.now());
            s.insert("examAttempts", attempt);
            JsonObject o = paperHead(p);
            o.addProperty("mark", num(attempt, "id"));
            o.addProperty("passText", str(p, "passText"));
            o.addProperty("failText", str(p, "failText"));
            JsonObject medal = s.byId("medals", num(p, "medalId"));
            if (medal != null) o.add("medal", medal(s, medal, me));
            JsonArray subjects = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("subjects")) {
                JsonObject q = e.getAsJsonObject(), b = new JsonObject();
                b.addProperty("id", num(q, "id"));
                b.addProperty("title", str(q, "title"));
                b.addProperty("examPaperId", num(p, "id"));
                JsonArray ol = new JsonArray();
                for (JsonElement oe : q.getAsJsonArray("options")) {
                    JsonObject op = new JsonObject();
                    op.addProperty("id", num(oe.getAsJsonObject(), "id"));
                    op.addProperty("content", str(oe.getAsJsonObject(), "content"));
                    ol.add(op);
                }
                b.add("optionList", ol);
                subjects.add(b);
            }
            o.add("subjectList", subjects);
            return o;
        });
        s.route("app/exam/getCorrect", r -> {
            int me = r.requireMember();
            JsonObject p = s.byId("examPapers", r.integer("examPaperId", 0));
            JsonObject attempt = attempt(s, p, r.lng("mark", 0), me);
            JsonObject q = byKey(p.getAsJsonArray("subjects"), "id", r.integer("examSubjectId", 0));
            JsonObject chosen = q == null ? null : byKey(q.getAsJsonArray("options"), "id", r.integer("examOptionId", 0));
            if (chosen == null) throw s.fail(404, "题目或选项不存在");
            JsonObject answers = attempt.getAsJsonObject("answers");
            if (!answers.has(str(q, "id"))) answers.addProperty(str(q, "id"), num(chosen, "id"));
            JsonObject right = rightOption(q);
            JsonObject option = new JsonObject();
            option.addProperty("id", num(right, "id"));
            option.addProperty("content", str(right, "content"));
            option.addProperty("isAnswerOption", true);
            JsonObject o = new JsonObject();
            o.addProperty("examSubjectId", num(q, "id"));
            o.add("option", option);
            o.addProperty("remarks", str(q, "remarks"));
            o.addProperty("isRight", right == chosen);
            return o;
        });
        s.route("app/exam/getExamResult", r -> {
            int me = r.requireMember();
            JsonObject p = s.byId("examPapers", r.integer("examPaperId", 0));
            JsonObject attempt = attempt(s, p, r.lng("mark", 0), me);
            int right = 0;
            for (Map.Entry<String, JsonElement> a : attempt.getAsJsonObject("answers").entrySet()) {
                JsonObject q = byKey(p.getAsJsonArray("subjects"), "id", Long.parseLong(a.getKey()));
                if (q != null && num(rightOption(q), "id") == a.getValue().getAsLong()) right++;
            }
            int need = (int) num(p, "needScore");
            if (right < need) throw s.fail(EXAM_NOT_PASSED, "答对" + right + "题，需答对" + need + "题");
            attempt.addProperty("passed", true);
            JsonObject medal = s.byId("medals", num(p, "medalId"));
            if (num(p, "level") == 0 && medal != null && owned(s, me).add(num(medal, "id"))) {
                JsonObject own = new JsonObject();
                own.addProperty("memberId", me);
                own.addProperty("medalId", num(medal, "id"));
                own.addProperty("time", StubServer.now());
                s.table("medalOwners").add(own);
            }
            if (num(p, "level") == 1) r.member().addProperty("isPassExam", 1);
            JsonObject o = new JsonObject();
            o.addProperty("passed", true);
            o.addProperty("rightCount", right);
            o.addProperty("total", p.getAsJsonArray("subjects").size());
            if (medal != null) o.add("medal", medal(s, medal, me));
            return o;
        });
        s.route("app/exam/getInfo", r -> {
            JsonObject p = s.byId("quizPapers", r.integer("paperId", 1));
            if (p == null) throw s.fail(404, "试卷不存在");
            JsonObject paper = new JsonObject(), o = new JsonObject();
            for (String k : new String[]{"id", "name", "duration", "passScore"}) paper.add(k, p.get(k));
            JsonArray topics = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject(), b = new JsonObject();
                b.add("id", t.get("id"));
                b.add("type", t.get("type"));
                b.addProperty("title", str(t, "title"));
                b.addProperty("optionsStr", t.getAsJsonArray("options").toString());
                topics.add(b);
            }
            o.add("paper", paper);
            o.add("topicList", topics);
            return o;
        });
        s.route("app/exam/submit", r -> {
            JsonObject p = s.byId("quizPapers", r.integer("paperId", 1));
            if (p == null) throw s.fail(404, "试卷不存在");
            Map<String, Set<String>> given = new HashMap<>();
            JsonElement list = r.json("topicAnswerList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) given.put(str(e.getAsJsonObject(), "topicId"), strings(e.getAsJsonObject().get("answerList")));
            }
            JsonArray topics = p.getAsJsonArray("topics");
            int right = 0;
            for (JsonElement e : topics) {
                JsonObject t = e.getAsJsonObject();
                if (strings(t.get("answer")).equals(given.get(str(t, "id")))) right++;
            }
            int score = topics.size() == 0 ? 0 : right * 100 / topics.size();
            JsonObject o = new JsonObject();
            o.addProperty("score", score);
            o.addProperty("rightCount", right);
            o.addProperty("passScore", num(p, "passScore"));
            if (score < num(p, "passScore")) {
                JsonObject f = StubServer.envelope(EXAM_NOT_PASSED, "得分" + score + "，未通过");
                f.add("data", o);
                return new StubServer.Raw(f);
            }
            if (r.member() != null) r.member().addProperty("isPassExam", 1);
            return s.ok("得分" + score + "，通过", o);
        });

        // ---- medals
        s.route("app/medal/list", r -> {
            int uid = r.integer("toUserId", 0) > 0 ? r.integer("toUserId", 0) : r.memberId();
            Set<Long> owned = owned(s, uid);
            JsonArray groups = new JsonArray();
            int all = 0;
            for (JsonObject g : s.rows("medalGroups")) {
                JsonArray value = new JsonArray();
                for (JsonObject m : s.find("medals", m -> num(m, "pid") == 0 && num(m, "groupId") == num(g, "id"))) {
                    List<JsonObject> levels = levels(s, num(m, "id"));
                    all += levels.size();
                    JsonObject shown = m;
                    for (JsonObject l : levels) if (owned.contains(num(l, "id"))) shown = l;
                    value.add(medal(s, shown, uid));
                }
                JsonObject d = new JsonObject();
                d.addProperty("name", str(g, "name"));
                d.add("value", value);
                groups.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", owned.size());
            o.addProperty("remark", "已点亮" + owned.size() + "枚频谱，共" + all + "枚");
            o.add("List", groups);
            return o;
        });
        s.route("app/medal/childList", r -> {
            int uid = r.integer("toUserId", 0) > 0 ? r.integer("toUserId", 0) : r.memberId();
            JsonArray a = new JsonArray();
            for (JsonObject l : levels(s, r.integer("pid", 0))) a.add(medal(s, l, uid));
            return a;
        });

        // ---- feedback
        s.route("app/feedback/getCode", r -> {
            int typeNo = r.integer("typeNo", 1), typeId = r.integer("typeId", -1);
            JsonArray a = new JsonArray();
            for (JsonObject c : s.find("feedbackCodes", c -> num(c, "typeNo") == typeNo && (typeNo != 2 || num(c, "typeId") == typeId))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(c, "name"));
                o.addProperty("code", num(c, "code"));
                a.add(o);
            }
            return a;
        });
        s.route("app/feedback/v1_0/submit", r -> {
            if (!r.has("content")) throw s.fail(400, "请填写内容");
            JsonObject f = new JsonObject();
            f.addProperty("memberId", r.memberId());
            for (String k : new String[]{"typeNo", "code", "typeId", "dataId"}) f.addProperty(k, r.integer(k, -1));
            for (String k : new String[]{"content", "quotation", "os", "version"}) if (r.has(k)) f.addProperty(k, r.str(k));
            JsonElement gallery = r.json("gallery");
            f.add("gallery", gallery != null && gallery.isJsonArray() ? gallery : new JsonArray());
            f.addProperty("status", 1);
            f.addProperty("praiseNum", 0);
            f.addProperty("createTime", StubServer.now());
            s.insert("feedback", f);
            return s.ok("提交成功", String.valueOf(num(f, "id")));
        });
        s.route("app/feedback/feedbackByPage", r -> {
            int typeNo = r.integer("typeNo", 3), dataId = r.integer("dataId", -1), typeId = r.integer("typeId", -1);
            List<JsonObject> l = s.find("feedback", f -> num(f, "typeNo") == typeNo
                    && (dataId < 0 || num(f, "dataId") == dataId) && (typeId < 0 || num(f, "typeId") == typeId));
            l.sort(Comparator.comparing((JsonObject f) -> str(f, "createTime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : l) out.add(feedback(s, f, r.memberId()));
            return s.page(out, r);
        });
    }

    // ---- encyclopedia helpers

    /** A post (articleType 1) or news article that is not deleted, or null. */
    static JsonObject live(StubServer s, long id) {
        JsonObject a = s.byId("articles", id);
        return a == null || num(a, "deleted") == 1 ? null : a;
    }

    static List<JsonObject> encys(List<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : rows) l.add(CommunityRoutes.ency(e));
        return l;
    }

    static JsonObject entry(StubServer s, long dataId, long typeId) {
        JsonObject e = s.byId("ency", dataId);
        if (e == null || (typeId > 0 && num(e, "typeId") != typeId)) throw s.fail(404, "百科不存在");
        return e;
    }

    /** The next CARDS entries for this caller, going round the entries, so each call shows others while there are more. */
    static JsonArray cards(StubServer s, Map<Integer, Integer> cursor, int caller) {
        List<JsonObject> all = s.rows("ency");
        JsonArray a = new JsonArray();
        int from = cursor.getOrDefault(caller, 0) % Math.max(1, all.size());
        for (int i = 0; i < Math.min(CARDS, all.size()); i++) a.add(CommunityRoutes.ency(all.get((from + i) % all.size())));
        cursor.put(caller, from + Math.min(CARDS, all.size()));
        return a;
    }

    static JsonObject option(long id, String keyword, long typeId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("keyword", keyword);
        o.addProperty("typeId", typeId);
        o.addProperty("parentId", 0);
        return o;
    }

    /** Whether the entry meets every set condition; a condition with parentId -1 or keyword "" is unset. */
    static boolean matches(JsonObject e, JsonElement conds) {
        if (conds == null || !conds.isJsonArray()) return true;
        JsonObject attrs = e.has("attrs") ? e.getAsJsonObject("attrs") : new JsonObject();
        for (JsonElement c : conds.getAsJsonArray()) {
            JsonObject cond = c.getAsJsonObject();
            String keyword = str(cond, "keyword");
            long parentId = cond.has("parentId") ? num(cond, "parentId") : -1;
            if (parentId == -1 || keyword == null || keyword.isEmpty()) continue;
            if (!keyword.equals(str(attrs, String.valueOf(parentId)))) return false;
        }
        return true;
    }

    static boolean holds(String text, String key) {
        return key == null || key.isEmpty() || (text != null && text.toLowerCase().contains(key.toLowerCase()));
    }

    // ---- search helpers

    static JsonObject research(StubServer s, Map<Integer, Integer> cursor, StubServer.Req r) {
        JsonObject o = new JsonObject();
        List<JsonObject> hot = s.rows("ency");
        hot.sort(StubServer.byNum("hot").reversed());
        o.add("encyHot", StubServer.array(encys(hot.subList(0, Math.min(8, hot.size())))));
        o.add("encyCard", cards(s, cursor, r.memberId()));
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject sub : s.rows("specialSubjects")) subjects.add(subject(sub));
        o.add("specialSubject", s.page(subjects, 1, 4));
        List<JsonObject> news = s.find("articles", a -> num(a, "deleted") == 0 && num(a, "articleType") == 2);
        news.sort(Comparator.comparing((JsonObject a) -> String.valueOf(str(a, "createTime"))).reversed());
        if (!news.isEmpty()) {
            String newDate = str(news.get(0), "createTime").substring(0, 10);
            o.addProperty("newDate", newDate);
            o.addProperty("oldDate", str(news.get(news.size() - 1), "createTime").substring(0, 10));
            news.removeIf(a -> !str(a, "createTime").startsWith(newDate));
            o.add("dayInfo", postList(s, news, r.memberId(), 10));
        }
        List<JsonObject> better = s.find("articles", a -> num(a, "deleted") == 0 && num(a, "articleType") == 1 && num(a, "isBetter") == 1);
        better.sort(Comparator.comparing((JsonObject a) -> String.valueOf(str(a, "createTime"))).reversed());
        o.add("articleBetter", postList(s, better, r.memberId(), 20));
        return o;
    }

    /** Posts in the PostListResponseData shape: the first page of the given size and the totals. */
    static JsonObject postList(StubServer s, List<JsonObject> articles, int viewer, int size) {
        JsonObject o = new JsonObject();
        JsonArray posts = new JsonArray();
        for (JsonObject a : articles.subList(0, Math.min(size, articles.size()))) posts.add(CommunityRoutes.post(s, a, viewer));
        o.add("esArticleListVo", posts);
        o.addProperty("total", articles.size());
        o.addProperty("totalPages", (articles.size() + size - 1) / size);
        return o;
    }

    static JsonObject searchAll(StubServer s, StubServer.Req r) {
        String key = r.str("keyword");
        if (key != null && !key.trim().isEmpty()) {
            JsonObject w = null;
            for (JsonObject x : s.rows("searchWords")) if (key.trim().equalsIgnoreCase(str(x, "word"))) w = x;
            if (w == null) {
                w = new JsonObject();
                w.addProperty("word", key.trim());
                s.insert("searchWords", w);
            }
            StubServer.bump(w, "count", 1);
        }
        JsonObject o = new JsonObject();
        int me = r.memberId();
        List<JsonObject> users = new ArrayList<>(), channels = new ArrayList<>();
        for (JsonObject m : s.find("members", m -> num(m, "deleted") == 0 && holds(str(m, "nickname"), key))) users.add(CommunityRoutes.user(s, m, me));
        for (JsonObject c : s.find("channels", c -> holds(str(c, "name"), key))) channels.add(CommunityRoutes.channel(s, c, me));
        JsonObject members = s.page(users, 1, 10), channelPage = s.page(channels, 1, 10);
        JsonObject entries = s.page(encys(s.find("ency", e -> holds(str(e, "name"), key))), 1, 10);
        JsonObject articles = postList(s, s.find("articles", a -> num(a, "deleted") == 0 && num(a, "articleType") == 1
                && (holds(str(a, "title"), key) || holds(str(a, "content"), key))), me, 10);
        o.add("memberPage", members);
        o.add("channelPage", channelPage);
        o.add("encyPage", entries);
        o.add("articleResult", articles);
        o.addProperty("memberPageType", num(members, "total") > 3);
        o.addProperty("channelPageType", num(channelPage, "total") > 3);
        o.addProperty("encyPageType", num(entries, "total") > 3);
        o.addProperty("articleResultType", num(articles, "total") > 3);
        return o;
    }

    /** Words that start with the keyword first, then those that hold it; typeId 1 posts, 3 channels, 5 members, 10 entries, else all. */
    static JsonArray suggest(StubServer s, String key, int typeId) {
        List<String> words = new ArrayList<>();
        if (typeId == 1 || typeId == -1) for (JsonObject a : s.find("articles", a -> num(a, "deleted") == 0 && num(a, "articleType") == 1)) words.add(str(a, "title"));
        if (typeId == 3 || typeId == -1) for (JsonObject c : s.rows("channels")) words.add(str(c, "name"));
        if (typeId == 5 || typeId == -1) for (JsonObject m : s.find("members", m -> num(m, "deleted") == 0)) words.add(str(m, "nickname"));
        if (typeId == 10 || typeId == -1) for (JsonObject e : s.rows("ency")) words.add(str(e, "name"));
        if (typeId == -1) for (JsonObject w : s.rows("searchWords")) words.add(str(w, "word"));
        String k = key == null ? "" : key.trim().toLowerCase();
        Set<String> out = new java.util.LinkedHashSet<>();
        for (String w : words) if (w != null && !k.isEmpty() && w.toLowerCase().startsWith(k)) out.add(w);
        for (String w : words) if (w != null && !k.isEmpty() && w.toLowerCase().contains(k)) out.add(w);
        JsonArray a = new JsonArray();
        for (String w : out) if (a.size() < 10) a.add(w);
        return a;
    }

    // ---- subject helpers

    static JsonObject subject(JsonObject sub) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(sub, "id"));
        o.addProperty("type", num(sub, "type"));
        for (String k : new String[]{"category", "name", "descriptions", "logo", "pic", "url", "h5Url"}) {
            if (sub.has(k)) o.addProperty(k, str(sub, k));
        }
        return o;
    }

    /** A "quizzes" row as a PostBean.SubjectBean for this viewer: counts, percents and the viewer's choice. */
    static JsonObject quiz(StubServer s, JsonObject q, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(q, "id"));
        for (String k : new String[]{"type", "status", "title", "content", "remarks"}) o.addProperty(k, str(q, k));
        JsonArray encys = new JsonArray();
        if (q.has("encys")) for (JsonElement id : q.getAsJsonArray("encys")) {
            JsonObject e = s.byId("ency", id.getAsLong());
            if (e != null) encys.add(CommunityRoutes.ency(e));
        }
        o.addProperty("encyclopediasTitles", encys.toString());
        long total = 0;
        for (JsonElement e : q.getAsJsonArray("options")) total += num(e.getAsJsonObject(), "selectCount");
        JsonArray options = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("options")) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            op.addProperty("subjectId", num(q, "id"));
            op.addProperty("percent", total == 0 ? 0f : num(op, "selectCount") / (float) total);
            options.add(op);
        }
        o.add("optionList", options);
        long chosen = 0;
        for (JsonObject a : s.find("quizAnswers", a -> num(a, "memberId") == viewer && viewer != 0 && num(a, "subjectId") == num(q, "id"))) chosen = num(a, "optionId");
        o.addProperty("userChooseOptionId", chosen);
        return o;
    }

    // ---- exam and medal helpers

    static JsonObject paperHead(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(p, "id"));
        o.addProperty("name", str(p, "name"));
        o.addProperty("total", p.getAsJsonArray("subjects").size());
        o.addProperty("duration", num(p, "duration"));
        o.addProperty("needScore", num(p, "needScore"));
        return o;
    }

    /** The attempt of this mark, which must be the caller's on this paper. */
    static JsonObject attempt(StubServer s, JsonObject paper, long mark, int me) {
        JsonObject a = s.byId("examAttempts", mark);
        if (paper == null || a == null || num(a, "memberId") != me || num(a, "paperId") != num(paper, "id")) {
            throw s.fail(404, "答题记录不存在，请重新开始测试");
        }
        return a;
    }

    static JsonObject rightOption(JsonObject q) {
        for (JsonElement e : q.getAsJsonArray("options")) {
            if (e.getAsJsonObject().has("right") && e.getAsJsonObject().get("right").getAsBoolean()) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject byKey(JsonArray a, String key, long value) {
        if (a != null) for (JsonElement e : a) if (num(e.getAsJsonObject(), key) == value) return e.getAsJsonObject();
        return null;
    }

    static Set<String> strings(JsonElement e) {
        Set<String> set = new HashSet<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) set.add(x.getAsString());
        return set;
    }

    /** The medal (level) ids this member has. */
    static Set<Long> owned(StubServer s, long memberId) {
        Set<Long> set = new HashSet<>();
        for (JsonObject o : s.find("medalOwners", o -> num(o, "memberId") == memberId)) set.add(num(o, "medalId"));
        return set;
    }

    static List<JsonObject> levels(StubServer s, long medalId) {
        List<JsonObject> l = s.find("medals", m -> num(m, "pid") == medalId && medalId != 0);
        l.sort(StubServer.byNum("level"));
        return l;
    }

    /** A "medals" row as a SpectrumBean, acquired or not by this member. */
    static JsonObject medal(StubServer s, JsonObject m, long memberId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pid", "examPaperId", "level"}) o.addProperty(k, num(m, k));
        o.addProperty("dptId", num(m, "groupId"));
        o.addProperty("dptdId", num(m, "pid") == 0 ? num(m, "id") : num(m, "pid"));
        for (String k : new String[]{"name", "logo", "logoNot", "descriptions"}) o.addProperty(k, str(m, k));
        JsonObject own = null;
        for (JsonObject x : s.find("medalOwners", x -> num(x, "memberId") == memberId && num(x, "medalId") == num(m, "id"))) own = x;
        o.addProperty("acquired", own != null);
        if (own != null) o.addProperty("acquiredTime", str(own, "time"));
        return o;
    }

    // ---- feedback helpers

    static JsonObject feedback(StubServer s, JsonObject f, int viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "dataId", "status", "typeId", "typeNo"}) o.addProperty(k, num(f, k));
        o.addProperty("typeIdSelf", num(f, "typeNo"));
        for (String k : new String[]{"createTime", "quotation", "content", "reply"}) if (f.has(k)) o.addProperty(k, str(f, k));
        JsonObject e = num(f, "typeNo") == 3 ? s.byId("ency", num(f, "dataId")) : null;
        if (e != null) o.addProperty("encyUrl", str(e, "url"));
        o.add("gallery", f.has("gallery") ? f.get("gallery").deepCopy() : new JsonArray());
        JsonObject user = CommunityRoutes.user(s, s.byId("members", num(f, "memberId")), viewer);
        if (user != null) o.add("memberVo", user);
        List<JsonObject> praises = s.find("praises", p -> num(p, "type") == 40 && num(p, "contentId") == num(f, "id"));
        o.addProperty("praiseNum", num(f, "praiseNum") + praises.size());
        o.addProperty("isPraise", praises.stream().anyMatch(p -> viewer != 0 && num(p, "memberId") == viewer));
        return o;
    }
}
