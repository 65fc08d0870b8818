/*
 * Screen tests for the exception-waybill flow, run against BackendServer's seeded data. open logs
 * in, waits for the home badge to show 2 and opens the list. start builds each screen that was
 * launched, pausing a launching controller, and back destroys the top screen and resumes home or
 * list. Because back and start rely on the home and list fields, open must run first in every
 * test. Rows are found by waybill number: WB1006 and WB1007 start open and WB1010 starts written
 * off.
 */
package cn.com.dorvotro.logistics.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import cn.addapp.pickers.picker.SinglePicker;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill.ExceptionDetailActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill.ExceptionWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill.HandleExceptionActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;

/** 异常运单 from the home screen. A tall screen, so that every list row is laid out. */
@Config(qualifiers = "h1600dp")
public class ExceptionWaybillTest extends AppTest {
    /**
     * Set by open; back resumes this screen when the list closes.
     */
    private ActivityController<HomePageActivity> home;
    /**
     * Set by open; start launches the detail screens from it and back resumes it when they close.
     */
    private ActivityController<ExceptionWaybillActivity> list;

    @Test
    public void listsOpenAndWrittenOffWithNewMarkAndCallAsks() {
        ExceptionWaybillActivity ex = open();
        View un1 = row(ex, "WB1006");
        assertEquals(View.VISIBLE, un1.findViewById(R.id.tvNoRead).getVisibility());
        assertEquals(View.GONE, row(ex, "WB1007").findViewById(R.id.tvNoRead).getVisibility());
        assertTrue(text(un1).contains("道路拥堵"));
        assertNull(row(ex, "WB1010"));
        // Tapping the phone shows a confirm dialog with the number, and nothing starts until
        // confirm, which starts a tel: intent.
        un1.findViewById(R.id.llPhone).performClick();
        idleUntil(() -> dialog() instanceof MaterialDialog && dialog().isShowing());
        assertTrue(text(dialog()).contains("13700000005"));
        assertNull(shadowOf(ex).getNextStartedActivity());
        confirm();
        assertEquals("tel:13700000005", shadowOf(ex).getNextStartedActivity().getDataString());
        // Tab 1 lists written-off exceptions, where WB1010 appears and WB1006 does not.
        tab(ex, 1);
        idleUntil(() -> row(ex, "WB1010") != null);
        assertNull(row(ex, "WB1006"));
        assertTrue(text(row(ex, "WB1010")).contains("单据缺失"));
    }

