// Stand-in for the payment server (billing, which can't be had): HTTP on 127.0.0.1 serving the
// paths of com.garrefen.paysdk.ApiUrls (plain form posts, flat JSON replies with "code"). It keeps
// bound cards per member in memory, issues and checks SMS codes (none are sent), and reads orders
// from the bus stand-in's Store. It never pays: every payment and status query
// answers "not paid" (code "2"); only an order whose state code among the tests has set to paid
// is reported paid.
package com.jalmevik.standin;

import com.jalmevik.standin.Store.Member;
import com.jalmevik.standin.Store.Order;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayServer {

    /** A bound card: cardType "0" credit, "1" debit; channel as the app's BankCodes. */
    public static class Card { public String id, mobile, cardNo, channel, cardType, phone; }

    /** Bound cards by bindingCardId. */
    public static final Map<String, Card> cards = new ConcurrentHashMap<>();
    /** Last SMS code sent to each phone for a payment; tests read codes here. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** The bank offer shown on the pay screen: channel, title, discount in fen. */
    static final String[] OFFER = {"1", "工行快捷支付立减1元", "100"};
    static final long ORDER_MINUTES = 30;

    private static HttpServer server;
    private static String baseUrl;

    private PayServer() {
    }

    /** Starts the server once (later calls return the same URL): "http://127.0.0.1:<port>". */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        server = BusServer.listen("/payment/", PayServer::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> f = BusServer.form(ex.getRequestURI().getRawQuery());
        f.putAll(BusServer.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String type = "application/json; charset=utf-8";
        String out;
        Store s = BusServer.store();
        try {
            synchronized (s) {
                Object r = call(s, path.substring("/payment/".length()), f, "GET".equals(ex.getRequestMethod()));
                if (r instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = (String) r;
                } else {
                    out = BusServer.GSON.toJson(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = BusServer.GSON.toJson(fail("服务器内部错误"));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A JSON reply (a Map) or a web page (a String). */
    private static Object call(Store s, String name, Map<String, String> f, boolean get) {
        String url = baseUrl + "/payment/";
        Order o = s.orders.get(f.getOrDefault("orderNo", ""));
        Member mb = o == null ? null : s.memberById(o.mId);
        switch (name) {
            case "S/S030.do": return payHome(s, o, mb, f.get("hid"));
            case "S/S031.do": return f.containsKey("userIdentifier") ? myCards(f.get("userIdentifier")) : bindings(mb);
            case "S/S032.do":
            case "S/S033.do": {
                Card c = mb == null ? null : find(mb.mobile, f.get("cardNo"));
                return c == null ? fail("该银行卡未绑定") : ok(bindInfo(c));
            }
            case "S/S034.do": return status(o);
            case "S/S035.do": return fail("暂不支持微信支付");
            case "S/S036.do": {
                Card c = cards.get(f.getOrDefault("bindingCardId", ""));
                if (c == null || !c.mobile.equals(f.get("userIdentifier"))) return fail("银行卡不存在");
                cards.remove(c.id);
                return ok(m());
            }
            case "S/S037.do": return judge(o, mb, f.getOrDefault("cardNo", ""));
            case "S/S038.do": return bind(s, o, mb, f, url, get);
            case "S/S039.do": {
                Card c = cards.get(f.getOrDefault("bindingCardId", ""));
                if (o == null || o.state != 0) return fail("订单不存在或已支付");
                if (c == null || mb == null || !c.mobile.equals(mb.mobile)) return fail("银行卡不存在");
                smsCodes.put(c.phone, s.code6());
                String id = s.nextId();
                return ok(m("packageId", "P" + id, "submitTime", s.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
                        "bingdingCardId", c.id, "request_sno", "R" + id));
            }
            case "S/S040.do": {
                Card c = cards.get(f.getOrDefault("bindingCardId", ""));
                String code = c == null ? null : smsCodes.get(c.phone);
                if (o == null || code == null || !code.equals(f.get("smsCode"))) return fail("短信验证码错误");
                smsCodes.remove(c.phone);
                return m("code", "2", "msg", "支付未完成", "orderNo", o.orderId);
            }
            case "alipay/pay":
            case "unionpay/pay":
                return page("收银台", "订单 " + f.get("orderNo") + " 未支付", url + name.replace("/pay", "/return"));
            case "authorization/page": return page("银行卡授权", "请确认授权", url + "authorization/return");
            default: return page("支付未完成", "订单未支付", null);
        }
    }

    private static Map<String, Object> payHome(Store s, Order o, Member mb, String hid) {
        if (o == null || mb == null) return fail("订单不存在");
        if (o.state == 5) return fail("订单已取消");
        if (o.state != 0) return fail("订单已支付");
        long left = o.created + ORDER_MINUTES * 60000 - s.clock.millis();
        if (left <= 0) return fail("订单已超时");
        int coupon = 0;
        synchronized (mb.coupons) {
            for (Store.Coupon c : mb.coupons) {
                if (c.did.equals(hid) && !c.used && o.amount >= Integer.parseInt(c.limitedprice) * 100) coupon = Integer.parseInt(c.money) * 100;
            }
        }
        int settle = o.amount - coupon;
        List<Card> mine = cardsOf(mb.mobile);
        // A presale ("rob a ticket") order has no run: its stations and time window stand in.
        Store.Station st = o.run == null ? null : s.station(o.run.route.station);
        return ok(m("orderNo", o.orderId, "orderAmt", yuan(o.amount), "settleAmt", yuan(settle), "couponAmt", coupon > 0 ? yuan(coupon) : null,
                "count", String.valueOf(o.tickets.size()),
                "destination", o.run == null ? o.startStationNames + "-" + o.endPortName : (st == null ? "" : st.name + "-") + o.run.route.to,
                "startDesc", o.run == null ? o.sendDate + " " + o.startSendTime : o.run.date + " " + o.run.sendTime,
                "orderTimeout", String.valueOf(left),
                "activities", List.of(m("channel", OFFER[0], "title", OFFER[1], "discount", yuan(Integer.parseInt(OFFER[2])),
                        "settleAmt", yuan(Math.max(0, settle - Integer.parseInt(OFFER[2]))))),
                "binding", mine.isEmpty() ? m() : bindInfo(mine.get(mine.size() - 1)),
                "payControl", m("weixin", "0", "alipay", "0", "unionPay", "0", "quickPay", "0")));
    }

    /** "0" paid (the order's state says so), "2" not paid. */
    private static Map<String, Object> status(Order o) {
        if (o == null) return fail("订单不存在");
        if (o.state == 1 || o.state == 4) {
            return m("code", "0", "orderNo", o.orderId, "payType", o.payType, "payTime", "");
        }
        return m("code", "2", "msg", "订单未支付", "orderNo", o.orderId);
    }

    private static Map<String, Object> myCards(String mobile) {
        List<Object> credits = new ArrayList<>(), debits = new ArrayList<>();
        for (Card c : cardsOf(mobile)) {
            ("0".equals(c.cardType) ? credits : debits).add(m("bindingCardId", c.id, "bindChannel", c.channel, "cardName", name(c),
                    "cardNo", "(" + tail(c.cardNo) + ")", "cardType", c.cardType));
        }
        return ok(m("credits", credits, "debits", debits));
    }

    private static Map<String, Object> bindings(Member mb) {
        if (mb == null) return fail("订单不存在");
        List<Object> l = new ArrayList<>();
        for (Card c : cardsOf(mb.mobile)) l.add(bindInfo(c));
        return ok(m("bindings", l));
    }

    /** Checks a card number (digits, Luhn) and tells its kind and bank by its first digits. */
    private static Map<String, Object> judge(Order o, Member mb, String no) {
        if (o == null || mb == null) return fail("订单不存在");
        if (!luhn(no)) return fail("请输入正确的银行卡号");
        boolean bound = find(mb.mobile, no) != null;
        return ok(m("cardNo", no, "isCredit", no.startsWith("4") || no.startsWith("5") ? "0" : "1", "payChannel", channel(no),
                "cardState", bound ? "1" : "0", "authState", bound ? "1" : "0"));
    }

    /** Binds a card to the order's member (form post, or the web page that channel "2" opens). */
    private static Object bind(Store s, Order o, Member mb, Map<String, String> f, String url, boolean get) {
        String no = f.getOrDefault("cardNo", ""), phone = f.getOrDefault("phone", "");
        String err = o == null || mb == null ? "订单不存在" : !luhn(no) ? "请输入正确的银行卡号"
                : !phone.matches("1\\d{10}") ? "请输入正确的手机号"
                : "0".equals(f.get("cardType")) && !(f.getOrDefault("cvv2", "").matches("\\d{3}") && f.getOrDefault("validDate", "").matches("\\d{4}")) ? "请输入正确的有效期和CVV2" : null;
        if (err != null) return fail(err);
        Card c = find(mb.mobile, no);
        if (c == null) {
            c = new Card();
            c.id = "C" + s.nextId();
            c.mobile = mb.mobile;
            c.cardNo = no;
            c.channel = channel(no);
            c.cardType = "0".equals(f.get("cardType")) ? "0" : "1";
            cards.put(c.id, c);
        }
        c.phone = phone;
        if (get) {
            return page("银行卡授权", name(c) + " 已绑定", url + "authorization/return");
        }
        Map<String, Object> info = bindInfo(c);
        if ("0".equals(f.get("authState"))) info.put("url", url + "authorization/page?bindingCardId=" + c.id);
        return ok(info);
    }

    private static Map<String, Object> bindInfo(Card c) {
        return m("bindingCardId", c.id, "bindChannel", c.channel, "cardName", name(c), "cardNo", "(" + tail(c.cardNo) + ")",
                "cardState", "1", "phone", c.phone);
    }

    private static List<Card> cardsOf(String mobile) {
        List<Card> l = new ArrayList<>();
        for (Card c : cards.values()) if (c.mobile.equals(mobile)) l.add(c);
        l.sort((a, b) -> Integer.compare(Integer.parseInt(a.id.substring(1)), Integer.parseInt(b.id.substring(1))));
        return l;
    }

    private static Card find(String mobile, String cardNo) {
        for (Card c : cardsOf(mobile)) if (c.cardNo.equals(cardNo)) return c;
        return null;
    }

    /** "1" ICBC, "3" CCB by the first digits; any other card goes through UnionPay ("2"). */
    private static String channel(String no) {
        return no.startsWith("6222") || no.startsWith("9558") || no.startsWith("4270") ? "1" : no.startsWith("6217") || no.startsWith("4367") ? "3" : "2";
    }

    private static String name(Card c) {
        String bank = c.channel.equals("1") ? "工商银行" : c.channel.equals("3") ? "建设银行" : "银联";
        return bank + ("0".equals(c.cardType) ? "信用卡" : "储蓄卡");
    }

    private static String tail(String no) { return no.substring(no.length() - 4); }

    private static boolean luhn(String no) {
        if (!no.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String yuan(int fen) { return String.format("%d.%02d", fen / 100, fen % 100); }

    private static Map<String, Object> ok(Map<String, Object> m) {
        m.put("code", "0");
        m.put("msg", "");
        return m;
    }

    private static Map<String, Object> fail(String msg) { return m("code", "1", "msg", msg); }

    private static Map<String, Object> m(Object... kv) { return Services.m(kv); }

    private static String page(String title, String text, String link) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p>"
                + (link == null ? "" : "<a href=\"" + link + "\">完成</a>") + "</body></html>";
    }
}
