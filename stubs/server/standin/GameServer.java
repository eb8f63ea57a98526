// Stand-in for the game's servers and the data hub (neither can be had here): one small in-process server that
// answers each endpoint from what it is sent. The game server listens where app_server_url points; the data hub
// listens on 127.0.0.1:443 with the build's key pair (the JVM's hosts file maps the hub's names to this machine).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

    private static GameServer server;

    public final String baseUrl;
    private final Properties settings = new Properties();
    // every request received: path, then its parameters
    public final List<String> received = new ArrayList<>();
    // update zips by version, in the order they were added, and the files served under /files/
    private final Map<Integer, byte[]> updates = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> funnelSteps = new HashSet<>();
    private final Map<String, String> roleCreateTimes = new HashMap<>();
    // package name -> {versionCode, versionName} offered by the vivo update query
    private final Map<String, String[]> onlineVersions = new HashMap<>();

    public static synchronized GameServer get() throws Exception {
        if (server == null) {
            server = new GameServer();
        }
        return server;
    }

    private GameServer() throws Exception {
        try (InputStream in = new FileInputStream("src/main/assets/twzw_public.properties")) {
            settings.load(in);
        }
        baseUrl = settings.getProperty("app_server_url");
        URI uri = URI.create(baseUrl);
        HttpServer game = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        game.createContext("/", this::answer);
        game.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer hub = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        hub.setHttpsConfigurator(new HttpsConfigurator(ssl));
        hub.createContext("/", this::answer);
        hub.start();
    }

    public synchronized void addUpdate(int version, byte[] zip) {
        updates.put(version, zip);
        addFile("update_" + version + ".zip", zip);
    }

    public synchronized void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    public synchronized void setOnlineVersion(String packageName, String versionCode, String versionName) {
        onlineVersions.put(packageName, new String[] {versionCode, versionName});
    }

    public synchronized void reset() {
        received.clear();
        updates.clear();
        files.clear();
        funnelSteps.clear();
        onlineVersions.clear();
    }

    /** The requests received (path and parameters) that contain the given part. */
    public synchronized List<String> received(String part) {
        List<String> found = new ArrayList<>();
        for (String request : received) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query != null ? query : body);
        byte[] reply;
        synchronized (this) {
            received.add(path + " " + params);
            System.out.println("[server] " + path + " " + params);
            reply = reply(path, params);
        }
        int status = reply == null ? 404 : 200;
        if (reply == null) {
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] reply(String path, Map<String, String> p) {
        String json;
        if (path.endsWith("/update_res.php")) {
            StringBuilder list = new StringBuilder("[");
            for (Map.Entry<Integer, byte[]> update : updates.entrySet()) {
                if (update.getKey() > Integer.parseInt(p.get("version"))) {
                    list.append(list.length() > 1 ? "," : "").append("{\"version\":").append(update.getKey())
                            .append(",\"filesCount\":").append(countEntries(update.getValue()))
                            .append(",\"versionCheckURL\":\"").append(baseUrl).append("/files/update_")
                            .append(update.getKey()).append(".zip\"}");
                }
            }
            json = list.append("]").toString();
        } else if (path.startsWith("/files/")) {
            return files.get(path.substring("/files/".length()));
        } else if (path.endsWith("/user_data_analysis.php")) {
            // a step a device has already sent answers 2, which stops its funnel
            boolean first = funnelSteps.add(p.get("device_id") + "/" + p.get("type_id"));
            json = first ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":2,\"msg\":\"step already recorded\"}";
        } else if (path.endsWith("/role_create_time.php")) {
            String role = p.get("server_id") + "/" + p.get("pid");
            if (!roleCreateTimes.containsKey(role)) {
                roleCreateTimes.put(role, String.valueOf(System.currentTimeMillis() / 1000));
            }
            json = "{\"create_time\":\"" + roleCreateTimes.get(role) + "\"}";
        } else if (path.endsWith("/ad_install.php") || path.endsWith("/ad_trace.php")) {
            String linked = path.endsWith("/ad_install.php") ? p.get("install_time") : p.get("link_key");
            boolean signed = md5(p.get("key") + linked + p.get("ad_id") + p.get("channel_key")).equals(p.get("sign"));
            json = signed ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"sign error\"}";
        } else if (path.endsWith("/service/vivoUpdate")) {
            String sign = md5(p.get("account") + p.get("packageName") + p.get("timestamp") + p.get("method")
                    + p.get("androidVersion") + p.get("model") + settings.getProperty("app_account_key"));
            String[] online = onlineVersions.get(p.get("packageName"));
            if (!sign.equals(p.get("sign"))) {
                json = "{\"code\":\"1\",\"message\":\"sign error\"}";
            } else if (online == null) {
                json = "{\"code\":\"2\",\"message\":\"no version\"}";
            } else {
                json = "{\"code\":\"0\",\"data\":{\"packageName\":\"" + p.get("packageName") + "\",\"token\":\""
                        + md5(p.get("packageName") + online[0]) + "\",\"versionCode\":\"" + online[0]
                        + "\",\"versionName\":\"" + online[1] + "\"},\"message\":\"\"}";
            }
        } else if (path.endsWith("/upload_user_data.php")) {
            json = "{\"code\":0,\"msg\":\"ok\"}";
        } else if (path.startsWith("/api/v3/device/log/")) {
            // the data hub: getSign16 over the key-sorted fields, under the app's openKey
            Map<String, String> fields = new TreeMap<>(p);
            String sign = fields.remove("sign");
            StringBuilder source = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                source.append(source.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
            boolean signed = hmacSha1(source.toString(), settings.getProperty("app_yd_openKey")).equals(sign);
            json = signed ? "{\"statusCode\":200,\"message\":\"ok\"}" : "{\"statusCode\":401,\"statusInfo\":\"sign error\"}";
        } else {
            return null;
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int countEntries(byte[] zip) {
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) {
                count++;
            }
        } catch (IOException e) {
            count = 0;
        }
        return count;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
