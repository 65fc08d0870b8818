/* Stand-in for the app's backend, which can't be had: exception waybills (lists, read, follow up, write off). */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.*;
import static backend.Model.*;

final class ExceptionApi {
    private ExceptionApi() { }

    static void register() {
        route("api/wlpt/waybill/waybillUnusualListByDispatch", ExceptionApi::list);
        route("api/wlpt/waybill/readUnusual", q -> {
            set(own(q), "DISPATCH_IS_READ", 1);
            return ok(null, "已读");
        });
        route("api/wlpt/waybill/followUnusual", q -> {
            JSONObject u = own(q);
            with(u, "UNUSUAL_FOLLOW_REMARKS", q.need("FOLLOW_REMARKS", "请填写处理意见"), "UNUSUAL_FOLLOW_TIME", now());
            return ok(null, "提交成功");
        });
        route("api/wlpt/waybill/clearUnusual", q -> {
            JSONObject u = own(q);
            if (n(u, "UNUSUAL_STATUS") != 0) throw new Fail("该异常已核销");
            with(u, "UNUSUAL_STATUS", 1, "DISPATCH_IS_READ", 1, "DISPOSE_REMARKS", q.s("DISPOSE_REMARKS"), "DISPOSE_TIME", now());
            return ok(null, "异常解除成功");
        });
    }

    /** An exception of one of the dispatcher's company waybills. */
    static JSONObject own(Req q) {
        JSONObject u = find("unusuals", "UNUSUAL_ID", q.s("UNUSUAL_ID"));
        JSONObject w = u == null ? null : waybill(s(u, "WAYBILL_NUMBER"));
        if (w == null || !s(w, "COMPANY_ID").equals(company(q))) throw new Fail("异常不存在");
        return u;
    }

    /** UNUSUAL_STATUS 0 open / 1 written off: the waybill row plus the exception's fields, newest first, paged. */
    static Object list(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : companyWaybills(q))
            for (JSONObject u : where("unusuals", "WAYBILL_NUMBER", s(w, "WAYBILL_NUMBER")))
                if (!q.has("UNUSUAL_STATUS") || n(u, "UNUSUAL_STATUS") == q.i("UNUSUAL_STATUS", -9)) {
                    JSONObject r = waybillRow(w);
                    for (String k : new String[]{"UNUSUAL_ID", "UNUSUAL_CONTENT", "UNUSUAL_IMG", "UNUSUAL_CREATE_TIME",
                            "UNUSUAL_FOLLOW_TIME", "UNUSUAL_FOLLOW_REMARKS", "DISPOSE_REMARKS"}) set(r, k, s(u, k));
                    for (String k : new String[]{"UNUSUAL_TYPE", "UNUSUAL_STATUS", "DISPATCH_IS_READ"}) set(r, k, n(u, k));
                    l.add(r);
                }
        l.sort(Comparator.comparing((JSONObject r) -> s(r, "UNUSUAL_CREATE_TIME")).reversed());
        return ok(page(l, q));
    }
}
