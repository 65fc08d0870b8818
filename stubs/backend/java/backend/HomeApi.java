/* Stand-in for the app's backend, which can't be had: home map, sites, cancelled waybills, car details and lists, drivers. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.*;
import static backend.Model.*;

final class HomeApi {
    private HomeApi() { }

    static void register() {
        route("api/wlpt/waybill/getDispatchWayBillStatistics", HomeApi::statistics);
        route("api/wlpt/driver/getCdsCarList", HomeApi::mapCars);
        route("api/wlpt/cdssite/getSiteList", q -> {
            JSONArray list = arr(userSites(q));
            return with(ok(list), "list", list);
        });
        route("api/wlpt/waybill/waybillCancellListByDispatch", HomeApi::cancelled);
        route("api/wlpt/car/getDriverCarInfo", HomeApi::driverCarInfo);
        route("api/wlpt/car/getCarList", HomeApi::carList);
        route("api/wlpt/driver/getSiteDriverCarList", HomeApi::siteCars);
        route("api/wlpt/driver/getCarUserList", HomeApi::drivers);
        route("tcms:api/outer/bindDriver", HomeApi::bindDriver);
    }

    /** WAYBILLNUM = unassigned waybills, USUNUALNUM = exceptions not written off. */
    static Object statistics(Req q) {
        int plans = 0, open = 0;
        for (JSONObject w : companyWaybills(q)) {
            if (n(w, "STATUS") == 0) plans++;
            for (JSONObject u : where("unusuals", "WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER"))) if (n(u, "UNUSUAL_STATUS") == 0) open++;
        }
        return ok(o("WAYBILLNUM", plans, "USUNUALNUM", open));
    }

    /** The fleet with positions; within DISTANCE km of CUR_LAT/CUR_LNG when given. */
    static Object mapCars(Req q) {
        List<JSONObject> l = new ArrayList<>();
        double lat = q.d("CUR_LAT", Double.NaN), lng = q.d("CUR_LNG", Double.NaN), max = q.d("DISTANCE", Double.NaN);
        for (JSONObject c : companyCars(q)) {
            if (!Double.isNaN(lat) && !Double.isNaN(lng) && !Double.isNaN(max) && !(km(lat(c), lng(c), lat, lng) <= max)) continue;
            l.add(carRow(c, null));
        }
        return ok(arr(l));
    }

    static Object cancelled(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : companyWaybills(q)) if (n(w, "STATUS") == -1) l.add(waybillRow(w));
        l.sort(Comparator.comparing((JSONObject w) -> s(w, "CANCEL_TIME")).reversed());
        return ok(page(l, q));
    }

    /** carList is always present: driver, home site, last finished, in-progress and queued waybills ({} for none). */
    static Object driverCarInfo(Req q) {
        JSONObject car = car(q.s("CARID"));
        if (car == null || !s(car, "COMPANY_ID").equals(company(q)))
            return with(envelope(false, "车辆不存在", null), "carList", new JSONObject());
        JSONObject d = driver(s(car, "DRIVERID"));
        List<JSONObject> tasks = tasks(car);
        JSONObject history = null;
        for (JSONObject w : where("waybills", "CARID", s(car, "CARID")))
            if (finished(w) && (history == null || s(w, "UPDATE_DATE").compareTo(s(history, "UPDATE_DATE")) > 0)) history = w;
        JSONArray next = new JSONArray();
        for (int i = 1; i < tasks.size(); i++) next.put(waybillRow(tasks.get(i)));
        JSONObject info = o("historyReturnPd", history == null ? new JSONObject() : waybillRow(history),
                "progressReturnPd", tasks.isEmpty() ? new JSONObject() : waybillRow(tasks.get(0)), "nextReturnList", next);
        JSONObject carList = with(carRow(car, null), "USERNAME", s(d, "DRIVERNAME"), "WayBillInfo", info);
        return with(ok(null), "carList", carList);
    }

    /** All company cars, paged; CARNUMBER part of the plate, ISSOCIALCAR 0-5 (6 or none = all). */
    static Object carList(Req q) {
        List<JSONObject> l = new ArrayList<>();
        int attr = q.i("ISSOCIALCAR", 6);
        for (JSONObject c : companyCars(q))
            if (contains(s(c, "CARNUMBER"), q.s("CARNUMBER")) && (attr == 6 || n(c, "ISSOCIALCAR") == attr)) l.add(carRow(c, null));
        return ok(page(l, q));
    }

    /** The station's own cars, paged, searchable by plate, driver or phone. */
    static Object siteCars(Req q) {
        JSONObject st = reqSite(q);
        List<JSONObject> l = new ArrayList<>();
        if (st != null) for (JSONObject c : where("cars", "SITE_ID", s(st, "SITE_ID")))
            if (carMatches(c, q.s("carInfoKey"))) l.add(carRow(c, st));
        return ok(page(l, q));
    }

    /** USERNAME is the search text (name or phone); no credentials. */
    static Object drivers(Req q) {
        String key = q.s("USERNAME");
        JSONArray list = new JSONArray();
        if (!key.isEmpty()) for (JSONObject d : rows("drivers")) {
            if (!s(d, "DRIVERNAME").contains(key) && !s(d, "PHONE").contains(key)) continue;
            JSONObject car = find("cars", "DRIVERID", s(d, "DRIVERID"));
            list.put(o("DRIVERID", s(d, "DRIVERID"), "DRIVERNAME", s(d, "DRIVERNAME"), "PHONE", s(d, "PHONE"),
                    "CarNumber", s(car, "CARNUMBER"), "CARID", s(car, "CARID"), "ISSOCIALDRIVER", n(d, "ISSOCIALDRIVER")));
        }
        return with(ok(list), "driverList", list);
    }

    /** Second server: binds the driver to the truck, freeing the driver's previous car. */
    static Object bindDriver(Req q) {
        JSONObject d = driver(q.s("driverId")), car = car(q.s("truckId"));
        if (d == null) throw new Fail("司机不存在");
        if (car == null) throw new Fail("车辆不存在");
        for (JSONObject other : where("cars", "DRIVERID", s(d, "DRIVERID"))) set(other, "DRIVERID", "");
        set(car, "DRIVERID", s(d, "DRIVERID"));
        return o("code", 200, "msg", "绑定成功");
    }
}
