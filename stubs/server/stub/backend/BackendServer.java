/*
 * 后端替身 (stand-in for the backend at HttpConfig.BASE_URL): a small working replacement written
 * for local runs and tests, JDK only (com.sun.net.httpserver). It serves the 28 paths of HttpConfig
 * as the client sends them (form POSTs carrying token and sign, the multipart upload/image) and
 * answers {code, msg, data} with code 0 on success. Data lives in memory for the run; SMS codes are
 * printed on the console (standing in for the SMS gateway) and kept for tests (lastCode).
 *
 * Run:      java -Dport=8090 stubs/server/stub/backend/BackendServer.java   (binds 127.0.0.1)
 * In tests: BackendServer s = BackendServer.start(0); HttpConfig.BASE_URL = s.url(); ... s.stop();
 * Settings (system properties):
 *   port               port for the command line run (default 8090)
 *   xr.goods           goods file (default stubs/server/goods.txt, relative to the working folder)
 *   xr.update.version  a newer app version to offer, with
 *   xr.update.apk      the APK file served for it (optional: xr.update.message)
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** 与客户端 RetrofitNetworkIml.getSignParm 相同的签名密钥 */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** 每次签到奖励的金币 */
    static final int SIGN_GOLD = 10;
    /** engine/list 不传 limit 时的每页条数 */
    static final int PROJECT_PAGE_SIZE = 10;
    static final double EARTH_RADIUS = 6371008.8;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    private final Map<String, User> users = new LinkedHashMap<>();        // phone -> user
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();            // phone:type -> code
    private final Map<String, String> lastCodes = new HashMap<>();        // phone -> code
    private final Map<String, StoredFile> files = new HashMap<>();        // name -> file
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final List<Map<String, Object>> bleLogs = new ArrayList<>();

    static class User {
        String id, phone, password, token;
        String nickname = "", email = "", image = "", province = "", city = "", area = "";
        int balance, total, days;
        LocalDate lastSign;
        Map<String, Object> address;
        final Map<String, Project> projects = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> gps = new LinkedHashMap<>();
        final List<Map<String, Object>> exchanges = new ArrayList<>();

        Map<String, Object> json(String token) {
            return obj("id", id, "phone", phone, "nickname", nickname, "email", email, "image", image,
                    "province", province, "city", city, "area", area, "token", token);
        }
    }

    static class Project {
        String id, name;
        long createdAt, updatedAt;
        final Map<String, Map<String, Object>> records = new LinkedHashMap<>();

        Map<String, Object> json() {
            return obj("id", id, "name", name, "num", String.valueOf(records.size()),
                    "created_at", createdAt, "updated_at", updatedAt);
        }
    }

    static class Goods {
        String id, name, image;
        int money, stock;
    }

    static class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        loadGoods(new File(System.getProperty("xr.goods", "stubs/server/goods.txt")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** 最近一次发给该手机号的验证码（短信网关的替身），没有则为 null */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** 直接建一个用户（不经短信验证，供测试使用），返回其 token */
    public synchronized String addUser(String phone, String password) {
        User u = new User();
        u.id = id();
        u.phone = phone;
        u.password = password;
        users.put(phone, u);
        return newToken(u);
    }

    /** 给用户加金币（供测试凑足兑换所需的金币） */
    public synchronized void addGold(String phone, int gold) {
        users.get(phone).balance += gold;
    }

    /** 收到的测距仪帧日志 (perambulator/logs)，每条含 phone、name(机型)、data(帧原文) */
    public synchronized List<Map<String, Object>> bleLogs() {
        return new ArrayList<>(bleLogs);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger("port", 8090));
        System.out.println("Backend stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : url();
            if ("GET".equals(ex.getRequestMethod())) {
                StoredFile file = getFile(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type, file.bytes);
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> reply;
            try {
                Map<String, Object> f;
                if ("upload/image".equals(path)) {
                    f = multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                } else {
                    f = form(new String(body, StandardCharsets.UTF_8));
                    checkSign(f);
                }
                Object data;
                synchronized (this) {
                    data = api(path, f, base);
                }
                reply = obj("code", 0, "msg", "ok", "data", data);
            } catch (Fail e) {
                if (e.code == 404) {
                    send(ex, 404, "application/json;charset=UTF-8", json(obj("code", 404, "msg", e.getMessage(), "data", "")).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = obj("code", e.code, "msg", e.getMessage(), "data", "");
            }
            send(ex, 200, "application/json;charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", json(obj("code", 500, "msg", "服务器错误", "data", "")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized StoredFile getFile(String path) throws IOException {
        if (path.startsWith("files/")) {
            return files.get(path.substring(6));
        }
        File apk = updateApk();
        if (apk != null && path.equals("apk/" + apk.getName())) {
            return new StoredFile("application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String path, Map<String, Object> f, String base) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "sms/send": {
                String phone = phone(f);
                int type = num(f, "type", 0);
                if (type != 1 && type != 2) throw fail("验证码类型错误");
                if (type == 1 && users.containsKey(phone)) throw fail("该手机号已注册");
                if (type == 2 && !users.containsKey(phone)) throw fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + ":" + type, code);
                lastCodes.put(phone, code);
                System.out.println("[SMS] " + phone + (type == 1 ? " register" : " reset") + " code " + code);
                return obj("num", 60);
            }
            case "user/register": {
                String phone = phone(f);
                if (users.containsKey(phone)) throw fail("该手机号已注册");
                String pwd = need(f, "passwrod", "请输入密码");
                useCode(phone, 1, str(f, "code"));
                User u = new User();
                u.id = id();
                u.phone = phone;
                u.password = pwd;
                u.nickname = str(f, "name").isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(7) : str(f, "name");
                users.put(phone, u);
                return u.json(newToken(u));
            }
            case "user/login": {
                User u = users.get(phone(f));
                if (u == null) throw fail("该手机号未注册");
                if (!u.password.equals(str(f, "passwrod"))) throw fail("密码错误");
                return u.json(newToken(u));
            }
            case "user/forget-password": {
                String phone = phone(f);
                User u = users.get(phone);
                if (u == null) throw fail("该手机号未注册");
                String pwd = need(f, "new_passwrod", "请输入新密码");
                useCode(phone, 2, str(f, "code"));
                u.password = pwd;
                return "";
            }
            case "version/info": {
                File apk = updateApk();
                String version = System.getProperty("xr.update.version");
                if (apk != null && compareVersion(version, str(f, "version_num")) > 0) {
                    return obj("is_update", 1, "version_num", version,
                            "message", System.getProperty("xr.update.message", "发现新版本 " + version),
                            "url", base + "apk/" + apk.getName(), "apk_name", apk.getName());
                }
                return obj("is_update", 0, "message", "当前已是最新版本");
            }
            default:
                break;
        }
        User u = tokens.get(str(f, "token"));
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        switch (path) {
            case "user/detail":
                return u.json(str(f, "token"));
            case "user/update":
                u.nickname = orKeep(f, "nickname", u.nickname);
                u.email = orKeep(f, "email", u.email);
                u.province = orKeep(f, "province", u.province);
                u.city = orKeep(f, "city", u.city);
                u.area = orKeep(f, "area", u.area);
                u.image = orKeep(f, "image", u.image);
                return "";
            case "upload/image": {
                Object file = f.get("file");
                if (!(file instanceof Object[])) throw fail("请选择要上传的文件");
                Object[] part = (Object[]) file;
                Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher((String) part[0]);
                String ext = m.find() ? m.group(1).toLowerCase(Locale.ROOT) : "bin";
                String name = id() + "." + ext;
                files.put(name, new StoredFile(mime(ext), (byte[]) part[1]));
                return obj("url", base + "files/" + name);
            }

            // ------------------------------------------------ 项目与测量记录
            case "engine/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                List<Project> sorted = new ArrayList<>(u.projects.values());
                Collections.reverse(sorted);
                sorted.sort(Comparator.comparingLong((Project p) -> -p.updatedAt));
                for (Project p : sorted) list.add(p.json());
                return page(list, num(f, "page", 1), PROJECT_PAGE_SIZE);
            }
            case "engine/create": {
                Project p = new Project();
                p.id = id();
                p.name = need(f, "name", "请输入项目名称");
                p.createdAt = p.updatedAt = now;
                u.projects.put(p.id, p);
                return p.json();
            }
            case "engine/rename": {
                Project p = project(u, str(f, "id"));
                p.name = need(f, "name", "请输入项目名称");
                p.updatedAt = now;
                return "";
            }
            case "engine/del":
                for (String id : ids(f, "id", "请选择项目")) project(u, id);
                for (String id : ids(f, "id", "")) u.projects.remove(id);
                return "";
            case "engine/save": {
                Project p = project(u, need(f, "engine_id", "请选择项目"));
                Map<String, Object> r = obj("id", id(), "engine_id", p.id, "name", str(f, "name"),
                        "remarks", str(f, "remarks"), "type", num(f, "type", 0), "type_name", str(f, "type_name"),
                        "machine_model", str(f, "machine_model"), "bluetooth", str(f, "bluetooth"),
                        "image", str(f, "image"), "voice", str(f, "voice"), "created_at", now);
                p.records.put((String) r.get("id"), r);
                p.updatedAt = now;
                return "";
            }
            case "engine/data-list": {
                List<Map<String, Object>> list = new ArrayList<>(project(u, need(f, "engine_id", "请选择项目")).records.values());
                Collections.reverse(list);
                return page(list, num(f, "page", 1), num(f, "limit", 20));
            }
            case "engine/del-data": {
                List<String> ids = ids(f, "id", "请选择记录");
                for (String id : ids) {
                    if (projectOf(u, id) == null) throw fail("记录不存在");
                }
                for (String id : ids) {
                    Project p = projectOf(u, id);
                    p.records.remove(id);
                    p.updatedAt = now;
                }
                return "";
            }
            case "engine/list-detail": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String id : ids(f, "ids", "请选择项目")) list.addAll(project(u, id).records.values());
                return list;
            }
            case "engine/area": {
                // 以测量点为原点，各读数 (水平距离 hd, 方位角 az) 换算为平面坐标后用鞋带公式求多边形面积
                List<double[]> pts = new ArrayList<>();
                Matcher m = Pattern.compile("\\{([^{}]*)\\}").matcher(need(f, "bluetooth", "缺少测量数据"));
                while (m.find()) {
                    Double hd = jsonNumber(m.group(1), "hd"), az = jsonNumber(m.group(1), "az");
                    if (hd != null && az != null) {
                        double a = Math.toRadians(az);
                        pts.add(new double[]{hd * Math.sin(a), hd * Math.cos(a)});
                    }
                }
                return obj("area", fmt(shoelace(pts)));
            }

            // ------------------------------------------------ GPS 采集
            case "graphical/calculation": {
                List<double[]> pts = dots(need(f, "dot_json", "缺少坐标数据"));
                boolean closed = "2".equals(str(f, "graphical_id"));
                return obj("distance", fmt(length(pts, closed)), "area", fmt(closed ? area(pts) : 0));
            }
            case "graphical/coordinate": {
                int gid = num(f, "graphical_id", 0);
                if (gid < 1 || gid > 3) throw fail("图形类型错误");
                String dot = need(f, "dot_json", "缺少坐标数据");
                dots(dot); // 校验坐标串
                String distance = str(f, "distance"), area = str(f, "area");
                Map<String, Object> r = obj("id", id(), "graphical_id", gid, "dot_json", dot,
                        "machine_model", str(f, "machine_model"), "function_name", str(f, "function_name"),
                        "altitude", str(f, "altitude"), "distance", distance, "area", area,
                        "image", str(f, "image"), "created_at", now);
                u.gps.put((String) r.get("id"), r);
                return "";
            }
            case "graphical/log-list": {
                List<Map<String, Object>> list = new ArrayList<>(u.gps.values());
                Collections.reverse(list);
                return page(list, num(f, "page", 1), num(f, "limit", 20));
            }
            case "graphical/del": {
                List<String> ids = ids(f, "ids", "请选择记录");
                for (String id : ids) {
                    if (!u.gps.containsKey(id)) throw fail("记录不存在");
                }
                u.gps.keySet().removeAll(ids);
                return "";
            }

            // ------------------------------------------------ 签到、金币与兑换
            case "signin/info":
                return signInfo(u, base);
            case "signin/add": {
                LocalDate today = LocalDate.now();
                if (today.equals(u.lastSign)) throw fail("今天已经签到过了");
                u.days = today.minusDays(1).equals(u.lastSign) ? u.days + 1 : 1;
                u.lastSign = today;
                u.balance += SIGN_GOLD;
                u.total += SIGN_GOLD;
                return obj("balance_gold", String.valueOf(u.balance), "total_gold", String.valueOf(u.total),
                        "days_num", String.valueOf(u.days));
            }
            case "goods/exchange": {
                Goods g = goods.get(str(f, "goods_id"));
                if (g == null) throw fail("商品不存在");
                if (u.address == null || !u.address.get("id").equals(str(f, "address_id"))) throw fail("请先填写收货地址");
                if (g.stock <= 0) throw fail("商品已兑完");
                if (u.balance < g.money) throw fail("金币不足");
                u.balance -= g.money;
                g.stock--;
                u.exchanges.add(obj("id", id(), "goods_id", g.id, "name", g.name, "num", "1",
                        "money", String.valueOf(g.money), "address_id", u.address.get("id"), "created_at", now));
                return "";
            }
            case "goods/exchange-list": {
                List<Map<String, Object>> list = new ArrayList<>(u.exchanges);
                Collections.reverse(list);
                return page(list, num(f, "page", 1), num(f, "limit", 20));
            }
            case "address/list":
                return u.address;
            case "address/update": {
                Map<String, Object> a = obj("id", u.address != null ? u.address.get("id") : id(),
                        "name", need(f, "name", "请填写收货人"), "phone", need(f, "phone", "请填写联系电话"),
                        "province", need(f, "province", "请选择所在地区"), "city", str(f, "city"),
                        "area", str(f, "area"), "detail", need(f, "detail", "请填写详细地址"));
                u.address = a;
                return obj("id", a.get("id"));
            }
            case "perambulator/logs":
                bleLogs.add(obj("phone", u.phone, "name", str(f, "name"), "data", str(f, "data"), "created_at", now));
                return "";
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private Map<String, Object> signInfo(User u, String base) {
        LocalDate today = LocalDate.now();
        boolean inRow = today.equals(u.lastSign) || today.minusDays(1).equals(u.lastSign);
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Goods g : goods.values()) {
            String image = g.image.isEmpty() || g.image.startsWith("http") ? g.image : base + "files/" + g.image;
            goodsList.add(obj("id", g.id, "name", g.name, "money", String.valueOf(g.money), "image", image,
                    "stock", g.stock, "state", g.stock > 0 && u.balance >= g.money ? 1 : 0));
        }
        List<User> rank = new ArrayList<>(users.values());
        rank.sort(Comparator.comparingInt((User x) -> -x.total));
        List<Map<String, Object>> ranking = new ArrayList<>();
        for (int i = 0; i < rank.size() && i < 20; i++) {
            User x = rank.get(i);
            ranking.add(obj("num", String.valueOf(i + 1), "image", x.image, "username", x.nickname,
                    "total_gold", String.valueOf(x.total)));
        }
        return obj("balance_gold", String.valueOf(u.balance), "total_gold", String.valueOf(u.total),
                "gold_num", String.valueOf(SIGN_GOLD), "is_ranking", String.valueOf(rank.indexOf(u) + 1),
                "days_num", inRow ? u.days : 0, "is_sign", today.equals(u.lastSign) ? 1 : 0,
                "goods_list", goodsList, "ranking_list", ranking);
    }

    // ---------------------------------------------------------------- helpers of the endpoints

    private String id() {
        return String.valueOf(nextId++);
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        tokens.put(u.token, u);
        return u.token;
    }

    private void useCode(String phone, int type, String code) {
        String expected = codes.get(phone + ":" + type);
        if (code.isEmpty()) throw fail("请输入验证码");
        if (expected == null || !expected.equals(code)) throw fail("验证码错误");
        codes.remove(phone + ":" + type);
    }

    private static String phone(Map<String, Object> f) {
        String phone = str(f, "phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return phone;
    }

    private static Project project(User u, String id) {
        Project p = u.projects.get(id);
        if (p == null) throw fail("项目不存在");
        return p;
    }

    private static Project projectOf(User u, String recordId) {
        for (Project p : u.projects.values()) {
            if (p.records.containsKey(recordId)) return p;
        }
        return null;
    }

    private File updateApk() {
        String version = System.getProperty("xr.update.version"), apk = System.getProperty("xr.update.apk");
        return version != null && apk != null && new File(apk).isFile() ? new File(apk) : null;
    }

    private void loadGoods(File file) throws IOException {
        if (!file.isFile()) {
            System.err.println("goods file not found: " + file.getAbsolutePath());
            return;
        }
        // 每行: id|名称|所需金币|库存|图片（网址，或 goods 文件旁的图片文件名，可空）
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] c = line.trim().split("\\|", -1);
            if (line.trim().isEmpty() || line.trim().startsWith("#") || c.length < 4) continue;
            Goods g = new Goods();
            g.id = c[0].trim();
            g.name = c[1].trim();
            g.money = Integer.parseInt(c[2].trim());
            g.stock = Integer.parseInt(c[3].trim());
            g.image = c.length > 4 ? c[4].trim() : "";
            File img = new File(file.getAbsoluteFile().getParentFile(), g.image);
            if (!g.image.isEmpty() && !g.image.startsWith("http") && img.isFile()) {
                String ext = g.image.substring(g.image.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                files.put(g.image, new StoredFile(mime(ext), Files.readAllBytes(img.toPath())));
            }
            goods.put(g.id, g);
        }
    }

    static Map<String, Object> page(List<Map<String, Object>> all, int page, int limit) {
        if (limit <= 0) limit = 20;
        if (page < 1) page = 1;
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return obj("list", new ArrayList<>(all.subList(from, to)), "total_page", (all.size() + limit - 1) / limit,
                "page", page);
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    static String str(Map<String, Object> f, String key) {
        Object v = f.get(key);
        return v instanceof String ? ((String) v).trim() : "";
    }

    static String need(Map<String, Object> f, String key, String msg) {
        String v = str(f, key);
        if (v.isEmpty()) throw fail(msg);
        return v;
    }

    static String orKeep(Map<String, Object> f, String key, String old) {
        return f.containsKey(key) ? str(f, key) : old;
    }

    static int num(Map<String, Object> f, String key, int def) {
        try {
            return Integer.parseInt(str(f, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> ids(Map<String, Object> f, String key, String msg) {
        List<String> ids = new ArrayList<>();
        for (String id : str(f, key).split(":")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        if (ids.isEmpty()) throw fail(msg);
        return ids;
    }

    static String mime(String ext) {
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "m4a":
            case "mp4":
                return "audio/mp4";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---------------------------------------------------------------- geometry

    static Double jsonNumber(String object, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?\\s*(-?\\d+(?:\\.\\d+)?)").matcher(object);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    static double shoelace(List<double[]> pts) {
        double s = 0;
        for (int i = 0; i < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get((i + 1) % pts.size());
            s += a[0] * b[1] - b[0] * a[1];
        }
        return Math.abs(s) / 2;
    }

    /** "lon,lat:lon,lat:…" 解析为 {lon, lat} 点列 */
    static List<double[]> dots(String dotJson) {
        List<double[]> pts = new ArrayList<>();
        for (String pair : dotJson.split(":")) {
            if (pair.trim().isEmpty()) continue;
            String[] c = pair.split(",");
            try {
                pts.add(new double[]{Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim())});
            } catch (RuntimeException e) {
                throw fail("坐标格式错误");
            }
        }
        if (pts.isEmpty()) throw fail("坐标格式错误");
        return pts;
    }

    /** 大圆距离累加（米），closed 时包括末点回到首点 */
    static double length(List<double[]> pts, boolean closed) {
        double len = 0;
        for (int i = 1; i < pts.size(); i++) len += distance(pts.get(i - 1), pts.get(i));
        if (closed && pts.size() > 2) len += distance(pts.get(pts.size() - 1), pts.get(0));
        return len;
    }

    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** 以点列中心为原点做局部平面投影后求面积（平方米） */
    static double area(List<double[]> pts) {
        if (pts.size() < 3) return 0;
        double lon0 = 0, lat0 = 0;
        for (double[] p : pts) {
            lon0 += p[0] / pts.size();
            lat0 += p[1] / pts.size();
        }
        List<double[]> xy = new ArrayList<>();
        for (double[] p : pts) {
            xy.add(new double[]{EARTH_RADIUS * Math.toRadians(p[0] - lon0) * Math.cos(Math.toRadians(lat0)),
                    EARTH_RADIUS * Math.toRadians(p[1] - lat0)});
        }
        return shoelace(xy);
    }

    // ---------------------------------------------------------------- form, multipart, sign, JSON

    static Map<String, Object> form(String body) {
        Map<String, Object> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    /** 文本段为 String，文件段为 Object[]{文件名, byte[]} */
    static Map<String, Object> multipart(byte[] body, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) throw fail("上传格式错误");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> f = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
            int headEnd = indexOf(body, blank, pos);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, pos + delim.length, headEnd - pos - delim.length, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                f.put(name.group(1), file.find() ? new Object[]{file.group(1), content}
                        : new String(content, StandardCharsets.UTF_8).trim());
            }
            pos = next;
        }
        return f;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** 与客户端相同：按键排序、去掉空值，MD5("k1=v1&k2=v2&…&" + SIGN_KEY) */
    static void checkSign(Map<String, Object> f) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(f).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().toString().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append(SIGN_KEY);
        if (!md5(sb.toString()).equalsIgnoreCase(str(f, "sign"))) throw new Fail(403, "签名错误");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object x : (Collection<?>) o) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
