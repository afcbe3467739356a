package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform server's user-centre endpoints (profile, nickname, avatar upload through an OSS-like
 * PUT, password, real name, phone binding, safe password, sub-account rename and delete). Test scope only; every
 * answer is built from the state the requests created.
 */
public class AccountRoutes {

    /** The bucket the OSS upload config names; the stand-in serves its PUTs path-style on the same server. */
    public static final String BUCKET = "xt-oss";

    /** Objects uploaded through the OSS client, by object key. */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    static void register(final PlatformServer s) {
        // accounts that passed the old number's check in the change-phone flow
        final Set<PlatformServer.Account> oldPhoneChecked = Collections.newSetFromMap(new ConcurrentHashMap<PlatformServer.Account, Boolean>());

        s.route("getUserInfo", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                return PlatformServer.ok(new JSONObject().put("userInfo", a.userInfo(p.get("token"))));
            }
        });
        s.route("getTotal", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                // unused coupons and vouchers of the pay stand-in, gifts claimed from the lists stand-in
                int cards = 0;
                for (PayRoutes.Coupon c : PayRoutes.of(s).couponsOf(a)) {
                    cards += c.used ? 0 : 1;
                }
                for (PayRoutes.Voucher v : PayRoutes.of(s).vouchersOf(a)) {
                    cards += v.used ? 0 : 1;
                }
                int gifts = 0;
                ListRoutes lists = ListRoutes.of(s);
                synchronized (lists) {
                    for (ListRoutes.Gift g : lists.gifts) {
                        gifts += g.given.containsKey(a) ? 1 : 0;
                    }
                }
                return PlatformServer.ok(new JSONObject().put("money", String.format("%.2f", a.money))
                        .put("cardtotal", cards).put("gifttotal", gifts));
            }
        });
        s.route("changeNickName", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                String nickname = p.get("nickname");
                if (nickname == null || nickname.isEmpty() || nickname.length() > 12) {
                    return PlatformServer.reply(0, "昵称为1-12个字符", new JSONObject());
                }
                a.nickname = nickname;
                return PlatformServer.ok(new JSONObject().put("userInfo", a.userInfo(p.get("token"))));
            }
        });
        s.route("getOssUploadConfig", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                String root = s.url();
                return PlatformServer.ok(new JSONObject().put("AccessKeyId", "STS." + UUID.randomUUID())
                        .put("AccessKeySecret", UUID.randomUUID().toString()).put("SecurityToken", UUID.randomUUID().toString())
                        .put("Expiration", "2099-01-01T00:00:00Z").put("bucketName", BUCKET)
                        .put("endpoint", root.substring(0, root.length() - 1)).put("savePath", "image/"));
            }
        });
        s.http.createContext("/" + BUCKET + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = exchange.getRequestURI().getPath().substring(BUCKET.length() + 2);
                int status = 405;
                if ("PUT".equals(exchange.getRequestMethod())) {
                    objects.put(key, PlatformServer.readAll(exchange.getRequestBody()));
                    exchange.getResponseHeaders().set("ETag", "\"" + UUID.randomUUID().toString().replace("-", "") + "\"");
                    exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                    status = 200;
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        s.route("uploadPortrait", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                a.portrait = p.get("portrait");
                return PlatformServer.ok(new JSONObject());
            }
        });
        s.route("changePassword", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                if (!a.password.equals(p.get("old_password"))) {
                    return PlatformServer.reply(0, "原密码错误", new JSONObject());
                }
                String password = p.get("new_password");
                if (password == null || password.isEmpty() || !password.equals(p.get("new_again_password"))) {
                    return PlatformServer.reply(0, "两次输入的新密码不一致", new JSONObject());
                }
                a.password = password;
                s.revoke(p.get("token"));
                return PlatformServer.ok(new JSONObject().put("userInfo", a.userInfo(s.issueToken(a))));
            }
        });
        s.route("userVerified", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                String realname = p.get("realname");
                String idcard = p.get("idcard");
                if (!a.idcard.isEmpty()) {
                    return PlatformServer.reply(0, "该账号已实名认证", new JSONObject());
                }
                if (realname == null || realname.isEmpty() || idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
                    return PlatformServer.reply(0, "身份信息有误", new JSONObject());
                }
                a.realname = realname;
                a.idcard = idcard;
                a.pi = UUID.randomUUID().toString().replace("-", "");
                return PlatformServer.ok(new JSONObject());
            }
        });
        // the SMS types of the account centre; the login types send alike
        s.route("manySendCode", new PlatformServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) throws Exception {
                String mobile = p.get("mobile");
                String type = String.valueOf(p.get("type"));
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return PlatformServer.reply(0, "手机号码格式不正确", new JSONObject());
                }
                if ((type.equals("bindMobile") || type.equals("changeMobile")) && owner(s, mobile) != null) {
                    return PlatformServer.reply(0, "该手机号已被绑定", new JSONObject());
                }
                if (type.equals("changeMobileFirst")) {
                    PlatformServer.Account a = s.accounts.get(String.valueOf(p.get("username")));
                    if (a == null || !mobile.equals(a.mobile)) {
                        return PlatformServer.reply(0, "请输入当前绑定的手机号", new JSONObject());
                    }
                }
                s.sendCode(mobile);
                return PlatformServer.ok(new JSONObject().put("status", 1).put("verify", 1));
            }
        });
        s.route("bindPhone", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                String mobile = p.get("mobile");
                if (!s.checkCode(mobile, p.get("sms_code"))) {
                    return PlatformServer.reply(0, "验证码错误", new JSONObject());
                }
                if (owner(s, mobile) != null) {
                    return PlatformServer.reply(0, "该手机号已被绑定", new JSONObject());
                }
                a.mobile = mobile;
                return PlatformServer.ok(new JSONObject());
            }
        });
        s.route("changeMobileFirst", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                String mobile = p.get("mobile");
                if (!a.mobile.equals(mobile) || !s.checkCode(mobile, p.get("sms_code"))) {
                    return PlatformServer.reply(0, "验证码错误", new JSONObject());
                }
                oldPhoneChecked.add(a);
                return PlatformServer.reply(1, "验证成功", new JSONObject().put("status", 1));
            }
        });
        s.route("changeMobile", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                String mobile = p.get("mobile");
                if (!oldPhoneChecked.contains(a)) {
                    return PlatformServer.reply(0, "请先验证原手机号", new JSONObject());
                }
                if (!s.checkCode(mobile, p.get("sms_code"))) {
                    return PlatformServer.reply(0, "验证码错误", new JSONObject());
                }
                if (owner(s, mobile) != null) {
                    return PlatformServer.reply(0, "该手机号已被绑定", new JSONObject());
                }
                oldPhoneChecked.remove(a);
                a.mobile = mobile;
                return PlatformServer.ok(new JSONObject()).put("userInfo", a.userInfo(p.get("token")));
            }
        });
        s.route("setSafePassword", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                if (a.mobile.isEmpty()) {
                    return PlatformServer.reply(0, "请先绑定手机号", new JSONObject());
                }
                if (!a.mobile.equals(p.get("mobile")) || !s.checkCode(a.mobile, p.get("sms_code"))) {
                    return PlatformServer.reply(0, "验证码错误", new JSONObject());
                }
                String password = p.get("password");
                if (password == null || password.isEmpty()) {
                    return PlatformServer.reply(0, "请输入安全密码", new JSONObject());
                }
                a.safePassword = password;
                return PlatformServer.ok(new JSONObject());
            }
        });
        s.route("userPlayRename", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                PlatformServer.SubAccount sub = sub(a, p.get("id"));
                String nickname = p.get("nickname");
                if (sub == null) {
                    return PlatformServer.reply(0, "小号不存在", new JSONObject());
                }
                if (nickname == null || nickname.isEmpty() || nickname.length() > 12) {
                    return PlatformServer.reply(0, "昵称为1-12个字符", new JSONObject());
                }
                sub.nickname = nickname;
                return PlatformServer.ok(new JSONObject());
            }
        });
        s.route("userPlayDelete", new PlatformServer.AccountEndpoint() {
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                PlatformServer.SubAccount sub = sub(a, p.get("id"));
                if (sub == null) {
                    return PlatformServer.reply(0, "小号不存在", new JSONObject());
                }
                a.subs.remove(sub);
                return PlatformServer.ok(new JSONObject());
            }
        });
    }

    private static PlatformServer.Account owner(PlatformServer s, String mobile) {
        for (PlatformServer.Account a : s.accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static PlatformServer.SubAccount sub(PlatformServer.Account a, String id) {
        for (PlatformServer.SubAccount sub : a.subs) {
            if (String.valueOf(sub.id).equals(id)) {
                return sub;
            }
        }
        return null;
    }
}
