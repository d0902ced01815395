package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

/**
 * The backend stand-in's community routes (see StubServer): sign-in, members, follows, posts, comments,
 * praises, collections, messages, history, upload, music links, channels and dictionaries.
 */
final class CommunityRoutes {
    /**
     * loginByMobile's failure code for a mobile that has no member yet; the verification screen
     * then goes on to /login/userInfoSet, whose register call creates the member.
     */
    static final int UNREGISTERED_MOBILE = 1001;
    /** isAttention's failure code: the caller does not follow that member. */
    static final int NOT_FOLLOWING = 1002;
    /** checkAddPermission's codes that UserHelper handles: no mobile bound, entry exam not passed. */
    static final int NO_MOBILE = 10001, NEED_EXAM = 10003;

    private static final String[] HIDDEN = {"token", "wxCode", "artistIdArr", "styleIdArr", "likeBrandIdList", "nicknameTime", "sysMsgSeenId", "shareNum"};
    private final StubServer s;
    private final Random random = new Random();

    private CommunityRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        new CommunityRoutes(s).routes();
    }

    private void routes() {
        // sign-in
        s.route("app/auth/regCaptcha", this::regCaptcha);
        s.route("app/auth/loginByMobile", this::loginByMobile);
        s.route("app/auth/weixincallback", this::weixin);
        s.route("app/auth/bindMobile", this::bindMobile);
        s.route("app/auth/register", this::register);
        // own account
        s.route("app/auth/info", r -> user(s, me(r), r.memberId()));
        s.route("app/auth/profile", this::profile);
        s.route("app/auth/delete", this::deleteAccount);
        s.route("app/auth/checkNickname", r -> {
            String nick = r.str("nickname");
            if (nick == null || nick.trim().isEmpty()) throw s.fail(400, "昵称不能为空");
            if (nicknameTaken(nick, r.memberId())) throw s.fail(409, "昵称已被占用");
            return s.ok("昵称可用", null);
        });
        s.route("app/auth/checkAddPermission", this::checkAddPermission);
        s.route("app/auth/checkUserHandleLimit", this::checkUserHandleLimit);
        s.route("app/auth/versionUpgrade", this::versionUpgrade);
        // members
        s.route("app/member/info", r -> {
            JsonObject m = s.byId("members", r.lng("memberId", 0));
            if (m == null) throw s.fail(404, "用户不存在");
            return user(s, m, r.memberId());
        });
        s.route("app/member/share", r -> {
            JsonObject m = r.member();
            if (m != null) StubServer.bump(m, "shareNum", 1);
            return "分享成功";
        });
        s.route("app/member/memberMiniPage", r -> {
            String nick = r.has("nickname") ? r.str("nickname") : "";
            List<JsonObject> l = s.find("members", m -> num(m, "deleted") == 0 && String.valueOf(str(m, "nickname")).contains(nick));
            return s.page(map(l, m -> user(s, m, r.memberId())), r);
        });
        s.route("app/member/block", this::block);
        s.route("app/member/memberLike", r -> {
            int typeId = r.integer("typeId", 12);
            String name = r.integer("type", 2) == 1 && r.has("name") ? r.str("name").toLowerCase() : "";
            List<JsonObject> l = s.find("likes", k -> num(k, "typeId") == typeId && String.valueOf(str(k, "name")).toLowerCase().contains(name));
            return s.page(map(l, CommunityRoutes::like), r).get("records");
        });
        // follows
        s.route("app/fans/attention", this::attention);
        s.route("app/fans/isAttention", r -> {
            long me = r.requireMember(), idol = r.lng("idolId", 0);
            if (!follows(s, me, idol)) throw s.fail(NOT_FOLLOWING, "未关注");
            return s.ok("已关注", "1");
        });
        s.route("app/fans/fansList", r -> fans(r, owner(r, "memberId"), true));
        s.route("app/fans/idolList", r -> fans(r, owner(r, "memberId"), false));
        s.route("app/fans/fansListOtherPerson", r -> fans(r, owner(r, "otherMemberId"), true));
        s.route("app/fans/idolListOtherPerson", r -> fans(r, owner(r, "otherMemberId"), false));
        // posts
        s.route("app/article/list3", this::list3);
        s.route("app/article/v1_0/detail", r -> {
            JsonObject a = liveArticle(r.lng("id", 0));
            StubServer.bump(a, "clickNum", 1);
            s.history(r.memberId(), 1, num(a, "id"), null);
            return article(s, a, r.memberId());
        });
        s.route("h5/article", r -> {
            JsonObject a = liveArticle(r.lng("id", 0));
            JsonObject author = s.byId("members", num(a, "memberId"));
            StringBuilder b = new StringBuilder("<p>").append(StubServer.esc(str(author, "nickname"))).append(" · ")
                    .append(StubServer.esc(str(a, "createTime"))).append("</p>");
            if (!String.valueOf(str(a, "picture")).isEmpty()) b.append("<img src=\"").append(StubServer.esc(str(a, "picture"))).append("\">");
            b.append("<p>").append(StubServer.esc(str(a, "content"))).append("</p>");
            for (JsonElement m : musicList(s, a)) b.append("<p>♪ ").append(StubServer.esc(str(m.getAsJsonObject(), "title"))).append("</p>");
            return s.html(str(a, "title"), b.toString());
        });
        s.route("app/article/delete", r -> {
            long me = r.requireMember();
            JsonObject a = liveArticle(r.lng("id", 0));
            if (num(a, "memberId") != me) throw s.fail(403, "只能删除自己的帖子");
            a.addProperty("deleted", 1);
            return s.ok("删除成功", "删除成功");
        });
        s.route("app/article/recommendArticle", r -> {
            long me = r.requireMember();
            JsonObject a = liveArticle(r.lng("articleId", 0));
            if (!s.find("recommends", x -> num(x, "memberId") == me && num(x, "articleId") == num(a, "id")).isEmpty()) {
                throw s.fail(400, "已经推荐过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("memberId", me);
            row.addProperty("articleId", num(a, "id"));
            row.addProperty("createTime", StubServer.now());
            s.insert("recommends", row);
            return s.ok("推荐成功", "推荐成功");
        });
        s.route("app/article/getNewsForDay", this::newsForDay);
        // comments and praises
        s.route("app/comment/submit", this::commentSubmit);
        s.route("app/comment/delete", r -> {
            long me = r.requireMember();
            JsonObject c = s.byId("comments", r.lng("id", 0));
            if (c == null || num(c, "deleted") == 1) throw s.fail(404, "评论不存在或已删除");
            JsonObject a = s.byId("articles", num(c, "articleId"));
            if (num(c, "memberId") != me && num(a, "memberId") != me) throw s.fail(403, "只能删除自己的评论或自己帖子下的评论");
            c.addProperty("deleted", 1);
            return s.ok("删除成功", "删除成功");
        });
        s.route("app/comment/v1.1/listBySort", this::commentList);
        s.route("app/praise/submit", this::praise);
        // collections
        s.route("app/collect/collect", r -> {
            long me = r.requireMember();
            JsonObject a = liveArticle(r.lng("articleId", 0));
            return toggleCollect(me, 1, num(a, "id"), 0);
        });
        s.route("app/collect/collectEncy", r -> {
            long me = r.requireMember();
            if (s.byId("ency", r.lng("dataId", 0)) == null) throw s.fail(404, "词条不存在");
            return toggleCollect(me, 10, r.lng("dataId", 0), r.integer("typeId", 0));
        });
        s.route("app/collect/queryCollectPage", this::collectPage);
        // message center
        s.route("app/message/getCommentPage", r -> {
            long me = r.requireMember();
            List<JsonObject> l = sortDesc(s.find("comments", c -> aboutMe(c, me)), "id");
            for (JsonObject c : l) c.addProperty("lookStatus", 1);
            return s.page(map(l, c -> commentData(s, c, me)), r);
        });
        s.route("app/message/getPraisePage", r -> {
            long me = r.requireMember();
            List<JsonObject> l = sortDesc(s.find("praises", p -> num(p, "toMemberId") == me && num(p, "memberId") != me), "id");
            for (JsonObject p : l) p.addProperty("lookStatus", 1);
            return s.page(map(l, p -> praiseData(p, me)), r);
        });
        s.route("app/message/getSysMsgPage", r -> {
            long me = r.requireMember();
            List<JsonObject> l = sortDesc(s.find("sysMessages", m -> num(m, "memberId") == 0 || num(m, "memberId") == me), "id");
            if (!l.isEmpty()) r.member().addProperty("sysMsgSeenId", Math.max(num(r.member(), "sysMsgSeenId"), num(l.get(0), "id")));
            return s.page(map(l, m -> {
                JsonObject d = new JsonObject(), msg = m.deepCopy();
                d.addProperty("adminName", str(m, "adminName"));
                msg.remove("adminName");
                msg.remove("memberId");
                d.add("message", msg);
                return d;
            }), r);
        });
        // history
        s.route("app/his/queryByPage", r -> {
            long owner = r.has("otherMemberId") ? r.lng("otherMemberId", 0) : r.requireMember();
            JsonObject m = s.byId("members", owner);
            if (m == null) throw s.fail(404, "用户不存在");
            if (owner != r.memberId() && num(m, "isHistory") != 1) throw s.fail(403, "对方未公开最近打开");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : sortDesc(s.find("history", h -> num(h, "memberId") == owner), "id")) {
                JsonObject o = recent(h, r.memberId());
                if (o != null) l.add(o);
            }
            return s.page(l, r);
        });
        s.route("app/his/addHisMusic", r -> {
            long me = r.requireMember();
            if (!r.has("src")) throw s.fail(400, "缺少音频地址");
            JsonObject extra = new JsonObject();
            for (String k : new String[]{"title", "artist", "pic", "src", "originalUrl", "sourceType", "musicId"}) extra.addProperty(k, r.str(k));
            extra.addProperty("typeId", r.integer("typeId", 0));
            s.history(me, 80, r.lng("articleId", 0), extra);
            return "记录成功";
        });
        s.route("app/his/deleteHis", r -> {
            long me = r.requireMember(), id = r.lng("id", 0);
            if (!s.remove("history", h -> num(h, "id") == id && num(h, "memberId") == me)) throw s.fail(404, "记录不存在");
            return s.ok("删除成功", "删除成功");
        });
        s.route("app/his/deleteHisAll", r -> {
            long me = r.requireMember();
            s.remove("history", h -> num(h, "memberId") == me);
            return s.ok("已清空", "已清空");
        });
        // files and music links
        s.route("app/storage/upload", r -> {
            Object[] f = r.parts.get("file");
            if (f == null) throw s.fail(400, "没有收到文件");
            String name = UUID.randomUUID().toString().substring(0, 8) + "-" + ((String) f[0]).replaceAll("[^A-Za-z0-9._-]", "_");
            s.files.put(name, (byte[]) f[1]);
            JsonObject d = new JsonObject();
            d.addProperty("url", s.baseUrl() + "files/" + name);
            d.addProperty("name", name);
            d.addProperty("size", ((byte[]) f[1]).length);
            return d;
        });
        s.route("app/analysis/music", this::parseMusic);
        // channels
        s.route("app/channel/list", r -> {
            String name = r.has("name") ? r.str("name") : "";
            List<JsonObject> l = s.find("channels", c -> String.valueOf(str(c, "name")).contains(name));
            JsonObject page = s.page(map(l, c -> {
                JsonObject o = channel(s, c, r.memberId());
                o.addProperty("show", true);
                return o;
            }), r);
            return s.rows(l.size(), list(page.getAsJsonArray("records")));
        });
        // the artist and style pickers of HomeApi read the same rows shape as app/channel/list
        s.route("app/artist/list", r -> likeRows(r, 12));
        s.route("app/style/list", r -> likeRows(r, 13));
        s.route("app/channel/childList", r -> s.page(children(r), r).get("records"));
        s.route("app/channel/v1_0/childList", r -> s.page(children(r), r));
        s.route("app/channel/detail", r -> {
            JsonObject c = s.byId("channels", r.lng("id", 0));
            if (c == null) throw s.fail(404, "频段不存在");
            s.history(r.memberId(), 3, num(c, "id"), null);
            return channel(s, c, r.memberId());
        });
        s.route("app/channel/collectChannel", r -> {
            long me = r.requireMember();
            if (s.byId("channels", r.lng("id", 0)) == null) throw s.fail(404, "频段不存在");
            return toggleCollect(me, 3, r.lng("id", 0), 0);
        });
        s.route("app/channel/channelMiniPage", r -> {
            String name = r.has("name") ? r.str("name") : "";
            List<JsonObject> l = s.find("channels", c -> String.valueOf(str(c, "name")).contains(name));
            return s.page(map(l, c -> channel(s, c, r.memberId())), r);
        });
        // dictionaries, start-up, regions
        s.route("app/home/dictType/refresh_loading_saying", r -> dict("refresh_loading_saying"));
        s.route("app/home/dictType/splash", r -> dict("splash"));
        s.route("app/home/init", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("os", r.str("os"));
            d.addProperty("version", r.str("version"));
            d.addProperty("serverTime", StubServer.now());
            d.add("upgrade", upgrade(r.str("os"), 0));
            return d;
        });
        s.route("app/region/regionListTree", r -> s.table("regions"));
    }

    // ---- sign-in

    private Object regCaptcha(StubServer.Req r) {
        String mobile = r.str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw s.fail(400, "手机号格式不正确");
        // The real backend sends this code by SMS (a sign-in service that can't be had here);
        // StubServer.lastCaptcha(mobile) hands it to tests and the start command instead.
        s.captchas.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return s.ok("验证码已发送", "验证码已发送");
    }

    private void checkCaptcha(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(s.captchas.get(mobile))) throw s.fail(400, "验证码错误或已过期");
    }

    private JsonObject memberByMobile(String mobile) {
        List<JsonObject> l = s.find("members", m -> mobile != null && mobile.equals(str(m, "mobile")) && num(m, "deleted") == 0);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject signIn(JsonObject m) {
        m.addProperty("lastLoginTime", StubServer.now());
        JsonObject d = new JsonObject();
        d.addProperty("token", s.newSession(num(m, "id")));
        d.add("memberInfo", user(s, m, num(m, "id")));
        return d;
    }

    private Object loginByMobile(StubServer.Req r) {
        String mobile = r.str("mobile");
        checkCaptcha(mobile, r.str("code"));
        JsonObject m = memberByMobile(mobile);
        // The code stays valid here, so that register can use it for the new member.
        if (m == null) throw s.fail(UNREGISTERED_MOBILE, "该手机号尚未注册");
        s.captchas.remove(mobile);
        return signIn(m);
    }

    /** A plain stand-in for the WeChat exchange: the code names the WeChat account. */
    private Object weixin(StubServer.Req r) {
        String code = r.str("code");
        if (code == null || code.isEmpty()) throw s.fail(400, "微信授权失败");
        List<JsonObject> l = s.find("members", m -> code.equals(str(m, "wxCode")) && num(m, "deleted") == 0);
        JsonObject m = l.isEmpty() ? newMember(null, null, null, 0) : l.get(0);
        if (l.isEmpty()) {
            m.addProperty("wxCode", code);
            m.addProperty("nickname", "微信用户" + num(m, "id"));
        }
        return signIn(m);
    }

    private Object bindMobile(StubServer.Req r) {
        JsonObject me = me(r);
        String mobile = r.str("mobile");
        checkCaptcha(mobile, r.str("code"));
        JsonObject other = memberByMobile(mobile);
        if (other != null && other != me) throw s.fail(409, "该手机号已绑定其他账号");
        me.addProperty("mobile", mobile);
        s.captchas.remove(mobile);
        return s.ok("绑定成功", "绑定成功");
    }

    private Object register(StubServer.Req r) {
        String mobile = r.str("mobile"), nick = r.str("nickname");
        checkCaptcha(mobile, r.str("code"));
        if (memberByMobile(mobile) != null) throw s.fail(409, "该手机号已注册");
        if (nick == null || nick.trim().isEmpty()) throw s.fail(400, "昵称不能为空");
        if (nicknameTaken(nick, 0)) throw s.fail(409, "昵称已被占用");
        JsonObject m = newMember(mobile, nick, r.str("avatar"), r.integer("gender", 0));
        s.captchas.remove(mobile);
        return signIn(m);
    }

    private JsonObject newMember(String mobile, String nick, String avatar, int gender) {
        JsonObject m = new JsonObject();
        m.addProperty("mobile", mobile);
        m.addProperty("nickname", nick);
        m.addProperty("avatar", avatar);
        m.addProperty("gender", gender);
        m.addProperty("tpColor", "#E02020-0.0-1");
        m.addProperty("tpHz", "20-0.0");
        m.add("artistIdArr", new JsonArray());
        m.add("styleIdArr", new JsonArray());
        m.add("likeBrandIdList", new JsonArray());
        m.addProperty("createTime", StubServer.now());
        return s.insert("members", m);
    }

    private boolean nicknameTaken(String nick, long except) {
        return !s.find("members", m -> nick.trim().equals(str(m, "nickname")) && num(m, "deleted") == 0 && num(m, "id") != except).isEmpty();
    }

    // ---- own account

    private JsonObject me(StubServer.Req r) {
        r.requireMember();
        return r.member();
    }

    private Object profile(StubServer.Req r) {
        JsonObject m = me(r);
        if (r.body == null || !r.body.isJsonObject()) throw s.fail(400, "缺少资料");
        String nick = r.str("nickname");
        if (nick != null && !nick.equals(str(m, "nickname"))) {
            if (nick.trim().isEmpty()) throw s.fail(400, "昵称不能为空");
            if (nicknameTaken(nick, num(m, "id"))) throw s.fail(409, "昵称已被占用");
            m.addProperty("nicknameTime", StubServer.now());
        }
        for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().matches("id|mobile|token|wxCode|deleted|exp|isPassExam|limit.*|nicknameTime|sysMsgSeenId")) {
                m.add(e.getKey(), e.getValue());
            }
        }
        return s.ok("修改成功", "修改成功");
    }

    private Object deleteAccount(StubServer.Req r) {
        JsonObject m = me(r);
        m.addProperty("deleted", 1);
        m.remove("mobile");
        m.remove("wxCode");
        m.remove("token");
        s.sessions.values().removeIf(id -> id == num(m, "id"));
        return s.ok("账号已注销", "账号已注销");
    }

    private Object checkAddPermission(StubServer.Req r) {
        JsonObject m = me(r);
        int typeId = r.integer("typeId", 1);
        if (str(m, "mobile") == null) throw s.fail(NO_MOBILE, "请先绑定手机号");
        if (num(m, typeId == 2 ? "limitComment" : "limitArticle") == 1) throw s.fail(403, "你已被禁止发言");
        if (typeId != 2 && num(m, "isPassExam") != 1) throw s.fail(NEED_EXAM, "发布信号前需要先通过入门考试");
        return s.ok("可以发布", "true");
    }

    private Object checkUserHandleLimit(StubServer.Req r) {
        JsonObject m = me(r);
        String type = String.valueOf(r.str("type"));
        if (type.equals("1")) {
            String last = str(m, "nicknameTime");
            String weekAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 7L * 86400000));
            if (last != null && last.compareTo(weekAgo) > 0) throw s.fail(403, "昵称7天内只能修改一次");
        } else if (num(m, type.equals("2") ? "limitComment" : "limitArticle") == 1) {
            throw s.fail(403, "你已被限制该操作");
        }
        return s.ok("可以操作", "true");
    }

    private Object versionUpgrade(StubServer.Req r) {
        JsonObject u = upgrade(r.str("os"), r.integer("verNum", 0));
        if (u == null) throw s.fail(404, "没有该系统的版本信息");
        return u;
    }

    private JsonObject upgrade(String os, int verNum) {
        List<JsonObject> l = s.find("versions", v -> String.valueOf(str(v, "os")).equalsIgnoreCase(String.valueOf(os)));
        if (l.isEmpty()) return null;
        JsonObject v = l.get(l.size() - 1), u = new JsonObject();
        u.addProperty("lastVerStrNum", str(v, "verStrNum"));
        u.addProperty("lastVerNum", num(v, "verNum"));
        u.addProperty("tag", str(v, "tag"));
        u.addProperty("update", verNum < num(v, "verNum"));
        u.addProperty("url", str(v, "url"));
        return u;
    }

    // ---- members and follows

    private Object block(StubServer.Req r) {
        long me = r.requireMember(), to = r.lng("toMemberId", 0);
        if (s.byId("members", to) == null || to == me) throw s.fail(400, "无法拉黑该用户");
        if (s.remove("blocks", b -> num(b, "memberId") == me && num(b, "toMemberId") == to)) return s.ok("已取消拉黑", "已取消拉黑");
        JsonObject b = new JsonObject();
        b.addProperty("memberId", me);
        b.addProperty("toMemberId", to);
        b.addProperty("createTime", StubServer.now());
        s.insert("blocks", b);
        return s.ok("已拉黑", "已拉黑");
    }

    private Object attention(StubServer.Req r) {
        JsonObject m = me(r);
        long me = num(m, "id"), idol = r.lng("idolId", 0);
        if (s.byId("members", idol) == null || idol == me) throw s.fail(400, "无法关注该用户");
        if (s.remove("fans", f -> num(f, "memberId") == idol && num(f, "fansId") == me)) return s.ok("已取消关注", "0");
        if (num(m, "limitAttention") == 1) throw s.fail(403, "你已被禁止关注");
        JsonObject f = new JsonObject();
        f.addProperty("memberId", idol);
        f.addProperty("fansId", me);
        f.addProperty("createTime", StubServer.now());
        s.insert("fans", f);
        return s.ok("关注成功", "1");
    }

    static boolean follows(StubServer s, long fan, long idol) {
        return !s.find("fans", f -> num(f, "memberId") == idol && num(f, "fansId") == fan).isEmpty();
    }

    private long owner(StubServer.Req r, String param) {
        long id = r.has(param) ? r.lng(param, 0) : r.requireMember();
        if (s.byId("members", id) == null) throw s.fail(404, "用户不存在");
        return id;
    }

    /** The fans (or idols) of a member as RowsResponse<FansBean>; relation 1 = the caller and that member follow each other. */
    private Object fans(StubServer.Req r, long owner, boolean fansOf) {
        long viewer = r.memberId();
        List<JsonObject> l = sortDesc(s.find("fans", f -> num(f, fansOf ? "memberId" : "fansId") == owner), "id");
        JsonObject page = s.page(map(l, f -> {
            JsonObject other = s.byId("members", num(f, fansOf ? "fansId" : "memberId")), o = new JsonObject(), info = f.deepCopy();
            info.addProperty("relation", viewer != 0 && follows(s, viewer, num(other, "id")) && follows(s, num(other, "id"), viewer) ? 1 : 0);
            o.add("memberVo", user(s, other, viewer));
            o.add("fansInfo", info);
            return o;
        }), r);
        return s.rows(l.size(), list(page.getAsJsonArray("records")));
    }

    // ---- posts

    private JsonObject liveArticle(long id) {
        JsonObject a = s.byId("articles", id);
        if (a == null || num(a, "deleted") == 1) throw s.fail(404, "帖子不存在或已删除");
        return a;
    }

    private static boolean inChannels(JsonObject a, Set<String> ids) {
        for (String c : String.valueOf(str(a, "channelIds")).split(",")) if (ids.contains(c.trim())) return true;
        return false;
    }

    private Set<String> idSet(List<JsonObject> rows, String key) {
        Set<String> set = new HashSet<>();
        for (JsonObject o : rows) set.add(String.valueOf(num(o, key)));
        return set;
    }

    private Object list3(StubServer.Req r) {
        long viewer = r.memberId();
        String order = r.has("orderType") ? r.str("orderType") : "NEW_CREATE";
        int type = r.integer("articleType", 1);
        Set<String> blocked = idSet(s.find("blocks", b -> num(b, "memberId") == viewer), "toMemberId");
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        tests.add(a -> num(a, "deleted") == 0 && num(a, "articleType") == type && !blocked.contains(String.valueOf(num(a, "memberId"))));
        if (r.has("memberId")) tests.add(a -> num(a, "memberId") == r.lng("memberId", 0));
        if (r.has("channelIds")) tests.add(a -> inChannels(a, new HashSet<>(java.util.Arrays.asList(r.str("channelIds").split(",")))));
        if (r.has("title")) tests.add(a -> String.valueOf(str(a, "title")).contains(r.str("title")) || String.valueOf(str(a, "content")).contains(r.str("title")));
        if (r.integer("isBetter", 0) == 1) tests.add(a -> num(a, "isBetter") == 1);
        if (order.equals("FOCUS_IDOL")) {
            Set<String> idols = idSet(s.find("fans", f -> viewer != 0 && num(f, "fansId") == viewer), "memberId");
            tests.add(a -> idols.contains(String.valueOf(num(a, "memberId"))));
        }
        if (order.equals("FOCUS_CHANNEL")) {
            Set<String> mine = idSet(s.find("collects", c -> viewer != 0 && num(c, "memberId") == viewer && num(c, "dropinType") == 3), "dataId");
            tests.add(a -> inChannels(a, mine));
        }
        List<JsonObject> l = s.find("articles", a -> tests.stream().allMatch(t -> t.test(a)));
        boolean hot = order.equals("CHANNEL_HOT");
        String timeKey = order.equals("NEW_COMMENT") ? "newCommentTime" : "createTime";
        Map<JsonObject, String> keys = new java.util.IdentityHashMap<>();
        for (JsonObject a : l) {
            keys.put(a, hot ? String.format("%012d", num(a, "clickNum") + 5 * count("comments", c -> num(c, "articleId") == num(a, "id") && num(c, "deleted") == 0)
                    + 3 * count("praises", p -> num(p, "type") == 1 && num(p, "contentId") == num(a, "id"))) : newCommentTime(s, a, timeKey));
        }
        l.sort(Comparator.comparing((JsonObject a) -> keys.get(a)).thenComparing(a -> num(a, "id")).reversed());
        int total = l.size(), size = r.pageSize();
        List<JsonObject> pageRows;
        long after = r.lng("removeArticleId", -1);
        int at = -1;
        for (int i = 0; i < l.size(); i++) if (num(l.get(i), "id") == after) at = i;
        if (at >= 0) {
            pageRows = l.subList(at + 1, Math.min(l.size(), at + 1 + size));
        } else if (r.has("endTime") && !hot) {
            List<JsonObject> rest = new ArrayList<>(l);
            rest.removeIf(a -> keys.get(a).compareTo(r.str("endTime")) > 0 || num(a, "id") == after);
            pageRows = rest.subList(0, Math.min(rest.size(), size));
        } else {
            int from = Math.min(l.size(), (r.pageNum() - 1) * size);
            pageRows = l.subList(from, Math.min(l.size(), from + size));
        }
        JsonObject res = new JsonObject(), d = new JsonObject();
        res.add("esArticleListVo", StubServer.array(map(pageRows, a -> post(s, a, viewer))));
        res.addProperty("total", total);
        res.addProperty("totalPages", (total + size - 1) / size);
        d.add("articleResult", res);
        if (order.equals("HOME") && r.pageNum() == 1 && after < 0) {
            String now = StubServer.now();
            d.add("banner", StubServer.array(s.find("banners", b -> num(b, "enabled") == 1
                    && String.valueOf(str(b, "startTime")).compareTo(now) <= 0 && now.compareTo(String.valueOf(str(b, "endTime"))) <= 0)));
        }
        return d;
    }

    /** The news of the days around endDate, between oldDate and newDate, three days a page. */
    private Object newsForDay(StubServer.Req r) {
        int type = r.integer("articleType", 2);
        String newest = r.has("newDate") ? r.str("newDate") : "9999-12-31", oldest = r.has("oldDate") ? r.str("oldDate") : "0000-01-01";
        String end = r.has("endDate") ? r.str("endDate") : newest;
        java.util.TreeMap<String, List<JsonObject>> days = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (JsonObject a : s.find("articles", a -> num(a, "deleted") == 0 && num(a, "articleType") == type)) {
            String day = String.valueOf(str(a, "createTime")).substring(0, 10);
            if (day.compareTo(oldest) >= 0 && day.compareTo(newest) <= 0) days.computeIfAbsent(day, k -> new ArrayList<>()).add(a);
        }
        List<String> older = new ArrayList<>(days.tailMap(end, true).keySet()), newer = new ArrayList<>(days.headMap(end, false).keySet());
        JsonArray groups = new JsonArray();
        for (String day : older.subList(0, Math.min(3, older.size()))) {
            JsonObject g = new JsonObject();
            g.addProperty("date", day);
            g.add("esArticleVos", StubServer.array(map(sortDesc(days.get(day), "createTime"), a -> post(s, a, r.memberId()))));
            groups.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("newsList", groups);
        d.addProperty("firstDate", groups.size() == 0 ? "" : older.get(0));
        d.addProperty("lastDate", groups.size() == 0 ? "" : older.get(groups.size() - 1));
        d.addProperty("pastDate", older.size() > 3 ? older.get(3) : "");
        d.addProperty("futureDate", newer.isEmpty() ? "" : newer.get(Math.max(0, newer.size() - 3)));
        return d;
    }

    // ---- comments and praises

    private Object commentSubmit(StubServer.Req r) {
        JsonObject m = me(r);
        if (num(m, "limitComment") == 1) throw s.fail(403, "你已被禁止评论");
        JsonObject a = liveArticle(r.lng("articleId", 0));
        boolean music = r.integer("hasMusic", 0) == 1;
        if (!r.has("content") && !r.has("picture") && !music) throw s.fail(400, "评论内容不能为空");
        long parentId = r.lng("parentId", 0), replyTo = r.lng("replyMemberId", 0);
        if (parentId > 0) {
            JsonObject p = s.byId("comments", parentId);
            if (p == null || num(p, "deleted") == 1 || num(p, "articleId") != num(a, "id")) throw s.fail(404, "回复的评论已删除");
            if (replyTo == 0) replyTo = num(p, "memberId");
        }
        JsonObject c = new JsonObject();
        c.addProperty("articleId", num(a, "id"));
        c.addProperty("parentId", parentId);
        c.addProperty("memberId", num(m, "id"));
        c.addProperty("replyMemberId", replyTo);
        c.addProperty("content", r.has("content") ? r.str("content") : "");
        if (r.has("picture")) c.addProperty("picture", r.str("picture"));
        c.addProperty("hasMusic", music ? 1 : 0);
        if (music) {
            for (String k : new String[]{"musicAuthor", "musicCover", "musicLinkUrl", "musicName", "musicOriginLinkUrl"}) c.addProperty(k, r.str(k));
            c.addProperty("musicTypeId", r.integer("musicTypeId", 0));
        }
        c.addProperty("createTime", StubServer.now());
        c.addProperty("deleted", 0);
        s.insert("comments", c);
        return s.ok("评论成功", commentData(s, c, num(m, "id")));
    }

    /** Newest first; lastId is the cursor, and -1 when nothing is left. */
    private Object commentList(StubServer.Req r) {
        long articleId = r.lng("articleId", 0), lastId = r.lng("lastId", -1);
        liveArticle(articleId);
        List<JsonObject> all = sortDesc(s.find("comments", c -> num(c, "articleId") == articleId && num(c, "deleted") == 0), "id");
        List<JsonObject> rest = new ArrayList<>(all);
        if (lastId > 0) rest.removeIf(c -> num(c, "id") >= lastId);
        List<JsonObject> page = rest.subList(0, Math.min(rest.size(), r.pageSize()));
        JsonObject d = new JsonObject();
        d.addProperty("total", all.size());
        d.addProperty("lastId", page.size() < rest.size() ? num(page.get(page.size() - 1), "id") : -1);
        d.add("commentVoList", StubServer.array(map(page, c -> commentData(s, c, r.memberId()))));
        return d;
    }

    private Object praise(StubServer.Req r) {
        JsonObject m = me(r);
        long me = num(m, "id"), id = r.lng("contentId", 0);
        int type = r.integer("type", 1);
        if (type != 1 && type != 2 && type != 40) throw s.fail(400, "不支持的点赞类型");
        JsonObject target = s.byId(type == 1 ? "articles" : type == 2 ? "comments" : "feedback", id);
        if (target == null || num(target, "deleted") == 1) throw s.fail(404, "内容不存在或已删除");
        if (s.remove("praises", p -> num(p, "memberId") == me && num(p, "type") == type && num(p, "contentId") == id)) {
            return s.ok("已取消点赞", "已取消点赞");
        }
        if (num(m, "limitPraise") == 1) throw s.fail(403, "你已被禁止点赞");
        JsonObject p = new JsonObject();
        p.addProperty("memberId", me);
        p.addProperty("toMemberId", target.has("memberId") ? num(target, "memberId") : r.lng("toMemberId", 0));
        p.addProperty("contentId", id);
        p.addProperty("type", type);
        p.addProperty("lookStatus", 0);
        p.addProperty("createTime", StubServer.now());
        s.insert("praises", p);
        return s.ok("点赞成功", "点赞成功");
    }

    private boolean aboutMe(JsonObject c, long me) {
        if (num(c, "memberId") == me || num(c, "deleted") == 1) return false;
        JsonObject a = s.byId("articles", num(c, "articleId"));
        return num(c, "replyMemberId") == me || (num(c, "parentId") == 0 && a != null && num(a, "memberId") == me);
    }

    private JsonObject praiseData(JsonObject p, long viewer) {
        JsonObject d = new JsonObject(), pr = p.deepCopy();
        d.add("memberVo", user(s, s.byId("members", num(p, "memberId")), viewer));
        d.add("replyMemberVo", user(s, s.byId("members", num(p, "toMemberId")), viewer));
        d.add("praise", pr);
        long type = num(p, "type");
        if (type == 2) {
            JsonObject c = s.byId("comments", num(p, "contentId"));
            if (c != null) {
                d.add("comment", commentBean(s, c));
                JsonObject a = s.byId("articles", num(c, "articleId"));
                if (a != null) d.add("article", article(s, a, viewer));
            }
        } else if (type == 40) {
            JsonObject f = s.byId("feedback", num(p, "contentId"));
            if (f != null) d.add("feedback", f);
        } else {
            JsonObject a = s.byId("articles", num(p, "contentId"));
            if (a != null) d.add("article", article(s, a, viewer));
        }
        return d;
    }

    // ---- collections

    private Object toggleCollect(long me, int dropinType, long dataId, int typeId) {
        if (s.remove("collects", c -> num(c, "memberId") == me && num(c, "dropinType") == dropinType && num(c, "dataId") == dataId)) {
            return s.ok("已取消收藏", "0");
        }
        JsonObject c = new JsonObject();
        c.addProperty("memberId", me);
        c.addProperty("dropinType", dropinType);
        c.addProperty("dataId", dataId);
        c.addProperty("typeId", typeId);
        c.addProperty("createTime", StubServer.now());
        s.insert("collects", c);
        return s.ok("收藏成功", "1");
    }

    private Object collectPage(StubServer.Req r) {
        long owner = owner(r, "memberId"), viewer = r.memberId();
        int type = r.integer("dropinType", 1);
        if (owner != viewer && num(s.byId("members", owner), "isSecret") == 1) throw s.fail(403, "对方的收藏不公开");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sortDesc(s.find("collects", c -> num(c, "memberId") == owner && num(c, "dropinType") == type), "id")) {
            JsonObject row = s.byId(type == 1 ? "articles" : type == 3 ? "channels" : "ency", num(c, "dataId"));
            if (row == null || num(row, "deleted") == 1) continue;
            out.add(type == 1 ? post(s, row, viewer) : type == 3 ? channel(s, row, viewer) : ency(row));
        }
        JsonObject page = s.page(out, r);
        if (type != 1) return page;
        JsonObject d = new JsonObject();
        d.add("esArticleListVo", page.get("records"));
        d.add("total", page.get("total"));
        d.add("totalPages", page.get("pages"));
        return d;
    }

    /** An "ency" row (part 2's section) as EncyBean JSON. */
    static JsonObject ency(JsonObject e) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "descriptions", "typeId", "picture", "url", "hot", "typeName", "status", "quotation"}) {
            if (e.has(k)) o.add(k, e.get(k));
        }
        o.addProperty("dataId", num(e, "id"));
        return o;
    }

    // ---- history

    /** A history row as RecentBean JSON, the way RecentHistoryListAdapter reads it; null when its item is gone. */
    private JsonObject recent(JsonObject h, long viewer) {
        int typeUp = (int) num(h, "typeUp");
        long src = num(h, "sourceId");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(h, "id")));
        o.addProperty("typeUp", typeUp);
        o.addProperty("type", typeUp);
        o.addProperty("typeId", src);
        o.addProperty("sourceId", src);
        o.addProperty("createTime", str(h, "createTime"));
        if (typeUp == 1) {
            JsonObject a = s.byId("articles", src);
            if (a == null || num(a, "deleted") == 1) return null;
            JsonObject author = s.byId("members", num(a, "memberId"));
            o.addProperty("title", str(a, "title"));
            o.addProperty("descriptions", str(a, "descriptions"));
            o.addProperty("picture", str(a, "picture"));
            o.add("author", user(s, author, viewer));
            o.addProperty("authorName", str(author, "nickname"));
            o.addProperty("sourceType", "1");
        } else if (typeUp == 3) {
            JsonObject c = s.byId("channels", src);
            if (c == null) return null;
            o.addProperty("title", str(c, "name"));
            o.addProperty("descriptions", str(c, "description"));
            o.addProperty("picture", str(c, "logo"));
            o.addProperty("sourceType", "4");
        } else if (typeUp == 10) {
            JsonObject e = s.byId("ency", src);
            if (e == null) return null;
            o.addProperty("type", num(e, "typeId"));
            o.addProperty("title", str(e, "name"));
            o.addProperty("descriptions", str(e, "descriptions"));
            o.addProperty("picture", str(e, "picture"));
            o.addProperty("url", str(e, "url"));
        } else if (typeUp == 80) {
            o.addProperty("title", str(h, "title"));
            o.addProperty("authorName", str(h, "artist"));
            o.addProperty("picture", str(h, "pic"));
            o.addProperty("url", str(h, "src"));
            o.addProperty("sourceType", str(h, "sourceType"));
            o.addProperty("typeId", num(h, "typeId"));
        } else {
            return null;
        }
        return o;
    }

    // ---- music links

    private Object parseMusic(StubServer.Req r) {
        String param = r.has("param") ? r.str("param").trim() : "";
        if (param.isEmpty()) throw s.fail(400, "请输入音乐链接");
        Matcher url = Pattern.compile("https?://\\S+").matcher(param);
        String link = url.find() ? url.group() : param;
        for (JsonObject m : s.rows("musics")) {
            if (link.equals(str(m, "originalUrl")) || link.equals(str(m, "src"))) return musicBean(m);
        }
        String file = link.replaceAll("[?#].*$", "");
        if (!link.startsWith("http") || !file.matches("(?i).*\\.(mp3|m4a|wav|aac|ogg|flac)$")) throw s.fail(400, "无法解析该音乐链接");
        JsonObject m = new JsonObject();
        String name = file.substring(file.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
            // the raw name will do
        }
        m.addProperty("title", name);
        m.addProperty("artist", "未知歌手");
        m.addProperty("pic", "");
        m.addProperty("src", link);
        m.addProperty("originalUrl", link);
        m.addProperty("typeId", 1);
        return musicBean(s.insert("musics", m));
    }

    static JsonObject musicBean(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("id", String.valueOf(num(m, "id")));
        o.addProperty("musicId", String.valueOf(num(m, "id")));
        return o;
    }

    // ---- channels and dictionaries

    private Object likeRows(StubServer.Req r, int typeId) {
        String name = r.has("name") ? r.str("name").toLowerCase() : "";
        List<JsonObject> l = s.find("likes", k -> num(k, "typeId") == typeId && String.valueOf(str(k, "name")).toLowerCase().contains(name));
        return s.rows(l.size(), list(s.page(map(l, CommunityRoutes::like), r).getAsJsonArray("records")));
    }

    private List<JsonObject> children(StubServer.Req r) {
        long parent = r.lng("id", 0);
        List<JsonObject> l = s.find("channels", c -> num(c, "parentId") == parent);
        l.sort(StubServer.byNum("sortOrder"));
        return map(l, c -> channel(s, c, r.memberId()));
    }

    private JsonArray dict(String type) {
        List<JsonObject> l = s.find("dict", d -> type.equals(str(d, "dictType")) && "0".equals(str(d, "status")));
        l.sort(StubServer.byNum("dictSort"));
        return StubServer.array(map(l, d -> {
            JsonObject o = d.deepCopy();
            o.addProperty("default", "Y".equals(str(d, "isDefault")));
            return o;
        }));
    }

    // ---- rendering rows as the app's beans

    private int count(String table, Predicate<JsonObject> p) {
        return s.find(table, p).size();
    }

    private static <T extends JsonElement> List<T> map(List<JsonObject> l, java.util.function.Function<JsonObject, T> f) {
        List<T> out = new ArrayList<>();
        for (JsonObject o : l) out.add(f.apply(o));
        return out;
    }

    private static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e);
        return l;
    }

    private static List<JsonObject> sortDesc(List<JsonObject> l, String key) {
        l.sort(Comparator.comparing((JsonObject o) -> key.equals("id") ? String.format("%012d", num(o, "id")) : String.valueOf(str(o, key))).reversed());
        return l;
    }

    private static JsonObject like(JsonObject k) {
        JsonObject o = k.deepCopy();
        o.addProperty("show", true);
        return o;
    }

    private static String regionName(StubServer s, long id) {
        for (JsonElement p : s.table("regions")) {
            if (num(p.getAsJsonObject(), "id") == id) return str(p.getAsJsonObject(), "name");
            JsonArray cities = p.getAsJsonObject().getAsJsonArray("children");
            if (cities != null) for (JsonElement c : cities) if (num(c.getAsJsonObject(), "id") == id) return str(c.getAsJsonObject(), "name");
        }
        return null;
    }

    /** A member as UserBean JSON; counts are computed, and the mobile and unread counts only go to the member. */
    static JsonObject user(StubServer s, JsonObject m, long viewer) {
        if (m == null) return null;
        long id = num(m, "id");
        JsonObject u = m.deepCopy();
        for (String k : HIDDEN) u.remove(k);
        if (id != viewer) u.remove("mobile");
        String[][] likes = {{"likeArtistList", "artistIdArr"}, {"likeStyleList", "styleIdArr"}, {"likeBrandList", "likeBrandIdList"}};
        for (String[] l : likes) {
            JsonArray out = new JsonArray(), ids = m.has(l[1]) && m.get(l[1]).isJsonArray() ? m.getAsJsonArray(l[1]) : new JsonArray();
            for (JsonElement e : ids) {
                JsonObject k = s.byId("likes", e.getAsLong());
                if (k != null) out.add(like(k));
            }
            u.add(l[0], out);
        }
        u.addProperty("articleNum", s.find("articles", a -> num(a, "memberId") == id && num(a, "articleType") == 1 && num(a, "deleted") == 0).size());
        u.addProperty("fansNum", s.find("fans", f -> num(f, "memberId") == id).size());
        u.addProperty("idolNum", s.find("fans", f -> num(f, "fansId") == id).size());
        u.addProperty("praiseNum", s.find("praises", p -> num(p, "toMemberId") == id).size());
        u.addProperty("collectNum", s.find("collects", c -> num(c, "dropinType") == 1 && num(c, "memberId") != id
                && num(s.byId("articles", num(c, "dataId")), "memberId") == id).size());
        u.addProperty("historyNum", s.find("history", h -> num(h, "memberId") == id).size());
        u.addProperty("medalCount", s.find("medalOwners", o -> num(o, "memberId") == id).size());
        u.addProperty("isBlock", viewer != 0 && !s.find("blocks", b -> num(b, "memberId") == viewer && num(b, "toMemberId") == id).isEmpty());
        u.addProperty("provinceName", regionName(s, num(m, "provinceId")));
        u.addProperty("cityName", regionName(s, num(m, "cityId")));
        if (id == viewer) {
            int comments = 0;
            for (JsonObject c : s.find("comments", c -> num(c, "lookStatus") == 0 && num(c, "memberId") != id && num(c, "deleted") == 0)) {
                JsonObject a = s.byId("articles", num(c, "articleId"));
                if (num(c, "replyMemberId") == id || (num(c, "parentId") == 0 && num(a, "memberId") == id)) comments++;
            }
            int praises = s.find("praises", p -> num(p, "toMemberId") == id && num(p, "memberId") != id && num(p, "lookStatus") == 0).size();
            int sys = s.find("sysMessages", x -> (num(x, "memberId") == 0 || num(x, "memberId") == id) && num(x, "id") > num(m, "sysMsgSeenId")).size();
            u.addProperty("msgCommentCount", comments);
            u.addProperty("msgPraiseCount", praises);
            u.addProperty("msgSystemCount", sys);
            u.addProperty("messageCount", comments + praises + sys);
        }
        return u;
    }

    /** A channel as TopicBean JSON. */
    static JsonObject channel(StubServer s, JsonObject c, long viewer) {
        long id = num(c, "id");
        Set<String> self = new HashSet<>(java.util.Collections.singleton(String.valueOf(id)));
        JsonObject o = c.deepCopy();
        o.addProperty("extensionParentId", num(c, "parentId"));
        o.addProperty("articleNum", s.find("articles", a -> num(a, "deleted") == 0 && inChannels(a, self)).size());
        o.addProperty("attentionNum", s.find("collects", x -> num(x, "dropinType") == 3 && num(x, "dataId") == id).size());
        o.addProperty("isAttention", viewer != 0 && !s.find("collects", x -> num(x, "dropinType") == 3 && num(x, "dataId") == id && num(x, "memberId") == viewer).isEmpty());
        return o;
    }

    private static String newCommentTime(StubServer s, JsonObject a, String key) {
        String t = String.valueOf(str(a, "createTime"));
        if (key.equals("newCommentTime")) {
            for (JsonObject c : s.find("comments", c -> num(c, "articleId") == num(a, "id") && num(c, "deleted") == 0)) {
                if (String.valueOf(str(c, "createTime")).compareTo(t) > 0) t = str(c, "createTime");
            }
        }
        return t;
    }

    /** An article's music as MusicBean JSON. */
    private static JsonArray musicList(StubServer s, JsonObject a) {
        JsonArray out = new JsonArray();
        if (a.has("musicIds")) {
            for (JsonElement e : a.getAsJsonArray("musicIds")) {
                JsonObject m = s.byId("musics", e.getAsLong());
                if (m == null) continue;
                JsonObject b = musicBean(m);
                b.addProperty("articleId", num(a, "id"));
                b.addProperty("sourceType", "1");
                out.add(b);
            }
        }
        return out;
    }

    /** An article as ArticleBean JSON, with its author, channels, music, counts and the caller's marks. */
    static JsonObject article(StubServer s, JsonObject a, long viewer) {
        long id = num(a, "id");
        JsonObject o = a.deepCopy();
        o.remove("musicIds");
        o.addProperty("typeId", 1);
        JsonArray music = musicList(s, a);
        o.addProperty("musicLinks", music.size() == 0 ? "" : music.toString());
        JsonArray channels = new JsonArray();
        for (String c : String.valueOf(str(a, "channelIds")).split(",")) {
            JsonObject row = c.trim().matches("\\d+") ? s.byId("channels", Long.parseLong(c.trim())) : null;
            if (row != null) channels.add(channel(s, row, viewer));
        }
        o.add("channelList", channels);
        o.add("member", user(s, s.byId("members", num(a, "memberId")), viewer));
        o.addProperty("commentNum", s.find("comments", c -> num(c, "articleId") == id && num(c, "deleted") == 0).size());
        o.addProperty("praiseNum", s.find("praises", p -> num(p, "type") == 1 && num(p, "contentId") == id).size());
        o.addProperty("ifPraise", viewer != 0 && !s.find("praises", p -> num(p, "type") == 1 && num(p, "contentId") == id && num(p, "memberId") == viewer).isEmpty());
        o.addProperty("isCollection", viewer != 0 && !s.find("collects", c -> num(c, "dropinType") == 1 && num(c, "dataId") == id && num(c, "memberId") == viewer).isEmpty());
        o.addProperty("isRecommend", viewer != 0 && !s.find("recommends", x -> num(x, "articleId") == id && num(x, "memberId") == viewer).isEmpty());
        o.addProperty("newCommentTime", newCommentTime(s, a, "newCommentTime"));
        o.addProperty("updateTime", str(a, "createTime"));
        o.addProperty("h5Url", s.baseUrl() + "h5/article?id=" + id);
        o.addProperty("articleShareUrl", s.baseUrl() + "h5/article?id=" + id);
        return o;
    }

    /** An article as a PostBean (type 0) of the post lists. */
    static JsonObject post(StubServer s, JsonObject a, long viewer) {
        JsonObject art = article(s, a, viewer), p = new JsonObject();
        p.addProperty("type", 0);
        p.add("esArticle", art);
        p.add("member", art.get("member"));
        p.add("channelList", art.get("channelList"));
        p.add("commentNum", art.get("commentNum"));
        p.add("praiseNum", art.get("praiseNum"));
        return p;
    }

    /** A comment as CommentBean JSON; a seeded comment's music comes from its musicId. */
    static JsonObject commentBean(StubServer s, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("typeId", 2);
        o.addProperty("articleMemberId", num(s.byId("articles", num(c, "articleId")), "memberId"));
        JsonObject m = c.has("musicId") ? s.byId("musics", num(c, "musicId")) : null;
        if (m != null) {
            o.addProperty("hasMusic", 1);
            o.addProperty("musicAuthor", str(m, "artist"));
            o.addProperty("musicCover", str(m, "pic"));
            o.addProperty("musicLinkUrl", str(m, "src"));
            o.addProperty("musicName", str(m, "title"));
            o.addProperty("musicOriginLinkUrl", str(m, "originalUrl"));
            o.addProperty("musicTypeId", num(m, "typeId"));
        }
        return o;
    }

    /** A comment as CommentData JSON: the comment, the one it answers, its post and people. */
    static JsonObject commentData(StubServer s, JsonObject c, long viewer) {
        long id = num(c, "id");
        JsonObject d = new JsonObject(), a = s.byId("articles", num(c, "articleId"));
        d.add("comment", commentBean(s, c));
        JsonObject parent = num(c, "parentId") > 0 ? s.byId("comments", num(c, "parentId")) : null;
        if (parent != null) d.add("parentComment", commentBean(s, parent));
        if (a != null) {
            d.add("commentArticle", article(s, a, viewer));
            d.addProperty("articleTitle", str(a, "title"));
        }
        d.add("memberVo", user(s, s.byId("members", num(c, "memberId")), viewer));
        if (num(c, "replyMemberId") > 0) d.add("replyMemberVo", user(s, s.byId("members", num(c, "replyMemberId")), viewer));
        d.addProperty("praiseNum", s.find("praises", p -> num(p, "type") == 2 && num(p, "contentId") == id).size());
        d.addProperty("ifPraise", viewer != 0 && !s.find("praises", p -> num(p, "type") == 2 && num(p, "contentId") == id && num(p, "memberId") == viewer).isEmpty());
        return d;
    }
}
