/*
 * Drives the password-change screen from the home page through each validation failure to a
 * successful change, then checks that the session is cleared and that only the new password logs
 * in. The save helper fills all four fields, waits past the screen's click guard, and returns the
 * toast produced by that save, so each assertion sees the message from its own attempt. The SMS
 * code is read from the test backend after it is requested, and a code that differs from it is
 * used for the wrong-code case.
 */
package cn.com.dorvotro.logistics.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
        type(modify, R.id.etSmsCode, code);
        type(modify, R.id.etOriginalPwd, old);
        type(modify, R.id.etNewPwd, pwd);
        type(modify, R.id.etConfirmPwd, confirm);
        // Sleeps just over 2 s so this click is not ignored because of the previous save or click.
        Thread.sleep(2050);
        // Counting toasts before the click lets the wait end only when a new toast appears, even
        // if its text repeats the last one.
        int shown = ShadowToast.shownToastCount();
        modify.findViewById(R.id.btnSaveModify).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    @Test
    public void changesPasswordAndLogsOut() throws Exception {
        HomePageActivity home = home();
        click(home, R.id.LlChangePwd);
        modify = next(home, ModifyPasswordActivity.class);
        EditText old = modify.findViewById(R.id.etOriginalPwd);
        click(old);
        // The original-password field masks its text until the eye icon is tapped, and the tap
        // switches it to plain text.
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
        Thread.sleep(2050);
        click(modify, R.id.ivOriginalEye);
        assertTrue(old.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Thread.sleep(2050);
        click(modify, R.id.tvGetSmsCode);
        idleUntil(() -> BackendServer.lastSmsCode("13800000001") != null);
        String code = BackendServer.lastSmsCode("13800000001");
        // Picks whichever of two fixed codes differs from the real one, so the wrong-code case can
        // never match by chance.
        String wrong = code.equals("000000") ? "111111" : "000000";

        // Each attempt breaks exactly one rule while the rest of the input stays valid; for
        // example, "6543" has 4 characters and fails the six-character minimum.
        assertEquals("验证码错误", save(wrong, "123456", "654321", "654321"));
        assertEquals("密码长度不小于6位", save(code, "123456", "6543", "6543"));
        assertEquals("两次密码输入不一致", save(code, "123456", "654321", "654320"));
        assertEquals("新密码与原密码不能一样", save(code, "123456", "123456", "123456"));
        assertEquals("原密码错误", save(code, "1234567", "654321", "654321"));
        // Only this attempt combines the correct old password with a new six-character password
        // that differs from the old one and matches its confirmation.
        assertEquals("修改密码成功！", save(code, "123456", "654321", "654321"));
        assertTrue(modify.isFinishing());
        // An empty user_info preference file shows that the successful change logged the user out.
        assertTrue(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().isEmpty());

        LoginActivity login = next(modify, LoginActivity.class);
        // The old password must now be refused and the new one accepted, which shows the backend
        // stored the change.
        tryLogin(login, "13800000001", "123456");
        waitBadCredentials();
        tryLogin(login, "13800000001", "654321");
        idleUntil(login::isFinishing);
        assertNotNull(next(login, HomePageActivity.class));
    }
}
