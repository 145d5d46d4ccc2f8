// Stand-in for the app's own bus-ticket server (the real one can't be had): the services
// (search, orders, members/contacts/messages, system/presale/discount), done on
// the in-memory Store. Response keys are the field names of the app's beans.
package com.jalmevik.standin;

import com.google.gson.reflect.TypeToken;
import com.jalmevik.standin.Store.County;
import com.jalmevik.standin.Store.Member;
import com.jalmevik.standin.Store.Order;
import com.jalmevik.standin.Store.Route;
import com.jalmevik.standin.Store.Run;
import com.jalmevik.standin.Store.Station;
import com.jalmevik.standin.Store.Ticket;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

final class Services {

    static final class Reply {
        final int ok;
        final String error;
        final Object response;

        Reply(int ok, String error, Object response) {
            this.ok = ok;
            this.error = error;
            this.response = response;
        }
    }

    static Reply ok(Object response) { return new Reply(1, "", response); }
    static Reply fail(String error) { return new Reply(0, error, ""); }
    static Reply fail(String error, Object response) { return new Reply(0, error, response); }

    static final String NOT_REGISTERED = "该手机号未注册，请您注册后操作！";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store s;
    private final Map<String, String> p;

    private Services(Store s, Map<String, String> p) {
        this.s = s;
        this.p = p;
    }

    static Reply call(Store s, String service, Map<String, String> p) {
        Services x = new Services(s, p);
        switch (service == null ? "" : service) {
            // search
            case "search/get_fromcity": return x.fromCity();
            case "search/getHotStartCityList": return x.hotCities();
            case "search/searchStartCityList": return x.startCities();
            case "search/searchEndPortList": return x.endPorts();
            case "search/pull_shifts": return x.shifts();
            case "search/get_realdata": return x.realData(s.run(x.p("shiftId")), false);
            case "v2/search/get_realdata": return x.realData(x.runByKey(), true);
            case "v2/search/get_ticketingSchemes": return x.schemes();
            // orders
            case "order/confirm_order":
            case "v2/order/confirm_order": return x.confirmOrder();
            case "order/get_orderdetail":
            case "v2/order/get_orderdetail":
            case "presell/presellOrderDetail": return x.orderDetail();
            case "order/pull_orders": return x.orders();
            case "order/getNoTravelTicketList":
            case "order/travelOrder": return x.untravelled();
            case "order/get_OrderShift": return x.orderShift();
            case "order/todayStroke": return x.todayStroke();
            case "order/history_orders": return x.history();
            case "order/cancel_order": return x.cancel(false);
            case "order/delete_order": return x.delete();
            case "order/refund_tck_all": return x.refund(false);
            case "order/refund_all_confirm": return x.refund(true);
            case "order/pull_changeshifts": return x.changeShifts();
            case "order/confirm_change": return x.change();
            // members, contacts, messages
            case "member/user_login": return x.login();
            case "member/user_register": return x.register();
            case "member/user_checkmobile": return ok(m("flag", s.members.containsKey(x.p("mobile")) ? "1" : "0"));
            case "member/verifpass": return x.verifyPass();
            case "member/recover_password": return x.recoverPassword();
            case "member/user_active": return x.activate();
            case "member/modify_password": return x.modifyPassword();
            case "member/modify_mobile": return x.modifyMobile();
            case "member/modify_info": return x.modifyInfo();
            case "member/pull_mfriend": return x.friends();
            case "member/add_mfriend": return x.saveFriend(true);
            case "member/modify_mfriend": return x.saveFriend(false);
            case "member/del_friend": return x.deleteFriend();
            case "member/pull_msgs": return x.notices();
            case "member/get_msgdetail": return x.notice();
            // system, presale, discount
            case "sys/init_verify": return x.init();
            case "sys/send_sms": return x.sendSms();
            case "sys/register_protocol": return ok(m("content", s.data.texts.get("protocol")));
            case "sys/getabout": return ok(m("content", s.data.texts.get("about")));
            case "sys/getdisclaimer": return ok(m("content", s.data.texts.get("disclaimer")));
            case "sys/user_feedback": return x.feedback();
            case "presell/getPresellListAndLoadInfo": return x.presellList();
            case "presell/pull_presellStation": return x.presellStations();
            case "presell/createPresellOrder": return x.createPresell();
            case "presell/cancelPresellOrder": return x.cancel(true);
            case "presell/abandonPresellOrder": return x.abandonPresell();
            case "discountbus/apiDiscountList": return x.discounts();
            default: return fail("未知的服务：" + service);
        }
    }

