// Stand-in replacement for the app's API server (GetHttpsByte.prefix), written for this project
// (see the README). One program on the JDK's HttpServer with Gson: state in memory (State), seeded
// from stubs/server/data.json. It also stands in for WeChat's OAuth token endpoint and for the SMS
// gateway: every code it "sends" is written to its output as "code for TEL: CODE".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.State.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** The host text the client hashes in front of the path: token = md5(tokenday + HOST + path). */
    public static final String HOST = "www.api-host.example";
    static final Set<String> TOKEN_PATHS = Set.of("/api/loginc/phonecode", "/api/loginc/info_z",
            "/api/studentc/expertDel", "/api/teacherc/zhuanorder", "/api/teacherc/zhuanexamlog",
            "/api/teacherc/zhuantixian_log", "/api/teacherc/message", "/api/teacherc/message_do");
    static final int ORDER_PAGE = 10, MESSAGE_PAGE = 5;

    /** All state; handlers run one at a time (synchronized on this server). */
    public final State state;
    public final PrintStream out;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService pool;
    private int port;

    public ApiServer(String dataFile, PrintStream out) {
        this.out = out;
        try {
            state = State.load(Path.of(dataFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds 127.0.0.1 (port 0: any free one), starts serving, returns the real port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        state.resolveBase(url());
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer s = new ApiServer(args.length > 1 ? args[1] : "stubs/server/data.json", System.out);
        s.start(port);
        System.out.println("API server listening on " + s.url());
    }

    // ---------------------------------------------------------------- plumbing

    record Res(int status, String type, byte[] body) {}

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            if (!ct.startsWith("multipart/")) parseForm(new String(body, UTF_8), f);
            synchronized (this) {
                res = route(ex.getRequestURI().getPath(), f, ct, body);
            }
        } catch (Exception e) {
            res = new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", res.type());
        ex.sendResponseHeaders(res.status(), res.body().length == 0 ? -1 : res.body().length);
        ex.getResponseBody().write(res.body());
        ex.close();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private Res json(JsonElement e) {
        return new Res(200, "application/json; charset=utf-8", gson.toJson(e).getBytes(UTF_8));
    }

    /** {"code":code,"msg":msg,"data":data}, data left out when null. */
    private Res env(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", gson.toJsonTree(data));
        return json(o);
    }

    private Res ok(String msg, Object data) { return env("1", msg, data); }

    private Res fail(String msg) { return env("0", msg, null); }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token the client must send for path today: md5(yyyyMMdd + HOST + path). */
    public static String tokenFor(String tokenday, String path) {
        return md5(tokenday + HOST + path);
    }

    private static boolean tokenOk(String path, Map<String, String> f) {
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        return day.equals(f.get("tokenday")) && tokenFor(day, path).equals(f.get("token"));
    }

    // ---------------------------------------------------------------- routing

    private Res route(String path, Map<String, String> f, String ct, byte[] body) {
        if (TOKEN_PATHS.contains(path) && !tokenOk(path, f)) return fail("token无效，请求被拒绝");
        return switch (path) {
            case "/api/loginc/phonecode" -> phonecode(f);
            case "/api/loginc/login_z" -> loginZ(f);
            case "/api/loginc/pwdlogin_z" -> pwdLogin(f);
            case "/api/loginc/password_z" -> passwordZ(f);
            case "/api/loginc/tel_z" -> telZ(f);
            case "/api/loginc/info_z" -> account(f.get("id")) == null ? fail("账号不存在") : ok("获取成功", account(f.get("id")));
            case "/api/loginc/android_z_banben" -> ok("获取成功", state.versions);
            case "/api/studentc/payanzhuo" -> ok("获取成功", state.paySwitch);
            case "/api/studentc/expertDel" -> expertDel(f);
            case "/api/common/upload" -> upload(ct, body);
            case "/api/teacherc/zhuaninfo" -> zhuanInfo(f);
            case "/api/teacherc/zhuanorder" -> orders(f);
            case "/api/teacherc/zhuanexamlog" -> ok("获取成功", owned(state.reports, r -> r.owner, f.get("id")));
            case "/api/teacherc/zhuanjia" -> itemCount(f.get("id"));
            case "/api/teacherc/zhuanshouyi" -> income(f.get("id"));
            case "/api/teacherc/zhuantixian_log" -> withdrawals(f.get("id"));
            case "/api/teacherc/zhuantixian" -> withdraw(f);
            case "/api/teacherc/message_num" -> ok("获取成功", String.valueOf(unread(f.get("zhuan_id"))));
            case "/api/teacherc/message" -> messages(f);
            case "/api/teacherc/message_do" -> messageDo(f);
            case "/api/teacherc/message_del" -> messageDel(f);
            case "/api/teacherc/erweima" -> ok("获取成功", state.erweima);
            case "/api/teacherc/feedback" -> feedback(f);
            case "/api/tianqi/index" -> weather(f.get("diming"));
            case "/sns/oauth2/access_token" -> oauth(f.get("code"));
            case "/index/logine/summary_phone" -> reportPage(f.get("c_student_exam_id"));
            default -> files(path);
        };
    }

    // ---------------------------------------------------------------- accounts and login

    private Account account(String id) {
        return state.accounts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    private Account byTel(String tel) {
        return state.accounts.stream().filter(a -> a.tel.equals(tel)).findFirst().orElse(null);
    }

    private boolean codeOk(String tel, String number) {
        return !blank(tel) && !blank(number) && number.equals(state.codes.get(tel));
    }

    private static <T> String nextId(List<T> list, java.util.function.Function<T, String> id) {
        int max = 0;
        for (T t : list) try { max = Math.max(max, Integer.parseInt(id.apply(t))); } catch (NumberFormatException ignored) {}
        return String.valueOf(max + 1);
    }

    private Res phonecode(Map<String, String> f) {
        String tel = f.get("tel");
        if (blank(tel)) return fail("手机号不能为空");
        String code = String.format("%06d", random.nextInt(1_000_000));
        state.codes.put(tel, code);
        out.println("code for " + tel + ": " + code);
        out.flush();
        return ok("验证码已发送", null);
    }

    private Res loginZ(Map<String, String> f) {
        String tel = f.get("tel"), number = f.get("number"), wxid = f.get("wxid");
        if (tel != null || number != null) {
            if (!codeOk(tel, number)) return fail("验证码错误");
            state.codes.remove(tel);
            Account a = byTel(tel);
            if (a == null) {
                a = new Account();
                a.id = nextId(state.accounts, x -> x.id);
                a.tel = tel;
                a.name = a.sex = a.content2 = a.school = a.email = a.password = "";
                a.nick_img = state.defaultAvatar;
                a.yue = "0.00";
                a.qian = a.zhengshu = "0";
                state.accounts.add(a);
            }
            if (!blank(wxid)) {
                for (Account o : state.accounts) if (wxid.equals(o.wxid)) o.wxid = null;
                a.wxid = wxid;
            }
            return ok("专家端登录成功", a);
        }
        if (blank(wxid)) return fail("缺少登录参数");
        Account a = state.accounts.stream().filter(x -> wxid.equals(x.wxid)).findFirst().orElse(null);
        return a != null ? ok("专家端登录成功", a) : fail("您的微信未绑定账号，使用验证码登录自动绑定");
    }

    private Res pwdLogin(Map<String, String> f) {
        Account a = byTel(Objects.toString(f.get("tel"), ""));
        if (a == null || blank(a.password) || !a.password.equals(f.get("password"))) return fail("手机号或密码错误");
        return ok("登录成功", a);
    }

    private Res passwordZ(Map<String, String> f) {
        String tel = f.get("tel");
        Account a = byTel(Objects.toString(tel, ""));
        if (a == null) return fail("该手机号未注册");
        if (!codeOk(tel, f.get("number"))) return fail("验证码错误");
        if (blank(f.get("password"))) return fail("密码不能为空");
        a.password = f.get("password");
        state.codes.remove(tel);
        return ok("密码修改成功", null);
    }

    private Res telZ(Map<String, String> f) {
        String tel = f.get("tel");
        Account a = account(f.get("userid"));
        if (a == null) return fail("账号不存在");
        if (!codeOk(tel, f.get("number"))) return fail("验证码错误");
        Account other = byTel(tel);
        if (other != null && other != a) return fail("该手机号已绑定其他账号");
        a.tel = tel;
        state.codes.remove(tel);
        return ok("账号修改成功", null);
    }

    private Res expertDel(Map<String, String> f) {
        String id = f.get("expertId");
        Account a = account(id);
        if (a == null) return fail("账号不存在");
        if (!blank(f.get("tel")) && !f.get("tel").equals(a.tel)) return fail("手机号与账号不符");
        state.accounts.remove(a);
        state.orders.removeIf(o -> id.equals(o.owner));
        state.reports.removeIf(o -> id.equals(o.owner));
        state.incomes.removeIf(o -> id.equals(o.owner));
        state.withdrawals.removeIf(o -> id.equals(o.owner));
        state.messages.removeIf(o -> id.equals(o.owner));
        state.feedbacks.removeIf(o -> id.equals(o.id));
        return ok("注销成功", null);
    }

    private Res zhuanInfo(Map<String, String> f) {
        Account a = account(f.get("id"));
        if (a == null) return fail("账号不存在");
        String tel = f.get("tel");
        if (!blank(tel) && byTel(tel) != null && byTel(tel) != a) return fail("该手机号已绑定其他账号");
        if (!blank(tel)) a.tel = tel;
        if (!blank(f.get("nick_img"))) a.nick_img = f.get("nick_img");
        if (f.get("name") != null) a.name = f.get("name");
        if (f.get("content2") != null) a.content2 = f.get("content2");
        if (f.get("school") != null) a.school = f.get("school");
        return ok("保存成功", null);
    }

    private Res feedback(Map<String, String> f) {
        if (account(f.get("id")) == null) return fail("账号不存在");
        if (blank(f.get("content"))) return fail("反馈内容不能为空");
        Feedback fb = new Feedback();
        fb.id = f.get("id");
        fb.content = f.get("content");
        fb.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        state.feedbacks.add(fb);
        return ok("提交成功", null);
    }

    // ---------------------------------------------------------------- the expert's records

    private static <T> List<T> owned(List<T> list, java.util.function.Function<T, String> owner, String id) {
        return list.stream().filter(t -> Objects.equals(owner.apply(t), id)).collect(Collectors.toList());
    }

    private Res orders(Map<String, String> f) {
        List<Order> all = owned(state.orders, o -> o.owner, f.get("id"));
        String page = f.get("page");
        if (blank(page)) return ok("获取成功", all);
        int p;
        try {
            p = Integer.parseInt(page.trim());
        } catch (NumberFormatException e) {
            return fail("页码错误");
        }
        int from = Math.max(0, (p - 1) * ORDER_PAGE);
        return ok("获取成功", from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + ORDER_PAGE)));
    }

    private long unread(String owner) {
        return state.messages.stream().filter(m -> m.owner.equals(owner) && "0".equals(m.look)).count();
    }

    private Res itemCount(String id) {
        Account a = account(id);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("order_num", String.valueOf(owned(state.orders, o -> o.owner, id).size()));
        d.put("log_num", String.valueOf(owned(state.reports, r -> r.owner, id).size()));
        d.put("qian", a == null ? "0" : a.qian);
        d.put("msg_num", String.valueOf(unread(id)));
        d.put("zhengshu", a == null ? "0" : a.zhengshu);
        // an unknown account still gets zero counts: the home screen reads data unchecked
        return a == null ? env("0", "账号不存在", d) : ok("获取成功", d);
    }

    private Res income(String id) {
        List<Income> list = owned(state.incomes, i -> i.owner, id);
        BigDecimal sum = BigDecimal.ZERO;
        for (Income i : list) sum = sum.add(new BigDecimal(i.money));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        d.put("zong", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return ok("获取成功", d);
    }

    private Res withdrawals(String id) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("MM月dd日 HH:mm").withZone(ZoneId.systemDefault());
        List<Withdrawal> list = owned(state.withdrawals, w -> w.owner, id);
        list.sort(Comparator.comparingLong((Withdrawal w) -> Long.parseLong(w.shop_time)).reversed());
        for (Withdrawal w : list) w.time = fmt.format(Instant.ofEpochSecond(Long.parseLong(w.shop_time)));
        return ok("获取成功", list);
    }

    private Res withdraw(Map<String, String> f) {
        Account a = account(f.get("id"));
        if (a == null) return fail("账号不存在");
        BigDecimal money;
        try {
            money = new BigDecimal(Objects.toString(f.get("money"), "").trim());
        } catch (NumberFormatException e) {
            return fail("提现金额无效");
        }
        if (money.signum() <= 0 || money.scale() > 2) return fail("提现金额无效");
        if (!"0".equals(f.get("zhtype")) && !"1".equals(f.get("zhtype"))) return fail("提现方式无效");
        BigDecimal yue = new BigDecimal(a.yue);
        if (money.compareTo(yue) > 0) return fail("余额不足");
        Withdrawal w = new Withdrawal();
        w.id = nextId(state.withdrawals, x -> x.id);
        w.money = money.setScale(2).toPlainString();
        w.zhtype = f.get("zhtype");
        w.shop_time = String.valueOf(Instant.now().getEpochSecond());
        w.owner = a.id;
        state.withdrawals.add(w);
        a.yue = yue.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
        return ok("申请提交成功,等待管理员审核", null);
    }

    // ---------------------------------------------------------------- messages

    private Message message(String id, String owner) {
        return state.messages.stream().filter(m -> m.id.equals(id) && m.owner.equals(owner)).findFirst().orElse(null);
    }

    private Res messages(Map<String, String> f) {
        String owner = f.get("zhuan_id");
        if (!blank(f.get("id"))) {
            Message m = message(f.get("id"), owner);
            if (m == null) return fail("消息不存在");
            m.look = "1";
            Map<String, String> d = new LinkedHashMap<>();
            d.put("title", m.title);
            d.put("send_time", m.send_time);
            d.put("img", Objects.toString(m.img, ""));
            return ok("获取成功", d);
        }
        String isRead = f.get("is_read");
        Predicate<Message> keep = m -> m.owner.equals(owner) && (blank(isRead) || isRead.equals(m.look));
        List<Message> list = state.messages.stream().filter(keep)
                .sorted(Comparator.comparing((Message m) -> m.send_time).thenComparing(m -> m.id).reversed())
                .collect(Collectors.toList());
        int page;
        try {
            page = Math.max(1, Integer.parseInt(Objects.toString(f.get("page"), "1").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = (page - 1) * MESSAGE_PAGE;
        return ok("获取成功", from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + MESSAGE_PAGE)));
    }

    private Res messageDo(Map<String, String> f) {
        String owner = f.get("zhuan_id"), type = f.get("type");
        if ("du".equals(type)) {
            if (unread(owner) == 0) return fail("没有未读消息了哟");
            for (Message m : state.messages) if (m.owner.equals(owner)) m.look = "1";
            return ok("操作成功", null);
        }
        if ("del".equals(type)) {
            state.messages.removeIf(m -> m.owner.equals(owner) && "1".equals(m.look));
            return ok("操作成功", null);
        }
        return fail("操作类型错误");
    }

    private Res messageDel(Map<String, String> f) {
        Message m = message(f.get("id"), f.get("zhuan_id"));
        if (m == null) return fail("消息不存在");
        state.messages.remove(m);
        return ok("操作成功", null);
    }

    // ---------------------------------------------------------------- weather, WeChat, pages, files

    private Res weather(String city) {
        String c = Objects.toString(city, "").trim();
        Weather w = state.weather.get(c);
        if (w == null && c.endsWith("市")) w = state.weather.get(c.substring(0, c.length() - 1));
        return w == null ? fail("暂无该城市的天气信息") : ok("获取成功", w);
    }

    /**
     * Any non-blank code succeeds here, and the same code always yields the same tokens; appid,
     * secret and grant_type are ignored. WeChat's own endpoint checks the app's appid and secret,
     * accepts each code only once, and answers with an errcode for a code it rejects.
     */
    private Res oauth(String code) {
        JsonObject o = new JsonObject();
        if (blank(code)) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
        } else {
            o.addProperty("access_token", "token-" + md5("access" + code));
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "refresh-" + md5("refresh" + code));
            o.addProperty("openid", "openid-" + code);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", "union-" + code);
        }
        return json(o);
    }

    /** The report page; the parameter is Hash.getIdMD5(id, 0): md5 of the id followed by the flag 0. */
    private Res reportPage(String key) {
        Report r = state.reports.stream().filter(x -> !blank(x.c_student_exam_id)
                && md5(x.c_student_exam_id + "0").equals(key)).findFirst().orElse(null);
        if (r == null) return new Res(404, "text/html; charset=utf-8", page("报告不存在", "<p>没有找到该测评报告。</p>"));
        String body = "<h1>" + esc(r.title) + "</h1>"
                + "<p>姓名: " + esc(r.sname) + "</p><p>学校: " + esc(r.schoolname) + "</p>"
                + "<p>类别: " + esc(r.heizi) + "</p><p>时间: " + esc(r.time) + "</p>"
                + ("2".equals(r.status)
                ? "<h2>测评结论</h2><p>" + esc(r.sname) + "同学本次测评已完成，综合表现良好。</p>"
                + "<h2>分项结果</h2><ul><li>学习能力: 良好</li><li>心理状态: 稳定</li><li>兴趣方向: 理工类</li></ul>"
                + "<h2>专家建议</h2><p>保持现有学习节奏，加强薄弱学科练习。</p>"
                : "<p>评测尚未完成</p>");
        return new Res(200, "text/html; charset=utf-8", page("测评报告", body));
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(UTF_8);
    }

    private static String esc(String s) {
        return Objects.toString(s, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** GET /img/NAME.png: a generated PNG (a per-name colour with noise); GET /upload/NAME: an upload. */
    private Res files(String path) {
        if (path.matches("/img/[\\w.-]+\\.png")) return new Res(200, "image/png", image(path.substring(5)));
        if (path.startsWith("/upload/")) {
            Upload u = state.uploads.get(path.substring(8));
            if (u != null) return new Res(200, u.contentType, u.bytes);
        }
        return new Res(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
    }

    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            Random r = new Random(n.hashCode());
            int size = 96, base = r.nextInt(0xFFFFFF);
            boolean qr = n.startsWith("qr"); // a QR-like grid of 8x8 dark and light modules
            boolean[] dark = new boolean[144];
            for (int i = 0; i < dark.length; i++) dark[i] = r.nextBoolean();
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++) {
                    int c = !qr ? base : dark[(y / 8) * 12 + x / 8] ? 0x101010 : 0xE0E0E0;
                    int noise = r.nextInt(24);
                    int red = Math.min(255, ((c >> 16) & 255) + noise), g = Math.min(255, ((c >> 8) & 255) + noise),
                            b = Math.min(255, (c & 255) + noise);
                    img.setRGB(x, y, (red << 16) | (g << 8) | b);
                }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", bos);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return bos.toByteArray();
        });
    }

    /** Multipart form: stores the part named "file", answers its URL. */
    private Res upload(String ct, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!ct.startsWith("multipart/") || !bm.find()) return fail("上传失败：不是文件表单");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2; // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, UTF_8);
            if (Pattern.compile("name=\"file\"").matcher(headers).find()) {
                byte[] bytes = Arrays.copyOfRange(body, hdrEnd + 4, next - 2); // minus the CRLF before it
                if (bytes.length == 0) return fail("上传失败：文件为空");
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher pt = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
                Upload u = new Upload();
                u.filename = fn.find() ? fn.group(1) : "";
                Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(u.filename);
                u.name = (state.uploads.size() + 1) + (ext.find() ? "." + ext.group(1).toLowerCase() : "");
                u.bytes = bytes;
                String partType = pt.find() ? pt.group(1).trim() : "";
                u.contentType = (bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P') ? "image/png"
                        : (bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8) ? "image/jpeg"
                        : (!partType.isEmpty() && !partType.contains("*")) ? partType : "application/octet-stream";
                state.uploads.put(u.name, u);
                return ok("上传成功", Map.of("url", url() + "/upload/" + u.name));
            }
            pos = next;
        }
        return fail("上传失败：没有文件");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