    @Test
    public void handleMarksReadShowsPhotosRefusesEmptyAndStoresFollowUp() {
        ExceptionWaybillActivity ex = open();
        row(ex, "WB1006").performClick();
        ActivityController<HandleExceptionActivity> h = start(list, HandleExceptionActivity.class);
        HandleExceptionActivity a = h.get();
        // Opening the handle screen marks the exception read on the backend.
        idleUntil(() -> unusual("UN1").optInt("DISPATCH_IS_READ") == 1);
        assertTrue(text(a).contains("中环高架拥堵，预计晚到40分钟"));
        GridView grid = a.findViewById(R.id.gvGrid);
        // Two photos give two grid cells; a drawable in the second cell shows that its image has
        // loaded.
        assertEquals(2, grid.getChildCount());
        idleUntil(() -> ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        // Committing with empty feedback is refused with a dialog.
        click(a, R.id.btnCommit);
        assertTrue(text(dialog()).contains("请填写处理意见"));
        type(a, R.id.etFeedback, "已派人处理");
        click(a, R.id.btnCommit);
        idleUntil(a::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals("已派人处理", unusual("UN1").optString("UNUSUAL_FOLLOW_REMARKS"));
        back(h);
        idleUntil(() -> row(ex, "WB1006").findViewById(R.id.tvNoRead).getVisibility() == View.GONE);
        row(ex, "WB1006").performClick();
        // Reopening fills in the stored follow-up and switches the button to its edit label.
        HandleExceptionActivity b = start(list, HandleExceptionActivity.class).get();
        assertEquals("已派人处理", ((TextView) b.findViewById(R.id.etFeedback)).getText().toString());
        assertEquals("修改跟进", ((TextView) b.findViewById(R.id.btnCommit)).getText().toString());
    }

    @Test
    public void writeOffMovesItToWrittenOffAndDropsTheBadge() {
        ExceptionWaybillActivity ex = open();
        row(ex, "WB1006").findViewById(R.id.btnRelieve).performClick();
        ActivityController<HandleExceptionActivity> h = start(list, HandleExceptionActivity.class);
        click(h.get(), R.id.tvExcepWriteOff);
        idleUntil(h.get()::isFinishing);
        assertEquals("异常解除成功", toast());
        back(h);
        // After the write-off WB1006 leaves the open tab while WB1007 stays, and WB1006 then shows
        // up on tab 1.
        idleUntil(() -> row(ex, "WB1006") == null && row(ex, "WB1007") != null);
        tab(ex, 1);
        idleUntil(() -> row(ex, "WB1006") != null);
        click(ex, R.id.btnLeft);
        assertTrue(ex.isFinishing());
        back(list);
        // With the list closed and home resumed, the home badge must fall from 2 to 1.
        idleUntil(() -> "1".contentEquals(((TextView) home.get().findViewById(R.id.tvThrowBage)).getText()));
    }

    @Test
    public void writtenOffOneShowsReadOnlyWithFollowUp() {
        ExceptionWaybillActivity ex = open();
        tab(ex, 1);
        idleUntil(() -> row(ex, "WB1010") != null);
        row(ex, "WB1010").performClick();
        ExceptionDetailActivity d = start(list, ExceptionDetailActivity.class).get();
        String shown = text(d);
        assertTrue(shown.contains("签收单据遗失") && shown.contains("单据缺失") && shown.contains("已补交单据"));
        // A written-off exception opens the detail screen, which lacks the feedback field and the
        // write-off button.
        assertNull(d.findViewById(R.id.etFeedback));
        assertNull(d.findViewById(R.id.tvExcepWriteOff));
    }

    @Test
    public void sharesTextOrDownloadedPhotos() {
        ExceptionWaybillActivity ex = open();
        row(ex, "WB1006").performClick();
        HandleExceptionActivity a = start(list, HandleExceptionActivity.class).get();
        File dir = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "exception");
        // Photos can only be shared once both files are downloaded into the exception pictures
        // folder, so the test waits for non-empty files.
        idleUntil(() -> new File(dir, "exc1.png").length() > 0 && new File(dir, "exc2.png").length() > 0);
        // Choice 0 shares text containing the waybill number; choice 1 shares both photos as a
        // multiple-item stream.
        Intent send = share(a, 0);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("运单号：WB1006"));
        send = share(a, 1);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> photos = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());
        assertTrue(photos.toString().contains("exception/exc1.png"));
    }

    @Test
    public void pullWithTheServerDownStopsTheSpinnerOnBothTabs() {
        ExceptionWaybillActivity ex = open();
        pullWithServerDown(ex);
        // The backend is restarted between the pulls so that tab 1 can load WB1010 before its own
        // pull fails.
        BackendServer.start();
        tab(ex, 1);
        idleUntil(() -> row(ex, "WB1010") != null);
        pullWithServerDown(ex);
    }

    /** Taps 分享, picks choice in the picker (its second item ready: 分享图片); answers the intent given to the chooser. */
    private static Intent share(Activity a, int choice) {
        click(a, R.id.tvShare);
        // The picker is held as a tag in the dialog's view tree, so choosing through its API
        // avoids wheel gestures.
        View root = find(dialog().getWindow().getDecorView(), v -> v.getTag() instanceof SinglePicker);
        NumberPicker wheel = (NumberPicker) find(root, v -> v instanceof NumberPicker);
        assertEquals("分享图片", wheel.getDisplayedValues()[1]);
        SinglePicker<?> picker = (SinglePicker<?>) root.getTag();
        picker.setSelectedIndex(choice);
        picker.submit();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The app starts a chooser, and the share intent itself is carried inside it under
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static JSONObject unusual(String id) {
        return BackendServer.row("unusuals", "UNUSUAL_ID", id);
    }

    /** Logs in, opens 异常运单 from the home screen (badge 2) and waits for the open list. */
    private ExceptionWaybillActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tryLogin(login, "13800000001", "123456");
        idleUntil(login::isFinishing);
        // The login screen is passed as a plain activity, so start builds home without pausing it.
        home = start(login, HomePageActivity.class);
        // Waiting for the badge to show 2 ensures the home data has arrived before the tap.
        idleUntil(() -> "2".contentEquals(((TextView) home.get().findViewById(R.id.tvThrowBage)).getText()));
        click(home.get(), R.id.rlThrow);
        list = start(home, ExceptionWaybillActivity.class);
        ExceptionWaybillActivity ex = list.get();
        idleUntil(() -> row(ex, "WB1006") != null);
        return ex;
    }

    /** Builds the activity that from (an activity or its controller, then paused as Android does) started last. */
    private static <T extends Activity> ActivityController<T> start(Object from, Class<T> type) {
        // Idling first lets the pending startActivity be recorded before nextController reads it.
        idleUntil(() -> true);
        // A controller's activity is paused as Android pauses a screen that starts another;
        // nextController then checks the started type and builds that screen.
        if (from instanceof ActivityController) {
            ((ActivityController<?>) from).pause();
            return nextController(((ActivityController<?>) from).get(), type);
        }
        return nextController((Activity) from, type);
    }

    /** The finished screen goes away and the one below it resumes. */
    private void back(ActivityController<?> finished) {
        // Only home and list are ever resumed here, which fits the list closing over home or a
        // handle or detail screen closing over the list.
        finished.pause().stop().destroy();
        (finished == list ? home : list).resume();
    }
}
