/*
 * Stands in for the Transsion game-SDK server behind CoreUrls (login, channel sync, float-ad list).
 * Loopback only. It decrypts the SDK's encrypted requests with the private half of the test key
 * pair whose public half ships as the asset public_key, and answers the way the SDK reads replies.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.httprequest.CoreUrls;
import com.transsion.gamecore.httprequest.GameSdkRetrofitConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public final class SdkServer {

    /** PKCS#8 DER, Base64: the pair of src/main/assets/public_key. */
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDEZmLisadcFg4WyMkrOTk6ytNt" +
            "NxD7eZsYL26RXk8ZvR8fX/KSkTLvYTBIxNC9+rFFSoVXQC2yFe5F0sO/YZnt7zlCJbqEu3o+V4WA" +
            "E/rSPENqW54+Kl5xqxKuCQ7goEXZ+v/bsvDqj6y49Uh7osfFONtBpVDUHcQGrYWxJNK7dSD1MnIa" +
            "6UoV4lF22BNZKy09lptTJI76HacdHOilNIKeheDT/IIhMJtcwhgUdN65CS+UwRbQ5JYKaFHeGys7" +
            "NsLjTpoDZGuGshYCRxpkAnmYgvxXCgpj1UpX/kPIq+ak32+JnkXWT480XscTCkuloqqGWH4EN7zh" +
            "mLOlRX7FbHwpAgMBAAECggEAJWNIV9dyALnCHNxET5IpLuQFs7jT5suTltsQtWO6sy+piRN+3h/+" +
            "Dkv2ISQ2iLP8ozA4ig+Ro2FBZtFkqj4uS3lK8Si1hScbclq+807aZMNMIicmzLbMG99xQug+iMx5" +
            "/7Ekm/JIop6PRvaKwd6PISBdvPV3manA83R9CufzpfOk2+M6s54hml4iwtaB43KGIZS/SXOtabvA" +
            "fvkjI9m6Ic/WsfZKCo2O5YORtFj0V5eUfuSUf3dHPGxOwiINaRx9Hb5xIzW0f45bLfqyK1iPjrkt" +
            "MSqKUJcpyufoP+DuChKJSeUTS1FF6uVtf8+5p5MC9M8pMnbe532ztx7fYw3xsQKBgQDkNT5XkDJ2" +
            "fomayx8zyCkzVmdkGi7/N0/UfqgA4e1i8HRktBtbx2EkZIqQx1zpt4NdVM0Et+Bt8Goty2bPslQk" +
            "Kwoag2+adr2a/dALaU6YRdLvsUmYwb3M0fEftBqsyjJQmdzqYJaA/S0Y8vf0f/AXUWhoSDf3SCy/" +
            "/S0gs3Z1XwKBgQDcUXmsQNPGXdDFGLH2wRjC6K9SLk91tqHyksSkMVN6Do0VU5Fz0JW8BBFL4PFd" +
            "zszmD9V333wEPWCmm8Ho47TGZkf33666dxFl1aRxwkJjrUlKPVrCqV3IK/oyxtDL+Qh8fwOmzIyg" +
            "T2uebEvtxiVEf4C/G/JIdu/I4JfyWEYzdwKBgCvf8LR1DL6rZVlVZBJYkVNFcWtVfWOkBr0b/MDu" +
            "ru0uvbH+zqO+mXadveZH7h0hIyh2fVRC5es9JazYRlP4PSUXAUJHstVHrvx1f+IxxOKRyhQ7SaMM" +
            "3KjcVDd8MQS3eyTz7/0/xK/X/SumyvU/A7H3/NLPz7LDNZdT3bFDz6qRAoGBANRpVQaG5eadMpek" +
            "DIhbeRUJo2Z3MbLK5u5pJF8tE09dUhZaoKRpWMORpF9kuzB3HkM8xtGwzO+FgXaAOv7e8r5JhF9t" +
            "8BbkjwiAZvAqmzlgq4WBC80b30gLZkioOEw/iDgHeSzKj1ZL2/U8ciQHYozc5PLb7caBrQMdzkEf" +
            "bGdXAoGBAKXyl10Tv4EMN+7KR5SRIcmJXAGX0pzkW3lGutaWQD1U4H9tLd2tW8aEuOhoi8rE6SE+" +
            "fcgh5MlIEc37aptKPFd0Xwk6BTrNVe19NG+Oy9LKZl6+psxeTDtLdmCi4m7yx35v/LjL7RieqWTG" +
            "reWwK26SDch2ki/5W7C8tOxfjaGL";

    /** A 16x16 solid blue PNG served for every float-ad image. */
    private static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQ63hKEmIY1TCqYfhqAAA3dIsQT0KgagAAAABJRU5ErkJggg==";

    private static SdkServer instance;
    private static boolean installed;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final PrivateKey privateKey;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> uidByUuid = new HashMap<>();
    private final List<JsonObject> floatAds = new ArrayList<>();
    private int userCount;
    private int tokenCount;
    private volatile String channel;
    private volatile int floatStatus = 1;

    private SdkServer() throws Exception {
        privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized SdkServer get() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static synchronized void install() {
        SdkServer server = get();
        if (!installed) {
            installed = true;
            GameSdkRetrofitConfig.addInterceptor(server.redirect());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sends requests for the SDK hosts to this server, keeping path, query and headers. */
    public Interceptor redirect() {
        List<String> hosts = Arrays.asList(HttpUrl.get(CoreUrls.TEST_HOST).host(),
                HttpUrl.get(CoreUrls.PRE_HOST).host(), HttpUrl.get(CoreUrls.RELEASE_HOST).host());
        int port = server.getAddress().getPort();
        return chain -> {
            Request request = chain.request();
            if (!hosts.contains(request.url().host())) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        };
    }

    /** The channel-sync reply; null echoes the game_platform received. */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void addFloatAd(String id, String pkg, String downUrl, String ahaDownUrl) {
        JsonObject item = new JsonObject();
        long now = System.currentTimeMillis();
        item.addProperty("id", id);
        item.addProperty("imageUrl", baseUrl() + "img/" + id + ".png");
        item.addProperty("downUrl", downUrl);
        item.addProperty("ahaDownUrl", ahaDownUrl);
        item.addProperty("package", pkg);
        item.addProperty("createAt", now);
        item.addProperty("expireAt", now + 86_400_000L);
        floatAds.add(item);
    }

    public void setFloatStatus(int status) {
        floatStatus = status;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void log(String line) {
        requests.add(line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if ("POST".equals(method) && (CoreUrls.LOGIN.equals(path) || CoreUrls.CHANNEL.equals(path))) {
                answerEncrypted(exchange, path);
            } else if ("GET".equals(method) && "/game-sdk/api/ad/list".equals(path)) {
                log("GET " + path + " " + query + " mcc=" + exchange.getRequestHeaders().getFirst("X-Country-Mcc"));
                send(exchange, 200, "application/json", floatList(query).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", Base64.getDecoder().decode(IMAGE));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** Login and channel sync: decrypt the envelope, answer with the result AES-GCM encrypted. */
    private void answerEncrypted(HttpExchange exchange, String path) throws IOException {
        String plain;
        byte[] replyKey;
        byte[] replyIv;
        try {
            JsonObject body = new JsonParser().parse(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject decrypt = body.getAsJsonObject("decrypt");
            JsonObject encrypt = body.getAsJsonObject("encrypt");
            String params = new String(aes(Cipher.DECRYPT_MODE, rsa(decrypt, "key"), rsa(decrypt, "iv"),
                    Base64.getDecoder().decode(body.get("params").getAsString())), StandardCharsets.UTF_8);
            replyKey = rsa(encrypt, "key");
            replyIv = rsa(encrypt, "iv");
            log("POST " + path + " " + params);
            JsonObject request = new JsonParser().parse(params).getAsJsonObject();
            plain = CoreUrls.LOGIN.equals(path) ? login(request) : gson.toJson(channel != null
                    ? channel : request.get("game_platform").getAsString());
        } catch (Exception e) {
            send(exchange, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", EncryptCB.CODE_SUCCESS);
        reply.addProperty("msg", "ok");
        try {
            reply.addProperty("result", Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, replyKey, replyIv, plain.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String login(JsonObject params) {
        String uid = params.has("uid") ? params.get("uid").getAsString() : "";
        String uuid = params.has("uuid") ? params.get("uuid").getAsString() : null;
        if (uid.isEmpty()) {
            uid = uidByUuid.get(uuid);
        }
        if (uid == null || uid.isEmpty()) {
            uid = "u" + (++userCount);
        }
        uidByUuid.put(uuid, uid);
        JsonObject result = new JsonObject();
        result.addProperty("uid", uid);
        result.addProperty("token", "t" + (++tokenCount));
        return gson.toJson(result);
    }

    private synchronized String floatList(String query) {
        Map<String, String> args = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                args.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int offset = Math.max(0, Integer.parseInt(args.getOrDefault("offset", "0")));
        int size = Math.max(0, Integer.parseInt(args.getOrDefault("size", "10")));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(offset + size, floatAds.size()); i++) {
            list.add(floatAds.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", floatStatus);
        result.addProperty("total", floatAds.size());
        result.add("list", list);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", EncryptCB.CODE_SUCCESS);
        reply.addProperty("msg", "ok");
        reply.add("result", result);
        return gson.toJson(reply);
    }

    private byte[] rsa(JsonObject key, String name) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(Base64.getDecoder().decode(key.get(name).getAsString()));
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
