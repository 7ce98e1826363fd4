// 应用 API 服务端的替身（stand-in）：真实服务端无法获得，本类仅供测试与本地运行，不属于应用本身。
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.sdfyy.section.eye.utils.Encrpt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 应用 HTTP API 服务端的替身：监听 127.0.0.1:18088（应用经 JVM 代理设置访问），
 * 状态全部在内存中，启动时由 stubs/server/seed.json 初始化（*_day 为相对今天的天数）。
 * 每个请求是 POST，表单字段 json 为 Encrpt 加密的 JSON；每个应答体为 Encrpt 加密的 JSON。
 * 系统属性 stub.tokenLifetime：每次登录/刷新时读取的 token 有效期（秒，默认 7200）。
 */
public class ApiServer implements HttpHandler {
    public static final int PORT = 18088;
    private static boolean started;

    private static class Tok {
        String doctor;
        long issued, life;
        boolean revoked;
    }

    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, Tok> tokens = new HashMap<>();
    private final JsonObject app;
    private final File dir;
    private int seq = 1000;

    public static synchronized void start() {
        if (started) return;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            server.createContext("/", new ApiServer(findDir()));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }));
            // 在守护线程里启动，HTTP-Dispatcher 线程随之为守护线程，测试结束时 JVM 可退出
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // 端口已被占用：视为替身已在运行
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** 找 stubs/server 目录：先按工作目录（项目根），再从类所在位置逐级向上。 */
    private static File findDir() {
        File d = new File("stubs/server");
        if (new File(d, "seed.json").isFile()) return d;
        try {
            File f = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) {
                if (new File(f, "stubs/server/seed.json").isFile()) return new File(f, "stubs/server");
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    private ApiServer(File dir) throws IOException {
        this.dir = dir;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        LocalDate today = LocalDate.now();
        for (String name : new String[]{"doctors", "patients", "groups", "surveys", "visits", "timeline", "services", "orders"}) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray(name)) {
                JsonObject o = e.getAsJsonObject();
                for (String k : new ArrayList<>(o.keySet())) {
                    if (k.endsWith("_day")) {
                        o.addProperty(k.substring(0, k.length() - 4), today.plusDays(o.remove(k).getAsInt()).toString());
                    }
                }
                list.add(o);
            }
            db.put(name, list);
        }
    }

    // ---------- 协议 ----------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/app/download.apk")) {
                send(ex, Files.readAllBytes(new File(dir, "update.apk").toPath()), "application/vnd.android.package-archive");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String field = field(body, ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject req = field == null ? new JsonObject()
                    : JsonParser.parseString(Encrpt.decryptStr(field)).getAsJsonObject();
            JsonObject res;
            synchronized (this) {
                res = answer(path.substring(path.indexOf("/v2/") + 4), req);
            }
            send(ex, Encrpt.encryptStr(res.toString()).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    /** 取表单字段 json：x-www-form-urlencoded 或 multipart/form-data。 */
    private static String field(String body, String type) throws IOException {
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            int at = body.indexOf("name=\"json\"");
            if (at < 0) return null;
            int start = body.indexOf("\r\n\r\n", at) + 4;
            return body.substring(start, body.indexOf("\r\n" + boundary, start));
        }
        for (String pair : body.split("&")) {
            if (pair.startsWith("json=")) return URLDecoder.decode(pair.substring(5), "UTF-8");
        }
        return null;
    }

    private static void send(HttpExchange ex, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------- 小工具 ----------

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("errcode", 0);
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject err(int code, String msg) {
        return obj("errcode", code, "errmsg", msg);
    }

    private List<JsonObject> t(String name) {
        return db.get(name);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : t(table)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** 成员记录所在的组（按成员 id 找）。 */
    private JsonObject groupOfMember(String memberId) {
        for (JsonObject g : t("groups")) for (JsonElement m : g.getAsJsonArray("members"))
            if (s(m.getAsJsonObject(), "id").equals(memberId)) return g;
        return null;
    }

    private JsonObject member(JsonObject group, String patientUid) {
        for (JsonElement m : group.getAsJsonArray("members"))
            if (s(m.getAsJsonObject(), "patient_uid").equals(patientUid)) return m.getAsJsonObject();
        return null;
    }

    private String doctorName(String uid) {
        return s(find("doctors", "uid", uid), "name");
    }

    private JsonObject addTimeline(String patient, String doctor, String date, String type, String progress, String estimate) {
        JsonObject n = obj("id", nextId(), "patient_uid", patient, "doctor_uid", doctor, "date", date, "type", type,
                "treat_progress", progress, "treat_estimate", estimate == null ? "" : estimate);
        t("timeline").add(n);
        return n;
    }

    // ---------- 路由 ----------

    private JsonObject answer(String path, JsonObject req) {
        switch (path) {
            case "user/login":
                return login(req);
            case "token/refresh": {
                Tok old = tokens.get(s(req, "token"));
                if (old == null || old.revoked) return err(20003, "token 无效，请重新登录");
                String token = issue(old.doctor);
                return ok("token", token, "expires_in", tokens.get(token).life);
            }
            case "token/revoke": {
                Tok old = tokens.get(s(req, "token"));
                if (old == null) return err(20003, "token 无效");
                old.revoked = true;
                return ok();
            }
            case "app/update.jsp": {
                if (!s(app, "app_type").equals(s(req, "app_type"))) return err(40001, "未知的应用类型");
                JsonObject a = app.deepCopy();
                a.remove("app_type");
                return ok("app", a);
            }
            default:
                break;
        }
        Tok tok = tokens.get(s(req, "token"));
        if (tok == null || tok.revoked || System.currentTimeMillis() - tok.issued >= tok.life * 1000) {
            return err(20002, "token 已过期");
        }
        String doctor = tok.doctor;
        if (path.startsWith("group")) return groups(path, req, doctor);
        if (path.startsWith("visit/") || path.startsWith("survey/")) return visits(path, req, doctor);
        if (path.startsWith("timeline/")) return timeline(path, req, doctor);
        if (path.startsWith("service/")) return service(path, req);
        return err(40400, "未知接口：" + path);
    }

    private String issue(String doctor) {
        Tok tok = new Tok();
        tok.doctor = doctor;
        tok.issued = System.currentTimeMillis();
        tok.life = Long.getLong("stub.tokenLifetime", 7200L);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, tok);
        return token;
    }

    private JsonObject login(JsonObject req) {
        JsonObject d = find("doctors", "job_number", s(req, "user_name"));
        if (d == null || !s(d, "password").equalsIgnoreCase(String.valueOf(s(req, "password")))) {
            return err(20001, "工号或密码错误");
        }
        String token = issue(s(d, "uid"));
        return ok("token", token, "expires_in", tokens.get(token).life,
                "doctor", obj("uid", s(d, "uid"), "name", s(d, "name"), "job_number", s(d, "job_number")));
    }

    // ---------- 分组与组内患者 ----------

    private JsonObject groups(String path, JsonObject req, String doctor) {
        String docUid = empty(s(req, "doctor_uid")) ? doctor : s(req, "doctor_uid");
        JsonObject group = find("groups", "id", s(req, path.startsWith("group/") ? "id" : "group_id"));
        switch (path) {
            case "group/query": {
                JsonArray arr = new JsonArray();
                for (JsonObject g : t("groups")) {
                    if (docUid.equals(s(g, "doctor_uid"))) {
                        arr.add(obj("id", s(g, "id"), "group_name", s(g, "group_name"), "num", g.getAsJsonArray("members").size()));
                    }
                }
                return ok("doctor_group", arr);
            }
            case "group/create":
            case "group/modify": {
                String name = s(req, "group_name");
                if (empty(name)) return err(40001, "组名不能为空");
                if (path.equals("group/modify") && group == null) return err(40004, "该组不存在");
                String owner = group == null ? docUid : s(group, "doctor_uid");
                for (JsonObject g : t("groups")) {
                    if (g != group && owner.equals(s(g, "doctor_uid")) && name.equals(s(g, "group_name"))) {
                        return err(40002, "已有该组");
                    }
                }
                if (group == null) {
                    group = obj("id", nextId(), "doctor_uid", owner, "group_name", name, "members", new JsonArray());
                    t("groups").add(group);
                } else {
                    group.addProperty("group_name", name);
                }
                return ok("id", s(group, "id"));
            }
            case "group/destroy":
                if (group == null) return err(40004, "该组不存在");
                if (group.getAsJsonArray("members").size() > 0) return err(40003, "该组下还有患者不能删除!");
                t("groups").remove(group);
                return ok();
            case "group_patient/query": {
                if (group == null) return err(30041, "该组不存在");
                JsonArray arr = new JsonArray();
                for (JsonElement e : group.getAsJsonArray("members")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject p = find("patients", "uid", s(m, "patient_uid"));
                    arr.add(obj("patient_uid", s(p, "uid"), "patient_name", s(p, "name"), "gender", s(p, "gender"),
                            "age", s(p, "age"), "medical_type", s(p, "medical_type"), "g_patient_id", s(m, "id")));
                }
                return ok("patient_list", arr);
            }
            case "group_patient/create": {
                JsonObject p = find("patients", "phone", s(req, "user_name"));
                if (p == null) return err(30022, "此电话号码没有注册过");
                if (group == null) return err(40004, "该组不存在");
                if (member(group, s(p, "uid")) != null) return err(30073, "此患者已在此分组");
                String id = nextId();
                group.getAsJsonArray("members").add(obj("id", id, "patient_uid", s(p, "uid")));
                return ok("g_patient_id", id);
            }
            case "group_patient/modify": {
                JsonObject from = groupOfMember(s(req, "id"));
                if (from == null || group == null) return err(40004, "分组记录不存在");
                JsonObject m = null;
                for (JsonElement e : from.getAsJsonArray("members"))
                    if (s(e.getAsJsonObject(), "id").equals(s(req, "id"))) m = e.getAsJsonObject();
                if (member(group, s(m, "patient_uid")) != null) return err(30073, "该患者已存在于这个分组中");
                from.getAsJsonArray("members").remove(m);
                group.getAsJsonArray("members").add(m);
                return ok();
            }
            case "group_patient/destroy": {
                JsonObject from = groupOfMember(s(req, "id"));
                if (from == null) return err(40004, "分组记录不存在");
                for (Iterator<JsonElement> it = from.getAsJsonArray("members").iterator(); it.hasNext(); ) {
                    if (s(it.next().getAsJsonObject(), "id").equals(s(req, "id"))) it.remove();
                }
                return ok();
            }
            case "group_patient/patient": {
                JsonObject p = find("patients", "uid", s(req, "patient_uid"));
                if (p == null) return err(30041, "没有该患者");
                return ok("patient", obj("patient_uid", s(p, "uid"), "user_name", s(p, "phone"), "name", s(p, "name"),
                        "gender", s(p, "gender"), "age", s(p, "age"), "medical_type", s(p, "medical_type")));
            }
            case "group_patient/search": {
                JsonObject p = find("patients", "phone", s(req, "user_name"));
                if (p == null) return err(30022, "没有该患者");
                JsonArray gs = new JsonArray();
                for (JsonObject g : t("groups")) {
                    JsonObject m = member(g, s(p, "uid"));
                    if (doctor.equals(s(g, "doctor_uid")) && m != null) {
                        gs.add(obj("group_name", s(g, "group_name"), "group_id", s(g, "id"), "p_gid", s(m, "id")));
                    }
                }
                JsonArray ps = new JsonArray();
                ps.add(obj("name", s(p, "name"), "gender", s(p, "gender"), "age", s(p, "age"),
                        "user_name", s(p, "phone"), "patient_uid", s(p, "uid")));
                return ok("patient_list", ps, "group_list", gs);
            }
            default:
                return err(40400, "未知接口：" + path);
        }
    }

    // ---------- 随访 ----------

    private JsonObject visits(String path, JsonObject req, String doctor) {
        switch (path) {
            case "visit/query": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : t("visits")) if (v.get("patient_uid").getAsString().equals(s(req, "patient_uid"))) list.add(v);
                if (list.isEmpty()) return err(30041, "该患者没有记录");
                list.sort((a, b) -> s(b, "check_time").compareTo(s(a, "check_time")));
                JsonArray arr = new JsonArray();
                for (JsonObject v : list) {
                    arr.add(obj("id", s(v, "id"), "check_time", s(v, "check_time"), "send_time", s(v, "send_time"),
                            "isconfirmed", s(v, "isconfirmed")));
                }
                return ok("returning_list", arr);
            }
            case "visit/show": {
                JsonObject v = find("visits", "id", s(req, "id"));
                if (v == null) return err(30041, "没有该随访记录");
                JsonObject answers = v.getAsJsonObject("answers");
                JsonArray arr = new JsonArray();
                for (JsonElement qe : find("surveys", "id", s(v, "survey_id")).getAsJsonArray("quests")) {
                    JsonObject q = qe.getAsJsonObject();
                    JsonArray given = answers.has(s(q, "quest_id")) ? answers.getAsJsonArray(s(q, "quest_id")) : new JsonArray();
                    JsonArray opts = new JsonArray();
                    if (q.get("type").getAsInt() == 3) {
                        for (JsonElement a : given) opts.add(obj("content", a.getAsString(), "content_name", "", "isselected", "1"));
                    } else {
                        for (JsonElement oe : q.getAsJsonArray("options")) {
                            String id = s(oe.getAsJsonObject(), "option_id");
                            opts.add(obj("content", id, "content_name", s(oe.getAsJsonObject(), "content"),
                                    "isselected", given.contains(new JsonPrimitive(id)) ? "1" : "0"));
                        }
                    }
                    arr.add(obj("title", s(q, "title"), "type", q.get("type").getAsInt(), "options", opts));
                }
                return ok("detail_list", arr);
            }
            case "survey/show": {
                JsonObject sv = find("surveys", "id", s(req, "id"));
                return sv == null ? err(30041, "没有该问卷") : ok("survey", sv.deepCopy());
            }
            case "visit/create": {
                JsonObject p = find("patients", "uid", s(req, "patient_uid"));
                if (p == null || empty(s(req, "date")) || empty(s(req, "survey"))) return err(40001, "参数不完整");
                JsonObject answer = JsonParser.parseString(Encrpt.decryptStr(s(req, "survey"))).getAsJsonObject();
                JsonObject sv = find("surveys", "id", s(answer, "id"));
                if (sv == null) return err(40004, "没有该问卷");
                JsonObject given = new JsonObject();
                for (JsonElement qe : answer.getAsJsonArray("quests")) {
                    JsonArray contents = new JsonArray();
                    for (JsonElement oe : qe.getAsJsonObject().getAsJsonArray("options")) contents.add(s(oe.getAsJsonObject(), "content"));
                    if (contents.size() > 0) given.add(s(qe.getAsJsonObject(), "quest_id"), contents);
                }
                for (JsonElement qe : sv.getAsJsonArray("quests")) {
                    if (!given.has(s(qe.getAsJsonObject(), "quest_id"))) return err(40001, "问卷信息未填写完整");
                }
                String id = nextId();
                t("visits").add(obj("id", id, "patient_uid", s(p, "uid"), "doctor_uid", doctor, "survey_id", s(sv, "id"),
                        "check_time", s(req, "date"), "send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                        "isconfirmed", "0", "answers", given));
                // 患者未绑定应用（种子里 app_bound 为 false）：随访已保存，但问卷送不到他手里
                if ("false".equals(s(p, "app_bound"))) return err(30081, "随访已保存，患者未绑定应用，未能发送");
                return ok("id", id);
            }
            case "visit/follow_up": {
                String docUid = empty(s(req, "doctor_uid")) ? doctor : s(req, "doctor_uid");
                JsonArray arr = new JsonArray();
                for (JsonObject v : t("visits")) {
                    String c = s(v, "isconfirmed");
                    if (!docUid.equals(s(v, "doctor_uid")) || !s(v, "check_time").equals(s(req, "date"))
                            || !("1".equals(c) || "3".equals(c))) continue;
                    JsonObject p = find("patients", "uid", s(v, "patient_uid"));
                    String groupName = "";
                    for (JsonObject g : t("groups")) {
                        if (docUid.equals(s(g, "doctor_uid")) && member(g, s(p, "uid")) != null) {
                            groupName = s(g, "group_name");
                            break;
                        }
                    }
                    arr.add(obj("visit_id", s(v, "id"), "patient_uid", s(p, "uid"), "name", s(p, "name"),
                            "group_name", groupName, "user_name", s(p, "phone"), "isconfirmed", c));
                }
                return ok("count", arr.size(), "list", arr);
            }
            case "visit/timeline": {
                JsonObject v = find("visits", "id", s(req, "visit_id"));
                if (v == null) return err(40004, "没有该随访记录");
                if (!"1".equals(s(v, "isconfirmed"))) return err(40001, "该随访不能确认");
                v.addProperty("isconfirmed", "3");
                addTimeline(s(v, "patient_uid"), empty(s(req, "doctor_uid")) ? doctor : s(req, "doctor_uid"), today(),
                        "随访复诊", "按随访安排（" + s(v, "check_time") + "）来院复诊", "");
                return ok();
            }
            default:
                return err(40400, "未知接口：" + path);
        }
    }

    // ---------- 时间轴 ----------

    private JsonObject timeline(String path, JsonObject req, String doctor) {
        JsonObject node = find("timeline", "id", s(req, "id"));
        switch (path) {
            case "timeline/query": {
                JsonArray arr = new JsonArray();
                for (JsonObject n : t("timeline")) {
                    if (s(n, "patient_uid").equals(s(req, "patient_uid"))) {
                        arr.add(obj("id", s(n, "id"), "date", s(n, "date"), "type", s(n, "type"),
                                "treat_progress", s(n, "treat_progress"), "treat_estimate", s(n, "treat_estimate")));
                    }
                }
                return arr.size() == 0 ? err(30041, "没有数据") : ok("timeline", arr);
            }
            case "timeline/create":
                if (find("patients", "uid", s(req, "patient_uid")) == null || empty(s(req, "date")) || empty(s(req, "type"))) {
                    return err(40001, "参数不完整");
                }
                return ok("id", s(addTimeline(s(req, "patient_uid"), empty(s(req, "doctor_uid")) ? doctor : s(req, "doctor_uid"),
                        s(req, "date"), s(req, "type"), s(req, "treat_progress"), s(req, "treat_estimate")), "id"));
            case "timeline/modify":
                if (node == null) return err(40004, "没有该记录");
                for (String k : new String[]{"patient_uid", "date", "type", "treat_progress", "treat_estimate"}) {
                    if (s(req, k) != null) node.addProperty(k, s(req, k));
                }
                node.addProperty("mod_uid", empty(s(req, "mod_uid")) ? doctor : s(req, "mod_uid"));
                return ok();
            case "timeline/destroy":
                return node != null && t("timeline").remove(node) ? ok() : err(40004, "没有该记录");
            default:
                return err(40400, "未知接口：" + path);
        }
    }

    // ---------- 预约 ----------

    private JsonObject orderRow(JsonObject o) {
        JsonObject p = find("patients", "uid", s(o, "patient_uid"));
        return obj("order_id", s(o, "id"), "user_name", s(p, "name"), "age", s(p, "age"), "phone", s(p, "phone"),
                "uid", s(p, "uid"), "service_name", s(find("services", "id", s(o, "service_id")), "service_name"),
                "doctor_uid", s(o, "doctor_uid"), "doctor_name", doctorName(s(o, "doctor_uid")),
                "order_state", s(o, "state"), "register_time", s(o, "date"), "exec_time", s(o, "exec_time"), "half", s(o, "half"));
    }

    /** 已安排（2）或已做（3）、执行日期为 date 的预约。 */
    private List<JsonObject> arranged(String date) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : t("orders")) if (!"1".equals(s(o, "state")) && s(o, "exec_time").equals(date)) list.add(o);
        return list;
    }

    /** 按类型分组，组的先后按首次出现。 */
    private JsonArray byService(List<JsonObject> orders) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject o : orders) {
            JsonObject g = groups.get(s(o, "service_id"));
            if (g == null) {
                JsonObject sv = find("services", "id", s(o, "service_id"));
                g = obj("service_id", s(sv, "id"), "service_name", s(sv, "service_name"), "over_number", 0, "undo_number", 0,
                        "patients", new JsonArray());
                groups.put(s(o, "service_id"), g);
            }
            String key = "3".equals(s(o, "state")) ? "over_number" : "undo_number";
            g.addProperty(key, g.get(key).getAsInt() + 1);
            g.getAsJsonArray("patients").add(orderRow(o));
        }
        JsonArray arr = new JsonArray();
        for (JsonObject g : groups.values()) arr.add(g);
        return arr;
    }

    private JsonObject service(String path, JsonObject req) {
        String date = s(req, "date");
        switch (path) {
            case "service/doctors": {
                List<JsonObject> list = arranged(date);
                JsonArray arr = new JsonArray();
                for (JsonObject d : t("doctors")) {
                    int over = 0, undo = 0;
                    for (JsonObject o : list) {
                        if (s(d, "uid").equals(s(o, "doctor_uid"))) {
                            if ("3".equals(s(o, "state"))) over++;
                            else undo++;
                        }
                    }
                    if (over + undo > 0) {
                        arr.add(obj("doctor_id", s(d, "uid"), "name", s(d, "name"), "over_number", over, "undo_number", undo));
                    }
                }
                return ok("result", obj("total", list.size(), "doctors", arr));
            }
            case "service/show": {
                List<JsonObject> list = arranged(date);
                if ("scan".equals(s(req, "act"))) {
                    JsonObject p = find("patients", "phone", s(req, "phone"));
                    if (p == null) return err(30078, "该手机号未注册");
                    List<JsonObject> mine = new ArrayList<>();
                    for (JsonObject o : list) if (s(o, "patient_uid").equals(s(p, "uid"))) mine.add(o);
                    if (mine.isEmpty()) return err(30041, "没有相关数据");
                    list.removeAll(mine);
                    mine.addAll(list);
                    list = mine;
                } else if (!"type".equals(s(req, "act"))) {
                    list.removeIf(o -> !s(o, "doctor_uid").equals(s(req, "doctor_uid")));
                }
                return ok("orders", byService(list), "total_number", list.size());
            }
            case "service/handle": {
                JsonObject o = find("orders", "id", s(req, "id"));
                if (o == null) return err(40004, "没有该预约");
                if ("3".equals(s(req, "state"))) {
                    if ("3".equals(s(o, "state"))) return err(30078, "该预约已处理");
                    if (s(o, "exec_time") == null) o.addProperty("exec_time", today());
                    o.addProperty("state", "3");
                    String name = s(find("services", "id", s(o, "service_id")), "service_name");
                    addTimeline(s(o, "patient_uid"), s(o, "doctor_uid"), s(o, "exec_time"), name,
                            "完成" + name + "（" + doctorName(s(o, "doctor_uid")) + "）", "");
                    return ok();
                }
                if (!"2".equals(s(req, "state"))) return err(40001, "未知的处理状态");
                JsonObject sv = find("services", "id", s(req, "service_id"));
                if (sv == null) sv = find("services", "service_name", s(req, "title"));
                String half = s(req, "half");
                if (sv == null || empty(date) || doctorName(s(req, "doctor")) == null || !("1".equals(half) || "2".equals(half))) {
                    return err(40001, "参数不完整");
                }
                for (JsonObject other : t("orders")) {
                    if (other != o && !"1".equals(s(other, "state")) && s(other, "patient_uid").equals(s(o, "patient_uid"))
                            && s(other, "service_id").equals(s(sv, "id")) && date.equals(s(other, "exec_time"))) {
                        return err(30083, "该病人当天已安排该类手术");
                    }
                }
                o.addProperty("state", "2");
                o.addProperty("service_id", s(sv, "id"));
                o.addProperty("exec_time", date);
                o.addProperty("half", half);
                o.addProperty("doctor_uid", s(req, "doctor"));
                return ok();
            }
            case "service/info": {
                JsonArray arr = new JsonArray();
                for (JsonObject sv : t("services")) {
                    JsonArray ds = new JsonArray();
                    for (JsonElement d : sv.getAsJsonArray("doctors")) {
                        ds.add(obj("doctor_uid", d.getAsString(), "doctor_name", doctorName(d.getAsString())));
                    }
                    arr.add(obj("id", s(sv, "id"), "service_name", s(sv, "service_name"), "doctors", ds));
                }
                return ok("infos", arr);
            }
            case "service/count": {
                int n = 0;
                for (JsonObject o : arranged(date)) {
                    if (s(o, "half").equals(s(req, "half")) && s(o, "doctor_uid").equals(s(req, "doctor_uid"))) n++;
                }
                return ok("number", n);
            }
            case "service/patients": {
                JsonArray arr = new JsonArray();
                for (JsonObject o : t("orders")) if (s(o, "date").equals(date)) arr.add(orderRow(o));
                return ok("patients", arr);
            }
            case "service/dates": {
                Map<String, int[]> dates = new TreeMap<>();
                for (JsonObject o : t("orders")) {
                    int[] n = dates.computeIfAbsent(s(o, "date"), k -> new int[2]);
                    n["1".equals(s(o, "state")) ? 1 : 0]++;
                }
                JsonArray arr = new JsonArray();
                for (Map.Entry<String, int[]> e : dates.entrySet()) {
                    arr.add(obj("date", e.getKey(), "done_number", e.getValue()[0], "undo_number", e.getValue()[1]));
                }
                return ok("dates", arr);
            }
            default:
                return err(40400, "未知接口：" + path);
        }
    }
}