    // ---- helpers
    private String p(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private int pInt(String key, int def) {
        try {
            return Integer.parseInt(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A map from key/value pairs, skipping null values. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(int v) { return String.valueOf(v); }
    private static String b(boolean v) { return v ? "1" : "0"; }
    private String url(String file) { return BusServer.baseUrl() + "/static/" + file; }

    private static LocalDate date(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, s.contains("-") ? DateTimeFormatter.ISO_LOCAL_DATE : DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    private Member member() { return s.memberById(p("mId")); }

    private Order order() {
        Order o = s.orders.get(p("orderId"));
        if (o == null || o.deleted) return null;
        return p("mId").isEmpty() || p("mId").equals(o.mId) ? o : null;
    }

    /** The list, or one page of it (pageNo from 1), with total/pageNo/pageCount added to the response map. */
    private <T> List<T> page(List<T> all, Map<String, Object> resp, boolean totalAsString) {
        int size = pInt("pageSize", 0), no = Math.max(1, pInt("pageNo", 1));
        if (size <= 0) size = Math.max(1, all.size());
        int count = (all.size() + size - 1) / size;
        resp.put("total", totalAsString ? (Object) str(all.size()) : (Object) all.size());
        resp.put("pageNo", no);
        resp.put("pageCount", count);
        return all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size));
    }

    /** zlib deflate of the UTF-8 JSON, one char per byte (ISO-8859-1). */
    private static String packed(Object o) {
        Deflater d = new Deflater();
        d.setInput(BusServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    // ---- search
    private Reply fromCity() {
        String name = p("cityName");
        for (County c : s.counties()) {
            if (!name.isEmpty() && (Store.samePlace(c.name, name) || name.startsWith(c.name))) {
                return ok(m("city", m("cityId", c.id, "cityName", c.name, "pinyinPrefix", c.prefix, "pinyin", c.pinyin)));
            }
        }
        return ok("");
    }

    private Reply hotCities() {
        List<Object> l = new ArrayList<>();
        for (County c : s.counties()) if (c.hot) l.add(m("countyId", c.id, "countyName", c.name));
        return ok(m("hotCitys", l));
    }

    private Reply startCities() {
        List<Object> provinces = new ArrayList<>();
        for (Store.Province pr : s.data.provinces) {
            List<Object> cities = new ArrayList<>();
            for (Store.City c : pr.cities) {
                List<Object> counties = new ArrayList<>();
                for (County co : c.counties) {
                    counties.add(m("countyId", co.id, "countyName", co.name, "pinyinPrefix", co.prefix, "pinyin", co.pinyin,
                            "staCount", str(co.stations.size()), "maxBookDays", str(s.data.bookDays), "minBookDays", "0"));
                }
                cities.add(m("cityId", c.id, "cityName", c.name, "pinyinPrefix", c.prefix, "pinyin", c.pinyin, "countyList", counties));
            }
            provinces.add(m("provinceId", pr.id, "provinceName", pr.name, "cityList", cities));
        }
        return ok(packed(m("provinceList", provinces)));
    }

    private Reply endPorts() {
        Map<String, List<Route>> byPort = new LinkedHashMap<>();
        for (Route r : s.data.routes) if (r.from.equals(p("cityId"))) byPort.computeIfAbsent(r.to, k -> new ArrayList<>()).add(r);
        Map<String, List<Object>> groups = new TreeMap<>();
        List<Object> hot = new ArrayList<>();
        for (List<Route> rs : byPort.values()) {
            List<String> times = new ArrayList<>(), stations = new ArrayList<>();
            int price = Integer.MAX_VALUE;
            for (Route r : rs) {
                for (List<String> t : r.times) times.add(t.get(1));
                String st = s.station(r.station).name;
                if (!stations.contains(st)) stations.add(st);
                price = Math.min(price, r.price);
            }
            times.sort(null);
            Route r = rs.get(0);
            Map<String, Object> port = m("portName", r.to, "sendTimes", String.join(",", times), "price", str(price), "id", r.portId,
                    "pinyinPrefix", r.toPrefix, "pinyin", r.toPinyin, "startStationName", String.join(",", stations));
            hot.add(port);
            groups.computeIfAbsent(r.toPrefix.substring(0, 1).toUpperCase(), k -> new ArrayList<>()).add(port);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) list.add(m("prefix", e.getKey(), "portList", e.getValue()));
        return ok(packed(m("hotEndPortList", hot, "endPortList", list)));
    }

    private Map<String, Object> shiftRow(Run r) {
        Route rt = r.route;
        County c = s.county(rt.from);
        Station st = s.station(rt.station);
        LocalDateTime arrive = r.departure().plusMinutes(rt.runTime);
        String arriveText = (arrive.toLocalDate().isAfter(r.date) ? "次日" : "") + arrive.toLocalTime();
        List<Object> ports = new ArrayList<>();
        for (String v : rt.via) ports.add(m("id", v, "name", v, "portName", v));
        ports.add(m("id", rt.portId, "name", rt.to, "portName", rt.to));
        return m("shiftId", r.id, "stationId", st.id, "stationName", st.name, "cityId", c.id, "cityName", c.name,
                "shiftNum", r.shiftNum, "sendDate", r.date.toString(), "sendTime", r.sendTime, "expectArriveTime", arriveText,
                "runTime", str(rt.runTime), "busType", rt.busType, "lineId", rt.id, "lineName", c.name + "-" + rt.to,
                "kilometer", str(rt.km), "price", str(rt.price), "approvePrice", str(rt.price), "leftSeatNum", str(r.left()),
                "maxSellNum", str(Math.min(s.data.maxSellNum, r.left())), "portId", rt.portId, "portName", rt.to,
                "companyName", rt.company, "isExpressway", rt.expressway, "isFlow", "0", "isTakeForPassword", "0",
                "providerId", "1", "portStationCode", rt.portId, "stationLat", str(st.lat), "stationLon", str(st.lon),
                "stationTel", st.tel, "stationAddr", st.addr, "portList", ports);
    }

    private static String str(double v) { return String.valueOf(v); }

    private static final Pattern RANGE = Pattern.compile("(\\d{1,2})(?::(\\d{2}))?\\s*[-~—至到]\\s*(\\d{1,2})(?::(\\d{2}))?");

    /** Filters of pull_shifts / pull_changeshifts; sendTimes are free labels ("06:00-12:00", "上午"...). */
    private List<Run> filter(List<Run> runs, boolean withStations) {
        List<String> stations = withStations && !p("stationIds").isEmpty() ? Arrays.asList(p("stationIds").split(",")) : null;
        List<String> companies = !p("companyNames").isEmpty() ? Arrays.asList(p("companyNames").split(",")) : null;
        List<int[]> ranges = new ArrayList<>();
        Matcher mt = RANGE.matcher(p("sendTimes"));
        while (mt.find()) {
            ranges.add(new int[]{Integer.parseInt(mt.group(1)) * 60 + (mt.group(2) == null ? 0 : Integer.parseInt(mt.group(2))),
                    Integer.parseInt(mt.group(3)) * 60 + (mt.group(4) == null ? 0 : Integer.parseInt(mt.group(4)))});
        }
        String[][] words = {{"凌晨", "0", "360"}, {"上午", "360", "720"}, {"中午", "660", "840"}, {"下午", "720", "1080"}, {"晚上", "1080", "1440"}};
        if (ranges.isEmpty()) for (String[] w : words) if (p("sendTimes").contains(w[0])) ranges.add(new int[]{Integer.parseInt(w[1]), Integer.parseInt(w[2])});
        boolean remainOnly = p.containsKey("showRemainOnly") && p("showRemainOnly").isEmpty();
        List<Run> l = new ArrayList<>();
        for (Run r : runs) {
            if (stations != null && !stations.contains(r.route.station)) continue;
            if (companies != null && !companies.contains(r.route.company)) continue;
            if (remainOnly && r.left() == 0) continue;
            int min = LocalTime.parse(r.sendTime).toSecondOfDay() / 60;
            boolean in = ranges.isEmpty();
            for (int[] g : ranges) in |= min >= g[0] && min < g[1];
            if (in) l.add(r);
        }
        Comparator<Run> byTime = Comparator.comparing(r -> r.sendTime);
        l.sort("1".equals(p("isExpressway")) ? Comparator.<Run, Boolean>comparing(r -> !"1".equals(r.route.expressway)).thenComparing(byTime) : byTime);
        return l;
    }

    private Reply shiftList(List<Run> all, boolean withStations) {
        Map<String, Object> resp = new LinkedHashMap<>();
        List<Object> stations = new ArrayList<>(), companies = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Run r : all) {
            if (!seen.contains(r.route.station)) {
                seen.add(r.route.station);
                stations.add(m("stationId", r.route.station, "stationName", s.station(r.route.station).name));
            }
            if (!seen.contains(r.route.company)) {
                seen.add(r.route.company);
                companies.add(m("companyName", r.route.company, "companyNameStr", r.route.company));
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Run r : page(filter(all, withStations), resp, false)) rows.add(shiftRow(r));
        resp.put("shiftList", rows);
        if (withStations) resp.put("stationList", stations);
        resp.put("companyList", companies);
        return ok(resp);
    }

    private Reply shifts() {
        String from = p("cityId");
        if (s.county(from) == null) for (County c : s.counties()) if (Store.samePlace(c.name, p("cityName"))) from = c.id;
        return shiftList(s.runs(from, p("portName"), date(p("sendDate"))), true);
    }

    /** v2: the row by (startId, stationId, sendDate, sendTime, shiftNum, portName); there is no shiftId. */
    private Run runByKey() {
        LocalDate d = date(p("sendDate"));
        Run r = d == null ? null : s.run(p("shiftNum") + "-" + d.format(DateTimeFormatter.BASIC_ISO_DATE));
        if (r == null || (!p("startId").isEmpty() && !p("startId").equals(r.route.from))
                || (!p("portName").isEmpty() && !Store.samePlace(p("portName"), r.route.to))) return null;
        return r;
    }

    private Reply realData(Run r, boolean v2) {
        if (r == null) return fail("班次不存在或已停售");
        List<Object> prices = new ArrayList<>();
        for (Store.TicketType t : s.data.ticketTypes) {
            String price = str(r.route.price * t.percent / 100);
            prices.add(m("tckTypeId", t.id, "tckTypeName", t.name, "price", price, "insureFee", s.data.insurance.fee,
                    "discountpPrice", price, "activityPrice", "0")); // no activity surcharge: a normal ticket is discountpPrice
        }
        String charge = str(s.data.chargeFee);
        Map<String, String> tx = s.data.texts;
        return ok(m("leftSeatNum", str(r.left()), "maxSellNum", str(Math.min(s.data.maxSellNum, r.left())), "price", str(r.route.price),
                "prices", prices, "charge", m("id", "C1", "chargeFee", charge, "chargeType", "1", "description", "服务费" + s.data.chargeFee / 100.0 + "元/张"),
                "chargeFee", charge, "insurFee", str(s.data.insurance.fee), "insurCode", s.data.insurance.code,
                "insurName", s.data.insurance.name, "insureCompany", s.data.insurance.company, "insureDefault", "0", "isInsureFlag", "1",
                "insureProtocol", tx.get("insureProtocol"), "speedServiceFee", str(s.data.speedServiceFee), "speedServiceDefault", "0",
                "seats", str(r.seats), "isSelSeats", "0", "protocol", tx.get("ticketProtocol"), "remind", tx.get("remind"),
                "shiftId", v2 ? r.id : null));
    }

    private Reply schemes() {
        Run r = runByKey();
        if (r == null) return fail("班次不存在或已停售");
        int price = r.route.price;
        return ok(m("normalScheme", m("activityId", "", "activityTile", "普通购票", "activityDes", "按车站票价购票", "ticketPrice", price,
                        "discountpPrice", price, "activityPrice", price, "speedServiceFee", 0, "waiter", "0"),
                "activitySchemes", List.of(m("activityId", "SPEED", "activityTile", "快速出票", "activityDes", "优先出票，每张加收服务费",
                        "ticketPrice", price, "discountpPrice", price, "activityPrice", price, "speedServiceFee", s.data.speedServiceFee, "waiter", "1"))));
    }

    // ---- orders
    private String newOrderId(boolean presale) {
        return (presale ? "PS" : "") + s.today().format(DateTimeFormatter.ofPattern("yyMMdd")) + s.nextId();
    }

    private List<Map<String, Object>> passengers() {
        try {
            List<Map<String, Object>> l = BusServer.GSON.fromJson(p("passenger"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            return l == null ? new ArrayList<>() : l;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static String v(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o instanceof Double && (Double) o == Math.floor((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : o.toString();
    }

    private Reply confirmOrder() {
        if (p.containsKey("startStationIds") && p("shiftId").isEmpty()) return createPresell();
        Map<String, Object> none = m("order", m("orderId", ""));
        Member mb = member();
        if (mb == null) return fail("请先登录", none);
        Run r = s.run(p("shiftId"));
        if (r == null) r = runByKey();
        if (r == null || r.departure().isBefore(s.now())) return fail("班次不存在或已停售", none);
        for (Order o : s.orders.values()) {
            if (o.mId.equals(mb.mId) && !o.presale && !o.deleted && o.state == 0) return fail("您有未支付的订单，请先支付或取消", m("order", m("orderId", o.orderId)));
        }
        List<Map<String, Object>> ps = passengers();
        if (ps.isEmpty()) return fail("请添加乘车人", none);
        if (ps.size() > s.data.maxSellNum) return fail("每单最多购买" + s.data.maxSellNum + "张车票", none);
        if (r.left() < ps.size()) return fail("余票不足", none);
        Order o = new Order();
        o.orderId = newOrderId(false);
        o.mId = mb.mId;
        o.run = r;
        o.name = p("name").isEmpty() ? mb.proName : p("name");
        o.mobile = p("mobile").isEmpty() ? mb.mobile : p("mobile");
        o.payType = p("payTypeName").isEmpty() ? "wap" : p("payTypeName");
        o.tckPassword = s.code6();
        o.created = s.clock.millis();
        int n = 0;
        for (Map<String, Object> pa : ps) {
            Ticket t = new Ticket();
            Store.TicketType type = s.ticketType(v(pa, "tckType"));
            t.tckNo = o.orderId + (++n);
            t.tckName = v(pa, "tckName").isEmpty() ? o.name : v(pa, "tckName");
            t.certNO = "@buyOne".equals(v(pa, "tckType")) && !mb.certNo.isEmpty() ? mb.certNo : v(pa, "certNO"); // the member himself
            t.certType = v(pa, "certType").isEmpty() ? "1" : v(pa, "certType");
            t.tckMobile = v(pa, "tckMobile");
            t.tckTypeId = type.id;
            t.tckType = type.name;
            t.price = r.route.price * type.percent / 100;
            t.insurFee = "1".equals(v(pa, "insureStatus")) ? s.data.insurance.fee : 0;
            t.chargeFee = s.data.chargeFee;
            t.speedFee = "1".equals(p("isSpeed")) ? s.data.speedServiceFee : 0;
            t.seatNO = str(r.takeSeat());
            o.amount += t.price + t.insurFee + t.chargeFee + t.speedFee;
            o.tickets.add(t);
        }
        s.orders.put(o.orderId, o);
        return ok(m("orderId", o.orderId, "order", m("orderId", o.orderId)));
    }

    private boolean ahead(Ticket t, Order o) { return t.run(o) != null && t.run(o).departure().isAfter(s.now()); }
    private boolean refundable(Ticket t, Order o) { return o.state == 4 && !t.refunded && ahead(t, o); }
    private boolean changeable(Ticket t, Order o) { return refundable(t, o) && t.changedTo == null; }

    private String stateCode(Order o) {
        if (!o.presale) return str(o.state);
        switch (o.state) {
            case 0: return "P1";
            case 1: return "P2";
            case 2: return "P5";
            case 4: return "P3";
            default: return o.refunded ? "P8" : "P6";
        }
    }

    private static final String[] STATE_TEXT = {"待支付", "出票中", "出票失败", "已支付", "出票成功", "已取消"};

    /** The station a ticket (or, t null, the order) leaves from; a presale order's: the first one chosen. */
    private Station from(Order o, Ticket t) {
        Run r = t == null ? o.run : t.run(o);
        return s.station(r != null ? r.route.station : o.startStationIds.split(",")[0]);
    }

    private Map<String, Object> ticketMap(Order o, Ticket t) {
        boolean paid = o.state == 4;
        Map<String, Object> change = null;
        if (t.changedTo != null) {
            Run c = t.changedTo;
            change = m("orderId", o.orderId, "orderDetailId", t.tckNo, "id", t.tckNo, "ticketNo", t.tckNo, "sendDate", c.date.toString(),
                    "sendTime", c.sendTime, "shiftNumber", c.shiftNum, "seatNo", t.changedSeatNo, "seatStr", t.changedSeatNo + "号",
                    "price", t.changedPrice, "busType", c.route.busType, "companyName", c.route.company, "runTime", str(c.route.runTime),
                    "kilometer", str(c.route.km), "via", String.join(",", c.route.via), "iisExpresswayd", c.route.expressway,
                    "changeTime", t.changeTime, "remarks", "已改签");
        }
        return m("id", t.tckNo, "certNO", t.certNO, "certType", t.certType, "tckName", t.tckName, "tckMobile", t.tckMobile,
                "tckType", t.tckType, "seatType", t.tckTypeId, "price", str(t.price), "discountPrice", str(t.price),
                "seatNO", t.seatNO, "seatStr", t.seatNO + "号",
                "statusNew", t.refunded ? "1" : t.changedTo != null ? "2" : paid ? "3" : "0", "status", t.refunded ? "2" : "0",
                "isRefund", b(t.refunded), "isAllowRefund", b(refundable(t, o)), "isAllowChange", b(changeable(t, o)),
                "qrCode", paid && !t.refunded ? t.tckNo : "", "tckNo", t.tckNo, "tckPassword", paid ? o.tckPassword : "",
                "checkPort", paid ? from(o, t).gate : "", "insurFee", str(t.insurFee), "insurStatus", b(t.insurFee > 0),
                "insureStatus", b(t.insurFee > 0), "insurCompany", t.insurFee > 0 ? s.data.insurance.company : "",
                "insurId", t.insurFee > 0 && paid ? s.data.insurance.code + t.tckNo : "",
                "chargeFee", str(t.chargeFee), "speedServiceFee", t.speedFee, "hasKid", 0, "activityPrice", 0,
                "orderChangeTicket", change);
    }

    private Map<String, Object> orderMap(Order o) {
        List<Object> details = new ArrayList<>();
        int insur = 0;
        boolean canRefund = false, canChange = false;
        for (Ticket t : o.tickets) {
            details.add(ticketMap(o, t));
            insur += t.insurFee;
            canRefund |= refundable(t, o);
            canChange |= changeable(t, o);
        }
        Map<String, Object> m = m("orderId", o.orderId, "subOrderId", o.orderId, "orderState", stateCode(o), "orderStateNew", str(o.state),
                "orderStateString", o.state < STATE_TEXT.length ? STATE_TEXT[o.state] : "", "orderTime",
                LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(o.created), s.clock.getZone()).format(TIME),
                "totPrice", str(o.amount), "settleAmount", str(o.amount), "discountAmount", "0", "billNum", str(o.tickets.size()),
                "name", o.name, "mobile", o.mobile, "payType", o.payType, "tckPassword", o.state == 4 ? o.tckPassword : "",
                "isAllowRefund", b(canRefund), "isAllowChange", b(canChange), "protocol", s.data.texts.get("ticketProtocol"),
                "insurFee", str(insur), "insurStatus", b(insur > 0), "insurDocument", "", "insurId", "",
                "insurCompany", insur > 0 ? s.data.insurance.company : "", "smsRemind", "1", "expectedTime", str(from(o, null).expectedTime),
                "isPassby", "0", "type", 0, "detailList", details);
        if (o.presale) {
            m.putAll(m("sendCityId", o.cityId, "sendCityName", o.startCityName, "stationId", o.startStationIds,
                    "sendStationName", o.startStationNames, "endPortName", o.endPortName, "sendDate", o.sendDate,
                    "sendTime", o.startSendTime + "-" + o.endSendTime));
        } else {
            Map<String, Object> row = shiftRow(o.run);
            m.putAll(m("sendCityId", row.get("cityId"), "sendCityName", row.get("cityName"), "stationId", row.get("stationId"),
                    "sendStationName", row.get("stationName")));
            for (String k : new String[]{"sendDate", "sendTime", "shiftNum", "busType", "lineName", "companyName", "runTime", "kilometer",
                    "isExpressway", "expectArriveTime", "stationLat", "stationLon", "stationTel", "stationAddr", "portList"}) m.put(k, row.get(k));
            m.put("endPortName", o.run.route.to);
        }
        return m;
    }

    private Reply orderDetail() {
        Order o = order();
        return o == null ? fail("订单不存在") : ok(orderMap(o));
    }

    private List<Order> memberOrders(Member mb, boolean presale) {
        List<Order> l = new ArrayList<>();
        for (Order o : s.orders.values()) if (o.mId.equals(mb.mId) && !o.deleted && o.presale == presale) l.add(o);
        l.sort(Comparator.comparingLong((Order o) -> o.created).thenComparing(o -> o.orderId).reversed());
        return l;
    }

    private Reply orderList(List<Order> orders) {
        Map<String, Object> resp = new LinkedHashMap<>();
        List<Object> l = new ArrayList<>();
        for (Order o : page(orders, resp, true)) l.add(orderMap(o));
        resp.put("orderList", l);
        resp.put("sysTime", s.now().format(TIME));
        return ok(resp);
    }

    private Reply orders() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        LocalDate a = date(p("orderDateStart")), z = date(p("orderDateEnd"));
        if (a != null && z != null && a.isAfter(z)) {
            LocalDate t = a;
            a = z;
            z = t;
        }
        List<Order> l = new ArrayList<>();
        for (Order o : memberOrders(mb, false)) {
            LocalDate d = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(o.created), s.clock.getZone()).toLocalDate();
            if ((a != null && d.isBefore(a)) || (z != null && d.isAfter(z))) continue;
            if (!p("orderState").isEmpty() && !p("orderState").equals(str(o.state))) continue;
            if (p("orderState").isEmpty() && o.state == 5) continue; // cancelled: the lists have no state for them
            l.add(o);
        }
        return orderList(l);
    }

    /** Paid orders with a ticket still ahead that is not refunded. */
    private List<Order> upcoming(Member mb) {
        List<Order> l = new ArrayList<>();
        for (Order o : memberOrders(mb, false)) {
            boolean any = false;
            for (Ticket t : o.tickets) any |= o.state == 4 && !t.refunded && ahead(t, o);
            if (any) l.add(o);
        }
        return l;
    }

    private Reply untravelled() {
        Member mb = member();
        return mb == null ? fail("请先登录") : orderList(upcoming(mb));
    }

    /** Today's e-tickets: one row per paid ticket, not refunded, whose (changed) run leaves today. */
    private Reply todayStroke() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        List<Object> l = new ArrayList<>();
        for (Order o : memberOrders(mb, false)) {
            for (Ticket t : o.tickets) {
                Run r = t.run(o);
                if (o.state != 4 || t.refunded || !r.date.equals(s.today())) continue;
                l.add(m("orderId", o.orderId, "suborderId", o.orderId, "startName", s.county(r.route.from).name,
                        "sendStationName", s.station(r.route.station).name, "endPortName", r.route.to, "sendTime", r.sendTime,
                        "shiftNumber", r.shiftNum, "detailName", t.tckName, "detailMobile", t.tckMobile, "idcardNo", t.certNO,
                        "ticketType", t.tckType, "ticketPassword", o.tckPassword, "seatNo", t.seat(), "checkPort", s.station(r.route.station).gate,
                        "qrCode", t.tckNo));
            }
        }
        return ok(m("travelList", l));
    }

    private Reply orderShift() {
        Order o = order();
        if (o == null || o.presale) return fail("订单不存在");
        Run r = o.run;
        for (Ticket t : o.tickets) if (!t.refunded) { r = t.run(o); break; }
        return ok(m("shiftList", List.of(shiftRow(r))));
    }

    private Reply history() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        List<Object> l = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Order o : memberOrders(mb, false)) {
            Route r = o.run.route;
            if (seen.contains(r.from + r.to) || seen.size() >= 5) continue;
            seen.add(r.from + r.to);
            l.add(m("startCityId", r.from, "startCityName", s.county(r.from).name, "endPortId", r.portId, "endPortName", r.to));
        }
        return ok(m("data", l));
    }

    private void release(Order o) {
        for (Ticket t : o.tickets) if (!t.refunded && t.run(o) != null) t.run(o).taken.remove(Integer.valueOf(t.seat()));
    }

    private Reply cancel(boolean presale) {
        Order o = order();
        if (o == null || o.presale != presale) return fail("订单不存在");
        if (o.state != 0) return fail("只能取消未支付的订单");
        release(o);
        o.state = 5;
        o.notes = p("notes");
        return ok("");
    }

    private Reply delete() {
        Order o = order();
        if (o == null) return fail("订单不存在");
        boolean done = o.state == 5 || o.state == 2;
        if (o.state == 4) {
            done = true;
            for (Ticket t : o.tickets) done &= t.refunded || !ahead(t, o);
        }
        if (!done) return fail("该订单不能删除");
        o.deleted = true;
        return ok("");
    }

    private List<Ticket> tickets(Order o, String seatNos) {
        List<String> seats = Arrays.asList(seatNos.split(","));
        List<Ticket> l = new ArrayList<>();
        // By the seat booked: the detail lists it (seatNO) also for a changed ticket, whose new seat may repeat another's.
        for (Ticket t : o.tickets) if (seats.contains(t.seatNO)) l.add(t);
        return l;
    }

    private Reply refund(boolean confirm) {
        Order o = order();
        if (o == null || o.presale) return fail("订单不存在");
        int fee = 0, n = 0;
        for (Ticket t : tickets(o, p("seatNos"))) {
            if (!refundable(t, o)) continue;
            int f = s.refundFee(t.price, t.run(o).departure());
            fee += f;
            n++;
            if (confirm) {
                t.run(o).taken.remove(Integer.valueOf(t.seat()));
                t.refunded = true;
                t.refundFee = f;
            }
        }
        if (n == 0) return fail("没有可退的车票");
        return ok(confirm ? "" : m("refundChargeFee", str(fee), "refundDiscountFee", 0));
    }

    private Reply changeShifts() {
        Order o = order();
        if (o == null || o.presale) return fail("订单不存在");
        List<Run> all = new ArrayList<>(s.runs(o.run.route.from, o.run.route.to, date(p("sendDate"))));
        for (Ticket t : o.tickets) all.remove(t.run(o));
        return shiftList(all, true);
    }

    private Reply change() {
        Order o = order();
        if (o == null || o.presale) return fail("订单不存在", m("successCount", "0", "failCount", "0"));
        LocalDate d = date(p("sendDate"));
        Run r = d == null ? null : s.run(p("shiftNum") + "-" + d.format(DateTimeFormatter.BASIC_ISO_DATE));
        if (r == null || !r.route.from.equals(o.run.route.from) || !Store.samePlace(r.route.to, o.run.route.to)
                || (!p("sendTime").isEmpty() && !p("sendTime").equals(r.sendTime)) || !r.departure().isAfter(s.now())) {
            return fail("改签班次不存在", m("successCount", "0", "failCount", str(tickets(o, p("seatNos")).size())));
        }
        int ok = 0, bad = 0;
        List<Object> results = new ArrayList<>();
        for (Ticket t : tickets(o, p("seatNos"))) {
            String before = t.seat();
            int seat = changeable(t, o) && t.run(o) != r ? r.takeSeat() : -1;
            if (seat > 0) {
                t.run(o).taken.remove(Integer.valueOf(t.seat()));
                t.changedTo = r;
                t.changedSeatNo = str(seat);
                t.changedPrice = str(r.route.price * s.ticketType(t.tckTypeId).percent / 100);
                t.changeTime = s.now().format(TIME);
                ok++;
            } else {
                bad++;
            }
            results.add(m("flag", b(seat > 0), "originSeatNum", before, "idCard", t.certNO, "name", t.tckName, "newSeatNum", seat > 0 ? str(seat) : ""));
        }
        Map<String, Object> resp = m("successCount", str(ok), "failCount", str(bad), "resultList", results);
        return ok > 0 ? ok(resp) : fail("改签失败", resp);
    }

    // ---- members
    private Map<String, Object> memberMap(Member mb) {
        return m("mId", mb.mId, "userName", mb.userName, "displayName", mb.proName.isEmpty() ? mb.mobile : mb.proName, "proName", mb.proName,
                "mobile", mb.mobile, "certNo", mb.certNo, "cerType", mb.certType, "logoPic", mb.logoPic, "lastLoginTime", mb.lastLoginTime,
                "levName", "普通会员", "isNotify", "1", "status", "1");
    }

    private Reply login() {
        String mobile = p("loginName");
        Member mb = s.members.get(mobile);
        Map<String, Object> bad = m("status", "-1");
        if (!p("verifyCode").isEmpty()) {
            if (!s.checkCode(mobile, p("verifyCode"), "1")) return fail("验证码错误", bad);
            if (mb == null) mb = s.addMember(mobile, null);
        } else {
            if (mb == null) return fail(NOT_REGISTERED, bad);
            if (!s.checkPassword(mb, p("password"))) return fail("用户名或密码错误", bad);
        }
        mb.lastLoginTime = s.now().format(TIME);
        return ok(memberMap(mb));
    }

    private Reply register() {
        String mobile = p("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (!s.checkCode(mobile, p("verifyCode"), "2", "1")) return fail("验证码错误");
        if (s.members.containsKey(mobile)) return fail("该手机号已注册");
        if (p("password").length() < 6) return fail("密码至少6位");
        return ok(memberMap(s.addMember(mobile, p("password"))));
    }

    private Reply verifyPass() {
        Member mb = s.members.get(p("mobile").isEmpty() ? p("loginName") : p("mobile"));
        if (mb == null) mb = member();
        return mb == null ? fail(NOT_REGISTERED) : ok(m("flag", mb.passwordSet ? "0" : "1"));
    }

    private Reply recoverPassword() {
        Member mb = s.members.get(p("mobile"));
        if (mb == null) return fail(NOT_REGISTERED);
        if (!s.checkCode(mb.mobile, p("verifyCode"), "4", "1")) return fail("验证码错误");
        if (p("newPassword").length() < 6) return fail("密码至少6位");
        mb.passwordHash = Store.hash(p("newPassword"));
        mb.passwordSet = true;
        return ok("");
    }

    /** An old account (one with no password of its own) gets its password, by an SMS login code. */
    private Reply activate() {
        Member mb = s.members.get(p("mobile"));
        if (mb == null) return fail(NOT_REGISTERED);
        if (!s.checkCode(mb.mobile, p("verifyCode"), "1")) return fail("验证码错误");
        if (p("newPassword").length() < 6) return fail("密码至少6位");
        mb.passwordHash = Store.hash(p("newPassword"));
        mb.passwordSet = true;
        return ok("");
    }

    private Reply modifyPassword() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        if (!s.checkPassword(mb, p("oldPassword"))) return fail("原密码错误");
        if (p("newPassword").length() < 6) return fail("密码至少6位");
        mb.passwordHash = Store.hash(p("newPassword"));
        mb.passwordSet = true;
        return ok("");
    }

    private Reply modifyMobile() {
        Member mb = member();
        String mobile = p("mobile");
        if (mb == null) return fail("请先登录");
        if (!s.checkPassword(mb, p("pwd"))) return fail("密码错误");
        if (!s.checkCode(mobile, p("verifyCode"), "3")) return fail("验证码错误");
        if (s.members.containsKey(mobile)) return fail("该手机号已被使用");
        s.members.remove(mb.mobile);
        if (mb.userName.equals(mb.mobile)) mb.userName = mobile;
        mb.mobile = mobile;
        s.members.put(mobile, mb);
        return ok("");
    }

    private Reply modifyInfo() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        if (p.containsKey("proName")) mb.proName = p("proName");
        if (p.containsKey("certNo")) mb.certNo = p("certNo");
        if (!p("certType").isEmpty()) mb.certType = p("certType");
        return ok(memberMap(mb));
    }

    private Reply friends() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        List<Object> l = new ArrayList<>();
        for (Store.Friend f : mb.friends.values()) {
            l.add(m("mfId", f.mfId, "mfName", f.mfName, "mfCertNo", f.mfCertNo, "mfMobile", f.mfMobile, "mfCertType", f.mfCertType));
        }
        return ok(m("friendList", l));
    }

    private Reply saveFriend(boolean add) {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        Store.Friend f = add ? new Store.Friend() : mb.friends.get(p("mfId"));
        if (f == null) return fail("乘车人不存在");
        if (p("mfName").isEmpty() || p("mfCertNo").isEmpty()) return fail("请填写姓名和证件号码");
        for (Store.Friend o : mb.friends.values()) if (o != f && o.mfCertNo.equalsIgnoreCase(p("mfCertNo"))) return fail("该乘车人已存在");
        if (add) {
            f.mfId = "F" + s.nextId();
            mb.friends.put(f.mfId, f);
        }
        f.mfName = p("mfName");
        f.mfCertNo = p("mfCertNo");
        f.mfMobile = p("mfMobile");
        f.mfCertType = p("mfCertType").isEmpty() ? "1" : p("mfCertType");
        return ok(m("mfId", f.mfId));
    }

    private Reply deleteFriend() {
        Member mb = member();
        if (mb == null) return fail("请先登录");
        return mb.friends.remove(p("mfId")) == null ? fail("乘车人不存在") : ok("");
    }

    private Map<String, Object> noticeMap(Store.Notice n) {
        return m("msgId", n.msgId, "title", n.title, "brandName", n.brandName, "sendTime", s.today().minusDays(n.daysAgo).toString(),
                "lastReadTime", p("lastReadTime").isEmpty() ? "2000-01-01 00:00:00" : p("lastReadTime"), "content", n.content);
    }

    private Reply notices() {
        Map<String, Object> resp = new LinkedHashMap<>();
        List<Object> l = new ArrayList<>();
        for (Store.Notice n : page(s.data.notices, resp, true)) l.add(noticeMap(n));
        resp.put("msgList", l);
        return ok(resp);
    }

    private Reply notice() {
        for (Store.Notice n : s.data.notices) if (n.msgId.equals(p("msgId"))) return ok(noticeMap(n));
        return fail("消息不存在");
    }

    // ---- system
    private Reply init() {
        Map<String, String> in = s.data.init;
        LocalDate today = s.today();
        String from = today.minusDays(30).toString(), to = today.plusDays(365).toString();
        List<Object> banners = new ArrayList<>();
        for (Map<String, String> bn : s.data.banners) {
            banners.add(m("path", url(bn.get("image")), "link", url(bn.get("page")), "startDate", from, "endDate", to, "sort", Integer.parseInt(bn.get("sort"))));
        }
        Map<String, Object> props = m("A20A", m("path", url("start-ad.png"), "link", url("start-ad.html"), "startDate", from, "endDate", to, "showSecond", "1"),
                "P20A", m("path", url("pay-ad.png"), "link", url("pay-ad.html"), "startDate", from, "endDate", to, "showSecond", "1"),
                "E20A", m("supportTel", in.get("supportTel")), "D20A", m("showDiscount", in.get("showDiscount")), "B10A", banners,
                "B10B", m("showBlankType", in.get("showBlankType"), "showTodayTrip", in.get("showTodayTrip")),
                "B10C", m("showBottomBtn", in.get("showBottomBtn")));
        List<Object> menu = new ArrayList<>();
        for (Map<String, String> mn : s.data.menu) menu.add(m("path", url(mn.get("image")), "link", mn.containsKey("link") ? mn.get("link") : url(mn.get("page")), "text", mn.get("text"), "datas", List.of()));
        Map<String, Object> ads = new LinkedHashMap<>();
        s.data.ads.forEach((page, ad) -> ads.put(page, m("path", url(ad.get("image")), "link", url(ad.get("page")))));
        Map<String, String> sh = s.data.share;
        int count = 0;
        LocalDate read = date(p("lastReadTime"));
        for (Store.Notice n : s.data.notices) if (read == null || today.minusDays(n.daysAgo).isAfter(read)) count++;
        Member mb = member();
        return ok(m("bookDays", s.data.bookDays, "version", in.get("version"), "isForceUpdate", in.get("isForceUpdate"),
                "versionDesc", in.get("versionDesc"), "versionTime", in.get("versionTime"), "url", url("bus-" + in.get("version") + ".apk"),
                "appShareUrl", url(sh.get("page")), "defaultDateLimit", in.get("defaultDateLimit"), "count", count,
                "maxSellNum", str(s.data.maxSellNum), "autoCancelOrder", "30", "mId", mb == null ? null : mb.mId,
                "isSetPsw", mb == null ? null : b(mb.passwordSet),
                "loadProperties", BusServer.GSON.toJson(props), "adsPage", BusServer.GSON.toJson(ads),
                "loadShareProperties", BusServer.GSON.toJson(m("title", sh.get("title"), "content", sh.get("content"), "path", url(sh.get("image")), "link", url(sh.get("page")))),
                "load9MenuProperties", BusServer.GSON.toJson(menu),
                "loadDefaultPresellLine", BusServer.GSON.toJson(s.data.defaultPresellLine)));
    }

    private Reply sendSms() {
        String mobile = p("mobile"), type = p("type");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        boolean known = s.members.containsKey(mobile);
        if ("2".equals(type) && known) return fail("该手机号已注册");
        if ("3".equals(type) && known) return fail("该手机号已被使用");
        if ("4".equals(type) && !known) return fail(NOT_REGISTERED);
        s.issueCode(mobile, type.isEmpty() ? "1" : type);
        return ok("");
    }

    private Reply feedback() {
        if (p("content").isEmpty()) return fail("请填写反馈内容");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("mId", p("mId"));
        f.put("mobile", p("mobile"));
        f.put("content", p("content"));
        f.put("time", s.now().format(TIME));
        s.feedback.add(f);
        return ok("");
    }

    // ---- presale
    private Reply presellList() {
        Member mb = member();
        Map<String, String> pr = s.data.presell;
        List<Object> l = new ArrayList<>();
        if (mb != null) for (Order o : memberOrders(mb, true)) l.add(orderMap(o));
        return ok(m("remind", m("title", pr.get("remindTitle"), "content", pr.get("remindContent")),
                "embedContent", m("content", pr.get("embedContent")), "protocol", m("title", pr.get("protocolTitle"), "content", pr.get("protocol")), "orderList", l));
    }

    private List<Route> presellRoutes() {
        String port = p("endPortName").isEmpty() ? p("portName") : p("endPortName");
        String city = p("cityId").isEmpty() ? p("startCityId") : p("cityId");
        List<Route> l = new ArrayList<>();
        for (Route r : s.data.routes) if (r.from.equals(city) && Store.samePlace(r.to, port)) l.add(r);
        return l;
    }

    private Reply presellStations() {
        Map<String, Map<String, Object>> byStation = new LinkedHashMap<>();
        for (Route r : presellRoutes()) {
            Map<String, Object> st = byStation.computeIfAbsent(r.station, k -> m("startStationId", k, "startStationName", s.station(k).name,
                    "sendTimes", "", "price", str(r.price)));
            List<String> times = new ArrayList<>();
            if (!st.get("sendTimes").toString().isEmpty()) times.addAll(Arrays.asList(st.get("sendTimes").toString().split(",")));
            for (List<String> t : r.times) times.add(t.get(1));
            times.sort(null);
            st.put("sendTimes", String.join(",", times));
        }
        return ok(m("endPortList", new ArrayList<>(byStation.values())));
    }

    private Reply createPresell() {
        Member mb = member();
        if (mb == null) return fail("请先登录", m("order", m("orderId", "")));
        List<Map<String, Object>> ps = passengers();
        if (ps.isEmpty()) return fail("请添加乘车人");
        if (p("startStationIds").isEmpty() || date(p("sendDate")) == null) return fail("请选择出发车站和日期");
        int price = Integer.MAX_VALUE;
        for (Route r : presellRoutes()) if (p("startStationIds").contains(r.station)) price = Math.min(price, r.price);
        if (price == Integer.MAX_VALUE) {
            try {
                price = Math.round(Float.parseFloat(p("price")) * 100);
            } catch (NumberFormatException e) {
                return fail("该线路暂不支持抢票");
            }
        }
        Order o = new Order();
        o.presale = true;
        o.orderId = newOrderId(true);
        o.mId = mb.mId;
        o.name = mb.proName.isEmpty() ? v(ps.get(0), "tckName") : mb.proName;
        o.mobile = p("mobile").isEmpty() ? mb.mobile : p("mobile");
        o.payType = p("payTypeName").isEmpty() ? "wap" : p("payTypeName");
        o.tckPassword = s.code6();
        o.created = s.clock.millis();
        o.cityId = p("cityId");
        o.startCityName = p("startCityName");
        o.startStationIds = p("startStationIds");
        o.startStationNames = p("startStationNames");
        o.endPortName = p("endPortName");
        o.sendDate = date(p("sendDate")).toString();
        o.startSendTime = p("startSendTime");
        o.endSendTime = p("endSendTime");
        int n = 0;
        for (Map<String, Object> pa : ps) {
            Ticket t = new Ticket();
            Store.TicketType type = s.ticketType(v(pa, "tckType"));
            t.tckNo = o.orderId + (++n);
            t.tckName = v(pa, "tckName");
            t.certNO = v(pa, "certNO");
            t.certType = v(pa, "certType").isEmpty() ? "1" : v(pa, "certType");
            t.tckMobile = v(pa, "tckMobile");
            t.tckTypeId = type.id;
            t.tckType = type.name;
            t.price = price * type.percent / 100;
            t.seatNO = "";
            o.amount += t.price;
            o.tickets.add(t);
        }
        s.orders.put(o.orderId, o);
        return ok(m("orderId", o.orderId, "order", m("orderId", o.orderId)));
    }

    private Reply abandonPresell() {
        Order o = order();
        if (o == null || !o.presale) return fail("订单不存在");
        if (o.state != 1 && o.state != 4) return fail("该订单不能放弃抢票"); // paid: robbing, or got (the detail offers it at 4)
        o.state = 5;
        o.refunded = true;
        return ok("");
    }

    // ---- discount
    private Reply discounts() {
        Member mb = s.members.get(p("phone"));
        List<Object> l = new ArrayList<>();
        double price = 0;
        try {
            price = Double.parseDouble(p("price")) / 100;
        } catch (NumberFormatException ignored) {
        }
        if (mb != null) {
            synchronized (mb.coupons) {
                for (Store.Coupon c : mb.coupons) {
                    boolean usable = !c.used && !LocalDate.parse(c.endtime).isBefore(s.today()) && (!"available".equals(p("type")) || price >= Double.parseDouble(c.limitedprice));
                    if (c.used || ("available".equals(p("type")) && !usable)) continue;
                    l.add(m("did", c.did, "aid", c.aid, "title", c.title, "text", c.text, "phone", mb.mobile, "code", c.did,
                            "starttime", c.starttime.replace('-', '/'), "endtime", c.endtime.replace('-', '/') + " 23:59:59", "endtimes", c.endtime, "type", usable ? 1 : 0,
                            "money", c.money, "limitedprice", c.limitedprice, "produceType", c.produceType, "fid", c.aid));
                }
            }
        }
        return ok(m("data", l, "discountremarks", url(s.data.texts.get("discountRemarks"))));
    }

    /** The claim page that the promotions menu opens: the coupon types, each with a form claiming it for a mobile. */
    static String couponPage(Store s, Map<String, String> q) {
        String msg = "";
        if (q.containsKey("aid")) {
            Member mb = s.members.get(q.get("phone"));
            boolean had = false;
            if (mb != null) synchronized (mb.coupons) { for (Store.Coupon c : mb.coupons) had |= c.aid.equals(q.get("aid")); }
            Store.Coupon c = mb == null || had ? null : s.claimCoupon(mb.mobile, q.get("aid"));
            msg = mb == null ? NOT_REGISTERED : had ? "您已领取过该优惠券" : c == null ? "优惠券不存在" : "领取成功：" + c.title;
        }
        StringBuilder b = new StringBuilder("<html><body><h3>领券中心</h3><p>").append(msg).append("</p>");
        for (Store.CouponType t : s.data.coupons) {
            b.append("<form action=\"coupons.html\"><input type=\"hidden\" name=\"aid\" value=\"").append(t.aid).append("\">")
                    .append(t.title).append("（").append(t.text).append("）<input name=\"phone\" placeholder=\"手机号\"><button>领取</button></form>");
        }
        return b.append("</body></html>").toString();
    }
}
