package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for the platform server's after-login endpoints (real-name, anti-addiction, notice, online reports,
 * role report); see {@link PlatformServer}. What only the operator decides (the game's real-name policy, its notice,
 * an account's play-time state) starts empty or off and is set by a test's own call.
 */
public class RealNameRoutes {

    private static final Map<PlatformServer, RealNameRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<PlatformServer, RealNameRoutes>());

    /** The game's real-name policy, as newRealname_find reports it. */
    public int idcardStatus;
    public int visitors;
    public int visitorTimeOut;
    public int type;
    /** 0: the game reports online status (real_report); 1: it does not. */
    public int isReport = 1;

    private JSONObject notice;
    private final Map<PlatformServer.Account, Integer> indulge = Collections.synchronizedMap(new HashMap<PlatformServer.Account, Integer>());
    /** Every real_report and getUserLogintimeSum request as it came in; the last role setUserPlayInfo got per account. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> offlines = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Map<PlatformServer.Account, Map<String, String>> roles = Collections.synchronizedMap(new HashMap<PlatformServer.Account, Map<String, String>>());

    public static RealNameRoutes of(PlatformServer s) {
        return ALL.get(s);
    }

    /** The operator publishes the game's notice. */
    public void setNotice(String title, String content, String href) throws Exception {
        notice = new JSONObject().put("title", title).put("content", content).put("href", href);
    }

    /** The account's play-time state: 0 may play on, anything else is blocked. */
    public void setIndulge(PlatformServer.Account account, int code) {
        indulge.put(account, code);
    }

    static void register(final PlatformServer s) {
        final RealNameRoutes r = new RealNameRoutes();
        ALL.put(s, r);

        s.route("newRealname_find", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                return PlatformServer.ok(new JSONObject().put("idcard", a.idcard).put("realname", a.realname).put("pi", a.pi)
                        .put("is_report", r.isReport).put("idcard_status", r.idcardStatus)
                        .put("visitor_time_out", r.visitorTimeOut).put("visitors", r.visitors).put("type", r.type));
            }
        });
        s.route("getUserPi", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                // a name of 2-15 Chinese characters and an id card whose check character is right
                String name = p.get("realname");
                String idcard = p.get("idcard");
                // Only the form of the name and the id is checked here. No registry is asked
                // whether the name owns the id, so any well-formed pair passes and gets a fresh
                // random pi.
                if (name == null || !name.trim().matches("[\\u4e00-\\u9fa5·]{2,15}") || !validIdCard(idcard)) {
                    return PlatformServer.reply(0, "姓名和身份证号码不匹配", new JSONObject());
                }
                a.realname = name.trim();
                a.idcard = idcard.toUpperCase();
                a.pi = UUID.randomUUID().toString().replace("-", "");
                return PlatformServer.ok(new JSONObject().put("real_status", 0).put("pi", a.pi).put("data_code", 0));
            }
        });
        s.route("getGameNotice", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject n = r.notice;
                return PlatformServer.ok(n != null ? n : new JSONObject().put("title", "").put("content", "").put("href", ""));
            }
        });
        s.route("getUserIndulgeNew", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                Integer code = r.indulge.get(a);
                return PlatformServer.ok(new JSONObject().put("code", code == null ? 0 : code));
            }
        });
        s.route("real_report", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                r.reports.add(p);
                return PlatformServer.ok(new JSONObject().put("data_code", 0));
            }
        });
        s.route("getUserLogintimeSum", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                r.offlines.add(p);
                return PlatformServer.ok(new JSONObject());
            }
        });
        s.route("setUserPlayInfo", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                r.roles.put(a, p);
                return PlatformServer.ok(new JSONObject());
            }
        });
    }

    /** An 18-character resident id: 17 digits and the ISO 7064 check character. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
