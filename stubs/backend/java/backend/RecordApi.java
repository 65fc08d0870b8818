/* Stand-in for the app's backend, which can't be had: dispatch records and the receipt upload / re-upload screens. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static backend.BackendServer.*;
import static backend.Model.*;

/**
 * Receipt screens: UploadBillActivity posts api/wlpt/waybill/uploadReviewed (补充上传回单记录) with WAYBILL_NUMBER,
 * optional ORDER_NO, COST_ID, SEALING_CODES (seal numbers, comma-joined) and DOCUMENT_IMG (file names from
 * api/common/upload, comma-joined). ReUploadActivity posts api/wlpt/cdsorder/uploadReceiptImg (始发地重新上传) with
 * WAYBILL_NUMBER and BOOKINGNOTE_NUMBERS (comma-joined), optional DOCUMENT_IMG.
 */
final class RecordApi {
    private RecordApi() { }

    static void register() {
        route("api/wlpt/waybill/sendCarRecondList", RecordApi::records);
        route("api/wlpt/waybill/uploadReviewed", RecordApi::uploadBill);
        route("api/wlpt/cdsorder/uploadReceiptImg", RecordApi::reUpload);
    }

    /** Dispatched waybills of the CREATE_DATE day (CARNUMBER / BOOKINGNOTE_NUMBER filters), paged; Statistics = per-day counts of that month. */
    static Object records(Req q) {
        String day = day(q.s("CREATE_DATE"));
        List<JSONObject> data = new ArrayList<>();
        TreeMap<String, Integer> perDay = new TreeMap<>();
        for (JSONObject w : companyWaybills(q)) {
            if (n(w, "STATUS") == 0 || !contains(s(car(s(w, "CARID")), "CARNUMBER"), q.s("CARNUMBER"))
                    || !contains(s(w, "BOOKINGNOTE_NUMBERS"), q.s("BOOKINGNOTE_NUMBER"))) continue;
            String d = day(s(w, "CREATE_DATE"));
            if (day.isEmpty() || d.equals(day)) data.add(waybillRow(w));
            if (!day.isEmpty() && d.startsWith(day.substring(0, 8))) perDay.merge(d, 1, Integer::sum);
        }
        JSONArray stats = new JSONArray();
        for (String d : perDay.keySet()) stats.put(o("day", d.replace('-', '.'), "DAYNUM", perDay.get(d)));
        return with(ok(page(data, q)), "Statistics", stats);
    }

    static JSONObject own(Req q) {
        JSONObject w = waybill(q.s("WAYBILL_NUMBER"));
        if (w == null || !s(w, "COMPANY_ID").equals(company(q))) throw new Fail("运单不存在");
        return w;
    }

    static String joined(String list) {
        StringBuilder b = new StringBuilder();
        for (String x : list.split("[,，\\s]+")) if (!x.isEmpty()) b.append(b.length() == 0 ? "" : ",").append(x);
        return b.toString();
    }

    /** Appends receipt photos to the last point's DOCUMENT_IMG. */
    static void addDocuments(JSONObject w, String names) {
        JSONArray pts = w.optJSONArray("deliverList");
        JSONObject end = pts.optJSONObject(pts.length() - 1);
        set(end, "DOCUMENT_IMG", joined(s(end, "DOCUMENT_IMG") + "," + names));
    }

    static Object uploadBill(Req q) {
        JSONObject w = own(q);
        if (n(w, "STATUS") == 0 || n(w, "STATUS") == -1) throw new Fail("该运单未派车或已取消，不能上传回单");
        String seals = joined(q.s("SEALING_CODES")), docs = joined(q.s("DOCUMENT_IMG"));
        if (seals.isEmpty() && docs.isEmpty()) throw new Fail("请填写封车号或上传回单照片");
        if (!seals.isEmpty()) set(w, "SEALING_CODES", seals);
        if (!docs.isEmpty()) addDocuments(w, docs);
        with(w, "REVIEWED_STATUS", "0", "UPDATE_DATE", now());
        return ok(null, "上传成功");
    }

    /** A plan rejected by review (-16) gets its booking numbers and goes back to review as signed (15). */
    static Object reUpload(Req q) {
        JSONObject w = own(q);
        if (n(w, "STATUS") != -16) throw new Fail("只有审核不通过的运单可以重新上传");
        String numbers = joined(q.need("BOOKINGNOTE_NUMBERS", "请填写托运单号"));
        if (numbers.isEmpty()) throw new Fail("请填写托运单号");
        set(w, "BOOKINGNOTE_NUMBERS", numbers);
        if (q.has("DOCUMENT_IMG")) addDocuments(w, joined(q.s("DOCUMENT_IMG")));
        set(w, "REVIEWED_STATUS", "0");
        setStatus(w, 15);
        return ok(null, "提交成功");
    }
}
