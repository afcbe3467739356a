package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the platform server's lists: the wallet and its history, the user's coupons, vouchers, gifts and
 * orders, the game centre (offers, gifts, trading, news, recommended games), messages, questions and feedback, and the
 * red dots (getRedBall) that follow what the account has not read or claimed yet.
 * The wallet, orders, coupons and vouchers are the pay stand-in's ({@link PayRoutes}); the history is built from the
 * orders that moved the balance. What only an operator publishes (offers, gifts, trading, news, games, notices,
 * activities, questions, customer-service contacts, replies to feedback) starts empty and is filled only by a test's
 * own call on this class.
 */
public class ListRoutes {

    public static class Gift {
        public int id;
        public String name;
        public String gameName;
        public String content;
        public String instructions;
        public boolean expired;
        public final List<String> codes = new ArrayList<>();
        final Map<PlatformServer.Account, String> given = new HashMap<>();
    }

    public static class Opinion {
        public int id;
        public String message;
        public String createtime;
        public String reply = "";
        public String replytime = "";
    }

    private static final int PAGE_SIZE = 10;
    private static final Map<PlatformServer, ListRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<PlatformServer, ListRoutes>());

    private final PlatformServer server;
    private int nextId = 1;
    final List<JSONObject> offers = new ArrayList<>();
    final Map<PlatformServer.Account, Set<Integer>> claimedOffers = new HashMap<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<JSONObject> trades = new ArrayList<>();
    final List<JSONObject> news = new ArrayList<>();
    final List<JSONObject> games = new ArrayList<>();
    final List<JSONObject> notices = new ArrayList<>();
    final List<JSONObject> activities = new ArrayList<>();
    final Map<PlatformServer.Account, Set<Integer>> read = new HashMap<>();
    final List<JSONObject> questionTypes = new ArrayList<>();
    final Map<Integer, List<JSONObject>> questions = new HashMap<>();
    final Map<PlatformServer.Account, List<Opinion>> opinions = new HashMap<>();
    final Set<String> recharges = new HashSet<>();
    final Set<String> credited = new HashSet<>();
    final Map<String, String> orderTimes = new HashMap<>();
    private String qq = "";
    private String wx = "";

    private ListRoutes(PlatformServer server) {
        this.server = server;
    }

    public static ListRoutes of(PlatformServer server) {
        return ALL.get(server);
    }

    private PayRoutes pay() {
        return PayRoutes.of(server);
    }

    // ---- a test's own calls (what the operator publishes) ----

    public synchronized int addOffer(String name, double amount, double threshold) throws Exception {
        int id = nextId++;
        offers.add(new JSONObject().put("id", id).put("name", name).put("amount", money(amount))
                .put("threshold", money(threshold)).put("range", "全部游戏").put("endtime", "2099-12-31").put("time_limit", ""));
        return id;
    }

    public synchronized Gift addGift(String name, String gameName, String content, String... codes) {
        Gift gift = new Gift();
        gift.id = nextId++;
        gift.name = name;
        gift.gameName = gameName;
        gift.content = content;
        gift.instructions = "在游戏内兑换";
        Collections.addAll(gift.codes, codes);
        gifts.add(gift);
        return gift;
    }

    public synchronized void addTrade(String gameName, String title, double price) throws Exception {
        int id = nextId++;
        trades.add(new JSONObject().put("id", id).put("game_name", gameName).put("title", title).put("icon", "")
                .put("price", money(price)).put("payamount", money(price)).put("createtime", now())
                .put("ordernumber", "TR" + id).put("game_server", "1服").put("features", title));
    }

    public synchronized int addNews(String title, String gameName, String href) throws Exception {
        int id = nextId++;
        news.add(new JSONObject().put("id", id).put("game_id", 1).put("identification", "").put("title", title)
                .put("cover", "").put("game_name", gameName).put("introduce", title).put("label", "资讯").put("href", href));
        return id;
    }

    public synchronized void addGame(String name, String url) throws Exception {
        games.add(new JSONObject().put("id", nextId++).put("name", name).put("features", name).put("icon", "")
                .put("introduction", name).put("filesize", "100M").put("background", "").put("url", url));
    }

    public synchronized int addNotice(String title, String content) throws Exception {
        int id = nextId++;
        notices.add(new JSONObject().put("id", id).put("title", title).put("description", title).put("type", 0)
                .put("content", content).put("createtime", now()));
        return id;
    }

    public synchronized int addActivity(String title, String content) throws Exception {
        int id = nextId++;
        activities.add(new JSONObject().put("id", id).put("title", title).put("description", title).put("type", 0)
                .put("content", content).put("createtime", now()));
        return id;
    }

    public synchronized int addQuestionType(String typename) throws Exception {
        int id = nextId++;
        questionTypes.add(new JSONObject().put("id", id).put("typename", typename).put("icon", ""));
        questions.put(id, new ArrayList<JSONObject>());
        return id;
    }

    public synchronized void addQuestion(int typeId, String title, String description) throws Exception {
        questions.get(typeId).add(new JSONObject().put("title", title).put("description", description));
    }

    public synchronized void setCustomerService(String qq, String wx) {
        this.qq = qq;
        this.wx = wx;
    }

    public synchronized List<Opinion> opinions(PlatformServer.Account a) {
        return opinionsOf(a);
    }

    public synchronized void reply(Opinion opinion, String text) {
        opinion.reply = text;
        opinion.replytime = now();
    }

    // ---- endpoints ----

    static void register(final PlatformServer s) {
        final ListRoutes l = new ListRoutes(s);
        ALL.put(s, l);
        s.route("getWalletUserInfo", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    l.creditRecharges(a);
                    return PlatformServer.ok(new JSONObject().put("money", money(a.money)).put("welfare", money(a.welfare)));
                }
            }
        });
        s.route("getParkingList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    l.creditRecharges(a);
                    return PlatformServer.ok(new JSONObject().put("list", page(l.ledger(a, p.get("code")), p)));
                }
            }
        });
        s.route("createRechargeOrder", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    PayRoutes.Order order = new PayRoutes.Order();
                    order.ordernumber = "RC" + System.currentTimeMillis() + (l.nextId++);
                    order.account = a;
                    order.amount = Double.parseDouble(p.get("amount"));
                    order.goodsName = "余额充值";
                    l.pay().orders.put(order.ordernumber, order);
                    l.recharges.add(order.ordernumber);
                    return PlatformServer.ok(new JSONObject().put("ordernumber", order.ordernumber));
                }
            }
        });
        s.route("getMyCouponNumber", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                int n = 0;
                for (PayRoutes.Coupon c : l.pay().couponsOf(a)) {
                    n += c.used ? 0 : 1;
                }
                return PlatformServer.ok(new JSONObject().put("not_total", n));
            }
        });
        s.route("getMyCoupon", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                List<JSONObject> list = new ArrayList<>();
                for (PayRoutes.Coupon c : l.pay().couponsOf(a)) {
                    // type 1 unused, 2 used, 3 expired: the stand-in's coupons do not expire
                    if (("1".equals(p.get("type")) && !c.used) || ("2".equals(p.get("type")) && c.used)) {
                        list.add(new JSONObject().put("coupon_id", c.id).put("name", c.name).put("game_name", "全部游戏")
                                .put("game_id", 0).put("amount", money(c.amount)).put("startfee", money(c.startfee))
                                .put("starttime", 0).put("endtime", 4102358400L).put("status", c.used ? 2 : 1)
                                .put("condition", "").put("reasons", "").put("range", "全部游戏"));
                    }
                }
                return PlatformServer.ok(page(list, p));
            }
        });
        s.route("getMyVoucherNumber", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                int n = 0;
                for (PayRoutes.Voucher v : l.pay().vouchersOf(a)) {
                    n += v.used ? 0 : 1;
                }
                return PlatformServer.ok(new JSONObject().put("not_total", n));
            }
        });
        s.route("getMyVoucher", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                List<JSONObject> list = new ArrayList<>();
                for (PayRoutes.Voucher v : l.pay().vouchersOf(a)) {
                    if (("1".equals(p.get("type")) && !v.used) || ("2".equals(p.get("type")) && v.used)) {
                        list.add(new JSONObject().put("game_id", 0).put("gamename", "").put("balance", String.valueOf(v.balance))
                                .put("usebalance", "剩余" + money(v.surplus)).put("starttime", 0).put("endtime", 2000000000));
                    }
                }
                return PlatformServer.ok(page(list, p));
            }
        });
        s.route("getSpendOrder", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    List<JSONObject> list = new ArrayList<>();
                    for (PayRoutes.Order o : l.orders(a)) {
                        if (!l.recharges.contains(o.ordernumber)) {
                            list.add(new JSONObject().put("ordernumber", o.ordernumber).put("game_name", "")
                                    .put("orderamount", money(o.amount)).put("payamount", money(o.amount))
                                    .put("status", o.paid ? 1 : 0).put("createtime", l.timeOf(o)).put("nickname", a.nickname)
                                    .put("order_goods", new JSONArray().put(new JSONObject().put("name", o.goodsName).put("details", ""))));
                        }
                    }
                    JSONArray page = page(list, p);
                    return PlatformServer.ok(new JSONObject().put("total", list.size()).put("orderList", page));
                }
            }
        });
        s.route("getSpendOrderInfo", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    PayRoutes.Order o = l.pay().orders.get(String.valueOf(p.get("ordernumber")));
                    if (o == null || o.account != a) {
                        return PlatformServer.reply(0, "订单不存在", new JSONObject());
                    }
                    JSONArray pays = new JSONArray();
                    for (Map.Entry<String, Double> e : o.paidWith.entrySet()) {
                        pays.put(new JSONObject().put("pay_name", e.getKey()).put("pay_amount", money(e.getValue())));
                    }
                    return PlatformServer.ok(new JSONObject().put("goods_name", o.goodsName)
                            .put("createtime", l.timeOf(o)).put("orderamount", money(o.amount)).put("status", o.paid ? 1 : 0)
                            .put("payList", pays));
                }
            }
        });
        s.route("getGameCount", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    int giftsClaimed = 0;
                    for (Gift g : l.gifts) {
                        giftsClaimed += g.given.containsKey(a) ? 1 : 0;
                    }
                    return PlatformServer.ok(new JSONObject().put("coupon_total", l.offers.size())
                            .put("coupon_already_total", l.claimedOf(a).size()).put("gift_total", l.gifts.size())
                            .put("gift_already_total", giftsClaimed).put("ctivity_total", l.activities.size())
                            .put("trading_total", l.trades.size()));
                }
            }
        });
        s.route("getGameCouponList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    JSONArray list = new JSONArray();
                    for (JSONObject o : l.offers) {
                        list.put(new JSONObject(o.toString()).put("is_receive", l.claimedOf(a).contains(o.getInt("id")) ? 1 : 0));
                    }
                    return PlatformServer.ok(new JSONObject().put("list", list));
                }
            }
        });
        s.route("receiveGameCoupon", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    for (JSONObject o : l.offers) {
                        if (String.valueOf(o.getInt("id")).equals(p.get("coupon_id"))) {
                            if (!l.claimedOf(a).add(o.getInt("id"))) {
                                return PlatformServer.reply(0, "您已领取过该优惠券", new JSONObject());
                            }
                            l.pay().giveCoupon(a, o.getString("name"), o.getDouble("amount"), o.getDouble("threshold"));
                            return PlatformServer.ok(new JSONObject());
                        }
                    }
                    return PlatformServer.reply(0, "优惠券不存在", new JSONObject());
                }
            }
        });
        s.route("getGiftList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    List<JSONObject> list = new ArrayList<>();
                    for (Gift g : l.gifts) {
                        list.add(l.giftJson(g, a).put("game_name", g.gameName));
                    }
                    return PlatformServer.ok(new JSONObject().put("list", page(list, p)));
                }
            }
        });
        s.route("getGiftCode", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    for (Gift g : l.gifts) {
                        if (String.valueOf(g.id).equals(p.get("gift_id"))) {
                            if (g.given.containsKey(a)) {
                                return PlatformServer.reply(0, "您已领取过该礼包", "");
                            }
                            if (g.codes.isEmpty()) {
                                return PlatformServer.reply(0, "礼包已领完", "");
                            }
                            String code = g.codes.remove(0);
                            g.given.put(a, code);
                            return PlatformServer.ok(code);
                        }
                    }
                    return PlatformServer.reply(0, "礼包不存在", "");
                }
            }
        });
        s.route("getMyGiftList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    List<JSONObject> list = new ArrayList<>();
                    for (Gift g : l.gifts) {
                        // type 2 usable, 1 expired
                        if (g.given.containsKey(a) && g.expired == "1".equals(p.get("type"))) {
                            list.add(l.giftJson(g, a).put("gamename", g.gameName));
                        }
                    }
                    return PlatformServer.ok(new JSONObject().put("list", page(list, p)));
                }
            }
        });
        s.route("getTransactionBannerDetil", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(new JSONObject().put("list", page(l.trades, p)));
                }
            }
        });
        s.route("getInformationList", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(new JSONObject().put("total", l.news.size()).put("giftList", page(l.news, p)));
                }
            }
        });
        s.route("getInformationContent", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject item = find(l.news, p.get("information_id"));
                return item == null ? PlatformServer.reply(0, "资讯不存在", new JSONObject())
                        : PlatformServer.ok(new JSONObject().put("href", item.getString("href")));
            }
        });
        s.route("gameList", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(new JSONObject().put("total", l.games.size()).put("list", page(l.games, p)));
                }
            }
        });
        s.route("getMessageList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(l.readList(a, l.notices, p).put("articleList", page(l.withRead(a, l.notices), p)));
                }
            }
        });
        s.route("getMessageDet", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    JSONObject item = l.open(a, l.notices, p.get("article_id"));
                    return item == null ? PlatformServer.reply(0, "消息不存在", new JSONObject())
                            : PlatformServer.ok(new JSONObject().put("article", item).put("total", l.notices.size()));
                }
            }
        });
        s.route("getSysActivity", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(l.readList(a, l.activities, p).put("list", page(l.withRead(a, l.activities), p)));
                }
            }
        });
        s.route("getSysActivityDet", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    JSONObject item = l.open(a, l.activities, p.get("article_id"));
                    return item == null ? PlatformServer.reply(0, "活动不存在", new JSONObject()) : PlatformServer.ok(item);
                }
            }
        });
        s.route("getRedBall", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    // tidings: an unread notice or activity; gamedraw: an offer or a gift still to claim
                    List<JSONObject> messages = new ArrayList<>(l.notices);
                    messages.addAll(l.activities);
                    boolean unread = false;
                    for (JSONObject item : messages) {
                        unread |= !l.readOf(a).contains(item.getInt("id"));
                    }
                    boolean claimable = l.claimedOf(a).size() < l.offers.size();
                    for (Gift g : l.gifts) {
                        claimable |= !g.given.containsKey(a) && !g.codes.isEmpty();
                    }
                    return PlatformServer.ok(new JSONObject().put("tidings", unread ? 1 : 0).put("gamedraw", claimable ? 1 : 0));
                }
            }
        });
        s.route("getQuestionType", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(new JSONObject().put("typeList", new JSONArray(l.questionTypes)));
                }
            }
        });
        s.route("getQuestionList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    List<JSONObject> list = l.questions.get(Integer.valueOf(p.get("type_id")));
                    return list == null ? PlatformServer.reply(0, "问题类型不存在", new JSONObject())
                            : PlatformServer.ok(new JSONObject().put("list", page(list, p)));
                }
            }
        });
        s.route("getCustomerService", new PlatformServer.Endpoint() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                synchronized (l) {
                    return PlatformServer.ok(new JSONObject().put("qq", l.qq).put("wx", l.wx));
                }
            }
        });
        s.route("subOpinion", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    String message = p.get("message");
                    if (message == null || message.trim().isEmpty()) {
                        return PlatformServer.reply(0, "反馈内容不能为空", new JSONObject());
                    }
                    Opinion o = new Opinion();
                    o.id = l.nextId++;
                    o.message = message;
                    o.createtime = now();
                    l.opinionsOf(a).add(0, o);
                    return PlatformServer.ok(new JSONObject());
                }
            }
        });
        s.route("getFeedBackList", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    List<JSONObject> list = new ArrayList<>();
                    for (Opinion o : l.opinionsOf(a)) {
                        list.add(new JSONObject().put("id", o.id).put("message", o.message).put("createtime", o.createtime)
                                .put("is_read", 0).put("status", o.reply.isEmpty() ? 0 : 1));
                    }
                    return PlatformServer.ok(new JSONObject().put("list", page(list, p)));
                }
            }
        });
        s.route("getFeedBackDet", new PlatformServer.AccountEndpoint() {
            @Override
            public JSONObject handle(PlatformServer.Account a, Map<String, String> p) throws Exception {
                synchronized (l) {
                    for (Opinion o : l.opinionsOf(a)) {
                        if (String.valueOf(o.id).equals(p.get("opinion_id"))) {
                            return PlatformServer.ok(new JSONObject().put("opinion", new JSONObject().put("message", o.message)
                                    .put("replymessage", o.reply).put("createtime", o.createtime).put("replycreatetime", o.replytime)));
                        }
                    }
                    return PlatformServer.reply(0, "反馈不存在", new JSONObject());
                }
            }
        });
    }

    // ---- helpers ----

    /** A paid recharge adds its amount to the balance once. */
    private void creditRecharges(PlatformServer.Account a) {
        for (String number : recharges) {
            PayRoutes.Order o = pay().orders.get(number);
            if (o.account == a && o.paid && credited.add(number)) {
                a.money += o.amount;
            }
        }
    }

    /** The balance changes: paid recharges are income, balance paid for orders is expenditure. */
    private List<JSONObject> ledger(PlatformServer.Account a, String code) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (PayRoutes.Order o : orders(a)) {
            boolean recharge = recharges.contains(o.ordernumber);
            Double spent = o.paidWith.get("moneypay");
            if (!o.paid || (!recharge && spent == null)) {
                continue;
            }
            if ((recharge && "expenditure".equals(code)) || (!recharge && "income".equals(code))) {
                continue;
            }
            list.add(new JSONObject().put("id", list.size() + 1).put("user_id", 0)
                    .put("amount", recharge ? "+" + money(o.amount) : "-" + money(spent))
                    .put("type", recharge ? "income" : "expenditure").put("transaction_money_records_type", recharge ? "充值" : "消费")
                    .put("transaction_money_records_id", 0).put("createtime", timeOf(o)).put("title", o.goodsName));
        }
        return list;
    }

    private List<PayRoutes.Order> orders(PlatformServer.Account a) {
        List<PayRoutes.Order> list = new ArrayList<>();
        for (PayRoutes.Order o : pay().orders.values()) {
            if (o.account == a) {
                timeOf(o);
                list.add(o);
            }
        }
        Collections.sort(list, new java.util.Comparator<PayRoutes.Order>() {
            @Override
            public int compare(PayRoutes.Order x, PayRoutes.Order y) {
                return orderTimes.get(y.ordernumber).compareTo(orderTimes.get(x.ordernumber));
            }
        });
        return list;
    }

    /** When this stand-in first saw the order. */
    private String timeOf(PayRoutes.Order o) {
        if (!orderTimes.containsKey(o.ordernumber)) {
            orderTimes.put(o.ordernumber, now());
        }
        return orderTimes.get(o.ordernumber);
    }

    private Set<Integer> claimedOf(PlatformServer.Account a) {
        if (!claimedOffers.containsKey(a)) {
            claimedOffers.put(a, new HashSet<Integer>());
        }
        return claimedOffers.get(a);
    }

    private List<Opinion> opinionsOf(PlatformServer.Account a) {
        if (!opinions.containsKey(a)) {
            opinions.put(a, new ArrayList<Opinion>());
        }
        return opinions.get(a);
    }

    private JSONObject giftJson(Gift g, PlatformServer.Account a) throws Exception {
        String key = g.given.get(a);
        return new JSONObject().put("id", g.id).put("name", g.name).put("game_id", 1).put("icon", "")
                .put("num", g.codes.size()).put("gift_status", key == null ? 0 : 1).put("Instructions", g.instructions)
                .put("content", g.content).put("starttime", "2020-01-01").put("endtime", g.expired ? "2020-12-31" : "2099-12-31")
                .put("key", key == null ? "" : key);
    }

    private JSONObject readList(PlatformServer.Account a, List<JSONObject> items, Map<String, String> p) throws Exception {
        int readTotal = 0;
        for (JSONObject item : items) {
            readTotal += readOf(a).contains(item.getInt("id")) ? 1 : 0;
        }
        return new JSONObject().put("total", items.size()).put("readTotal", readTotal);
    }

    private List<JSONObject> withRead(PlatformServer.Account a, List<JSONObject> items) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            list.add(new JSONObject(item.toString()).put("is_read", readOf(a).contains(item.getInt("id")) ? 1 : 0));
        }
        return list;
    }

    private JSONObject open(PlatformServer.Account a, List<JSONObject> items, String id) throws Exception {
        JSONObject item = find(items, id);
        if (item != null) {
            readOf(a).add(item.getInt("id"));
        }
        return item;
    }

    private Set<Integer> readOf(PlatformServer.Account a) {
        if (!read.containsKey(a)) {
            read.put(a, new HashSet<Integer>());
        }
        return read.get(a);
    }

    private static JSONObject find(List<JSONObject> items, String id) throws Exception {
        for (JSONObject item : items) {
            if (String.valueOf(item.getInt("id")).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The rows of the requested page (1-based, PAGE_SIZE a page); a page past the end is empty. */
    private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.get("page")));
        } catch (NumberFormatException e) {
            // no page: the first
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            out.put(list.get(i));
        }
        return out;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
