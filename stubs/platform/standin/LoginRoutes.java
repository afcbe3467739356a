package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the platform server's sign-in endpoints: login, phone login, register,
 * password recovery, passwords, logout, and the sub-accounts ("小号") of an account. The SMS codes they check are sent
 * by manySendCode (AccountRoutes serves every type of it) through {@link PlatformServer#sendCode}.
 * Everything is answered from the accounts, tokens and SMS codes that earlier requests created. A test marks the
 * game's server as not open yet with {@link #serverOpensAt}. The JDK server runs every handler on its one dispatcher
 * thread.
 */
public class LoginRoutes {

    private static final Map<PlatformServer, LoginRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<PlatformServer, LoginRoutes>());

    private final PlatformServer server;
    private final Random random = new Random();
    /** Password-reset tokens that forgetCode issued, each for one mobile number. */
    private final Map<String, String> resetTokens = new HashMap<>();
    /** Accounts that have already seen the sub-account tips layer (loginLayer). */
    private final Set<PlatformServer.Account> layerSeen = new HashSet<>();
    private final Map<PlatformServer.Account, Integer> userIds = new HashMap<>();
    private int nextSubId = 1;
    /** When set (unix seconds), userPlayLogin answers code 2: the game's server opens at that time. */
    private volatile long serverOpensAt;

    private LoginRoutes(PlatformServer server) {
        this.server = server;
    }

    /** The login routes of a started stand-in. */
    public static LoginRoutes of(PlatformServer server) {
        return ROUTES.get(server);
    }

    /** Marks the game's server as not open until the given unix time (seconds); 0 opens it. */
    public void serverOpensAt(long unixSeconds) {
        serverOpensAt = unixSeconds;
    }

    static void register(final PlatformServer s) {
        final LoginRoutes r = new LoginRoutes(s);
        ROUTES.put(s, r);

        s.route("login", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                PlatformServer.Account account = s.accounts.get(String.valueOf(p.get("username")));
                if (account == null) {
                    return PlatformServer.reply(0, "账号不存在", new JSONObject());
                }
                if (account.password == null || account.password.isEmpty() || !account.password.equals(p.get("password"))) {
                    return PlatformServer.reply(0, "密码错误", new JSONObject());
                }
                return r.loggedIn(account);
            }
        });

        s.route("phoneLogin", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                String mobile = String.valueOf(p.get("mobile"));
                if (!s.checkCode(mobile, p.get("sms_code"))) {
                    return PlatformServer.reply(0, "验证码错误", new JSONObject());
                }
                PlatformServer.Account account = r.byMobile(mobile);
                if (account == null) {
                    account = new PlatformServer.Account();
                    account.username = r.newUsername();
                    account.password = "";
                    account.mobile = mobile;
                    s.accounts.put(account.username, account);
                }
                return r.loggedIn(account);
            }
        });

        s.route("register", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                String username = String.valueOf(p.get("username"));
                if (username.isEmpty() || s.accounts.containsKey(username)) {
                    return PlatformServer.reply(0, "用户名已存在", new JSONObject());
                }
                PlatformServer.Account account = new PlatformServer.Account();
                account.username = username;
                account.password = String.valueOf(p.get("password"));
                s.accounts.put(username, account);
                return PlatformServer.ok(new JSONObject().put("userInfo", account.userInfo(s.issueToken(account))));
            }
        });

        s.route("getGenerateUsername", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                return PlatformServer.ok(r.newUsername());
            }
        });

        s.route("forgetCode", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                String mobile = String.valueOf(p.get("mobile"));
                if (!s.checkCode(mobile, p.get("sms_code"))) {
                    return PlatformServer.reply(0, "验证码错误", new JSONObject());
                }
                if (r.byMobile(mobile) == null) {
                    return PlatformServer.reply(0, "该手机号未绑定账号", new JSONObject());
                }
                String token = Long.toHexString(r.random.nextLong());
                r.resetTokens.put(token, mobile);
                return PlatformServer.ok(new JSONObject().put("token", token));
            }
        });

        s.route("forgetPasswordNew", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                String mobile = String.valueOf(p.get("mobile"));
                PlatformServer.Account account = r.byMobile(mobile);
                if (!mobile.equals(r.resetTokens.get(String.valueOf(p.get("token")))) || !s.checkCode(mobile, p.get("sms_code"))
                        || account == null) {
                    return PlatformServer.reply(0, "验证已过期，请重新获取验证码", new JSONObject());
                }
                r.resetTokens.remove(p.get("token"));
                account.password = String.valueOf(p.get("password"));
                return PlatformServer.ok(new JSONObject().put("userInfo", account.userInfo(s.issueToken(account))));
            }
        });

        s.route("setPassword", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                account.password = String.valueOf(p.get("password"));
                return PlatformServer.ok(new JSONObject());
            }
        });

        s.route("logout", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                s.revoke(p.get("token"));
                return PlatformServer.ok(new JSONObject());
            }
        });

        s.route("getSubList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                JSONArray list = new JSONArray();
                for (PlatformServer.SubAccount sub : account.subs) {
                    list.put(new JSONObject().put("id", sub.id).put("user_id", r.userId(account)).put("uid", sub.uid)
                            .put("nickname", sub.nickname).put("createtime", sub.createtime)
                            .put("is_default", sub.isDefault).put("status", sub.status));
                }
                return PlatformServer.ok(new JSONObject().put("subList", list)
                        .put("first_user_play", r.layerSeen.contains(account) ? 1 : 0));
            }
        });

        s.route("userPlayRegister", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                PlatformServer.SubAccount sub = new PlatformServer.SubAccount();
                sub.id = r.nextSubId++;
                sub.uid = String.valueOf(100000 + sub.id);
                sub.nickname = String.valueOf(p.get("nickname"));
                sub.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                account.subs.add(sub);
                return PlatformServer.ok(new JSONObject());
            }
        });

        s.route("userPlayLogin", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                PlatformServer.SubAccount sub = r.sub(account, "uid", p.get("uid"));
                if (sub == null) {
                    return PlatformServer.reply(0, "小号不存在", new JSONObject());
                }
                long opensAt = r.serverOpensAt;
                if (opensAt * 1000L > System.currentTimeMillis()) {
                    return PlatformServer.reply(2, "游戏暂未开服，敬请期待", new JSONObject().put("first_time", opensAt));
                }
                sub.token = s.issueToken(account);
                return PlatformServer.ok(new JSONObject().put("Info", new JSONObject().put("uid", sub.uid)
                        .put("nickname", sub.nickname).put("user_play_token", sub.token)
                        .put("idcard", account.idcard).put("realname", account.realname)));
            }
        });

        s.route("userPlayTransfer", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                PlatformServer.SubAccount chosen = r.sub(account, "id", p.get("id"));
                if (chosen == null) {
                    return PlatformServer.reply(0, "小号不存在", new JSONObject());
                }
                for (PlatformServer.SubAccount sub : account.subs) {
                    sub.isDefault = sub == chosen && !"1".equals(p.get("is_all")) ? 1 : 0;
                }
                return PlatformServer.ok(new JSONObject());
            }
        });

        s.route("loginLayer", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account account, Map<String, String> p) throws Exception {
                r.layerSeen.add(account);
                return PlatformServer.ok(new JSONObject());
            }
        });
    }

    private JSONObject loggedIn(PlatformServer.Account account) throws Exception {
        boolean noPassword = account.password == null || account.password.isEmpty();
        return PlatformServer.ok(new JSONObject().put("userInfo", account.userInfo(server.issueToken(account)))
                .put("is_password", noPassword ? 1 : 0));
    }

    private PlatformServer.Account byMobile(String mobile) {
        for (PlatformServer.Account account : server.accounts.values()) {
            if (mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private String newUsername() {
        String username;
        do {
            username = "xt" + (10000000 + random.nextInt(90000000));
        } while (server.accounts.containsKey(username));
        return username;
    }

    private int userId(PlatformServer.Account account) {
        Integer id = userIds.get(account);
        if (id == null) {
            id = userIds.size() + 1;
            userIds.put(account, id);
        }
        return id;
    }

    private PlatformServer.SubAccount sub(PlatformServer.Account account, String key, String value) {
        for (PlatformServer.SubAccount sub : account.subs) {
            if (("id".equals(key) ? String.valueOf(sub.id) : sub.uid).equals(value)) {
                return sub;
            }
        }
        return null;
    }
}
