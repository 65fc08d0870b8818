/* Stand-in for the app's backend, which can't be had: delivery plans (lists, create, delete, pick lists, details, closing a run). */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.*;
import static backend.Model.*;

/**
 * Pick lists of ChooseConditionActivity: 10021 customer/findList (NAME, SITEID), 10023 customerProject/findList
 * (CUSTOMER_ID, PROJECT_NAME), 10022 cdsline/findLineCustomerList (CUSTOMER_ID, CUSTOMER_PROJECT_ID, optional SITEID,
 * LINE_NAME), 1001 cdsline/getLineCarTypeList (LINE_ID), 10024 commoncontactaddress/getFromAddress and
 * 10025 commoncontactaddress/getToAddressList (optional KEY). Every list answers in data.
 */
final class PlanApi {
    private PlanApi() { }

    static void register() {
        route("api/wlpt/waybill/waybillListByDispatch", PlanApi::list);
        route("api/wlpt/cdsorder/deleteOrder", PlanApi::delete);
        route("api/wlpt/cdsorder/addLineInstantOrder", PlanApi::addInstant);
        route("api/wlpt/cdsorder/addEmptyOrder", PlanApi::addEmpty);
        route("api/wlpt/customer/findList", PlanApi::customers);
        route("api/wlpt/customerProject/findList", PlanApi::projects);
        route("api/wlpt/cdsline/findLineCustomerList", PlanApi::lines);
        route("api/wlpt/cdsline/getLineCarTypeList", q -> ok(arr(carTypes(line(q.s("LINE_ID"))))));
        route("api/wlpt/cdsline/getParentsById", PlanApi::parents);
        route("api/wlpt/commoncontactaddress/getFromAddress", q -> addresses(q, "IS_FROM"));
        route("api/wlpt/commoncontactaddress/getToAddressList", q -> addresses(q, "IS_TO"));
        route("api/wlpt/cdsorder/orderDetails", PlanApi::details);
        route("api/wlpt/cdsorder/confirmCloseOrder", PlanApi::close);
    }

    /** STATUS "0" unassigned, "2" assigned and not finished, "-16" rejected; optional BOOKINGNOTE_NUMBER; newest first, paged. */
    static Object list(Req q) {
        List<JSONObject> l = new ArrayList<>();
        String group = q.s("STATUS");
        for (JSONObject w : companyWaybills(q)) {
            boolean in = group.isEmpty() || ("2".equals(group) ? active(w) : String.valueOf(n(w, "STATUS")).equals(group));
            if (in && contains(s(w, "BOOKINGNOTE_NUMBERS"), q.s("BOOKINGNOTE_NUMBER"))) l.add(waybillRow(w));
        }
        return ok(page(l, q));
    }

    static JSONObject ownWaybill(Req q, String key) {
        JSONObject w = waybill(q.s(key));
        if (w == null || !s(w, "COMPANY_ID").equals(company(q))) throw new Fail("运单不存在");
        return w;
    }

