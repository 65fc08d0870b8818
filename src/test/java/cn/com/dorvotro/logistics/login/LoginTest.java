/*
 * Tests for the login screen's checks and the SMS password reset, run under Robolectric against
 * BackendServer. The first test sends bad inputs in the order the screen checks them, then a user
 * without the dispatch role, then a valid dispatcher, whose details must end up in the user-info
 * preferences. The second test resets a password with the SMS code the backend issued, then shows
 * that only the new password logs in.
 */
package cn.com.dorvotro.logistics.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.FindPwdActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;
import cn.com.dorvotro.logistics.util.DataManager;

public class LoginTest extends AppTest {

    @Test
    public void loginRefusesBadInputAndLetsADispatcherIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tryLogin(login, "", "123456");
        assertEquals(login.getString(R.string.hint_input_username_or_number), toast());
        tryLogin(login, "13800000001", "");
        assertEquals(login.getString(R.string.hint_input_password), toast());
        // "12345" has five characters, too short, so the screen refuses it with the length hint.
        tryLogin(login, "13800000001", "12345");
        assertEquals(login.getString(R.string.hint_error_pwd_length), toast());
        tryLogin(login, "13800000001", "654321");
        waitBadCredentials();
        // This account exists but lacks the dispatch role, so login is refused and is_login stays
        // false.
        tryLogin(login, "13800000009", "123456");
        idleUntil(() -> "您不属于调度类型的角色！".equals(toast()));
        SharedPreferences user = app.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        assertFalse(user.getBoolean("is_login", false));

        tryLogin(login, "13800000001", "123456");
        idleUntil(login::isFinishing);
        assertTrue(user.getBoolean("is_login", false));
        assertEquals(BackendServer.row("users", "Phone", "13800000001").getString("Uid"), user.getString("uid", ""));
        assertEquals("张明", user.getString("name", ""));
        // The stored password is checked against a fixed encoded form, not the typed text.
        assertEquals("MTIzNDU2", user.getString("password", ""));
        next(login, HomePageActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgetPwd).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);
        assertTrue(text(find).contains("找回密码"));
        TextView getCode = find.findViewById(R.id.tvGetSmsCode);
        click(getCode);
        assertEquals(find.getString(R.string.hint_input_phone_number), toast());
        // A seven-digit number is refused as malformed before any code is requested.
        type(find, R.id.etPhoneNumber, "1380000");
        click(getCode);
        assertEquals("请输入正确的手机号码", toast());
        type(find, R.id.etPhoneNumber, "13800000002");
        click(getCode);
        // The button's countdown, text ending in 秒, shows the code request went through.
        idleUntil(() -> getCode.getText().toString().endsWith("秒"));

        // The code typed is the one BackendServer last issued for this phone.
        type(find, R.id.etSmsCode, BackendServer.lastSmsCode("13800000002"));
        type(find, R.id.etNewPwd, "abc12345");
        type(find, R.id.etConfirmPwd, "abc12345");
        click(find, R.id.btnSave);
        idleUntil(() -> "密码重置成功".equals(toast()));
        notInUrls("PASSWORD");
        find.findViewById(R.id.btnLeft).performClick();

        // After the reset the old password fails and the new one logs in.
        tryLogin(login, "13800000002", "123456");
        waitBadCredentials();
        tryLogin(login, "13800000002", "abc12345");
        idleUntil(login::isFinishing);
        next(login, HomePageActivity.class);
    }
}
