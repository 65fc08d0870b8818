/* Stand-in for the app's backend, which can't be had: the in-memory model (tables of JSON rows) and the row shapes the screens read. */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.*;

final class Model {
    private Model() { }

    // ---------- JSON and table helpers ----------

    static JSONObject o(Object... kv) { return with(new JSONObject(), kv); }

    static JSONObject with(JSONObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) set(r, (String) kv[i], kv[i + 1]);
        return r;
    }

    static JSONObject set(JSONObject o, String k, Object v) {
        try { o.put(k, v == null ? "" : v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return o;
    }

    static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    static JSONArray copyArr(JSONArray a) {
        try { return new JSONArray(a == null ? "[]" : a.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    static JSONArray arr(Collection<?> c) { return new JSONArray(c); }

    static String s(JSONObject o, String k) { return o == null ? "" : o.optString(k, ""); }

    static int n(JSONObject o, String k) { return o == null ? 0 : o.optInt(k, 0); }

    static JSONArray table(String t) {
        JSONArray a = db.optJSONArray(t);
        if (a == null) set(db, t, a = new JSONArray());
        return a;
    }

    static List<JSONObject> rows(String t) {
        JSONArray a = table(t);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static List<JSONObject> where(String t, String k, String v) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : rows(t)) if (s(r, k).equals(v)) l.add(r);
        return l;
    }

    static JSONObject find(String t, String k, String v) {
        List<JSONObject> l = where(t, k, v);
        return v == null || v.isEmpty() || l.isEmpty() ? null : l.get(0);
    }

    static void add(String t, JSONObject r) { table(t).put(r); }

    static void remove(String t, JSONObject r) {
        JSONArray a = table(t);
        for (int i = a.length() - 1; i >= 0; i--) if (a.opt(i) == r) a.remove(i);
    }

    /** CURRENTPAGE (1-based) and SHOWCOUNT; without SHOWCOUNT every row; past the end []. */
    static JSONArray page(List<JSONObject> l, Req q) {
        int size = q.i("SHOWCOUNT", 0), from = (Math.max(1, q.i("CURRENTPAGE", 1)) - 1) * size;
        if (size <= 0) return arr(l);
        return from >= l.size() ? new JSONArray() : arr(l.subList(from, Math.min(l.size(), from + size)));
    }

    static boolean contains(String hay, String key) { return key.isEmpty() || hay.contains(key); }

    // ---------- time and distance ----------

    static String fmt(Calendar c) {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    static String now() { return fmt(Calendar.getInstance()); }

    /** Lenient "2024-3-5 9:7:00" or "2024-03-05" to "yyyy-MM-dd HH:mm:ss"; "" if not a date. */
    static String norm(String t) {
        String[] p = t.trim().split("[^0-9]+");
        if (p.length < 3 || p[0].isEmpty()) return "";
        int[] v = new int[6];
        for (int i = 0; i < 6 && i < p.length; i++) v[i] = Integer.parseInt(p[i]);
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    static String day(String t) { String x = norm(t); return x.isEmpty() ? "" : x.substring(0, 10); }

    static double lat(JSONObject o) { return o.has("LAT") ? o.optDouble("LAT") : o.optDouble("LATITUDE"); }

    static double lng(JSONObject o) { return o.has("LNG") ? o.optDouble("LNG") : o.optDouble("LONGITUDE"); }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
                + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double km(JSONObject a, JSONObject b) { return km(lat(a), lng(a), lat(b), lng(b)); }

    static String km1(double d) { return Double.isNaN(d) ? "0" : String.format("%.1f", d); }

    // ---------- domain lookups ----------

    static JSONObject car(String id) { return find("cars", "CARID", id); }

    static JSONObject driver(String id) { return find("drivers", "DRIVERID", id); }

    static JSONObject site(String id) { return find("sites", "SITE_ID", id); }

    static JSONObject line(String id) { return find("lines", "LINE_ID", id); }

    static JSONObject waybill(String no) {
        JSONObject w = find("waybills", "WAYBILL_NUMBER", no);
        return w != null ? w : find("waybills", "ORDERNOS", no);
    }

    static String company(Req q) { return s(q.user(), "COMPANY_ID"); }

    static List<JSONObject> userSites(Req q) {
        String ids = s(q.user(), "SITE_IDS");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject st : where("sites", "COMPANY_ID", company(q)))
            if (ids.isEmpty() || ("," + ids + ",").contains("," + s(st, "SITE_ID") + ",")) l.add(st);
        return l;
    }

    /** The site named by SITE_ID (or SITEID) if it belongs to the dispatcher's company; "", "0" = none. */
    static JSONObject reqSite(Req q) {
        JSONObject st = site(q.has("SITE_ID") ? q.s("SITE_ID") : q.s("SITEID"));
        return st != null && s(st, "COMPANY_ID").equals(company(q)) ? st : null;
    }

    static List<JSONObject> companyCars(Req q) { return where("cars", "COMPANY_ID", company(q)); }

    static List<JSONObject> companyWaybills(Req q) {
        List<JSONObject> l = where("waybills", "COMPANY_ID", company(q));
        l.sort(Comparator.comparing((JSONObject w) -> s(w, "CREATE_DATE")).reversed());
        return l;
    }

    static boolean active(JSONObject w) { int st = n(w, "STATUS"); return st >= 1 && st <= 13; }

    static boolean finished(JSONObject w) { int st = n(w, "STATUS"); return st == -1 || st == 15 || st == 16 || st == -16; }

    /** A car's active waybills, the one furthest along first (that one is in progress, the rest queued). */
    static List<JSONObject> tasks(JSONObject car) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : where("waybills", "CARID", s(car, "CARID"))) if (active(w)) l.add(w);
        l.sort(Comparator.comparing((JSONObject w) -> -n(w, "STATUS")).thenComparing(w -> s(w, "CREATE_DATE")));
        return l;
    }

    /** Car EXECUTIONSTATUS from its waybill in progress: 0 idle, 1 accepted (1-2), 2 departed (3-9), 3 arrived (11-13). */
    static int exec(JSONObject car) {
        List<JSONObject> t = tasks(car);
        int st = t.isEmpty() ? 0 : n(t.get(0), "STATUS");
        return st == 0 ? 0 : st <= 2 ? 1 : st <= 9 ? 2 : 3;
    }

    static boolean carMatches(JSONObject car, String key) {
        JSONObject d = driver(s(car, "DRIVERID"));
        return key.isEmpty() || s(car, "CARNUMBER").contains(key) || s(d, "DRIVERNAME").contains(key) || s(d, "PHONE").contains(key);
    }

    // ---------- row shapes ----------

    /** A car with every key variant the car lists read; distances to refSite (else the car's home site). */
    static JSONObject carRow(JSONObject car, JSONObject refSite) {
        JSONObject d = driver(s(car, "DRIVERID")), home = site(s(car, "SITE_ID"));
        JSONObject ref = refSite != null ? refSite : home;
        String dist = ref == null ? "0" : km1(km(car, ref));
        int attr = n(car, "ISSOCIALCAR");
        return with(copy(car), "ISSOCIALCAR", attr, "ISSOCIALDRIVER", d == null ? attr : n(d, "ISSOCIALDRIVER"),
                "EXECUTIONSTATUS", exec(car), "SITE_NAME", s(home, "SITE_NAME"),
                "DRIVERID", s(d, "DRIVERID"), "driverId", s(d, "DRIVERID"),
                "DRIVERNAME", s(d, "DRIVERNAME"), "DRIVERREALNAME", s(d, "DRIVERNAME"),
                "DRIVERMOBILE", s(d, "PHONE"), "PHONE", s(d, "PHONE"),
                "CAR_SITE_DISTANCE", dist, "car_site_distance", dist);
    }

    /** A waybill as the lists and details read it: stored fields, car and driver, and order fields kept in step. */
    static JSONObject waybillRow(JSONObject w) {
        JSONObject car = car(s(w, "CARID")), d = driver(s(w, "DRIVERID"));
        JSONArray orders = w.optJSONArray("orderList");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject ord = orders.optJSONObject(i);
            set(ord, "REAL_DISPATCH_TIME", s(w, "DISPATCH_TIME"));
            set(ord, "REAL_SIGN_TIME", s(w, "SIGN_TIME"));
            set(ord, "sealing_code", s(w, "SEALING_CODES"));
            set(ord, "bookingNoteNo", s(w, "BOOKINGNOTE_NUMBERS"));
        }
        return with(copy(w), "CarNumber", s(car, "CARNUMBER"), "CarType", s(car, "CARTYPE"),
                "DriverName", s(d, "DRIVERNAME"), "DriverMobile", s(d, "PHONE"),
                "customer_name", s(orders == null ? null : orders.optJSONObject(0), "customer_name"));
    }

    static JSONObject point(JSONObject address) {
        return o("PROVINCE", s(address, "PROVINCE"), "CITY", s(address, "CITY"), "DISTRICT", s(address, "DISTRICT"),
                "CONTACT_ADDRESS", s(address, "CONTACTADDRESS"), "ADDR_ALIAS", s(address, "ALIAS"),
                "CONTACT_NAME", s(address, "CONTACTNAME"), "CONTACT_MOBILE", s(address, "CONTACTMOBILE"),
                "LATITUDE", address.opt("LATITUDE"), "LONGITUDE", address.opt("LONGITUDE"));
    }

    // ---------- waybill life ----------

    private static final String[] WAYBILL_TEXT = {"CREATE_DATE", "LOADTIME", "PLAN_DEPART_TIME", "DISPATCH_TIME",
            "UNLOADING_START_TIME", "UNLOADING_END_TIME", "REAL_ARRIVE_TIME", "SIGN_TIME", "UPDATE_DATE", "CARID", "DRIVERID",
            "LINE_ID", "BOOKINGNOTE_NUMBERS", "REMARKS_SECTION", "CANCEL_CAUSE", "CANCEL_TIME", "SEALING_CODES",
            "REVIEWED_STATUS", "NEED_ARRIVE_TIME"};

    static String nextWaybillNumber() {
        int max = 1000;
        for (JSONObject w : rows("waybills")) max = Math.max(max, Integer.parseInt("0" + s(w, "WAYBILL_NUMBER").replaceAll("\\D", "")));
        return "WB" + (max + 1);
    }

    /** Completes a waybill from its line (type 4) or the given points: ids, orderList, deliverList, waybillCost, tracelist. */
    static void materialize(JSONObject w, JSONObject from, JSONObject to) {
        for (String k : WAYBILL_TEXT) if (!w.has(k)) set(w, k, "");
        String no = s(w, "WAYBILL_NUMBER"), digits = no.replaceAll("\\D", ""), orderNo = "DD" + digits;
        JSONObject line = line(s(w, "LINE_ID"));
        if (line != null) {
            for (String k : new String[]{"CUSTOMER_ID", "CUSTOMER_PROJECT_ID", "SITE_ID"}) if (!w.has(k)) set(w, k, s(line, k));
            from = point(find("addresses", "ID", s(line, "FROM")));
            to = point(find("addresses", "ID", s(line, "TO")));
        }
        if (!w.has("COMPANY_ID")) set(w, "COMPANY_ID", s(site(s(w, "SITE_ID")), "COMPANY_ID"));
        if (s(w, "PLAN_DEPART_TIME").isEmpty()) set(w, "PLAN_DEPART_TIME", s(w, "LOADTIME"));
        set(w, "WAYBILL_ID", "W" + digits);
        set(w, "WAYBILL_TYPE", n(w, "WAYBILL_TYPE") == 0 ? 4 : n(w, "WAYBILL_TYPE"));
        set(w, "STATUS", n(w, "STATUS"));
        set(w, "ORDERNOS", orderNo);
        JSONObject order = o("order_no", orderNo, "customer_name", s(find("customers", "ID", s(w, "CUSTOMER_ID")), "NAME"),
                "is_urgent", "0", "order_type", "1", "SHIP_TIME_START", s(w, "LOADTIME"), "NEED_ARRIVE_TIME", s(w, "NEED_ARRIVE_TIME"),
                "from_city", s(from, "CITY"), "from_alias", s(from, "ADDR_ALIAS"), "to_city", s(to, "CITY"), "to_alias", s(to, "ADDR_ALIAS"),
                "GOODS_NAME", w.optString("GOODS_NAME", "日用百货"), "PIECE_NO", w.optString("PIECE_NO", "20"), "WEIGHT", w.optString("WEIGHT", "2"),
                "WEIGHT_UNIT", "吨", "PACKAGE_TYPE", "纸箱", "pay_way", "月结", "total_cost", w.optString("TRANSPORT_COST", ""), "remarks", "");
        if (line != null) {
            set(order, "line_name", s(line, "LINE_NAME"));
            set(order, "line_id", s(line, "LINE_ID"));
            set(order, "line_img_norm", s(line, "line_img_norm"));
        }
        set(w, "orderList", new JSONArray().put(order));
        JSONObject img = w.has("IMG") ? w.optJSONObject("IMG") : new JSONObject();
        w.remove("IMG");
        JSONArray points = new JSONArray();
        for (int i = 0; i < 2; i++) {
            JSONObject p = with(copy(i == 0 ? from : to), "DELIVER_ID", no + "-" + (i + 1), "WAYBILL_NUMBER", no,
                    "ORDER_NO", orderNo, "IS_FIRST", i == 0 ? 1 : 0, "IS_LAST", i, "TYPE", i + 1, "SORT", i + 1, "POINT_STATUS", 0);
            for (String k : i == 0 ? new String[]{"SEAL_CAR_IMG", "EVIDENCE_IMG"} : new String[]{"UNSEAL_CAR_IMG", "SIGN_IMG", "DOCUMENT_IMG"})
                set(p, k, s(img, k));
            for (String k : new String[]{"SEAL_CAR_IMG", "EVIDENCE_IMG", "UNSEAL_CAR_IMG", "SIGN_IMG", "DOCUMENT_IMG"}) if (!p.has(k)) set(p, k, "");
            set(p, "REAL_ARRIVE_TIME", i == 0 ? s(w, "UNLOADING_START_TIME") : s(w, "REAL_ARRIVE_TIME"));
            set(p, "TRANSPORT_TIME", i == 0 ? s(w, "DISPATCH_TIME") : "");
            points.put(p);
        }
        set(w, "deliverList", points);
        set(w, "COST_ID", "CO" + digits);
        set(w, "waybillCost", o("COST_ID", "CO" + digits, "TRANSPORT_COST", w.optString("TRANSPORT_COST", ""),
                "TRANSPORT_MILE", "", "PARKING_COST", "", "ROAD_COST", ""));
        if (s(w, "UPDATE_DATE").isEmpty()) {
            String last = s(w, "CANCEL_TIME") + s(w, "REAL_ARRIVE_TIME");
            set(w, "UPDATE_DATE", last.isEmpty() ? s(w, "CREATE_DATE") : last.substring(0, 19));
        }
        if (!w.has("tracelist")) {
            set(w, "tracelist", new JSONArray());
            int st = n(w, "STATUS");
            if (st == -1) {
                trace(w, 1, s(w, "CREATE_DATE"));
                trace(w, -1, s(w, "CANCEL_TIME"));
            } else if (st != 0) {
                int upto = Math.abs(st) == 16 ? 15 : st;
                for (int step : new int[]{1, 2, 3, 7, 11, 15}) if (step <= upto) trace(w, step, stepTime(w, step));
                if (upto != st) trace(w, st, s(w, "UPDATE_DATE"));
            }
        }
    }

    private static String stepTime(JSONObject w, int step) {
        String t = step <= 2 ? s(w, "DISPATCH_TIME") : step == 3 ? s(w, "DISPATCH_TIME")
                : step == 7 ? s(w, "UNLOADING_START_TIME") : s(w, "REAL_ARRIVE_TIME");
        return t.isEmpty() ? s(w, "CREATE_DATE") : t;
    }

    static void trace(JSONObject w, int status, String time) {
        w.optJSONArray("tracelist").put(o("WAYBILL_STATUS", status, "OPERATE_TIME", time, "ORDER_NO", s(w, "ORDERNOS")));
    }

    static void setStatus(JSONObject w, int status) {
        String t = now();
        set(w, "STATUS", status);
        set(w, "UPDATE_DATE", t);
        trace(w, status, t);
    }

    /** Checks that the car exists and that driverId is its driver. */
    static JSONObject carWithDriver(String carId, String driverId) {
        JSONObject car = car(carId);
        if (car == null) throw new Fail("车辆不存在");
        if (driverId.isEmpty() || !driverId.equals(s(car, "DRIVERID"))) throw new Fail("该车辆的信息不完整。建议您更换车辆。");
        return car;
    }

    /** Puts car and driver on the waybill (status 1 已派单) and drops the car's pre-arrangements. */
    static void assign(JSONObject w, JSONObject car, Req q) {
        set(w, "CARID", s(car, "CARID"));
        set(w, "DRIVERID", s(car, "DRIVERID"));
        set(w, "DISPATCH_TIME", now());
        if (q.has("TRANSPORT_COST")) set(w.optJSONObject("waybillCost"), "TRANSPORT_COST", q.s("TRANSPORT_COST"));
        setStatus(w, 1);
        for (JSONObject p : where("pre", "CARID", s(car, "CARID"))) remove("pre", p);
    }

    /** Seed post-processing: passwords to Base64, car companies and position times, waybills completed. */
    static void init() {
        for (JSONObject u : rows("users")) {
            set(u, "PWD", base64(s(u, "PASSWORD")));
            u.remove("PASSWORD");
        }
        for (JSONObject c : rows("cars")) {
            if (!c.has("COMPANY_ID")) set(c, "COMPANY_ID", s(site(s(c, "SITE_ID")), "COMPANY_ID"));
            if (!c.has("LOCATIONTIME")) set(c, "LOCATIONTIME", now());
        }
        for (JSONObject w : rows("waybills")) {
            JSONObject from = find("addresses", "ID", s(w, "FROM")), to = find("addresses", "ID", s(w, "TO"));
            if (s(w, "DRIVERID").isEmpty() && !s(w, "CARID").isEmpty()) set(w, "DRIVERID", s(car(s(w, "CARID")), "DRIVERID"));
            materialize(w, from == null ? null : point(from), to == null ? null : point(to));
        }
    }
}
