/* Stand-in for the app's backend, which can't be had: login, SMS codes, passwords, profile, logout, feedback, agreements. */
package backend;

import org.json.JSONObject;

import java.security.SecureRandom;

import static backend.BackendServer.*;
import static backend.Model.*;

final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() { }

    static void register() {
        route("api/wlpt/user/login", LoginApi::login);
        route("api/wlpt/sms/sendFindPwdVerCode", q -> sms(q, false));
        route("api/wlpt/sms/sendUpdatePwdVerCode", q -> sms(q, true));
        route("api/wlpt/user/forgetPassWord", q -> forget(q, "PWD"));
        route("api/wlpt/user/forgetPaymentPassWord", q -> forget(q, "PAY_PWD"));
        route("api/wlpt/user/updatePassWord", LoginApi::updatePassword);
        route("api/wlpt/user/logout", q -> ok(o("Uid", s(q.user(), "Uid")), "退出成功"));
        route("api/wlpt/user/editUserInfo", LoginApi::editUserInfo);
        route("api/wlpt/feedback/saveFeedBack", LoginApi::feedback);
        route("api/wlpt/agreement/getAgreement", LoginApi::agreement);
    }

    /** Credentials were checked by the dispatcher; a missing or wrong pair answers 账号密码错误. */
    static Object login(Req q) {
        JSONObject u = q.user;
        if (u == null) throw new Fail(AUTH_FAIL);
        return ok(o("Role_ID", s(u, "Role_ID"), "COMPANY_ID", s(u, "COMPANY_ID"), "COMPANY_NAME", companyName(u),
                "Sex", s(u, "Sex"), "Name", s(u, "Name"), "Uid", s(u, "Uid"), "Phone", s(u, "Phone"),
                "Telephone", s(u, "Telephone"), "HeadPhotoUrl", s(u, "HeadPhotoUrl")), "登录成功");
    }

    static String companyName(JSONObject u) {
        return s(find("companies", "COMPANY_ID", s(u, "COMPANY_ID")), "COMPANY_NAME");
    }

    static Object sms(Req q, boolean update) {
        String phone = q.need("PHONE", "请输入手机号码");
        JSONObject u = find("users", "Phone", phone);
        if (u == null) throw new Fail("该手机号未注册");
        if (update && q.user != null && q.user != u) throw new Fail("手机号与当前账号不符");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] sms code for " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    private static void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail("验证码错误");
    }

    private static void checkNew(Req q) {
        if (!q.has("NEWPASSWORD")) throw new Fail("请输入新密码");
        if (!q.s("NEWPASSWORD").equals(q.s("CONFIRMNEWPASSWORD"))) throw new Fail("两次密码输入不一致");
    }

    static Object forget(Req q, String field) {
        String phone = q.need("PHONE", "请输入手机号码");
        JSONObject u = find("users", "Phone", phone);
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(phone, q.s("VALIDCODE"));
        checkNew(q);
        set(u, field, q.s("NEWPASSWORD"));
        smsCodes.remove(phone);
        return ok(null, "密码重置成功");
    }

    /** Not authenticated by the dispatcher: PASSWORD here is the old password, and a wrong one is 原密码错误. */
    static Object updatePassword(Req q) {
        JSONObject u = find("users", "Phone", q.has("USERNAME") ? q.s("USERNAME") : q.s("PHONE"));
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(s(u, "Phone"), q.s("VALIDCODE"));
        if (!q.s("PASSWORD").equals(s(u, "PWD"))) throw new Fail("原密码错误");
        checkNew(q);
        if (q.s("NEWPASSWORD").equals(s(u, "PWD"))) throw new Fail("新密码与原密码不能一样");
        set(u, "PWD", q.s("NEWPASSWORD"));
        smsCodes.remove(s(u, "Phone"));
        return ok(null, "修改密码成功");
    }

    static Object editUserInfo(Req q) {
        JSONObject u = q.user();
        if (q.has("USER_ID") && !q.s("USER_ID").equals(s(u, "Uid"))) throw new Fail("用户信息不匹配");
        if (q.has("SEX")) set(u, "Sex", q.s("SEX"));
        if (q.has("HEADPHOTOURL")) set(u, "HeadPhotoUrl", q.s("HEADPHOTOURL"));
        set(u, "Telephone", q.s("PHONE"));
        return ok(o("Phone", s(u, "Phone"), "Telephone", s(u, "Telephone"), "CompanyName", companyName(u),
                "Name", s(u, "Name"), "username", s(u, "Phone"), "Email", s(u, "Email"), "WebBalance", "0", "QQ", "",
                "GuaranteeMoney", "0", "OrdinaryPointLevel", "0", "PointLevel", "0", "Uid", s(u, "Uid"), "Point", "0",
                "Sex", s(u, "Sex"), "HeadPhotoUrl", s(u, "HeadPhotoUrl")), "修改成功");
    }

    /** TYPE 2 feedback, TYPE 1 complaint with its target COMPLAINT. */
    static Object feedback(Req q) {
        JSONObject u = q.user();
        boolean complaint = "1".equals(q.s("TYPE"));
        if (complaint && !q.has("COMPLAINT")) throw new Fail("请输入投诉对象!");
        String text = q.has("CONTENT") ? q.s("CONTENT") : q.s("TEXT_CONTENT");
        if (text.isEmpty()) throw new Fail(complaint ? "请输入投诉内容!" : "请填写意见!");
        add("feedbacks", o("Uid", s(u, "Uid"), "Phone", s(u, "Phone"), "TYPE", complaint ? "1" : "2",
                "CONTENT", text, "COMPLAINT", q.s("COMPLAINT"), "CREATE_TIME", now()));
        return ok(null, complaint ? "投诉成功，我们会尽快处理" : "反馈成功");
    }

    /** Success is recognised by an empty message (AboutUsActivity). */
    static Object agreement(Req q) {
        JSONObject a = find("agreements", "CODE", q.s("CODE"));
        if (a == null) throw new Fail("没有此协议", new JSONObject());
        return ok(o("CODE", s(a, "CODE"), "TITLE", s(a, "TITLE"), "CONTENT", s(a, "CONTENT")), "");
    }
}
