package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform server's orders and billing (createSpendOrderNews, createSpendOrder, getVouchersList,
 * getCouponList, checkFreePassword, payOrderNew, payOrder) and for the pay page an external payment answers with.
 * Vouchers and coupons are operator-given: they start empty and only a test's own call gives them to a user.
 * The wallet balance, vouchers and coupons are spent for real once the safe password matches. An external part
 * (alipay, wxpay) stays unpaid, its pay page says so, until a test's own call {@link #markPaid} pays the order.
 */
public class PayRoutes {

    public static class Voucher {
        public int id;
        public String name;
        public int balance;
        public double surplus;
        public boolean used;
    }

    public static class Coupon {
        public int id;
        public String name;
        public double amount;
        public double startfee;
        public boolean used;
    }

    public static class Order {
        public String ordernumber;
        public PlatformServer.Account account;
        public String cpnumber;
        public double amount;
        public String goodsName;
        public boolean paid;
        public boolean externalPaid;
        /** What the user paid with: pay_code to amount. */
        public final Map<String, Double> paidWith = new LinkedHashMap<>();
        private Runnable pending;
    }

    private static final Map<PlatformServer, PayRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<PlatformServer, PayRoutes>());

    private final PlatformServer server;
    /** createSpendOrderNews answers 301 to a user without a verified id card while this is set. */
    public volatile boolean requireRealName;
    /** createSpendOrderNews answers 302 (online-time limit) while this is set. */
    public volatile boolean playTimeLimited;
    /** The game's discount rate sent as app_discount.value (10 = no discount). */
    public volatile double discount = 10;
    /** pay_code to pay_status of the external methods (payList) and of the internal ones (payListExtend). */
    public final Map<String, Boolean> payList = new LinkedHashMap<>();
    public final Map<String, Boolean> payListExtend = new LinkedHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<PlatformServer.Account, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    private final Map<PlatformServer.Account, List<Coupon>> coupons = new ConcurrentHashMap<>();
    private final Set<PlatformServer.Account> freePassword = Collections.synchronizedSet(new HashSet<PlatformServer.Account>());
    private int nextId = 1;
    private Order lastOrder;

    private PayRoutes(PlatformServer server) {
        this.server = server;
        payList.put("alipay", true);
        payList.put("wxpay", true);
        payListExtend.put("balancepay", true);
        payListExtend.put("couponpay", true);
        payListExtend.put("discountpay", true);
        payListExtend.put("moneypay", true);
    }

    public static PayRoutes of(PlatformServer server) {
        return ALL.get(server);
    }

    static void register(final PlatformServer s) {
        final PayRoutes pay = new PayRoutes(s);
        ALL.put(s, pay);
        s.route("createSpendOrderNews", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                if (pay.requireRealName && a.idcard.isEmpty()) {
                    return PlatformServer.reply(301, "请先完成实名认证", new JSONObject());
                }
                if (pay.playTimeLimited) {
                    return PlatformServer.reply(302, "已超过可游戏时长，暂时无法充值", new JSONObject());
                }
                Order order = pay.newOrder(a, p);
                JSONObject data = new JSONObject().put("ordernumber", order.ordernumber).put("game_icon", "")
                        .put("app_discount", new JSONObject().put("pay_extend_id", 1).put("value", pay.discount))
                        .put("money", money(a.money)).put("welfare", money(a.welfare)).put("balance", money(a.money))
                        .put("payList", codes(pay.payList)).put("payListExtend", codes(pay.payListExtend));
                return PlatformServer.ok(data);
            }
        });
        s.route("createSpendOrder", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                Order order = pay.newOrder(a, p);
                JSONArray list = new JSONArray()
                        .put(payType("balancepay", "代金券", "voucher", "1", "1", "3", pay.unused(a).size()))
                        .put(payType("alipay", "支付宝", "third", "0", "0", "1", 0))
                        .put(payType("wxpay", "微信支付", "third", "0", "0", "1", 0));
                return PlatformServer.ok(new JSONObject().put("ordernumber", order.ordernumber).put("payList", list));
            }
        });
        s.route("getVouchersList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                JSONArray list = new JSONArray();
                for (Voucher v : pay.unused(a)) {
                    list.put(new JSONObject().put("id", v.id).put("name", v.name).put("expire", "长期有效")
                            .put("balance", v.balance).put("surplusbalance", money(v.surplus)));
                }
                return PlatformServer.ok(new JSONObject().put("total", list.length()).put("list", list));
            }
        });
        s.route("getCouponList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                double orderamount = Double.parseDouble(p.get("orderamount"));
                JSONArray list = new JSONArray();
                for (Coupon c : pay.couponsOf(a)) {
                    if (!c.used && c.startfee <= orderamount) {
                        list.put(new JSONObject().put("id", c.id).put("name", c.name).put("amount", money(c.amount))
                                .put("startfee", money(c.startfee)).put("starttime", 0).put("endtime", 0)
                                .put("reasons", "").put("range", "").put("expire", "长期有效")
                                .put("money", money(c.amount)).put("desc", ""));
                    }
                }
                return PlatformServer.ok(new JSONObject().put("total", list.length()).put("list", list));
            }
        });
        s.route("checkFreePassword", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                return PlatformServer.ok(new JSONObject().put("status", pay.freePassword.contains(a)));
            }
        });
        s.route("payOrderNew", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                return pay.payOrderNew(a, p);
            }
        });
        s.route("payOrder", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                return pay.payOrder(a, p);
            }
        });
        s.http.createContext("/paypage", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                pay.payPage(exchange);
            }
        });
    }

    // ---- a test's own calls (what the operator or the payment provider would do) ----

    public Voucher giveVoucher(PlatformServer.Account a, String name, int balance) {
        Voucher v = new Voucher();
        v.id = id();
        v.name = name;
        v.balance = balance;
        v.surplus = balance;
        vouchersOf(a).add(v);
        return v;
    }

    public Coupon giveCoupon(PlatformServer.Account a, String name, double amount, double startfee) {
        Coupon c = new Coupon();
        c.id = id();
        c.name = name;
        c.amount = amount;
        c.startfee = startfee;
        couponsOf(a).add(c);
        return c;
    }

    public void setFreePassword(PlatformServer.Account a, boolean on) {
        if (on) {
            freePassword.add(a);
        } else {
            freePassword.remove(a);
        }
    }

    public Order lastOrder() {
        return lastOrder;
    }

    /** The external payment of the order went through (as the payment provider would report it). */
    public synchronized void markPaid(String ordernumber) {
        Order order = orders.get(ordernumber);
        order.externalPaid = true;
        if (order.pending != null) {
            order.pending.run();
            order.pending = null;
        }
    }

    // ---- endpoints ----

    private synchronized Order newOrder(PlatformServer.Account a, Map<String, String> p) {
        Order order = new Order();
        order.ordernumber = "SP" + System.currentTimeMillis() + id();
        order.account = a;
        order.cpnumber = p.get("cpnumber");
        order.amount = Double.parseDouble(p.get("orderamount"));
        order.goodsName = p.get("goods_name");
        orders.put(order.ordernumber, order);
        lastOrder = order;
        return order;
    }

    private synchronized JSONObject payOrderNew(final PlatformServer.Account a, Map<String, String> p) throws Exception {
        final Order order = orders.get(String.valueOf(p.get("ordernumber")));
        if (order == null || order.account != a) {
            return fail("订单不存在");
        }
        if (order.paid) {
            return fail("订单已支付");
        }
        JSONArray entries = new JSONArray(p.get("payList"));
        final Map<String, Double> internal = new LinkedHashMap<>();
        String external = null;
        double externalSent = 0;
        Voucher voucher = null;
        Coupon coupon = null;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String code = e.getString("pay_code");
            double amount = Double.parseDouble(e.getString("pay_amount"));
            if (code.equals("alipay") || code.equals("wxpay")) {
                if (!Boolean.TRUE.equals(payList.get(code))) {
                    return fail("不支持的支付方式");
                }
                external = code;
                externalSent = amount;
                continue;
            }
            if (!Boolean.TRUE.equals(payListExtend.get(code))) {
                return fail("不支持的支付方式");
            }
            if (code.equals("balancepay")) {
                voucher = find(vouchersOf(a), e.optString("pay_extend_id"));
                if (voucher == null || voucher.used || amount > voucher.surplus + 0.001) {
                    return fail("代金券不可用");
                }
            } else if (code.equals("couponpay")) {
                coupon = findCoupon(couponsOf(a), e.optString("pay_extend_id"));
                if (coupon == null || coupon.used || coupon.startfee > order.amount || Math.abs(amount - coupon.amount) > 0.001) {
                    return fail("优惠券不可用");
                }
            } else if (code.equals("moneypay")) {
                if (amount > a.money + 0.001) {
                    return fail("余额不足");
                }
            }
            internal.put(code, amount);
        }
        if (internal.containsKey("discountpay")) {
            double rest = Math.max(0, order.amount - get(internal, "balancepay") - get(internal, "couponpay"));
            double expected = discount > 0 && discount < 10 ? rest - rest * discount * 0.1 : 0;
            if (Math.abs(internal.get("discountpay") - expected) > 0.01) {
                return fail("折扣金额不正确");
            }
        }
        if ((internal.containsKey("moneypay") || internal.containsKey("balancepay")) && !freePassword.contains(a)) {
            if (a.safePassword.isEmpty()) {
                return fail("请先设置安全密码");
            }
            if (!a.safePassword.equals(p.get("pay_token"))) {
                return fail("安全密码错误");
            }
        }
        double paid = 0;
        for (double v : internal.values()) {
            paid += v;
        }
        double remainder = round(order.amount - paid);
        if (remainder > 0 && external == null) {
            return fail("支付金额不足");
        }
        if (external != null && Math.abs(externalSent - remainder) > 0.001) {
            return fail("支付金额不正确");
        }
        final Voucher usedVoucher = voucher;
        final Coupon usedCoupon = coupon;
        final String externalCode = external;
        final double externalAmount = Math.max(0, remainder);
        Runnable settle = new Runnable() {
            @Override
            public void run() {
                if (usedVoucher != null) {
                    usedVoucher.surplus = round(usedVoucher.surplus - internal.get("balancepay"));
                    usedVoucher.used = usedVoucher.surplus <= 0.001;
                }
                if (usedCoupon != null) {
                    usedCoupon.used = true;
                }
                if (internal.containsKey("moneypay")) {
                    a.money = round(a.money - internal.get("moneypay"));
                }
                order.paidWith.putAll(internal);
                if (externalCode != null) {
                    order.paidWith.put(externalCode, externalAmount);
                }
                order.paid = true;
            }
        };
        JSONArray data = new JSONArray();
        for (String code : internal.keySet()) {
            data.put(new JSONObject().put("name", code).put("result", "true"));
        }
        if (external != null) {
            // XTOrderPayActivity opens every alipay/wxpay entry as a pay page, paid or not
            data.put(new JSONObject().put("name", external).put("result", payPageUrl(order)));
        }
        if (external == null || order.externalPaid) {
            settle.run();
        } else {
            order.pending = settle;
        }
        return PlatformServer.ok(data);
    }

    private synchronized JSONObject payOrder(final PlatformServer.Account a, Map<String, String> p) throws Exception {
        final Order order = orders.get(String.valueOf(p.get("ordernumber")));
        if (order == null || order.account != a) {
            return fail("订单不存在");
        }
        if (order.paid) {
            return fail("订单已支付");
        }
        JSONArray entries = new JSONArray(p.get("payList"));
        final List<Voucher> used = new ArrayList<>();
        String external = null;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String code = e.getString("pay_code");
            if (code.equals("balancepay")) {
                for (String id : e.optString("pay_extend_id").split(",")) {
                    Voucher v = find(vouchersOf(a), id);
                    if (v == null || v.used) {
                        return fail("代金券不可用");
                    }
                    used.add(v);
                }
            } else if (Boolean.TRUE.equals(payList.get(code))) {
                external = code;
            } else {
                return fail("不支持的支付方式");
            }
        }
        if (!used.isEmpty()) {
            if (a.safePassword.isEmpty()) {
                return fail("请先设置安全密码");
            }
            if (!a.safePassword.equals(p.get("pay_password"))) {
                return fail("安全密码错误");
            }
        }
        double voucherTotal = 0;
        for (Voucher v : used) {
            voucherTotal += v.surplus;
        }
        final double remainder = round(order.amount - voucherTotal);
        if (remainder > 0 && external == null) {
            return fail("支付金额不足");
        }
        final double voucherPaid = Math.min(voucherTotal, order.amount);
        final String externalCode = external;
        Runnable settle = new Runnable() {
            @Override
            public void run() {
                for (Voucher v : used) {
                    v.used = true;
                }
                if (!used.isEmpty()) {
                    order.paidWith.put("balancepay", voucherPaid);
                }
                if (externalCode != null && remainder > 0) {
                    order.paidWith.put(externalCode, remainder);
                }
                order.paid = true;
            }
        };
        JSONArray data = new JSONArray();
        if (!used.isEmpty()) {
            data.put(new JSONObject().put("name", "balancepay").put("result", "true"));
        }
        boolean waits = external != null && remainder > 0 && !order.externalPaid;
        if (external != null && remainder > 0) {
            data.put(new JSONObject().put("name", external).put("result", waits ? payPageUrl(order) : "true"));
        }
        if (waits) {
            order.pending = settle;
        } else {
            settle.run();
        }
        return PlatformServer.ok(data);
    }

    private void payPage(HttpExchange exchange) throws IOException {
        String number = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && query.startsWith("ordernumber=")) {
            number = URLDecoder.decode(query.substring("ordernumber=".length()), "UTF-8");
        }
        Order order = orders.get(number);
        String text = order == null ? "订单不存在" : (order.paid ? "订单" + number + "已支付" : "订单" + number + "待支付");
        byte[] body = ("<html><body><h3>" + text + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(order == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- helpers ----

    private String payPageUrl(Order order) {
        return server.url() + "paypage?ordernumber=" + order.ordernumber;
    }

    private synchronized int id() {
        return nextId++;
    }

    List<Voucher> vouchersOf(PlatformServer.Account a) {
        List<Voucher> list = vouchers.get(a);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Voucher>());
            vouchers.put(a, list);
        }
        return list;
    }

    List<Coupon> couponsOf(PlatformServer.Account a) {
        List<Coupon> list = coupons.get(a);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Coupon>());
            coupons.put(a, list);
        }
        return list;
    }

    private List<Voucher> unused(PlatformServer.Account a) {
        List<Voucher> list = new ArrayList<>();
        for (Voucher v : vouchersOf(a)) {
            if (!v.used) {
                list.add(v);
            }
        }
        return list;
    }

    private static Voucher find(List<Voucher> list, String id) {
        for (Voucher v : list) {
            if (String.valueOf(v.id).equals(id.trim())) {
                return v;
            }
        }
        return null;
    }

    private static Coupon findCoupon(List<Coupon> list, String id) {
        for (Coupon c : list) {
            if (String.valueOf(c.id).equals(id.trim())) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject payType(String code, String name, String type, String mustPwd, String hasChoose,
                                      String maxChoose, int total) throws Exception {
        return new JSONObject().put("pay_code", code).put("pay_code_name", name).put("pay_type", type)
                .put("must_pwd", mustPwd).put("has_choose", hasChoose).put("max_choose_num", maxChoose)
                .put("icon", "").put("total", total);
    }

    private static JSONArray codes(Map<String, Boolean> map) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Boolean> e : map.entrySet()) {
            list.put(new JSONObject().put("pay_code", e.getKey()).put("pay_status", e.getValue()));
        }
        return list;
    }

    private static double get(Map<String, Double> map, String key) {
        Double v = map.get(key);
        return v == null ? 0 : v;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private static JSONObject fail(String msg) throws Exception {
        return PlatformServer.reply(0, msg, new JSONArray());
    }
}
