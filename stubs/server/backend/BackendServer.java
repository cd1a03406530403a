// A stand-in for the app's backend server, written from the app's callers, for tests and local runs.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final String APP = "/qggovernment/app/";
    static final String UPLOAD = "/qggovernment/upload/";
    static final String OK = "C10000";
    static final String LOGIN_FAILED = "C10001";
    static final String BAD_TOKEN = "C10002";
    static final String BAD_PARAM = "C10003";
    static final String NOT_FOUND = "C10004";
    static final String EMPTY = "C10008";
    public static final String STORE_PASSWORD = "backend";
    static final ExecutorService THREADS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static Path keyStore;

    /*What start gives: the proxy port that the app's requests reach, in front of the TLS server*/
    public record Running(ServerSocket proxy, HttpsServer https) {
        public int port() {
            return proxy.getLocalPort();
        }

        public void stop() throws IOException {
            proxy.close();
            https.stop(0);
        }
    }

    record Part(String contentType, byte[] bytes) {
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, String> passwords = new HashMap<>();
    private final List<JSONObject> tasks = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JSONArray> rows = new HashMap<>();
    private final Map<String, JSONObject> realTime = new HashMap<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private final Set<String> readNotices = new HashSet<>();

    BackendServer(Path dataFile) throws IOException {
        JSONObject data = JSON.parseObject(Files.readString(dataFile, StandardCharsets.UTF_8));
        for (JSONObject user : data.getJSONArray("users").toJavaList(JSONObject.class)) {
            passwords.put(user.getString("userName"), md5(user.getString("password")));
        }
        tasks.addAll(data.getJSONArray("tasks").toJavaList(JSONObject.class));
        tasks.sort(newestFirst("publishTime"));
        notices.addAll(data.getJSONArray("notices").toJavaList(JSONObject.class));
        notices.sort(newestFirst("createDate"));
    }

    public static Running start(int port, Path dataFile) throws IOException {
        BackendServer backend = new BackendServer(dataFile);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", backend::handle);
        https.setExecutor(THREADS);
        https.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        THREADS.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    THREADS.execute(() -> tunnel(client, https.getAddress().getPort()));
                } catch (IOException e) {
                    // closed by stop
                }
            }
        });
        return new Running(proxy, https);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        Running server = start(port, dataFile);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.port());
        System.out.println("Its certificate: " + keyStore().resolveSibling("backend.pem"));
    }

    /*The stand-in's own key and certificate for the app's host names, made once a run with the JDK's keytool.
      A client trusts it with javax.net.ssl.trustStore set to this file and trustStorePassword to STORE_PASSWORD.*/
    public static synchronized Path keyStore() throws IOException {
        if (keyStore == null) {
            Path dir = Files.createTempDirectory("backend");
            Path file = dir.resolve("backend.p12");
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            keytool(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                    "-dname", "CN=server.example", "-ext", "SAN=dns:server.example,dns:api.example,dns:service.example",
                    "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", STORE_PASSWORD);
            keytool(keytool, "-exportcert", "-rfc", "-alias", "backend", "-keystore", file.toString(),
                    "-storepass", STORE_PASSWORD, "-file", dir.resolve("backend.pem").toString());
            keyStore = file;
        }
        return keyStore;
    }

    private static void keytool(String... command) throws IOException {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(keyStore())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /*One proxy connection: its CONNECT request opens a tunnel to the TLS server*/
    private static void tunnel(Socket client, int httpsPort) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket server = new Socket("127.0.0.1", httpsPort)) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                THREADS.execute(() -> pipe(in, server));
                pipe(server.getInputStream(), client);
            }
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(UPLOAD)) {
                Part image = upload(path.substring(UPLOAD.length()));
                if (image == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, image.contentType(), image.bytes());
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JSONObject answer;
            try {
                Map<String, String> params = new HashMap<>();
                Map<String, Part> files = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(contentType), params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + ex.getLocalAddress().getPort();
                }
                if (!path.startsWith(APP)) {
                    throw new Fail(NOT_FOUND, "接口不存在");
                }
                answer = answer(path.substring(APP.length()), params, files, host);
            } catch (Fail f) {
                answer = reply(f.code, f.getMessage(), f.code.equals(EMPTY) ? new JSONArray() : new JSONObject());
            } catch (RuntimeException e) {
                System.err.println(path + ": " + e);
                answer = reply(BAD_PARAM, "参数错误", new JSONObject());
            }
            send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String endpoint, Map<String, String> p, Map<String, Part> files, String host) {
        if (endpoint.equals("appuser/login")) {
            String expected = passwords.get(p.getOrDefault("userName", ""));
            if (expected == null || !expected.equals(p.get("password"))) {
                throw new Fail(LOGIN_FAILED, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return ok(obj("token", token));
        }
        if (!tokens.contains(p.get("token"))) {
            throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
        }
        String user = p.getOrDefault("userId", "");
        switch (endpoint) {
            case "apptask/selNowTasks":
            case "apptask/selHisTasks": {
                boolean history = endpoint.endsWith("selHisTasks");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : tasks) {
                    if (t.getJSONArray("users").contains(user) && handled(t.getString("id"), user) == history) {
                        list.add(obj("id", t.getString("id"), "type", t.getString("type"),
                                "title", t.getString("title"), "publishTime", t.getString("publishTime")));
                    }
                }
                return page(list, p);
            }
            case "apptask/selCollectTaskTitle":
            case "apptask/selDistributionTaskTitle": {
                JSONObject task = task(p, endpoint.contains("Collect") ? "2" : "3");
                JSONArray list = new JSONArray();
                for (JSONObject c : columns(task)) {
                    list.add(obj("id", c.getString("id"), "columnHeadOne", c.getString("columnHeadOne"),
                            "columnHeadTwo", c.getString("columnHeadTwo")));
                }
                return ok(list);
            }
            case "apptask/addCollectTask":
            case "apptask/addDistributionTask": {
                JSONObject task = task(p, endpoint.contains("Collect") ? "2" : "3");
                JSONArray sent = JSON.parseArray(p.get("rows"));
                if (sent == null || sent.isEmpty()) {
                    throw new Fail(BAD_PARAM, "提交内容不能为空");
                }
                rows.put(key(task.getString("id"), user), sent);
                return ok(new JSONObject());
            }
            case "apptask/selCollectTaskInfo":
            case "apptask/selDistributionTaskInfo": {
                boolean collect = endpoint.contains("Collect");
                JSONObject task = task(p, collect ? "2" : "3");
                JSONArray sent = rows.get(key(task.getString("id"), user));
                if (sent == null) {
                    throw new Fail(BAD_PARAM, "该任务尚未提交");
                }
                if (collect) {
                    return ok(cols(task, sent.getJSONArray(0)));
                }
                JSONArray list = new JSONArray();
                for (int i = 0; i < sent.size(); i++) {
                    list.add(obj("cols", cols(task, sent.getJSONArray(i))));
                }
                return ok(list);
            }
            case "apptask/addRealTimeTask": {
                JSONObject task = task(p, "1");
                JSONObject info = obj("remarks", p.getOrDefault("remarks", ""));
                String[] names = {"oneImage", "twoImage", "threeImage"};
                for (int i = 0; i < 3; i++) {
                    Part file = files.get(i + "img");
                    String name = "";
                    if (file != null && file.bytes().length > 0) {
                        name = UUID.randomUUID().toString().replace("-", "");
                        uploads.put(name, new Part(imageType(file), file.bytes()));
                    }
                    info.put(names[i], name);
                }
                realTime.put(key(task.getString("id"), user), info);
                return ok(new JSONObject());
            }
            case "apptask/selRealTimeTaskInfo": {
                JSONObject task = task(p, "1");
                JSONObject info = realTime.get(key(task.getString("id"), user));
                if (info == null) {
                    throw new Fail(BAD_PARAM, "该任务尚未提交");
                }
                JSONObject data = obj("remarks", info.getString("remarks"));
                for (String name : new String[] {"oneImage", "twoImage", "threeImage"}) {
                    String file = info.getString(name);
                    data.put(name, file.isEmpty() ? "" : "https://" + host + UPLOAD + file);
                }
                return ok(data);
            }
            case "appnotice/selNotices": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject n : notices) {
                    list.add(obj("id", n.getString("id"), "title", n.getString("title"), "createDate",
                            n.getString("createDate"), "isRead", readNotices.contains(key(n.getString("id"), user)) ? "1" : "0"));
                }
                return page(list, p);
            }
            case "appnotice/selNoticeInfo": {
                for (JSONObject n : notices) {
                    if (n.getString("id").equals(p.get("noticeId"))) {
                        readNotices.add(key(n.getString("id"), user));
                        return ok(obj("title", n.getString("title"), "createDate", n.getString("createDate"),
                                "content", n.getString("content")));
                    }
                }
                throw new Fail(BAD_PARAM, "通知不存在");
            }
            default:
                throw new Fail(NOT_FOUND, "接口不存在");
        }
    }

    private synchronized Part upload(String name) {
        return uploads.get(name);
    }

    private boolean handled(String taskId, String user) {
        String key = key(taskId, user);
        return rows.containsKey(key) || realTime.containsKey(key);
    }

    private JSONObject task(Map<String, String> p, String type) {
        for (JSONObject t : tasks) {
            if (t.getString("id").equals(p.get("taskId")) && t.getString("type").equals(type)) {
                return t;
            }
        }
        throw new Fail(BAD_PARAM, "任务不存在");
    }

    private static List<JSONObject> columns(JSONObject task) {
        return task.getJSONArray("columns").toJavaList(JSONObject.class);
    }

    private static JSONArray cols(JSONObject task, JSONArray row) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < row.size(); i++) {
            JSONObject cell = row.getJSONObject(i);
            values.put(cell.getString("columnId"), cell.getString("columnValue"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : columns(task)) {
            String value = values.get(c.getString("id"));
            list.add(obj("columnHeadOne", c.getString("columnHeadOne"), "columnHeadTwo", c.getString("columnHeadTwo"),
                    "columnValue", value == null ? "" : value));
        }
        return list;
    }

    private static JSONObject page(List<JSONObject> list, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = Integer.parseInt(p.getOrDefault("startIndex", "0")) * size;
        if (from >= list.size()) {
            throw new Fail(EMPTY, "没有更多数据了");
        }
        return ok(new JSONArray(new ArrayList<>(list.subList(from, Math.min(from + size, list.size())))));
    }

    private static String key(String id, String user) {
        return id + "/" + user;
    }

    private static Comparator<JSONObject> newestFirst(String dateField) {
        Comparator<JSONObject> byDate = Comparator.comparing(o -> o.getString(dateField));
        Comparator<JSONObject> byId = Comparator.comparing(o -> Long.parseLong(o.getString("id")));
        return byDate.thenComparing(byId).reversed();
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object data) {
        return reply(OK, "成功", data);
    }

    private static JSONObject reply(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static String imageType(Part file) {
        String head = new String(file.bytes(), 0, Math.min(4, file.bytes().length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u00ff\u00d8")) {
            return "image/jpeg";
        } else if (head.startsWith("\u0089PNG")) {
            return "image/png";
        } else if (head.startsWith("GIF")) {
            return "image/gif";
        }
        return file.contentType() != null ? file.contentType() : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String boundary(String contentType) {
        for (String attr : contentType.split(";")) {
            attr = attr.trim();
            if (attr.toLowerCase().startsWith("boundary=")) {
                return unquote(attr.substring("boundary=".length()));
            }
        }
        throw new Fail(BAD_PARAM, "缺少multipart边界");
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Part> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String name = null;
            String filename = null;
            String type = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                } else if (lower.startsWith("content-disposition:")) {
                    for (String attr : line.split(";")) {
                        attr = attr.trim();
                        if (attr.startsWith("name=")) {
                            name = unquote(attr.substring(5));
                        } else if (attr.startsWith("filename=")) {
                            filename = unquote(attr.substring(9));
                        }
                    }
                }
            }
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name != null && !name.equals("key")) {
                if (filename != null) {
                    files.put(name, new Part(type, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