    static Object delete(Req q) {
        JSONObject w = ownWaybill(q, "WAYBILL_NUMBER");
        if (n(w, "STATUS") != 0) throw new Fail("只能删除未指派的运单");
        remove("waybills", w);
        for (JSONObject u : where("unusuals", "WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER"))) remove("unusuals", u);
        return ok(null, "删除成功");
    }

    /** A type-4 waybill on the line; with CARID/DRIVERID it starts assigned (status 1). */
    static Object addInstant(Req q) {
        JSONObject line = line(q.need("LINE_ID", "请选择线路"));
        if (line == null) throw new Fail("线路不存在");
        String carType = null;
        for (JSONObject t : carTypes(line)) if (s(t, "LINE_CARTYPE_ID").equals(q.s("LINE_CARTYPE_ID"))) carType = s(t, "CAR_TYPE");
        if (carType == null) throw new Fail("请选择车辆类型");
        String time = norm(q.need("PLAN_DEPART_TIME", "请选择计划发车时间"));
        JSONObject car = q.has("CARID") || q.has("DRIVERID") ? carWithDriver(q.s("CARID"), q.s("DRIVERID")) : null;
        JSONObject w = o("WAYBILL_NUMBER", nextWaybillNumber(), "WAYBILL_TYPE", 4, "STATUS", 0, "LINE_ID", s(line, "LINE_ID"),
                "SITE_ID", q.has("SITEID") ? q.s("SITEID") : s(line, "SITE_ID"), "COMPANY_ID", company(q), "CREATE_DATE", now(),
                "LOADTIME", time, "PLAN_DEPART_TIME", time, "CAR_TYPE", carType, "TRANSPORT_COST", q.s("TRANSPORT_COST"));
        materialize(w, null, null);
        add("waybills", w);
        if (car != null) assign(w, car, q);
        return ok(o("WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER")), "提交成功");
    }

    /** A type-5 empty run between the two given points, assigned to the car. */
    static Object addEmpty(Req q) {
        JSONObject car = carWithDriver(q.need("CARID", "请选择车辆"), q.s("DRIVERID"));
        JSONObject cust = find("customers", "ID", q.need("CUSTOMER_ID", "请选择客户"));
        JSONObject proj = find("projects", "CUSTOMER_PROJECT_ID", q.need("CUSTOMER_PROJECT_ID", "请选择项目"));
        if (cust == null || proj == null || !s(proj, "CUSTOMER_ID").equals(s(cust, "ID"))) throw new Fail("客户或项目不存在");
        JSONObject[] pts = new JSONObject[2];
        for (int i = 0; i < 2; i++) {
            String pre = "DELIVERLIST[" + i + "].";
            if (!q.has(pre + "CITY")) throw new Fail(i == 0 ? "请选择始发地" : "请选择目的地");
            pts[i] = o("PROVINCE", q.s(pre + "PROVINCE"), "CITY", q.s(pre + "CITY"), "DISTRICT", q.s(pre + "DISTRICT"),
                    "CONTACT_ADDRESS", q.s(pre + "CONTACT_ADDRESS"), "ADDR_ALIAS", "", "CONTACT_NAME", q.s(pre + "CONTACT_NAME"),
                    "CONTACT_MOBILE", q.s(pre + "CONTACT_MOBILE"), "LATITUDE", q.s(pre + "LATITUDE"), "LONGITUDE", q.s(pre + "LONGITUDE"));
        }
        String t = now();
        JSONObject w = o("WAYBILL_NUMBER", nextWaybillNumber(), "WAYBILL_TYPE", 5, "STATUS", 0, "CUSTOMER_ID", s(cust, "ID"),
                "CUSTOMER_PROJECT_ID", s(proj, "CUSTOMER_PROJECT_ID"), "SITE_ID", q.s("SITEID"), "COMPANY_ID", company(q),
                "CREATE_DATE", t, "LOADTIME", t, "PLAN_DEPART_TIME", t);
        materialize(w, pts[0], pts[1]);
        add("waybills", w);
        assign(w, car, q);
        return ok(o("WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER")), "提交成功");
    }

    static Object customers(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : where("customers", "COMPANY_ID", company(q)))
            if (contains(s(c, "NAME"), q.s("NAME")) && (!q.has("SITEID") || ("," + s(c, "SITE_IDS") + ",").contains("," + q.s("SITEID") + ",")))
                l.add(c);
        return ok(arr(l));
    }

    static Object projects(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : where("projects", "CUSTOMER_ID", q.s("CUSTOMER_ID")))
            if (contains(s(p, "PROJECT_NAME"), q.s("PROJECT_NAME"))) l.add(p);
        return ok(arr(l));
    }

    static Object lines(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject line : rows("lines")) {
            if (!s(site(s(line, "SITE_ID")), "COMPANY_ID").equals(company(q))) continue;
            boolean in = (!q.has("CUSTOMER_ID") || s(line, "CUSTOMER_ID").equals(q.s("CUSTOMER_ID")))
                    && (!q.has("CUSTOMER_PROJECT_ID") || s(line, "CUSTOMER_PROJECT_ID").equals(q.s("CUSTOMER_PROJECT_ID")))
                    && (!q.has("SITEID") || s(line, "SITE_ID").equals(q.s("SITEID"))) && contains(s(line, "LINE_NAME"), q.s("LINE_NAME"));
            if (in) l.add(line);
        }
        return ok(arr(l));
    }

    /** The line's priced car types, LINE_CARTYPE_ID = LINE_ID + "-" + index. */
    static List<JSONObject> carTypes(JSONObject line) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = line == null ? new JSONArray() : line.optJSONArray("CAR_TYPES");
        for (int i = 0; a != null && i < a.length(); i++)
            l.add(o("LINE_CARTYPE_ID", s(line, "LINE_ID") + "-" + (i + 1), "CAR_TYPE", a.optString(i), "LINE_ID", s(line, "LINE_ID")));
        return l;
    }

    static Object parents(Req q) {
        JSONObject line = line(q.s("LINE_ID"));
        if (line == null) throw new Fail("线路不存在", new JSONObject());
        return ok(o("CUSTOMER_ID", s(line, "CUSTOMER_ID"), "CUSTOMER_PROJECT_ID", s(line, "CUSTOMER_PROJECT_ID"),
                "SITE_ID", s(line, "SITE_ID"), "LINE_ID", s(line, "LINE_ID")));
    }

    static Object addresses(Req q, String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : rows("addresses"))
            if (n(a, kind) == 1 && (contains(s(a, "ALIAS"), q.s("KEY")) || contains(s(a, "CONTACTADDRESS"), q.s("KEY")))) l.add(a);
        return ok(arr(l));
    }

    /** ORDER_NO is the waybill number: the waybill with tracelist, waybillCost and its latest exception as waybillUNUSUAL. */
    static Object details(Req q) {
        JSONObject w = waybill(q.s("ORDER_NO"));
        if (w == null || !s(w, "COMPANY_ID").equals(company(q))) throw new Fail("运单不存在", new JSONObject());
        JSONObject r = waybillRow(w), last = null;
        for (JSONObject u : where("unusuals", "WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER")))
            if (last == null || s(u, "UNUSUAL_CREATE_TIME").compareTo(s(last, "UNUSUAL_CREATE_TIME")) > 0) last = u;
        if (last != null) set(r, "waybillUNUSUAL", o("UNUSUAL_ID", s(last, "UNUSUAL_ID"), "UNUSUAL_TYPE", n(last, "UNUSUAL_TYPE"),
                "UNUSUAL_STATUS", n(last, "UNUSUAL_STATUS"), "UNUSUAL_CONTENT", s(last, "UNUSUAL_CONTENT"),
                "UNUSUAL_IMG", s(last, "UNUSUAL_IMG"), "FOLLOW_REMARKS", s(last, "UNUSUAL_FOLLOW_REMARKS")));
        return ok(r);
    }

    /** Stores mileage, parking and road costs and finishes the run (status 15); the car ends at the last point. */
    static Object close(Req q) {
        JSONObject w = ownWaybill(q, "ORDER_NO");
        if (!active(w)) throw new Fail("运单不在进行中，不能关闭");
        JSONObject cost = w.optJSONObject("waybillCost");
        if (q.has("COST_ID") && !q.s("COST_ID").equals(s(cost, "COST_ID"))) throw new Fail("费用单号不符");
        with(cost, "TRANSPORT_MILE", q.need("TRANSPORT_MILE", "请输入里程"), "PARKING_COST", q.need("PARKING_COST", "请输入停车费用"),
                "ROAD_COST", q.need("ROAD_COST", "请输入路桥费用"));
        String t = now();
        JSONArray pts = w.optJSONArray("deliverList");
        JSONObject end = pts.optJSONObject(pts.length() - 1);
        with(w, "REAL_ARRIVE_TIME", t, "SIGN_TIME", t);
        set(end, "REAL_ARRIVE_TIME", t);
        setStatus(w, 15);
        JSONObject car = car(s(w, "CARID"));
        if (car != null && !Double.isNaN(lat(end)) && !Double.isNaN(lng(end))) with(car, "LAT", lat(end), "LNG", lng(end), "CITY", s(end, "CITY"), "DISTRICT", s(end, "DISTRICT"),
                "ADDRESS", s(end, "CONTACT_ADDRESS"), "LOCATIONTIME", t);
        return ok(null, "提交成功");
    }
}
