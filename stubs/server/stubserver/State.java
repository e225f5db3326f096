// Stand-in replacement for the app's API server, written for this project (see the README): the
// in-memory state of ApiServer, seeded from stubs/server/data.json. Fields marked transient are
// server-side only: they are read from the data file but never sent to the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** Expert accounts (AccountLogin data). password, wxid, qian and zhengshu stay server-side. */
    public List<Account> accounts = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public List<Income> incomes = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** City name (without a trailing 市) to its weather. */
    public Map<String, Weather> weather = new LinkedHashMap<>();
    /** huawei, xiaomi, oppo, vivo, meizu, xianxia. */
    public Map<String, String> versions = new LinkedHashMap<>();
    public String paySwitch = "0";
    /** URL of the service QR image (erweima). */
    public String erweima = "";
    /** Avatar URL given to accounts created by a code login. */
    public String defaultAvatar = "";
    /** Uploaded files by name, served at /upload/NAME. */
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    /** The last SMS code sent to each phone number, until a successful use. */
    public Map<String, String> codes = new LinkedHashMap<>();

    public static class Account {
        public String id, tel, name, sex, nick_img, yue, content2, school, email;
        public transient String password, wxid, qian, zhengshu;
    }

    /** An income entry: the order keys without sname and heizi. owner is the expert's id. */
    public static class Income {
        public String id, title, order_num, money, moneyon, money_s, school_id, c_exam_id, c_expert_id,
                c_student_id, c_parent_id, shop_time, status, c_student_exam_id, xing, jifen, day,
                payuser, time, teacher, nick_img, nickname;
        public transient String owner;
    }

    public static class Order extends Income {
        public String sname, heizi;
    }

    public static class Report {
        public String sname, title, time, schoolname, nick_img, status, c_student_exam_id, heizi;
        public transient String owner;
    }

    /** time ("MM月dd日 HH:mm") is filled from shop_time (epoch seconds) whenever it is sent. */
    public static class Withdrawal {
        public String id, money, zhtype, shop_time, time;
        public transient String owner;
    }

    /** List item keys; img is the picture URL or "" and goes out only in the detail reply. */
    public static class Message {
        public String id, title, send_time, look;
        public transient String img, owner;
    }

    public static class Feedback {
        public String id, content, time;
    }

    public static class Weather {
        public String wendu;
        public List<Map<String, String>> forecast = new ArrayList<>();
    }

    public static class Upload {
        public String name, filename, contentType;
        public byte[] bytes;
    }

    /** Reads the data file; "//" comments are allowed. Transient (server-side) fields are read too. */
    @SuppressWarnings("deprecation") // setLenient: kept for older Gson versions too
    static State load(Path file) throws IOException {
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonReader jr = new JsonReader(r);
            jr.setLenient(true);
            return gson.fromJson(jr, State.class);
        }
    }

    /** Replaces the "{base}" placeholder of the data file's URLs with the server's real address. */
    void resolveBase(String base) {
        for (Account a : accounts) a.nick_img = fix(a.nick_img, base);
        for (Order o : orders) o.nick_img = fix(o.nick_img, base);
        for (Income i : incomes) i.nick_img = fix(i.nick_img, base);
        for (Report r : reports) r.nick_img = fix(r.nick_img, base);
        for (Message m : messages) m.img = fix(m.img, base);
        erweima = fix(erweima, base);
        defaultAvatar = fix(defaultAvatar, base);
    }

    private static String fix(String s, String base) {
        return s == null ? null : s.replace("{base}", base);
    }
}
