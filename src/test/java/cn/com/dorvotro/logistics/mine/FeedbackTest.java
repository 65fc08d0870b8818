/*
 * Covers the feedback, complaint and about-us pages, each reached through the settings helper that
 * opens the settings screen from home. The feedback test checks that the submit button is enabled
 * only for non-blank text, and that the stored row holds type 2, the text and the user id. The
 * complaint test checks that both target and content are required before anything reaches the
 * backend, then that a valid submit stores a type 1 row with its target. The about-us test checks
 * that server HTML is shown as rendered text rather than raw tags.
 */
package cn.com.dorvotro.logistics.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.PersonalMoreActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.setting.AboutUsActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.setting.ComplainActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.setting.FeedbackActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;

public class FeedbackTest extends AppTest {

    private PersonalMoreActivity settings() {
        HomePageActivity home = home();
        click(home, R.id.LlSetting);
        return next(home, PersonalMoreActivity.class);
    }

    @Test
    public void feedbackIsStoredAndCloses() throws Exception {
        PersonalMoreActivity more = settings();
        click(more, R.id.llFeedback);
        FeedbackActivity feedback = next(more, FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.etFeedback);
        // The button starts disabled and stays disabled for whitespace-only input, so blank
        // feedback cannot be submitted.
        assertFalse(feedback.findViewById(R.id.btnSubmitFeedback).isEnabled());
        text.setText("   ");
        assertFalse(feedback.findViewById(R.id.btnSubmitFeedback).isEnabled());
        text.setText("地图加载有点慢");
        assertTrue(feedback.findViewById(R.id.btnSubmitFeedback).isEnabled());
        click(feedback, R.id.btnSubmitFeedback);
        idleUntil(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的建议!", toast());
        // Reads the first stored feedback row, which is the one this submit created.
        JSONObject row = BackendServer.feedbacks().getJSONObject(0);
        assertEquals("2|地图加载有点慢|U1", row.getString("TYPE") + "|" + row.getString("CONTENT") + "|" + row.getString("Uid"));
    }

    @Test
    public void complaintNeedsTargetAndText() throws Exception {
        PersonalMoreActivity more = settings();
        click(more, R.id.llComplain);
        ComplainActivity complain = next(more, ComplainActivity.class);
        EditText target = complain.findViewById(R.id.etComplainUser);
        EditText content = complain.findViewById(R.id.etComplain);
        content.setText("司机态度差");
        // Only the content is filled here, so the missing-target toast comes first; next the
        // target is set and the content cleared to trigger the other rule.
        click(complain, R.id.btnSubmit);
        assertEquals("请输入投诉对象!", toast());
        target.setText("沪A10001 司机");
        content.setText("");
        click(complain, R.id.btnSubmit);
        assertEquals("请输入投诉内容!", toast());
        // Neither refused attempt may have stored a row.
        assertEquals(0, BackendServer.feedbacks().length());

        content.setText("司机态度差");
        click(complain, R.id.btnSubmit);
        // Waits for both the stored row and the success toast, since the toast is matched only by
        // its prefix.
        idleUntil(() -> BackendServer.feedbacks().length() == 1 && toast().startsWith("投诉成功"));
        JSONArray rows = BackendServer.feedbacks();
        assertEquals("1|司机态度差|沪A10001 司机", rows.getJSONObject(0).getString("TYPE") + "|"
                + rows.getJSONObject(0).getString("CONTENT") + "|" + rows.getJSONObject(0).getString("COMPLAINT"));
    }

    @Test
    public void aboutUsShowsServerHtml() throws Exception {
        PersonalMoreActivity more = settings();
        click(more, R.id.llAboutUs);
        AboutUsActivity about = next(more, AboutUsActivity.class);
        idleUntil(() -> text(about).contains("专注城市配送与干线运输"));
        // The text must not contain a literal paragraph tag, which shows the HTML was rendered
        // rather than displayed raw.
        assertFalse(text(about).contains("<p>"));
    }
}
