package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's platform server (accounts, sign-in, sub-accounts, real-name, wallet, orders, billing,
 * content lists), which cannot be had here. One small JDK HTTP server on 127.0.0.1, test scope only; no main code
 * refers to it. Each endpoint answers {code, msg, data} from the state that earlier requests (or a test's own Java
 * call, for what only an operator or a phone would supply) built up. Each area registers its endpoints in its own
 * *Routes class.
 */
public class PlatformServer {

    /** One endpoint: form fields in, the reply out. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** An endpoint that needs a token this server issued; others get code 1001. */
    public interface AccountEndpoint {
        JSONObject handle(Account account, Map<String, String> params) throws Exception;
    }

    public static class Account {
        public String username;
        public String password;
        public String mobile = "";
        public String safePassword = "";
        public String realname = "";
        public String idcard = "";
        public String pi = "";
        public String nickname = "";
        public String portrait = "";
        public String email = "";
        public int score;
        public double money;
        public double welfare;
        public final List<SubAccount> subs = new ArrayList<>();

        /** The userInfo object that login, getUserInfo and their siblings answer. */
        public JSONObject userInfo(String token) throws Exception {
            return new JSONObject().put("username", username).put("token", token).put("nickname", nickname)
                    .put("mobile", mobile).put("score", score).put("expires_in", 7200).put("email", email)
                    .put("idcard", idcard).put("portrait", portrait)
                    .put("has_password", safePassword.isEmpty() ? 0 : 1).put("realname", realname).put("pi", pi);
        }
    }

    public static class SubAccount {
        public int id;
        public String uid;
        public String nickname;
        public String token;
        public String createtime;
        public int isDefault;
        public int status = 1;
    }

    public final HttpServer http;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public PlatformServer() throws IOException {
        this(0);
    }

    /** On a fixed port, as an option file's ipAddress names it (0: any free port). */
    public PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        // each area's endpoints:
        LoginRoutes.register(this);
        AccountRoutes.register(this);
        PayRoutes.register(this);
        StartRoutes.register(this);
        ListRoutes.register(this);
        RealNameRoutes.register(this);
        http.start();
    }

    /** The API root the SDK option's ipAddress is set to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void close() {
        http.stop(0);
    }

    public void route(String name, Endpoint endpoint) {
        routes.put(name, endpoint);
    }

    public void route(String name, final AccountEndpoint endpoint) {
        routes.put(name, new Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> params) throws Exception {
                Account account = account(params);
                return account == null ? reply(1001, "token无效，请重新登录", new JSONObject()) : endpoint.handle(account, params);
            }
        });
    }

    /** The account whose token the request carries, or null. */
    public Account account(Map<String, String> params) {
        String token = params.get("token");
        return token == null ? null : tokens.get(token);
    }

    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    public void revoke(String token) {
        tokens.remove(token);
    }

    /** "Sends" an SMS code to a mobile number: kept for the number, read back by {@link #smsCode}. */
    public String sendCode(String mobile) {
        // No message leaves this server: the code, 100000 to 999999, is only kept for the number,
        // and a later send to the same number replaces it.
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** What the phone of that number received last, as its user would read it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public boolean checkCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    public static JSONObject reply(int code, String msg, Object data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    public static JSONObject ok(Object data) throws Exception {
        return reply(1, "success", data);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Endpoint endpoint = routes.get(name);
        byte[] body;
        int status = 200;
        try {
            if (endpoint == null) {
                status = 404;
                body = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                body = endpoint.handle(params).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
