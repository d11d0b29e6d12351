// Stand-in for the clinic API server, which can't be had here. A small HTTP server (JDK only) that
// serves POST /doctor/index.php/Api/<name> as the app calls it: it really stores users, tokens,
// questions and their attachments (in memory and a temporary folder), and answers the countries,
// cities, specialties, doctors and pay types of seed.json beside it.
// Start: java clinic.ClinicServer PORT
package clinic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClinicServer {
    static final Gson GSON = new Gson();
    final Map<String, List<Map<String, String>>> seed;
    final Map<String, Map<String, String>> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    public final List<Map<String, String>> questions = new ArrayList<>();
    /** Attachments are saved as dir/questionId/fileName. */
    public final File dir;
    final HttpServer server;

    public ClinicServer(int port) throws IOException {
        try (FileReader reader = new FileReader("stubs/server/clinic/seed.json", StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, String>>>>() {
            }.getType());
        }
        dir = Files.createTempDirectory("clinic").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/doctor/index.php/Api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ClinicServer s = new ClinicServer(Integer.parseInt(args[0]));
        s.start();
        System.out.println("clinic API stand-in on http://127.0.0.1:" + s.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        List<String> files = new ArrayList<>();
        if (type.startsWith("multipart/form-data")) {
            parts(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Token")));
        Map<String, Object> out = new LinkedHashMap<>();
        String name = ex.getRequestURI().getPath().substring("/doctor/index.php/Api/".length());
        String[] status;
        switch (name) {
            case "registerUser":
                status = register(p, out);
                break;
            case "login":
                Map<String, String> u = users.get(p.get("s_username"));
                status = u == null || !u.get("s_password").equals(p.get("s_password"))
                        ? new String[]{"401", "اسم المستخدم أو كلمة المرور غير صحيحة"}
                        : login(p.get("s_username"), out, "تم تسجيل الدخول");
                break;
            case "getConstant":
                for (String key : new String[]{"countries", "specs", "pay_types"}) out.put(key, seed.get(key));
                status = ok();
                break;
            case "getCity":
                out.put("cities", filter("cities", p, "country_id"));
                status = ok();
                break;
            case "getDoctors":
                List<Map<String, String>> doctors = filter("doctors", p, "country_id", "city_id", "spec_id");
                for (Map<String, String> d : doctors) d.put("country", find("countries", d.get("country_id")).get("name"));
                out.put("doctors", doctors);
                status = ok();
                break;
            case "getQuestion":
                if (user == null) {
                    status = refused();
                    break;
                }
                List<Map<String, String>> mine = new ArrayList<>();
                for (Map<String, String> q : questions) if (q.get("user").equals(user)) mine.add(q);
                out.put("questions", mine);
                status = ok();
                break;
            case "AddQuestion":
                status = user == null ? refused() : addQuestion(user, p, files, out);
                break;
            default:
                status = new String[]{"404", "طلب غير معروف"};
        }
        Map<String, String> s = new LinkedHashMap<>();
        s.put("code", status[0]);
        s.put("message", status[1]);
        s.put("success", String.valueOf(status[0].equals("200")));
        out.put("status", s);
        byte[] reply = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    String[] register(Map<String, String> p, Map<String, Object> out) {
        for (String key : new String[]{"s_username", "s_password", "s_email", "s_mobile", "fk_i_coutntry_id"}) {
            if (p.getOrDefault(key, "").isEmpty()) return new String[]{"400", "بيانات التسجيل ناقصة: " + key};
        }
        if (find("countries", p.get("fk_i_coutntry_id")) == null) return new String[]{"400", "الدولة غير موجودة"};
        if (users.containsKey(p.get("s_username"))) return new String[]{"409", "اسم المستخدم مستخدم من قبل"};
        users.put(p.get("s_username"), new HashMap<>(p));
        return login(p.get("s_username"), out, "تم التسجيل بنجاح");
    }

    String[] login(String userName, Map<String, Object> out, String message) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        out.put("user", List.of(Map.of("s_token", token, "s_username", userName)));
        return new String[]{"200", message};
    }

    String[] addQuestion(String user, Map<String, String> p, List<String> files, Map<String, Object> out) throws IOException {
        if (p.getOrDefault("s_question", "").trim().isEmpty()) return new String[]{"400", "الرجاء ادخال نص الاستشارة"};
        if (find("doctors", p.get("fk_i_doctor_id")) == null) return new String[]{"400", "الطبيب غير موجود"};
        if (find("pay_types", p.get("payment_type")) == null) return new String[]{"400", "نوع الاستشارة غير موجود"};
        String id = String.valueOf(questions.size() + 1);
        File qDir = new File(dir, id);
        qDir.mkdirs();
        for (int i = 0; i < files.size(); i += 2) {
            Files.write(new File(qDir, new File(files.get(i)).getName()).toPath(), files.get(i + 1).getBytes(StandardCharsets.ISO_8859_1));
        }
        Map<String, String> q = new LinkedHashMap<>();
        q.put("id", id);
        q.put("user", user);
        q.put("doctor_id", p.get("fk_i_doctor_id"));
        q.put("payment_type", p.get("payment_type"));
        q.put("question", p.get("s_question"));
        q.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        q.put("diagnose", "");
        q.put("treatment", "");
        q.put("paid", "0");
        q.put("files", String.valueOf(files.size() / 2));
        questions.add(q);
        out.put("user", List.of(Map.of("s_token", tokenOf(user))));
        out.put("question", Map.of("id", id));
        return new String[]{"200", "تم إضافة الاستشارة بنجاح"};
    }

    String tokenOf(String user) {
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(user)) return e.getKey();
        return "";
    }

    /**
     * Splits a multipart body on its boundary lines up to its closing boundary; file parts go to files
     * as name, body pairs. A body without the closing boundary is incomplete and gives nothing.
     */
    static void parts(byte[] body, String boundary, Map<String, String> p, List<String> files) {
        int close = indexOf(body, ("--" + boundary + "--").getBytes(StandardCharsets.ISO_8859_1), 0);
        if (close < 0) return;
        body = Arrays.copyOf(body, close);
        byte[] delim = ("--" + boundary + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        int start = 0;
        while (start <= body.length) {
            int end = indexOf(body, delim, start);
            if (end < 0) end = body.length;
            String part = new String(body, start, end - start, StandardCharsets.ISO_8859_1);
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.endsWith("\r\n")) {
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, part.length() - 2);
                String name = between(headers, "name=\"");
                if (headers.contains("filename=\"")) {
                    files.add(between(headers, "filename=\""));
                    files.add(value);
                } else {
                    p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            start = end + delim.length;
        }
    }

    static String between(String s, String from) {
        int i = s.indexOf(from) + from.length();
        return s.substring(i, s.indexOf('"', i));
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = from; i <= a.length - b.length; i++) {
            if (Arrays.equals(a, i, i + b.length, b, 0, b.length)) return i;
        }
        return -1;
    }

    List<Map<String, String>> filter(String list, Map<String, String> p, String... keys) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : seed.get(list)) {
            boolean match = true;
            for (String key : keys) match &= row.get(key).equals(p.get("fk_i_" + key));
            if (match) found.add(new LinkedHashMap<>(row));
        }
        return found;
    }

    Map<String, String> find(String list, String id) {
        for (Map<String, String> row : seed.get(list)) if (row.get("id").equals(id)) return row;
        return null;
    }

    static String[] ok() {
        return new String[]{"200", "تمت العملية بنجاح"};
    }

    static String[] refused() {
        return new String[]{"401", "الرجاء تسجيل الدخول"};
    }
}
