// Stand-in for the app's own bus-ticket server (the real one can't be had): the in-memory state
// (members, SMS codes, passengers, orders, seats, coupons, feedback) and the data file data.json
// (places, routes, timetable, fees, texts). Tests in the same JVM read and change it through
// BusServer.store(); the server's own requests lock on this object.
package com.jalmevik.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    // ---- data.json
    public static class Station { public String id, name, tel, addr, gate; public double lat, lon; public int expectedTime; }
    public static class County { public String id, name, pinyin, prefix; public boolean hot; public List<Station> stations; }
    public static class City { public String id, name, pinyin, prefix; public List<County> counties; }
    public static class Province { public String id, name; public List<City> cities; }
    /** One line from a start place (county id) and station to a destination; times = [shiftNum, "HH:mm"]. */
    public static class Route {
        public String id, from, station, to, toPinyin, toPrefix, portId, busType, company, expressway;
        public int km, runTime, price, seats;
        public List<String> via;
        public List<List<String>> times;
    }
    public static class TicketType { public String id, name; public int percent; }
    public static class RefundRule { public int hoursBefore, percent; }
    public static class Notice { public String msgId, brandName, title, content; public int daysAgo; }
    public static class CouponType { public String aid, title, text, money, limitedprice, produceType; public int days; }
    public static class Insurance { public int fee; public String code, name, company; }
    public static class Data {
        public int bookDays, maxSellNum, seatsDefault, chargeFee, speedServiceFee;
        public Insurance insurance;
        public List<TicketType> ticketTypes;
        public List<RefundRule> refundRules;
        public List<Province> provinces;
        public List<Route> routes;
        public List<Notice> notices;
        public List<CouponType> coupons;
        public Map<String, String> init, texts, share, defaultPresellLine, presell;
        public List<Map<String, String>> banners, menu;
        /** Ad slots by AdvResults page name (page1...): image and page file names. */
        public Map<String, Map<String, String>> ads;
    }

    // ---- state
    public static class Member {
        public String mId, mobile, passwordHash, proName = "", userName, certNo = "", certType = "1", logoPic = "", lastLoginTime = "";
        /** false for members made by an SMS login: they hold the default password last6(mobile)+"@84100". */
        public boolean passwordSet;
        public final Map<String, Friend> friends = new LinkedHashMap<>();
        public final List<Coupon> coupons = new ArrayList<>();
    }
    public static class Friend { public String mfId, mfName, mfCertNo, mfMobile, mfCertType; }
    public static class Coupon { public String did, aid, title, text, money, limitedprice, produceType, starttime, endtime; public boolean used; }

    /** One departure of a route on one date; id = shiftNum + "-" + yyyyMMdd. */
    public static class Run {
        public final String id, shiftNum, sendTime;
        public final Route route;
        public final LocalDate date;
        public final Set<Integer> taken = new TreeSet<>();
        public int seats;
        Run(String id, Route route, String shiftNum, String sendTime, LocalDate date, int seats) {
            this.id = id; this.route = route; this.shiftNum = shiftNum; this.sendTime = sendTime; this.date = date; this.seats = seats;
        }
        public int left() { return Math.max(0, seats - taken.size()); }
        public LocalDateTime departure() { return LocalDateTime.of(date, LocalTime.parse(sendTime)); }
        int takeSeat() { for (int i = 1; i <= seats; i++) if (taken.add(i)) return i; return -1; }
    }

    public static class Ticket {
        public String tckNo, tckName, certNO, certType, tckMobile, tckTypeId, tckType, seatNO;
        public int price, insurFee, chargeFee, speedFee, refundFee;
        public boolean refunded;
        /** Set by a change: the new run and seat. */
        public Run changedTo;
        public String changedSeatNo, changedPrice, changeTime;
        public Run run(Order o) { return changedTo != null ? changedTo : o.run; }
        public String seat() { return changedTo != null ? changedSeatNo : seatNO; }
    }

    /** state: 0 unpaid, 1 paid and issuing, 2 ticket failed, 4 success, 5 cancelled. */
    public static class Order {
        public String orderId, mId, name, mobile, payType = "wap", tckPassword, notes = "";
        public Run run;
        public volatile int state;
        public volatile int amount;
        public long created;
        public boolean deleted;
        public final List<Ticket> tickets = new ArrayList<>();
        // presale ("rob a ticket") orders, id "PS...": no run; refunded marks a paid one given up
        public boolean presale, refunded;
        public String cityId, startCityName, startStationIds, startStationNames, endPortName, sendDate, startSendTime, endSendTime;
    }

    public final Data data;
    /** Members by mobile. */
    public final Map<String, Member> members = new ConcurrentHashMap<>();
    /** Last SMS code sent to each mobile (whatever the type); tests read codes here. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Codes by mobile + "/" + type (1 login, 2 register, 3 change mobile, 4 find password). */
    public final Map<String, String> smsCodesByType = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, Run> runs = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The server's clock: tests may replace it (Clock.fixed/offset) to move "now". */
    public volatile Clock clock = Clock.systemDefaultZone();

    private final AtomicInteger seq = new AtomicInteger(1000);
    private final Random random = new Random();
    private final Map<String, String[]> departures = new HashMap<>(); // shiftNum -> {routeId, time}

    Store() {
        data = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), Data.class);
        for (Route r : data.routes) {
            if (r.seats == 0) r.seats = data.seatsDefault;
            for (List<String> t : r.times) departures.put(t.get(0), new String[]{r.id, t.get(1)});
        }
    }

    public LocalDateTime now() { return LocalDateTime.now(clock); }
    public LocalDate today() { return LocalDate.now(clock); }
    public String nextId() { return String.valueOf(seq.incrementAndGet()); }
    public String code6() { return String.format("%06d", random.nextInt(1000000)); }

    public static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String defaultPassword(String mobile) { return mobile.substring(Math.max(0, mobile.length() - 6)) + "@84100"; }

    /** Creates a member; a null password gives the default password of SMS-created members. */
    public Member addMember(String mobile, String password) {
        Member m = new Member();
        m.mId = "1" + nextId();
        m.mobile = mobile;
        m.userName = mobile;
        m.passwordSet = password != null;
        m.passwordHash = hash(password != null ? password : defaultPassword(mobile));
        members.put(mobile, m);
        return m;
    }

    public Member memberById(String mId) {
        if (mId == null || mId.isEmpty()) return null;
        for (Member m : members.values()) if (mId.equals(m.mId)) return m;
        return null;
    }

    public boolean checkPassword(Member m, String password) { return password != null && hash(password).equals(m.passwordHash); }

    /** Issues a code for (mobile, type) and keeps it; no SMS is sent. */
    public String issueCode(String mobile, String type) {
        String code = code6();
        smsCodes.put(mobile, code);
        smsCodesByType.put(mobile + "/" + type, code);
        return code;
    }

    public boolean checkCode(String mobile, String code, String... types) {
        if (code == null || code.isEmpty()) return false;
        for (String t : types) if (code.equals(smsCodesByType.get(mobile + "/" + t))) return true;
        return false;
    }

    /** Gives a member (by mobile) one coupon of the data file's coupon type aid. */
    public Coupon claimCoupon(String mobile, String aid) {
        Member m = members.get(mobile);
        if (m == null) return null;
        for (CouponType t : data.coupons) {
            if (!t.aid.equals(aid)) continue;
            Coupon c = new Coupon();
            c.did = "D" + nextId(); c.aid = t.aid; c.title = t.title; c.text = t.text; c.money = t.money;
            c.limitedprice = t.limitedprice; c.produceType = t.produceType;
            c.starttime = today().toString(); c.endtime = today().plusDays(t.days).toString();
            synchronized (m.coupons) { m.coupons.add(c); }
            return c;
        }
        return null;
    }

    // ---- places and runs
    public List<County> counties() {
        List<County> l = new ArrayList<>();
        for (Province p : data.provinces) for (City c : p.cities) l.addAll(c.counties);
        return l;
    }

    public County county(String id) {
        for (County c : counties()) if (c.id.equals(id)) return c;
        return null;
    }

    public Station station(String id) {
        for (County c : counties()) for (Station s : c.stations) if (s.id.equals(id)) return s;
        return null;
    }

    public Route route(String id) {
        for (Route r : data.routes) if (r.id.equals(id)) return r;
        return null;
    }

    /** The run for a shift id (shiftNum-yyyyMMdd), made on first use; null if the id names no departure. */
    public Run run(String shiftId) {
        if (shiftId == null) return null;
        Run known = runs.get(shiftId);
        if (known != null) return known;
        int i = shiftId.lastIndexOf('-');
        String[] dep = i > 0 ? departures.get(shiftId.substring(0, i)) : null;
        if (dep == null) return null;
        LocalDate date;
        try {
            date = LocalDate.parse(shiftId.substring(i + 1), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
        Route r = route(dep[0]);
        return runs.computeIfAbsent(shiftId, k -> new Run(k, r, shiftId.substring(0, i), dep[1], date, r.seats));
    }

    /** The runs not yet departed of the routes from a start place to a destination on a date inside the booking window. */
    public List<Run> runs(String fromCountyId, String portName, LocalDate date) {
        List<Run> l = new ArrayList<>();
        if (date == null || date.isBefore(today()) || !date.isBefore(today().plusDays(data.bookDays))) return l;
        for (Route r : data.routes) {
            if (!r.from.equals(fromCountyId) || !samePlace(r.to, portName)) continue;
            for (List<String> t : r.times) {
                Run run = run(t.get(0) + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE));
                if (run.departure().isAfter(now())) l.add(run);
            }
        }
        return l;
    }

    public static boolean samePlace(String a, String b) {
        return a != null && b != null && strip(a).equals(strip(b));
    }

    public static String strip(String name) {
        name = name.trim();
        return name.length() > 2 && (name.endsWith("市") || name.endsWith("县") || name.endsWith("区")) ? name.substring(0, name.length() - 1) : name;
    }

    public TicketType ticketType(String nameOrId) {
        for (TicketType t : data.ticketTypes) if (t.name.equals(nameOrId) || t.id.equals(nameOrId)) return t;
        return data.ticketTypes.get(0);
    }

    /**
     * Refund fee in fen for a ticket price, by the hours left before departure (data.json refundRules),
     * in whole jiao (10 fen): the app shows fees with one decimal of yuan.
     */
    public int refundFee(int price, LocalDateTime departure) {
        long hours = java.time.Duration.between(now(), departure).toHours();
        for (RefundRule r : data.refundRules) if (hours >= r.hoursBefore) return (price * r.percent + 500) / 1000 * 10;
        return price;
    }
}
