package icity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the icity server, which can't be reached here: the JDK's HttpServer on 127.0.0.1,
 * state in memory, known users from users.json beside it. It answers the calls the app makes:
 * getDateTime, getUserInfoByToken, getStarLevelEvaluationByItem, addFavorite, delFavorite and
 * insertGuideEvaluation. client() gives an okhttp3 client that sends every host to it.
 */
public class IcityServer {
    /** How long a time text given out by getDateTime can encrypt a token. */
    private static final long TIME_VALID_MS = 5 * 60 * 1000;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, Long> givenTimes = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final List<Map<String, String>> evaluations = new ArrayList<>();

    public IcityServer() throws IOException {
        try (InputStream in = IcityServer.class.getResourceAsStream("users.json")) {
            List<Map<String, String>> known = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            for (Map<String, String> user : known) {
                users.put(user.get("token"), user);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icity/c/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client that sends every request, whatever its scheme and host, to this server. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1")
                    .port(server.getAddress().getPort()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    /** The item codes the user of this token has collected. */
    public synchronized Set<String> favourites(String token) {
        return new HashSet<>(favourites.getOrDefault(token, new HashSet<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = params(exchange);
        Object answer;
        synchronized (this) {
            switch (action) {
                case "getDateTime":
                    answer = giveTime();
                    break;
                case "execute":
                    answer = "getUserInfoByToken".equals(params.get("action")) ? userInfo(params) : null;
                    break;
                case "getStarLevelEvaluationByItem":
                    answer = evaluations(params);
                    break;
                case "insertGuideEvaluation":
                    answer = insertEvaluation(params);
                    break;
                case "addFavorite":
                case "delFavorite":
                    answer = favourite("addFavorite".equals(action), params);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String giveTime() {
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        givenTimes.put(time, now);
        return time;
    }

    /** The user info when access_token is user_token encrypted against a recent time, else null. */
    private Map<String, String> userInfo(Map<String, String> params) {
        String token = decryptToken(params.get("access_token"));
        if (token == null || !token.equals(params.get("user_token"))) {
            return null;
        }
        Map<String, String> info = new LinkedHashMap<>(users.get(token));
        info.remove("token");
        return info;
    }

    private Map<String, Object> favourite(boolean add, Map<String, String> params) {
        String token = decryptToken(params.get("access_token"));
        if (token == null) {
            return state(0, "未登录");
        }
        Set<String> items = favourites.computeIfAbsent(token, k -> new HashSet<>());
        if (add) {
            return items.add(params.get("sxbm")) ? state(1, "收藏成功") : state(0, "该事项已收藏");
        }
        return items.remove(params.get("itemCode")) ? state(1, "取消收藏成功") : state(0, "该事项未收藏");
    }

    private Map<String, Object> evaluations(Map<String, String> params) {
        if (!users.containsKey(params.get("access_token"))) {
            return state(0, "未登录");
        }
        List<String> types = Arrays.asList(String.valueOf(params.get("evaluate_type")).split(","));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> evaluation : evaluations) {
            if (types.contains(evaluation.get("evaluate_type"))) {
                found.add(evaluation);
            }
        }
        int limit = Integer.parseInt(params.get("limit"));
        int from = Math.min((Integer.parseInt(params.get("page")) - 1) * limit, found.size());
        Map<String, Object> answer = state(1, "");
        answer.put("data", found.subList(from, Math.min(from + limit, found.size())));
        return answer;
    }

    private Map<String, Object> insertEvaluation(Map<String, String> params) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String content = params.get("evaluate_content");
        if (!users.containsKey(params.get("access_token"))) {
            answer.put("message", "未登录");
        } else if (content == null || content.trim().isEmpty()) {
            answer.put("message", "评价内容不能为空");
        } else {
            Map<String, String> evaluation = new LinkedHashMap<>(params);
            evaluation.remove("access_token");
            evaluation.put("user_name", users.get(params.get("access_token")).get("realName"));
            evaluations.add(evaluation);
        }
        answer.put("total", answer.containsKey("message") ? 0 : 1);
        return answer;
    }

    private static Map<String, Object> state(int state, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", state);
        answer.put("message", message);
        return answer;
    }

    /** The known user's token that encrypted is, by TokenUtils' rule, against a recent time; else null. */
    private String decryptToken(String encrypted) {
        long now = System.currentTimeMillis();
        givenTimes.values().removeIf(given -> now - given > TIME_VALID_MS);
        for (String time : givenTimes.keySet()) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(time.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                        new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
                String token = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
                if (users.containsKey(token)) {
                    return token;
                }
            } catch (Exception e) {
                // not encrypted against this time
            }
        }
        return null;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
