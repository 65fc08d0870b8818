package cn.com.dorvotro.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.cookie.DbCookieStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;

import backend.BackendServer;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;

/** Base of the screen tests: the backend stand-in on loopback, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        pause(); // the click guard also spans tests
        DbCookieStore.INSTANCE.removeAll();
        // A short, device-like storage path: xUtils names its download locks by a float hash of the
        // path, and Robolectric's long temp paths make those names collide.
        ShadowEnvironment.setExternalStoragePublicDirectory(Files.createTempDirectory("sd"));
        app = RuntimeEnvironment.getApplication();
        // Crash reports go to this machine's backend stand-in, not to Bugly's hosts.
        CrashReport.setServerUrl(app.getString(R.string.server_url) + "bugly");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper (where xUtils posts its answers) until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All the text a view tree shows. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    public static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    public static String text(Dialog d) {
        return text(d.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The first view of v's tree (v included) that which accepts, or null. */
    public static View find(View v, Predicate<View> which) {
        if (which.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), which);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The picker of that type which a view of the latest dialog holds as its tag. */
    public static <T> T picker(Class<T> type) {
        return type.cast(find(dialog().getWindow().getDecorView(), v -> type.isInstance(v.getTag())).getTag());
    }

    /** The rows the activity's list (R.id.recycler, plain or ultimate) shows. */
    public static List<View> rows(Activity a) {
        View v = a.findViewById(R.id.recycler);
        ViewGroup r = v instanceof UltimateRecyclerView ? ((UltimateRecyclerView) v).mRecyclerView : (ViewGroup) v;
        List<View> l = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            l.add(r.getChildAt(i));
        }
        return l;
    }

    /** The first shown list row holding text, or null. */
    public static View row(Activity a, String text) {
        for (View v : rows(a)) {
            if (text(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** Waits for the row holding rowText and taps its view id (after the click guard). */
    public static void tap(Activity a, String rowText, int id) {
        pause();
        idleUntil(() -> row(a, rowText) != null);
        row(a, rowText).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps v once xUtils' click guard has passed, the main looper idled before and after. */
    public static void click(View v) {
        pause();
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps view id of a once xUtils' click guard has passed. */
    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Taps tab index of the screen's tab strip. */
    public static void tab(Activity a, int index) {
        ((ViewGroup) a.findViewById(R.id.ntsTab)).getChildAt(index).performClick();
        idleUntil(() -> true);
    }

    /** Types text into the EditText id of a. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the search box and presses the keyboard's search key. */
    public static void search(Activity a, String key) {
        EditText et = a.findViewById(R.id.etSerach);
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> true);
    }

    /** Pulls the shown list down while the backend is stopped: once the request has failed the spinner is off. */
    public static void pullWithServerDown(FragmentActivity a) {
        SwipeRefreshLayout swipe = ((UltimateRecyclerView) a.findViewById(R.id.recycler)).mSwipeRefreshLayout;
        BackendServer.stop();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        for (int i = 0; i < 3; i++) {
            pause(); // the refused request ends
            idleUntil(() -> true);
        }
        assertFalse("the refresh spinner keeps turning", swipe.isRefreshing());
    }

    /** Presses the positive button of the latest (material) dialog. */
    public static void confirm() {
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /** The field name of o, read by reflection. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that from started last, created as Android would; its controller can bring it back to the front. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The activity that from started last, created as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** Hands the result sub finished with back to from, which started it. */
    public static void answer(Activity from, Activity sub) {
        shadowOf(from).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Types the pair into the login screen and taps login. */
    public static void tryLogin(LoginActivity login, String phone, String pwd) {
        type(login, R.id.etUserName, phone);
        type(login, R.id.etPassword, pwd);
        click(login, R.id.btnLogin);
    }

    /** Waits for the login screen's 账号密码错误 alert and dismisses it. */
    public static void waitBadCredentials() {
        idleUntil(() -> dialog() != null && dialog().isShowing() && text(dialog()).contains("账号密码错误"));
        dialog().dismiss();
    }

    /** Logs in through the login screen and opens the home screen it starts. */
    public static HomePageActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tryLogin(login, phone, password);
        idleUntil(() -> login.isFinishing());
        return next(login, HomePageActivity.class);
    }

    /** Logs in as the dispatcher 张明 and waits for his home screen to show his station 北站点. */
    public static HomePageActivity home() {
        HomePageActivity home = login("13800000001", "123456");
        idleUntil(() -> text(home).contains("北站点"));
        return home;
    }

    /** Fails if a URL the backend was asked since the reset carried key: secrets go in the body. */
    public static void notInUrls(String key) {
        for (String url : BackendServer.urls()) {
            assertFalse(url, url.contains(key + "="));
        }
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    public static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
