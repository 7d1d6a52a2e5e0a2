// Stand-in for the app's backend API: the endpoints of net/WebServices, net/HttpServicesInterface
// and the launch, privacy and watermark config, answered from the server's in-memory state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.StandInServer.*;

class Api {
    static final String U = "ucenter.host.example/", O = "openapi.host.example/", S = "search.host.example/",
            A = "api.host.example:10085/", C = "api.citynews.example:10085/", M = "mobile.host.example/";
    static final List<String> THIRD = Arrays.asList("qq", "weixin", "weibo");
    static final Map<String, JsonObject> TOKENS = new HashMap<>(), LIVES = new LinkedHashMap<>(), SPECIALS = new LinkedHashMap<>(),
            ARTICLES = new LinkedHashMap<>(), ATTACH = new LinkedHashMap<>(), CODES = new HashMap<>(), ORDERS = new LinkedHashMap<>(),
            WITHDRAWS = new LinkedHashMap<>();
    static final Set<String> UPTOKENS = new HashSet<>(), FOLLOWS = new HashSet<>(), READ = new HashSet<>();
    static final List<JsonObject> USERS = new ArrayList<>(), NOTICES = new ArrayList<>(), FAVS = new ArrayList<>(), HISTORY = new ArrayList<>();
    static final Map<String, List<JsonObject>> COMMENTS = new HashMap<>();
    static final Map<String, Integer> JOIN = new HashMap<>();
    static final Random RND = new Random();

