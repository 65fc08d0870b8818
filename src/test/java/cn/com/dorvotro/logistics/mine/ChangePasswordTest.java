package cn.com.dorvotro.logistics.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.ModifyPasswordActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;

public class ChangePasswordTest extends AppTest {

    private ModifyPasswordActivity modify;

    /** Fills code, old, new and confirm, saves (the screen ignores clicks within 2 s) and returns the toast. */
    private String save(String code, String old, String pwd, String confirm) throws InterruptedException {
        ((EditText) modify.findViewById(R.id.etSmsCode)).setText(code);
        ((EditText) modify.findViewById(R.id.etOriginalPwd)).setText(old);
        ((EditText) modify.findViewById(R.id.etNewPwd)).setText(pwd);
        ((EditText) modify.findViewById(R.id.etConfirmPwd)).setText(confirm);
        Thread.sleep(2050);
        int shown = ShadowToast.shownToastCount();
        modify.findViewById(R.id.btnSaveModify).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    @Test
    public void changesPasswordAndLogsOut() throws Exception {
        HomePageActivity home = EditProfileTest.home();
        EditProfileTest.click(home, R.id.LlChangePwd);
        modify = next(home, ModifyPasswordActivity.class);
        Thread.sleep(350);
        modify.findViewById(R.id.tvGetSmsCode).performClick();
        idleUntil(() -> BackendServer.lastSmsCode("13800000001") != null);
        String code = BackendServer.lastSmsCode("13800000001");
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertEquals("验证码错误", save(wrong, "123456", "654321", "654321"));
        assertEquals("密码长度不小于6位", save(code, "123456", "6543", "6543"));
        assertEquals("两次密码输入不一致", save(code, "123456", "654321", "654320"));
        assertEquals("新密码与原密码不能一样", save(code, "123456", "123456", "123456"));
        assertEquals("原密码错误", save(code, "1234567", "654321", "654321"));
        assertEquals("修改密码成功！", save(code, "123456", "654321", "654321"));
        assertTrue(modify.isFinishing());
        assertTrue(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().isEmpty());

        LoginActivity login = next(modify, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        Thread.sleep(350);
        login.findViewById(R.id.btnLogin).performClick();
        idleUntil(() -> dialog() != null && text(dialog()).contains("账号密码错误"));
        dialog().dismiss();
        ((EditText) login.findViewById(R.id.etPassword)).setText("654321");
        Thread.sleep(350);
        login.findViewById(R.id.btnLogin).performClick();
        idleUntil(login::isFinishing);
        assertNotNull(next(login, HomePageActivity.class));
    }
}
