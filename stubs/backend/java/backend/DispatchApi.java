/* Stand-in for the app's backend, which can't be had: dispatch console (lines, roster, pre-arrangement, standby and inbound cars, dispatch). */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;
import static backend.Model.*;

final class DispatchApi {
    private DispatchApi() { }

    static void register() {
        route("api/wlpt/cdsline/getListBySiteId", q -> {
            JSONObject st = reqSite(q);
            JSONArray list = arr(st == null ? new ArrayList<JSONObject>() : where("lines", "SITE_ID", s(st, "SITE_ID")));
            return with(ok(list), "lineList", list);
        });
        route("api/wlpt/driver/getAlreadyPlanCarList", DispatchApi::planned);
        route("api/wlpt/driver/getPreList", DispatchApi::preList);
        route("api/wlpt/driver/preCar", DispatchApi::preCar);
        route("api/wlpt/driver/preCarCancel", DispatchApi::preCarCancel);
        route("api/wlpt/driver/getAwaitDriverCarList", DispatchApi::standby);
        route("api/wlpt/driver/getComingDriverCarList", DispatchApi::inbound);
        route("api/wlpt/cdsorder/sendCarOrder", q -> dispatch(q, false));
        route("api/wlpt/cdsorder/repeatSendCarOrder", q -> dispatch(q, true));
        route("api/wlpt/cdsorder/siteCarPool", q -> {
            JSONObject car = car(q.s("CARID"));
            if (car != null) set(car, "POOL_SITE_ID", "");
            return ok(null, "ok");
        });
    }

    /** Cars with an active waybill on the station's lines: one row per car and line, with WAYBILL_STATUS. */
    static Object planned(Req q) {
        JSONObject st = reqSite(q);
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        if (st != null) for (JSONObject w : companyWaybills(q)) {
            JSONObject line = line(s(w, "LINE_ID")), car = car(s(w, "CARID"));
            if (!active(w) || car == null || line == null || !s(line, "SITE_ID").equals(s(st, "SITE_ID"))) continue;
            String key = s(car, "CARID") + "|" + s(line, "LINE_ID");
            if (rows.containsKey(key) && n(rows.get(key), "WAYBILL_STATUS") >= n(w, "STATUS")) continue;
            rows.put(key, with(carRow(car, st), "LINE_ID", s(line, "LINE_ID"), "LINE_NAME", s(line, "LINE_NAME"),
                    "WAYBILL_STATUS", n(w, "STATUS"), "WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER")));
        }
        return ok(page(new ArrayList<>(rows.values()), q));
    }

    static Object preList(Req q) {
        JSONObject st = reqSite(q);
        List<JSONObject> l = new ArrayList<>();
        if (st != null) for (JSONObject p : where("pre", "SITE_ID", s(st, "SITE_ID"))) {
            JSONObject car = car(s(p, "CARID"));
            if (car != null) l.add(with(carRow(car, st), "PRE_LINE_ID", s(p, "LINE_ID")));
        }
        return ok(arr(l));
    }

    static Object preCar(Req q) {
        JSONObject st = reqSite(q);
        if (st == null) throw new Fail("您尚未选择站点");
        JSONObject line = line(q.need("LINE_ID", "线路id不能为空。"));
        if (line == null || !s(line, "SITE_ID").equals(s(st, "SITE_ID"))) throw new Fail("该线路不属于当前站点");
        JSONObject car = car(q.need("CAR_ID", "请选择车辆"));
        if (car == null || !s(car, "COMPANY_ID").equals(company(q))) throw new Fail("车辆不存在");
        for (JSONObject p : where("pre", "CARID", s(car, "CARID")))
            if (s(p, "LINE_ID").equals(s(line, "LINE_ID"))) throw new Fail(s(car, "CARNUMBER") + "已经预安排在" + s(line, "LINE_NAME"));
        add("pre", o("SITE_ID", s(st, "SITE_ID"), "LINE_ID", s(line, "LINE_ID"), "CARID", s(car, "CARID"), "CREATE_DATE", now()));
        return ok(null, "操作成功");
    }

    static Object preCarCancel(Req q) {
        for (JSONObject p : where("pre", "CARID", q.s("CAR_ID")))
            if (s(p, "LINE_ID").equals(q.s("LINE_ID")) && s(p, "SITE_ID").equals(q.s("SITE_ID"))) {
                remove("pre", p);
                return ok(null, "操作成功");
            }
        throw new Fail("没有该车辆的预安排");
    }

    /** Idle cars in the station's pool within DISTANCERANGE km of it, nearest first. */
    static Object standby(Req q) {
        JSONObject st = reqSite(q);
        List<JSONObject> l = new ArrayList<>();
        double range = q.d("DISTANCERANGE", Double.MAX_VALUE);
        if (st != null) for (JSONObject c : companyCars(q))
            if (exec(c) == 0 && s(c, "POOL_SITE_ID").equals(s(st, "SITE_ID")) && km(c, st) <= range && carMatches(c, q.s("carInfoKey")))
                l.add(carRow(c, st));
        l.sort(Comparator.comparingDouble(r -> r.optDouble("CAR_SITE_DISTANCE")));
        return ok(arr(l));
    }

    /** Cars on a run whose destination lies within ENDDISTANCERANGE km of the station (END_SITE_DISTANCE). */
    static Object inbound(Req q) {
        JSONObject st = reqSite(q);
        List<JSONObject> l = new ArrayList<>();
        double range = q.d("ENDDISTANCERANGE", Double.MAX_VALUE);
        if (st != null) for (JSONObject c : companyCars(q)) {
            List<JSONObject> t = tasks(c);
            if (t.isEmpty() || !carMatches(c, q.s("carInfoKey"))) continue;
            JSONArray pts = t.get(0).optJSONArray("deliverList");
            double d = km(pts.optJSONObject(pts.length() - 1), st);
            if (d <= range) l.add(with(carRow(c, st), "END_SITE_DISTANCE", km1(d), "WAYBILL_NUMBER", s(t.get(0), "WAYBILL_NUMBER")));
        }
        l.sort(Comparator.comparingDouble(r -> r.optDouble("END_SITE_DISTANCE")));
        return ok(arr(l));
    }

    /** sendCarOrder: an unassigned waybill to a car and its own driver. repeatSendCarOrder: a cancelled or not yet departed one to another car. */
    static Object dispatch(Req q, boolean again) {
        JSONObject w = waybill(q.s("WAYBILL_NUMBER"));
        if (w == null || !s(w, "COMPANY_ID").equals(company(q))) throw new Fail("订单号无效");
        int st = n(w, "STATUS");
        if (!again && st != 0) throw new Fail("该运单已指派，不能重复派单");
        if (again && st != -1 && st != 1 && st != 2) throw new Fail("该运单已发车或已完成，不能重派");
        JSONObject car = carWithDriver(q.s("CAR_ID"), q.s("DRIVER_ID"));
        assign(w, car, q);
        return ok(o("WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER")), "派单成功");
    }
}