    static void load(JsonObject sd) throws Exception {
        seed = sd;
        for (String k : new String[]{"users", "lives", "specials", "notices"}) {
            for (JsonObject o : list(sd, k)) {
                // times below 10^9 in the seed are seconds from the server's start
                for (String f : new String[]{"start_time", "end_time", "apply_time", "create_time", "createTime"}) {
                    if (o.has(f) && Math.abs(l(o, f)) < 1000000000L) {
                        o.addProperty(f, now() + l(o, f));
                    }
                }
                if (k.equals("users") || k.equals("notices")) {
                    (k.equals("users") ? USERS : NOTICES).add(o);
                } else {
                    (k.equals("lives") ? LIVES : SPECIALS).put(s(o, "id"), o);
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : sd.getAsJsonObject("images").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            FILES.put(e.getKey(), png(a.get(0).getAsInt(), a.get(1).getAsInt(), Integer.parseInt(a.get(2).getAsString().substring(1), 16)));
        }
        sd.getAsJsonObject("pages").entrySet().forEach(e -> FILES.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        // the release package on the cdn: the app's package as built (the resource apk named in the test config)
        try (java.io.InputStream in = Api.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            Properties p = new Properties();
            p.load(in);
            FILES.put("jianwei.apk", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(p.getProperty("android_resource_apk"))));
        }
        routes();
    }

    static void on(String key, H h) {
        R.put(key, h);
    }

    /** Runs a change and answers success. */
    static JsonObject done(Runnable change) {
        change.run();
        return ok();
    }

    // ---- helpers ----

    static void must(boolean ok, String msg) {
        if (!ok) {
            throw new F(1, msg);
        }
    }

    static <T> T first(Collection<T> c, Predicate<T> p) {
        return c.stream().filter(p).findFirst().orElse(null);
    }

    static List<JsonObject> where(Collection<JsonObject> c, Predicate<JsonObject> p) {
        return c.stream().filter(p).collect(Collectors.toList());
    }

    static JsonArray map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        return arr(l.stream().map(f).collect(Collectors.toList()));
    }

    static boolean in(String commaList, String id) {
        return ("," + commaList + ",").contains("," + id + ",");
    }

    static List<JsonObject> page(List<JsonObject> all, Req r, int size) {
        int n = r.i("pageSize", size), from = (Math.max(1, r.i("page", 1)) - 1) * n;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + n));
    }

    static String fmt(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000));
    }

    static String b64(String s) {
        return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject user(String id) {
        return first(USERS, u -> s(u, "userId").equals(id));
    }

    static JsonObject byMobile(String m) {
        return m.isEmpty() ? null : first(USERS, u -> s(u, "mobile").equals(m));
    }

    static JsonObject byRep(String rid) {
        return first(USERS, u -> u.has("reporter") && rid(u).equals(rid));
    }

    static JsonObject rep(JsonObject u) {
        return u == null ? null : u.getAsJsonObject("reporter");
    }

    static String rid(JsonObject u) {
        return s(rep(u), "reporterId");
    }

    static String uid(Req r) {
        return s(r.u(), "userId");
    }

    static boolean reviewer(JsonObject u) {
        return l(rep(u), "reviewer") == 1;
    }

    static boolean grader(JsonObject u) {
        return l(rep(u), "showGrade") == 1;
    }

    static String names(String rids) {
        return Arrays.stream(rids.split(",")).filter(x -> byRep(x) != null).map(x -> s(rep(byRep(x)), "fullName")).collect(Collectors.joining(","));
    }

    static int fans(String uid) {
        return (int) FOLLOWS.stream().filter(f -> f.endsWith(">" + uid)).count();
    }

    static boolean follows(JsonObject me, String uid) {
        return me != null && FOLLOWS.contains(s(me, "userId") + ">" + uid);
    }

    // ---- lives ----

    static JsonObject live(String id, boolean shown) {
        JsonObject l = LIVES.get(id);
        must(l != null && (!shown || shown(l)), "直播不存在");
        // an approved live's channel opens at its start time
        if (shown(l) && s(l, "z_status").equals("0") && l(l, "start_time") <= now()) {
            l.addProperty("z_status", "1");
        }
        return l;
    }

    static List<JsonObject> lives(Predicate<JsonObject> p) {
        List<JsonObject> l = where(new ArrayList<>(LIVES.keySet()).stream().map(id -> live(id, false)).collect(Collectors.toList()), p);
        l.sort(Comparator.comparingLong(x -> -l(x, "start_time")));
        return l;
    }

    static boolean shown(JsonObject l) {
        return s(l, "v_status").equals("1");
    }

    static JsonObject host(JsonObject l) {
        JsonObject u = byRep(s(l, "apply_id"));
        return u == null ? new JsonObject() : u;
    }

    static int join(JsonObject l) {
        return (int) l(l, "join_num") + JOIN.getOrDefault(s(l, "group_id"), 0);
    }

    static int status(JsonObject l) {
        return (int) l(l, "z_status");
    }

    static boolean multi(JsonObject l) {
        return where(LIVES.values(), x -> s(x, "group_id").equals(s(l, "group_id"))).size() > 1;
    }

    static List<JsonObject> specLives(JsonObject sp) {
        return lives(l -> shown(l) && s(l, "special_id").equals(s(sp, "id")));
    }

    static int specJoin(JsonObject sp) {
        return specLives(sp).stream().mapToInt(Api::join).sum();
    }

    static JsonObject homeItem(JsonObject ref) {
        JsonObject l = s(ref, "type").equals("live") ? LIVES.get(s(ref, "id")) : null, sp = s(ref, "type").equals("special") ? SPECIALS.get(s(ref, "id")) : null;
        JsonObject o = l != null ? live(s(l, "id"), false) : sp != null ? sp : ref;
        int st = l != null ? status(o) : 0;
        return J("id", l(o, "id"), "type", s(ref, "type"), "title", s(o, "title"), "pic_url", s(o, "pic_url"), "group_id", s(o, "group_id"),
                "live_status", st, "is_liveback_tosee", st == 3 ? 1 : 0, "sort", 0, "is_multi_live", l != null && multi(o) ? 1 : 0,
                "join_num", l != null ? join(o) : sp != null ? specJoin(sp) : 0, "live_screen_direction", l(o, "direction"));
    }

    static JsonObject newLive(JsonObject l) {
        return J("id", s(l, "id"), "group_id", s(l, "group_id"), "title", s(l, "title"), "pic_url", s(l, "pic_url"),
                "live_status", String.valueOf(status(l)), "type", "1", "join_num", String.valueOf(join(l)));
    }

    static JsonObject liveModle(JsonObject l, JsonObject me) {
        String ids = s(l, "user_ids"), names = names(ids), applicant = names(s(l, "apply_id"));
        return J("id", s(l, "id"), "group_id", s(l, "group_id"), "title", s(l, "title"), "address", s(l, "address"), "intro", s(l, "intro"),
                "apply_id", s(l, "apply_id"), "apply_name", applicant, "user_id", s(host(l), "userId"), "uname", applicant,
                "verify_name", s(l, "verify_name"), "is_admin", reviewer(me) ? "1" : "0", "apply_time", l(l, "apply_time"),
                "start_time", l(l, "start_time"), "start_time1", fmt(l(l, "start_time")), "end_time", l(l, "end_time"),
                "create_time", l(l, "create_time"), "is_direction", s(l, "direction"), "full_names", names, "live_full_name", names,
                "live_user_num", ids, "live_ids", ids, "v_status", s(l, "v_status"), "z_status", s(l, "z_status"), "v_user_id", "",
                "back_reason", s(l, "back_reason"), "canGrade", grader(me) && shown(l) ? (s(l, "score").isEmpty() ? 1 : 2) : 0,
                "score", s(l, "score"), "column_id", s(l, "special_id"));
    }

    /** A live the user applied for (applicant) or takes part in. */
    static JsonObject myLive(Req r, boolean applicant, String... vStatus) {
        JsonObject l = live(r.s("id"), false), me = r.u();
        must(applicant ? s(l, "apply_id").equals(rid(me)) : in(s(l, "user_ids"), rid(me)), "无权操作该直播");
        must(vStatus.length == 0 || Arrays.asList(vStatus).contains(s(l, "v_status")), "直播状态已改变");
        return l;
    }

    static JsonObject review(Req r) {
        JsonObject l = live(r.s("id"), false);
        must(reviewer(r.u()), "无审核权限");
        must(s(l, "v_status").equals("0") || s(l, "v_status").equals("2"), "直播状态已改变");
        l.addProperty("verify_name", s(rep(r.u()), "fullName"));
        return l;
    }

    static JsonElement setLive(JsonObject l, Req r) {
        String me = rid(r.u());
        List<String> ids = Arrays.stream(r.s("user_ids").split(",")).filter(x -> byRep(x) != null).distinct().collect(Collectors.toList());
        if (!ids.contains(me)) {
            ids.add(0, me);
        }
        l.addProperty("title", r.need("title", "请输入直播标题"));
        String t = r.need("start_time", "请选择开始时间");
        try {
            l.addProperty("start_time", t.matches("\\d+") ? Long.parseLong(t) : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime() / 1000);
        } catch (java.text.ParseException e) {
            throw new F(1, "开始时间格式不正确");
        }
        l.addProperty("address", r.s("address"));
        l.addProperty("intro", r.s("intro"));
        l.addProperty("user_ids", String.join(",", ids));
        l.addProperty("v_status", "0");
        LIVES.put(s(l, "id"), l);
        return ok();
    }

    /** Moves a participant's approved live from one of the push states to another. */
    static JsonObject push(Req r, String to, String from) {
        // a reviewer watching a live may cut or end it too
        JsonObject l = reviewer(r.u()) && !to.equals("1") ? live(r.s("id"), true) : myLive(r, false, "1");
        must(from.contains(s(l, "z_status")), "直播状态已改变");
        l.addProperty("z_status", to);
        return l;
    }

    // ---- social, history, comments ----

    static JsonObject record(JsonObject rec) {
        JsonObject l = lives(x -> s(x, "group_id").equals(s(rec, "objectId"))).stream().findFirst().orElse(new JsonObject());
        return J("object_id", s(rec, "objectId"), "type", s(rec, "type"), "title", s(l, "title"), "intro", s(l, "intro"),
                "pic_url", s(l, "pic_url"), "live_id", s(rec, "liveId").isEmpty() ? s(l, "id") : s(rec, "liveId"));
    }

    static JsonObject person(String uid, int relation) {
        JsonObject u = user(uid);
        return J("user_id", l(u, "userId"), "reporter_id", l(rep(u), "reporterId"), "relation", relation, "user_avatar", s(u, "avatar"),
                "nick_name", s(u, "nickname"));
    }

    /** A chat line (or reward line) of group, kept as its comment. */
    static JsonObject comment(String group, JsonObject u, String content, boolean reward) {
        boolean dirty = false;
        for (JsonElement w : seed.getAsJsonArray("sensitiveWords")) {
            dirty |= content.contains(w.getAsString());
        }
        JsonObject row = J("user_id", s(u, "userId"), "id", id(), "avatar", s(u, "avatar"), "username", s(u, "nickname"),
                "nickname", s(u, "nickname"), "content", content, "message", dirty ? "评论内容中有敏感信息" : "",
                "color_type", reward ? "1" : "0", "time", String.valueOf(now()));
        // a refused line is not kept
        if (!dirty) {
            COMMENTS.computeIfAbsent(group, g -> new ArrayList<>()).add(row);
        }
        return row;
    }

    // ---- articles ----

    static boolean mine(JsonObject a, JsonObject me) {
        return reviewer(me) || s(a, "createuserid").equals(rid(me)) || in(s(a, "author"), rid(me));
    }

    static JsonObject article(Req r, String id) {
        JsonObject a = ARTICLES.get(id);
        must(a != null && mine(a, r.u()), "稿件不存在");
        return a;
    }

    static void state(JsonObject a, int status) {
        a.addProperty("status", status);
        a.addProperty("stateTime", now());
    }

    static List<JsonObject> files(JsonObject a) {
        List<JsonObject> l = where(ATTACH.values(), f -> s(f, "articleId").equals(s(a, "articleid")) && f.get("bound").getAsBoolean());
        l.sort(Comparator.comparingLong(f -> l(f, "sort")));
        return l;
    }

    static int canGrade(JsonObject a, JsonObject me) {
        return grader(me) && l(a, "status") == 1 && l(a, "isGrade") == 1 ? (s(a, "score").isEmpty() ? 1 : 2) : 0;
    }

    static JsonObject articleRow(JsonObject a, JsonObject me) {
        List<JsonObject> f = files(a);
        JsonObject cover = first(f, x -> s(x, "fileType").matches("image|video"));
        return J("articleId", l(a, "articleid"), "title", s(a, "title"), "content", s(a, "content"), "createTime", l(a, "createtime"),
                "status", l(a, "status"), "isVideo", first(f, x -> s(x, "fileType").equals("video")) != null ? 1 : 0,
                "isImage", first(f, x -> s(x, "fileType").equals("image")) != null ? 1 : 0, "fileUrl", s(cover, "thumb"),
                "canGrade", canGrade(a, me), "score", s(a, "score"));
    }

    static List<JsonObject> myArticles(JsonObject me, Predicate<JsonObject> p) {
        List<JsonObject> l = where(ARTICLES.values(), a -> !a.get("revoked").getAsBoolean() && mine(a, me) && p.test(a));
        l.sort(Comparator.comparingLong(a -> -l(a, "createtime")));
        return l;
    }

    /** Binds the uploaded attachments listed as "<attachid>_<sort>,..." to the article; unlisted uploads go. */
    static JsonElement bind(Req r) {
        JsonObject a = article(r, r.s("articleId"));
        for (String t : r.s("attchmentInfo").split(",")) {
            String[] p = t.split("_");
            JsonObject f = ATTACH.get(p[0]);
            if (p.length == 2 && f != null && s(f, "articleId").equals(s(a, "articleid"))) {
                f.addProperty("sort", p[1]);
                f.addProperty("bound", true);
            }
        }
        ATTACH.values().removeIf(f -> s(f, "articleId").equals(s(a, "articleid")) && !f.get("bound").getAsBoolean());
        a.addProperty("hasAttchment", files(a).isEmpty() ? 0 : 1);
        if (r.p.containsKey("isGrade")) {
            a.addProperty("isGrade", r.i("isGrade", 0));
        }
        return ok();
    }

    static JsonElement approve(Req r) {
        JsonObject a = article(r, r.s("articleId")), me = r.u();
        int to = r.i("status", -1);
        must(reviewer(me) && (to == 1 || to == 3), "无审核权限");
        must(to == 1 || !r.s("reason").isEmpty(), "请填写退稿原因");
        state(a, to);
        a.addProperty("approver", s(rep(me), "fullName"));
        a.addProperty("reason", to == 3 ? r.s("reason") : "");
        return ok();
    }

    /** A grader's list: one page of rows and the total over all of them. */
    static JsonObject graded(Req r, List<JsonObject> all, Function<JsonObject, JsonObject> row, String key) {
        must(grader(r.u()), "无打分权限");
        return ok(key, map(page(all, r, 10), row), "total", J("totalScore", all.stream().mapToLong(x -> l(x, "score")).sum(),
                "num", where(all, x -> !s(x, "score").isEmpty()).size()));
    }

    static boolean within(long t, Req r) {
        return (r.s("startTime").isEmpty() || t >= r.i("startTime", 0)) && (r.s("endTime").isEmpty() || t <= r.i("endTime", 0));
    }

    // ---- account ----

    static JsonObject userReporter(JsonObject u, String token) {
        JsonObject ui = J("userId", s(u, "userId"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                "avatar_thumb", s(u, "avatar"), "img_version", s(u, "img_version"), "userToken", token);
        THIRD.forEach(t -> {
            ui.addProperty(t + "_openid", s(u, t + "_openid"));
            ui.addProperty(t + "_nickname", s(u, t + "_nickname"));
        });
        JsonObject p = rep(u);
        return ok("userInfo", ui, "reporter", J("reporterId", p == null ? null : s(p, "reporterId"), "fullName", s(p, "fullName"),
                "orgName", s(p, "orgName"), "channelName", s(p, "channelName"), "positionName", s(p, "positionName"), "showGrade", l(p, "showGrade")));
    }

    static JsonObject login(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(t, u);
        return userReporter(u, t);
    }

    /** Checks the SMS code sent to mobile (and uses it up when consume). */
    static JsonObject code(Req r, String mobile, boolean consume) {
        JsonObject c = CODES.get(mobile);
        must(c != null && s(c, "code").equals(r.s("code")) && l(c, "time") > now() - 600, "验证码错误");
        if (consume) {
            CODES.remove(mobile);
        }
        return c;
    }

    static JsonElement sendCode(Req r) {
        String m = r.s("mobile");
        must(m.matches("1\\d{10}"), "手机号格式不正确");
        must(!r.s("flag").equals("0") || byMobile(m) == null, "该手机号已注册");
        must(r.s("flag").equals("0") || byMobile(m) != null, "该手机号未注册");
        String code = String.format("%06d", RND.nextInt(1000000));
        CODES.put(m, J("code", code, "time", now(), "verified", false));
        // No SMS is sent: the code is only printed and stored as a system property keyed by the
        // mobile, where a real backend texts it to the phone.
        System.setProperty("standin.sms." + m, code);
        System.out.println("[server] SMS to " + m + ": 验证码 " + code);
        return ok("message", "验证码已发送");
    }

    static JsonObject password(Req r, JsonObject u) {
        must(r.s("password").length() >= 6, "密码至少6位");
        u.addProperty("password", r.s("password"));
        return u;
    }

    static JsonObject third(Req r) {
        must(THIRD.contains(r.s("third_type")) && !r.s("third_id").isEmpty(), "授权失败");
        return first(USERS, x -> s(x, r.s("third_type") + "_openid").equals(r.s("third_id")));
    }

    // ---- money ----

    static JsonObject order(Req r, String payType) {
        JsonObject payee = user(r.s("userId"));
        int amount = r.i("amount", 0);
        must(payee != null && amount > 0 && LIVES.containsKey(r.s("liveId")), "打赏信息有误");
        JsonObject o = J("id", "R" + now() + id(), "liveId", r.s("liveId"), "payer", uid(r), "payee", s(payee, "userId"), "amount", amount,
                "pay_type", payType, "paid", false, "trade_no", "", "create_time", now(), "desc", "为主播：" + s(payee, "nickname")
                        + " 打赏" + String.valueOf(amount / 100.0).replaceAll("\\.0$", "") + "元（" + s(LIVES.get(r.s("liveId")), "title") + "）");
        ORDERS.put(s(o, "id"), o);
        return o;
    }

    /**
     * The app's order check: answers the amount of an order the pay service has reported paid (see
     * StandInServer.payOrder); a paid order is a reward (payer) and an income (payee). Unpaid otherwise.
     */
    static JsonElement paid(Req r, String tradeNo) {
        JsonObject o = ORDERS.get(r.s("outTradeNo"));
        must(o != null && s(o, "payer").equals(uid(r)), "订单不存在");
        must(o.get("paid").getAsBoolean(), "订单未支付");
        must(r.s("totalAmount").isEmpty() || Math.round(Double.parseDouble(r.s("totalAmount"))) == l(o, "amount"), "支付金额不符");
        if (s(o, "trade_no").isEmpty()) {
            o.addProperty("trade_no", tradeNo);
        }
        return ok("amount", s(o, "amount"));
    }

    static List<JsonObject> orders(String who, String me) {
        List<JsonObject> l = where(ORDERS.values(), o -> o.get("paid").getAsBoolean() && s(o, who).equals(me));
        Collections.reverse(l);
        return l;
    }

    static JsonElement orderList(Req r, String who, String other) {
        return ok("data", map(page(orders(who, uid(r)), r, 15), o -> J("money", s(o, "amount"), "nick_name", s(user(s(o, other)), "nickname"),
                "order_id", s(o, "id"), "create_time", s(o, "create_time"), "user_id", s(o, other))));
    }

    static JsonElement orderInfo(Req r, String who, String other) {
        JsonObject o = first(orders(who, uid(r)), x -> s(x, "id").equals(r.s("orderId")));
        must(o != null, "订单不存在");
        JsonObject u = user(s(o, other));
        return ok("data", J("money", s(o, "amount"), "nick_name", s(u, "nickname"), "order_id", s(o, "id"), "desc", s(o, "desc"),
                "create_time", s(o, "create_time"), "pay_type", s(o, "pay_type"), "third_trade_no", s(o, "trade_no"),
                "reporter_id", rid(u), "user_avatar", s(u, "avatar"), "user_id", s(u, "userId")));
    }

    static long balance(String me) {
        return orders("payee", me).stream().mapToLong(o -> l(o, "amount")).sum()
                - where(WITHDRAWS.values(), w -> s(w, "userId").equals(me)).stream().mapToLong(w -> l(w, "money")).sum();
    }

    static List<JsonObject> search(Req r, String type) {
        String k = r.s("keyword");
        if (type.equals("user")) {
            return where(USERS, u -> u.has("reporter") && s(u, "nickname").contains(k)).stream().map(u -> J("user_id", s(u, "userId"),
                    "user_avatar", s(u, "avatar"), "nick_name", s(u, "nickname"), "user_fan_num", fans(s(u, "userId")))).collect(Collectors.toList());
        }
        if (type.equals("live")) {
            return lives(l -> shown(l) && s(l, "title").contains(k)).stream().map(l -> J("title", s(l, "title"), "live_group_num", join(l),
                    "group_id", s(l, "group_id"), "group_pic_url", s(l, "pic_url"), "live_id", s(l, "id"),
                    "live_status", String.valueOf(status(l)))).collect(Collectors.toList());
        }
        return where(SPECIALS.values(), sp -> s(sp, "title").contains(k)).stream()
                .map(sp -> J("object_id", s(sp, "id"), "title", s(sp, "title"), "pic_url", s(sp, "pic_url"))).collect(Collectors.toList());
    }

    static void routes() {
        // ---- config, launch, privacy, search hint ----
        on(M + "zswh6/index_nav_contro_copy.php", r -> J("agreement", setting("privacy")));
        on(O + "mapi/System/getModuleConfig", r -> ok("data", seed.get("moduleConfig")));
        on(O + "mapi/Launch/getLaunchConfig", r -> {
            JsonObject c = setting("launch").getAsJsonObject().deepCopy(), l = LIVES.get(s(c, "liveId"));
            c.add("internalLink", J("type", "live", "obj", J("groupId", s(l, "group_id"), "liveId", l(l, "id"))));
            c.remove("liveId");
            return ok("data", c);
        });
        on(O + "mapi/System/getVersion", r -> ok("data", setting("version")));
        on(O + "mapi/System/getSysConfigVer", r -> ok("data", seed.get("sysConfig")));
        JsonObject wm = seed.getAsJsonObject("watermark");
        on(O + s(seed.getAsJsonObject("sysConfig"), "system_config_path").replace("http://openapi.service.example/", ""),
                r -> ok("waterMarkerLeftTop", s(wm, "leftTop"), "waterMarkerRightDown", s(wm, "rightDown")));
        on(S + "mapi/Search/getHotWord", r -> ok("data", seed.get("hotWord")));

        // ---- home lists and search ----
        on(U + "mapi/Home/getHomeIndex", r -> {
            JsonArray cats = new JsonArray();
            for (JsonObject c : list(seed, "home")) {
                // a category without items lists every special or every shown live
                List<JsonObject> refs = c.has("items") ? list(c, "items") : s(c, "category_type").equals("special")
                        ? SPECIALS.values().stream().map(sp -> J("type", "special", "id", s(sp, "id"))).collect(Collectors.toList())
                        : lives(Api::shown).stream().map(l -> J("type", "live", "id", s(l, "id"))).collect(Collectors.toList());
                JsonObject o = c.deepCopy();
                o.remove("items");
                o.add("data", map(refs, Api::homeItem));
                cats.add(o);
            }
            return ok("data", cats);
        });
        on(O + "mapi/List_details/getLiveList", r -> ok("data", map(page(lives(Api::shown), r, 10), Api::newLive)));
        on(O + "mapi/List_details/getLiveListByUserId", r -> ok("data", map(page(lives(l -> shown(l)
                && s(host(l), "userId").equals(r.s("userId"))), r, 10), Api::newLive)));
        on(O + "mapi/List_details/getAnchorList", r -> ok("data", map(page(where(USERS, u -> !lives(l -> shown(l)
                && host(l) == u).isEmpty()), r, 10), u -> J("user_id", l(u, "userId"), "user_avatar", s(u, "avatar"),
                "nick_name", s(u, "nickname"), "user_fan_num", String.valueOf(fans(s(u, "userId")))))));
        on(O + "mapi/List_details/getSpecialList", r -> ok("data", map(page(new ArrayList<>(SPECIALS.values()), r, 10),
                sp -> J("object_id", s(sp, "id"), "id", s(sp, "id"), "join_num", specJoin(sp), "live_status", "", "pic_url", s(sp, "pic_url"),
                        "title", s(sp, "title"), "group_id", "", "type", "special"))));
        on(O + "mapi/List_details/getLiveListBySpecId", r -> {
            JsonObject sp = SPECIALS.get(r.s("objectId"));
            must(sp != null, "专题不存在");
            return ok("data", map(page(specLives(sp), r, 10), l -> J("object_id", s(l, "id"), "id", s(l, "id"), "join_num", join(l),
                    "live_status", String.valueOf(status(l)), "pic_url", s(l, "pic_url"), "title", s(l, "title"), "group_id", s(l, "group_id"),
                    "type", "live")));
        });
        on(S + "mapi/Search/searchList", r -> {
            if (!r.s("type").isEmpty()) {
                return ok("data", J(r.s("type") + "List", arr(page(search(r, r.s("type")), r, 10))));
            }
            List<JsonObject> us = search(r, "user"), ls = search(r, "live"), as = search(r, "active");
            return ok("data", J("user", J("count", us.size(), "userList", arr(us.subList(0, Math.min(4, us.size())))),
                    "live", J("count", ls.size(), "liveList", arr(ls)), "active", J("count", as.size(), "activeList", arr(as))));
        });

        // ---- sign in, register, passwords, profile ----
        on(U + "mapi/Passport/loginByMobile", r -> {
            JsonObject u = byMobile(r.need("username", "请输入手机号"));
            must(u != null, "该手机号未注册");
            must(s(u, "password").equals(r.s("password")), "密码错误");
            return login(u);
        });
        // an account that keeps its devices asks for the SMS code (resultCode 3) on a device it has not seen
        on(U + "mapi/Passport/loginByMobileV2", r -> {
            JsonObject u = byMobile(r.s("username"));
            if (u != null && s(u, "password").equals(r.s("password")) && u.has("devices")
                    && !u.getAsJsonArray("devices").contains(new com.google.gson.JsonPrimitive(r.s("deviceId")))) {
                if (r.s("code").isEmpty()) {
                    throw new F(3, "请输入手机验证码");
                }
                code(r, r.s("username"), true);
                if (!r.s("deviceId").isEmpty()) {
                    u.getAsJsonArray("devices").add(r.s("deviceId"));
                }
            }
            return R.get(U + "mapi/Passport/loginByMobile").h(r);
        });
        on(U + "mapi/Passport/loginByThird", r -> {
            JsonObject u = third(r);
            if (u == null) {
                u = J("userId", id(), "mobile", "", "nickname", r.s("third_name"), r.s("third_type") + "_openid", r.s("third_id"),
                        r.s("third_type") + "_nickname", r.s("third_name"), "avatar", r.s("third_image").isEmpty() ? CDN + "avatar.png" : r.s("third_image"));
                USERS.add(u);
            }
            return login(u);
        });
        on(U + "mapi/Passport/sendCodeByApi", Api::sendCode);
        on(A + "Mapi/Reg/sendCodeByApi", Api::sendCode);
        on(U + "mapi/Passport/verifyCodeByApi", r -> done(() -> code(r, r.s("mobile"), false).addProperty("verified", true)));
        on(A + "Mapi/Reg/verifyCodeByApi", R.get(U + "mapi/Passport/verifyCodeByApi"));
        on(U + "mapi/Passport/register", r -> {
            String m = r.s("mobile");
            must(byMobile(m) == null, "该手机号已注册");
            JsonObject u = password(r, J("userId", id(), "mobile", m, "nickname", "用户" + m.substring(Math.max(0, m.length() - 4)), "avatar", CDN + "avatar.png"));
            code(r, m, true);
            USERS.add(u);
            return login(u);
        });
        on(A + "Mapi/Reg/registerByApi", r -> {
            must(r.s("mobile").matches("1\\d{10}") && byMobile(r.s("mobile")) == null, "该手机号已注册");
            return done(() -> USERS.add(password(r, J("userId", id(), "mobile", r.s("mobile"), "nickname", r.need("fullName", "请输入姓名"),
                    "avatar", CDN + "avatar.png"))));
        });
        on(U + "mapi/Passport/forgetPwdByApi", r -> {
            JsonObject u = byMobile(r.s("mobile"));
            must(u != null, "该手机号未注册");
            code(r, r.s("mobile"), false);
            password(r, u);
            code(r, r.s("mobile"), true);
            return login(u);
        });
        on(A + "Mapi/Reg/forgetPwdByApi", r -> {
            JsonObject u = byMobile(r.s("mobile")), c = CODES.get(r.s("mobile"));
            must(u != null && c != null && c.get("verified").getAsBoolean(), "请先验证手机号");
            password(r, u);
            CODES.remove(r.s("mobile"));
            return ok();
        });
        on(A + "index.php/Mapi/User/changePwdByLogin", r -> done(() -> password(r, r.u())));
        on(U + "mapi/User/changePwdByLogin", R.get(A + "index.php/Mapi/User/changePwdByLogin"));
        on(U + "mapi/User/bindMobile", r -> {
            JsonObject me = r.u();
            must(byMobile(r.s("mobile")) == null, "该手机号已被绑定");
            code(r, r.s("mobile"), false);
            password(r, me);
            code(r, r.s("mobile"), true);
            me.addProperty("mobile", r.s("mobile"));
            return ok();
        });
        on(U + "mapi/User/unBindMobile", r -> {
            JsonObject me = r.u();
            must(s(me, "mobile").equals(r.s("mobile")), "手机号与当前账号不符");
            code(r, r.s("mobile"), true);
            me.addProperty("mobile", "");
            return ok();
        });
        on(U + "mapi/User/editNickName", r -> done(() -> r.u().addProperty("nickname", r.need("nickname", "昵称不能为空"))));
        on(U + "mapi/User/uploadAvatar", r -> {
            JsonObject me = r.u();
            Object img = r.contentType.startsWith("multipart/") ? Qiniu.multipart(r.body, r.contentType).get("avatar") : null;
            must(img instanceof byte[] && size((byte[]) img) != null, "请选择图片");
            String key = "avatar/" + s(me, "userId") + "_" + id() + ".jpg";
            FILES.put(key, (byte[]) img);
            me.addProperty("avatar", CDN + key);
            me.addProperty("img_version", String.valueOf(now()));
            return ok("data", J("avatar", CDN + key, "avatar_thumb", CDN + key));
        });
        on(U + "mapi/User/bindThirdLoginInfo", r -> {
            JsonObject me = r.u(), other = third(r);
            must(other == null || other == me, "该账号已绑定其他用户");
            me.addProperty(r.s("third_type") + "_openid", r.s("third_id"));
            me.addProperty(r.s("third_type") + "_nickname", r.s("third_name"));
            return ok();
        });
        on(U + "mapi/User/unBindThirdLoginInfo", r -> {
            JsonObject me = r.u();
            must(!s(me, "mobile").isEmpty() || THIRD.stream().filter(t -> !s(me, t + "_openid").isEmpty()).count() > 1, "请先绑定手机号");
            me.remove(r.s("third_type") + "_openid");
            me.remove(r.s("third_type") + "_nickname");
            return ok();
        });
        on(A + "Mapi/Reg/logout", r -> done(() -> TOKENS.values().removeIf(u -> u == r.user)));

        // ---- notices ----
        H notices = r -> {
            String me = uid(r);
            List<JsonObject> l = where(NOTICES, n -> r.s("noticeId").isEmpty() || s(n, "noticeId").equals(r.s("noticeId")));
            l.sort(Comparator.comparingLong(n -> -l(n, "createTime")));
            must(r.s("noticeId").isEmpty() || !l.isEmpty(), "公告不存在");
            // marked read from its row, or when opened (the detail fetch)
            if (r.path.endsWith("setNoticeStatusById") || r.path.endsWith("getNoitceById")) {
                READ.add(me + ":" + r.s("noticeId"));
            }
            JsonArray a = map(page(l, r, 50), n -> J("noticeId", l(n, "noticeId"), "title", s(n, "title"), "content", s(n, "content"),
                    "createTime", l(n, "createTime"), "isRead", READ.contains(me + ":" + s(n, "noticeId")) ? 1 : 0));
            return r.path.endsWith("getOwnerNoticeList") ? ok("noticeList", a) : ok("noticeInfo", a.get(0));
        };
        on(A + "index.php/Mapi/Notice/getOwnerNoticeList", notices);
        on(A + "index.php/Mapi/Notice/setNoticeStatusById", notices);
        on(A + "index.php/Mapi/Notice/getNoitceById", notices);

        // ---- live room ----
        on(O + "mapi/Live_details/getFirstLiveInfo", r -> {
            JsonObject l = live(r.s("liveId"), true), h = host(l);
            return ok("data", J("userId", s(h, "userId"), "nickname", s(h, "nickname"), "avatar_thumb", s(h, "avatar"),
                    "relation", follows(r.user, s(h, "userId")) ? 1 : 0, "title", s(l, "title"), "status", s(l, "z_status"),
                    "is_multi_live", multi(l) ? 1 : 0, "live_intro", s(l, "intro"), "share_live_url", "http://" + M + "share/live.html?id=" + s(l, "id"),
                    "share_zswh_live_url", "http://" + M + "share/zswh.html?id=" + s(l, "id"), "group_pic_url", s(l, "pic_url")));
        });
        on(O + "mapi/Live_details/getLiveJoinNum", r -> ok("joinNum", lives(l -> s(l, "group_id").equals(r.s("groupId"))).stream()
                .mapToInt(Api::join).max().orElse(0)));
        on(O + "mapi/Live_details/getEachLiveList", r -> ok("data", map(lives(l -> shown(l) && s(l, "group_id").equals(r.s("groupId"))),
                l -> J("liveId", s(l, "id"), "live_name", s(l, "title"), "live_url", s(l, "pic_url"), "live_time", fmt(l(l, "start_time")),
                        "live_user_id", s(host(l), "userId"), "live_status", String.valueOf(status(l))))));
        on(O + "mapi/Live_details/getCommentList", r -> {
            List<JsonObject> l = new ArrayList<>(COMMENTS.getOrDefault(r.s("groupId"), new ArrayList<>()));
            Collections.reverse(l);
            return ok("data", arr(l.subList(0, Math.min(20, l.size()))));
        });
        on(O + "mapi/Live_details/getLiveSystemConfig", r -> ok("data", seed.get("liveSystem")));
        on(O + "mapi/Live_details/getFocusStatus", r -> {
            JsonObject u = user(r.s("userId"));
            must(u != null, "用户不存在");
            return ok("userId", s(u, "userId"), "nickname", s(u, "nickname"), "avatar_thumb", s(u, "avatar"), "relation", follows(r.user, s(u, "userId")) ? 1 : 0);
        });
        on(O + "mapi/Live_details/getFocusStatusNoUserInfo", r -> ok("is_follow", follows(r.user, r.s("userId")) ? 1 : 0));
        on(O + "mapi/Live_details/getFavoriteStatus", r -> ok("is_collection", r.user != null && first(FAVS, f -> s(f, "userId").equals(uid(r))
                && s(f, "objectId").equals(r.s("objectId")) && s(f, "type").equals(r.s("type"))) != null ? 1 : 0));
        on(O + "mapi/Live_details/addBrowseRecord", r -> {
            String dev = r.need("deviceId", "缺少设备号"), obj = r.need("objectId", "缺少直播");
            HISTORY.removeIf(h -> s(h, "deviceId").equals(dev) && s(h, "objectId").equals(obj));
            HISTORY.add(0, J("deviceId", dev, "objectId", obj, "type", r.s("type")));
            JOIN.merge(obj, 1, Integer::sum);
            return ok();
        });
        on(U + "mapi/History/getUserHistory", r -> ok("data", map(page(where(HISTORY, h -> s(h, "deviceId").equals(r.s("deviceId"))), r, 10), Api::record)));
        on(U + "mapi/History/delHistory", r -> done(() -> HISTORY.removeIf(h -> s(h, "deviceId").equals(r.s("deviceId")) && in(r.s("objectIds"), s(h, "objectId")))));

        // ---- favourites and follows ----
        on(U + "mapi/Favorite/addFavorite", r -> {
            String obj = r.need("objectId", "缺少收藏对象");
            if (first(FAVS, f -> s(f, "userId").equals(uid(r)) && s(f, "objectId").equals(obj)) == null) {
                FAVS.add(0, J("userId", uid(r), "objectId", obj, "type", r.s("type"), "liveId", r.s("liveId")));
            }
            return ok();
        });
        on(U + "mapi/Favorite/cancelFavorite", r -> done(() -> FAVS.removeIf(f -> s(f, "userId").equals(uid(r)) && in(r.s("objectIds"), s(f, "objectId")))));
        on(U + "mapi/Favorite/getFavoriteList", r -> ok("data", map(page(where(FAVS, f -> s(f, "userId").equals(uid(r))), r, 10), Api::record)));
        on(U + "mapi/Attention/focusUser", r -> {
            must(user(r.s("userId")) != null && !r.s("userId").equals(uid(r)), "不能关注该用户");
            return done(() -> FOLLOWS.add(uid(r) + ">" + r.s("userId")));
        });
        on(U + "mapi/Attention/unfocusUser", r -> done(() -> FOLLOWS.remove(uid(r) + ">" + r.s("userId"))));
        on(U + "mapi/User/getFollowAndFollowerNum", r -> ok("follow_num", FOLLOWS.stream().filter(f -> f.startsWith(uid(r) + ">")).count(),
                "follower_num", fans(uid(r))));
        // following list: relation 1 = they follow back; fans list: relation 1 = I follow back
        H people = r -> {
            String me = uid(r);
            boolean fansList = r.path.endsWith("getFansList");
            List<JsonObject> l = FOLLOWS.stream().filter(f -> fansList ? f.endsWith(">" + me) : f.startsWith(me + ">")).sorted()
                    .map(f -> f.split(">")[fansList ? 0 : 1]).map(o -> person(o, FOLLOWS.contains(fansList ? me + ">" + o : o + ">" + me) ? 1 : 0))
                    .collect(Collectors.toList());
            return ok("data", arr(page(l, r, 10)));
        };
        on(U + "mapi/Attention/getAttentionList", people);
        on(U + "mapi/Attention/getFansList", people);

        // ---- rewards, income, withdrawals ----
        on(U + "mapi/Pay/getAlipaySignToService", r -> {
            JsonObject o = order(r, "支付宝");
            String biz = G.toJson(J("out_trade_no", s(o, "id"), "total_amount", String.format("%.2f", l(o, "amount") / 100.0), "subject", "打赏"));
            // app_id and sign are constants and nothing is signed; a real Alipay order string is
            // signed with the merchant's RSA key and Alipay checks that signature.
            return ok("info", "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&sign=standin");
        });
        on(U + "mapi/Pay/getWxPaySignToService", r -> {
            JsonObject o = order(r, "微信");
            // partnerid, prepayid and sign are made up here; a real backend gets prepayid from
            // WeChat Pay's unified order API and signs these fields with the merchant key.
            return ok("info", J("partnerid", "standin", "prepayid", "wx" + s(o, "id"), "packageValue", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", now(), "sign", "standin", "out_trade_no", s(o, "id")));
        });
        on(U + "mapi/Pay/getAlipayOrderInfo", r -> paid(r, r.s("tradeNo")));
        on(U + "mapi/Pay/getWechatOrderInfo", r -> paid(r, "wx" + r.s("outTradeNo")));
        // the pay service's notice (StandInServer.payOrder): the newest order is paid
        on(U + "standin/payOrder", r -> {
            JsonObject o = ORDERS.values().stream().reduce((a, b) -> b).orElse(null);
            if (o != null) {
                o.addProperty("paid", true);
            }
            return ok("outTradeNo", o == null ? null : s(o, "id"));
        });
        on(U + "mapi/Pay/getUserRewardList", r -> orderList(r, "payer", "payee"));
        on(U + "mapi/Pay/getUserIncomeList", r -> orderList(r, "payee", "payer"));
        on(U + "mapi/Pay/getUserRewardInfo", r -> orderInfo(r, "payer", "payee"));
        on(U + "mapi/Pay/getUserIncomeInfo", r -> orderInfo(r, "payee", "payer"));
        // the withdrawal screen compares whole typed amounts with it and sends them in fen: whole yuan
        on(U + "mapi/Pay/getAccountBalance", r -> ok("remain_money", String.valueOf(balance(uid(r)) / 100)));
        on(U + "mapi/Pay/addUserWithdraw", r -> {
            int money = r.i("money", 0);
            r.need("account", "请输入提现账号");
            must(money > 0 && money <= balance(uid(r)), "余额不足");
            String id = id();
            WITHDRAWS.put(id, J("id", id, "userId", uid(r), "account", r.s("account"), "pay_type", r.s("payType"), "money", money,
                    "status", "0", "create_time", now(), "arrive_time", ""));
            return ok();
        });
        on(U + "mapi/Pay/getUserWithdrawList", r -> {
            List<JsonObject> l = where(WITHDRAWS.values(), w -> s(w, "userId").equals(uid(r)));
            Collections.reverse(l);
            return ok("data", map(page(l, r, 15), w -> J("create_time", s(w, "create_time"), "drawCash_recordId", s(w, "id"),
                    "money", s(w, "money"), "pay_type", s(w, "pay_type"), "status", s(w, "status"))));
        });
        on(U + "mapi/Pay/getUserWithdrawInfo", r -> {
            JsonObject me = r.u(), w = WITHDRAWS.get(r.s("withdrawId"));
            must(w != null && s(w, "userId").equals(s(me, "userId")), "提现记录不存在");
            return ok("data", J("create_time", s(w, "create_time"), "arrive_time", s(w, "arrive_time"), "withdraw_id", s(w, "id"),
                    "fact_money", s(w, "money"), "status", s(w, "status"), "pay_type", s(w, "pay_type"), "pay_no", s(w, "account"),
                    "nick_name", s(me, "nickname"), "reporter_id", rid(me), "user_id", s(me, "userId"), "user_avatar", s(me, "avatar")));
        });

        // ---- articles and attachments ----
        on(A + "Mapi/User/getReportList", r -> {
            r.u();
            return ok("userList", map(where(USERS, u -> u.has("reporter") && s(rep(u), "fullName").contains(r.s("fullName"))),
                    u -> J("realname", s(rep(u), "fullName"), "uid", rid(u), "channel", s(rep(u), "channelName"), "position", s(rep(u), "positionName"))));
        });
        on(A + "Mapi/Article/autoLoadToken", r -> {
            r.rep();
            // Has the shape of a Qiniu upload token (access key, sign, encoded put policy), but
            // the sign part is base64 of a random UUID, not the HMAC-SHA1 of the encoded policy
            // under the secret key that Qiniu checks.
            String t = "standin-ak:" + b64(UUID.randomUUID().toString()) + ":" + b64(G.toJson(J("scope", "jianwei", "deadline", now() + 3600)));
            UPTOKENS.add(t);
            return ok("token", t);
        });
        on(A + "Mapi/Article/createArticle", r -> {
            String rid = s(r.rep(), "reporterId"), id = id();
            ARTICLES.put(id, J("articleid", id, "title", r.need("title", "请输入标题"), "content", r.s("content"),
                    "author", r.s("author").isEmpty() ? rid : r.s("author"), "createuserid", rid, "createtime", now(), "status", 0, "stateTime", now(),
                    "reason", "", "approver", "", "score", "", "isGrade", 0, "hasAttchment", r.i("hasAttchment", 0), "revoked", false));
            return ok("articleId", id);
        });
        on(A + "Mapi/Article/updateArticheById", r -> {
            JsonObject a = article(r, r.s("articleId"));
            a.addProperty("title", r.need("title", "请输入标题"));
            a.addProperty("content", r.s("content"));
            a.addProperty("author", r.s("author").isEmpty() ? s(a, "author") : r.s("author"));
            a.addProperty("isGrade", r.i("isGrade", 0));
            a.addProperty("revoked", false);
            if (s(a, "createuserid").equals(rid(r.u()))) {
                state(a, 0);
            }
            return ok();
        });
        on(A + "Mapi/Article/articleInfo", r -> {
            JsonObject a = article(r, r.s("articleId")), me = r.u();
            boolean approve = reviewer(me) && !s(a, "createuserid").equals(rid(me));
            if (approve && l(a, "status") == 0) {
                state(a, 2);
            }
            List<JsonObject> au = where(USERS, u -> u.has("reporter") && in(s(a, "author"), rid(u)));
            return ok("article", J("articleid", s(a, "articleid"), "title", s(a, "title"), "content", s(a, "content"),
                    "createtime", s(a, "createtime"), "status", s(a, "status"), "reporters", names(s(a, "author")),
                    "reportersIdAndNames", map(au, u -> J("realname", s(rep(u), "fullName"), "uid", rid(u), "channel", s(rep(u), "channelName"),
                            "position", s(rep(u), "positionName"))),
                    "fileArray", map(files(a), f -> J("fileType", s(f, "fileType"), "url", s(f, "url"), "thumb", s(f, "thumb"),
                            "thumbWidth", s(f, "thumbWidth"), "thumbHeight", s(f, "thumbHeight"), "fileid", s(f, "fileid"),
                            "audiosecondcount", s(f, "audiosecondcount"), "clientattachid", s(f, "clientattachid"), "sort", s(f, "sort"))),
                    "approver", s(a, "approver"), "reason", s(a, "reason"), "isApprove", approve ? 1 : 0, "createuserid", s(a, "createuserid"),
                    "score", s(a, "score"), "canGrade", canGrade(a, me)));
        });
        on(A + "Mapi/Article/getArticleState", r -> ok("state", s(article(r, r.s("articleId")), "status")));
        on(A + "Mapi/Article/getOwnerArticleList", r -> ok("articles", map(page(myArticles(r.u(), a -> r.i("status", 4) == 4
                || l(a, "status") == r.i("status", 4)), r, 10), a -> articleRow(a, r.user))));
        on(A + "Mapi/Article/getWarnList", r -> {
            String[] k = {"waitApprovalCount", "waitTime", "0", "doingApprovalCount", "doingTime", "2", "passApprovalCount", "passTime", "1",
                    "rejectApprovalCount", "rejectTime", "3"};
            JsonObject o = ok();
            for (int i = 0; i < k.length; i += 3) {
                int since = r.i(k[i + 1], 0), st = Integer.parseInt(k[i + 2]);
                o.addProperty(k[i], String.valueOf(myArticles(r.u(), a -> l(a, "status") == st && l(a, "stateTime") > since).size()));
            }
            return o;
        });
        on(A + "Mapi/Article/editArticle", r -> done(() -> article(r, r.s("articleId"))));
        on(A + "Mapi/Article/revocationArticle", r -> {
            JsonObject a = article(r, r.s("articleId"));
            must(s(a, "createuserid").equals(rid(r.u())) && l(a, "status") == 0, "稿件状态已改变");
            a.addProperty("revoked", true);
            return ok();
        });
        on(A + "Mapi/Article/passArticle", Api::approve);
        on(A + "Mapi/Article/returnedArticle", Api::approve);
        on(A + "Mapi/Article/approveArticle", Api::approve);
        on(A + "Mapi/Article/unRevocationArticle", r -> {
            JsonObject a = article(r, r.s("articleId"));
            must(l(a, "status") == 3, "稿件状态已改变");
            state(a, 0);
            return ok();
        });
        on(A + "Mapi/Article/delArticle", r -> {
            JsonObject a = article(r, r.s("articleId"));
            must(s(a, "createuserid").equals(rid(r.u())) || reviewer(r.u()), "无权删除该稿件");
            ARTICLES.remove(s(a, "articleid"));
            return done(() -> ATTACH.values().removeIf(f -> s(f, "articleId").equals(s(a, "articleid"))));
        });
        on(A + "Mapi/Article/setAttachmentState", Api::bind);
        on(A + "Mapi/Article/setQiniuAttachmentState", Api::bind);
        on(A + "Mapi/Article/updateAttachSort", r -> {
            JsonObject f = ATTACH.get(r.s("attId"));
            must(f != null, "附件不存在");
            article(r, s(f, "articleId"));
            return done(() -> f.addProperty("sort", r.s("sortId")));
        });
        on(A + "Mapi/Article/delUploadedAttach", r -> {
            for (String id : r.s("attIds").split(",")) {
                JsonObject f = ATTACH.get(id);
                if (f != null && article(r, s(f, "articleId")) != null) {
                    ATTACH.remove(id);
                }
            }
            return ok();
        });

        // ---- live applications, review and push ----
        on(A + "Mapi/Live/addApplyInfo", r -> {
            String id = id();
            return setLive(J("id", id, "group_id", "g" + id, "apply_id", s(r.rep(), "reporterId"), "apply_time", now(), "create_time", now(),
                    "pic_url", CDN + "live_default.png", "direction", "0", "z_status", "0", "score", "", "verify_name", "", "back_reason", ""), r);
        });
        on(A + "Mapi/Live/editLive", r -> setLive(myLive(r, true, "-1", "0", "3"), r));
        on(A + "Mapi/Live/revocationLive", r -> done(() -> myLive(r, true, "0", "3").addProperty("v_status", "-1")));
        on(A + "Mapi/Live/updateDraftToWaitStatus", r -> done(() -> myLive(r, true, "-1").addProperty("v_status", "0")));
        on(A + "Mapi/Live/deleteLive", r -> done(() -> LIVES.remove(s(myLive(r, true, "-1", "0", "3"), "id"))));
        on(A + "Mapi/Live/passLive", r -> {
            JsonObject l = review(r);
            l.addProperty("v_status", "1");
            return done(() -> l.addProperty("z_status", "0"));
        });
        on(A + "Mapi/Live/uncallLive", r -> {
            JsonObject l = review(r);
            l.addProperty("back_reason", r.need("reason", "请填写打回原因"));
            return done(() -> l.addProperty("v_status", "3"));
        });
        on(A + "Mapi/Live/getOwnerApplyList", r -> {
            JsonObject me = r.u();
            String rid = s(r.rep(), "reporterId");
            List<JsonObject> l = lives(x -> s(x, "apply_id").equals(rid) || reviewer(me) && s(x, "v_status").matches("0|2"));
            l.sort(Comparator.comparingLong(x -> -l(x, "apply_time")));
            return ok("list", map(page(l, r, 10), x -> liveModle(x, me)));
        });
        on(A + "Mapi/Live/getOwnerLiveList", r -> {
            String rid = s(r.rep(), "reporterId");
            // a reviewer also lists the approved lives of others, to watch them
            return ok("list", map(page(lives(x -> shown(x) && (in(s(x, "user_ids"), rid) || reviewer(r.u()))), r, 10), x -> liveModle(x, r.user)));
        });
        on(A + "Mapi/Live/getLiveList", r -> ok("list", map(page(lives(Api::shown), r, 10), x -> liveModle(x, r.user))));
        on(A + "Mapi/Live/liveInfo", r -> {
            JsonObject l = live(r.s("id"), false), me = r.u();
            // a reviewer opening a pending application takes it under review
            if (reviewer(me) && !s(l, "apply_id").equals(rid(me)) && s(l, "v_status").equals("0")) {
                l.addProperty("v_status", "2");
            }
            return ok("liveinfo", liveModle(l, me));
        });
        on(A + "Mapi/Live/checkLive", r -> {
            JsonObject l = live(r.s("id"), false);
            return ok("v_status", s(l, "v_status"), "z_status", s(l, "z_status"));
        });
        on(A + "Mapi/Live/getPhone", r -> ok("livePhone", s(seed, "livePhone")));
        on(A + "Mapi/Live/getPushStreamUrl", r -> ok("url", "rtmp://cdn.viewpoint.example/live/" + s(myLive(r, false, "1"), "id") + "?rid=" + rid(r.u()),
                "waterMarker", seed.get("watermark")));
        on(A + "Mapi/Live/startLive", r -> done(() -> push(r, "1", "12").addProperty("direction", r.s("direction").equals("1") ? "1" : "0")));
        on(A + "Mapi/Live/pauseLive", r -> done(() -> push(r, "2", "12")));
        on(A + "Mapi/Live/offLive", r -> done(() -> push(r, "2", "12")));
        on(A + "Mapi/Live/overLive", r -> done(() -> push(r, "3", "012").addProperty("end_time", now())));
        on(A + "Mapi/Live/getStreamUrl", r -> {
            JsonObject l = live(r.s("id"), true);
            int st = status(l);
            return ok("url", st == 0 ? "" : "rtmp://cdn.viewpoint.example/" + (st == 3 ? "vod/" : "live/") + s(l, "id"), "type", st == 3 ? 1 : 0);
        });
        on(A + "Mapi/MultiLive/getTxRoomByUser", r -> {
            JsonObject p = rep(r.u());
            // userSig is only base64 of "sig:<reporterId>:<time>", not a UserSig signed with the
            // app's key as Tencent's login service expects.
            return ok("data", J("userSig", p == null ? null : b64("sig:" + s(p, "reporterId") + ":" + now()),
                    "txLiveRooms", p == null ? new JsonArray() : seed.get("txRooms")));
        });

        // ---- grading (Retrofit, api.citynews.example) ----
        on(C + "Mapi/Score/grade", r -> {
            boolean art = !r.s("aid").isEmpty();
            JsonObject item = art ? article(r, r.s("aid")) : live(r.s("lid"), true);
            int max = art ? 10 : 50, score = r.i("score", -1);
            must(grader(r.u()) && (!art || canGrade(item, r.user) > 0), "无打分权限");
            must(score >= 0 && score <= max, "分数应在0到" + max + "之间");
            return done(() -> item.addProperty("score", String.valueOf(score)));
        });
        on(C + "Mapi/Score/getGradeLiveList", r -> graded(r, lives(x -> shown(x) && within(l(x, "start_time"), r)), x -> liveModle(x, r.user), "lives"));
        on(C + "Mapi/Score/getGradeArticleList", r -> graded(r, myArticles(r.u(), a -> l(a, "status") == 1 && l(a, "isGrade") == 1
                && within(l(a, "createtime"), r)), a -> articleRow(a, r.user), "articles"));
    }
}
