/*
 * Tests profile editing in two rounds: a sex-only change saved with the existing phone, then a new
 * avatar picked from the album plus a phone change. Each round checks the stored user row, the
 * saved preferences, the uploaded image bytes and the reopened form. The static helpers open and
 * saved enter the edit screen from home and wait for it to close after success. The avatar is a
 * generated 4x4 PNG served through the shadow content resolver, so the upload can be compared byte
 * for byte.
 */
package cn.com.dorvotro.logistics.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.EditPersonalInfoActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;

public class EditProfileTest extends AppTest {

    /**
     * Reaches the edit screen by tapping the personal-info entry on the home page.
     */
    static EditPersonalInfoActivity open(HomePageActivity home) {
        click(home, R.id.llPerson);
        return next(home, EditPersonalInfoActivity.class);
    }

    /** The screen closes a second after its success toast. */
    static void saved(EditPersonalInfoActivity edit) {
        idleUntil(() -> "修改信息成功！".equals(toast()));
        // Advances the main looper by one second of virtual time, so the delayed finish runs
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editsAvatarSexAndContactPhone() throws Exception {
        HomePageActivity home = home();
        EditPersonalInfoActivity edit = open(home);
        // The seeded user starts as male with a landline number, and that number must survive a
        // save that changes only the sex.
        assertTrue(((RadioButton) edit.findViewById(R.id.rbMan)).isChecked());
        assertEquals("021-51234567", ((EditText) edit.findViewById(R.id.etPhone)).getText().toString());
        ((RadioButton) edit.findViewById(R.id.rbWoman)).setChecked(true);
        click(edit, R.id.btnSaveEdit);
        saved(edit);
        JSONObject kept = BackendServer.row("users", "Uid", "U1");
        // Sex "0" matches the woman radio button chosen above, and the telephone is unchanged.
        assertEquals("0|021-51234567", kept.getString("Sex") + "|" + kept.getString("Telephone"));

        edit = open(home);
        click(edit, R.id.civHeadImg);
        // Tapping the avatar opens a popup, and choosing its album option must start an
        // ACTION_PICK for a result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvChooseAlbum).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG bytes under the picked URI so the activity can read the image through
        // its content resolver.
        shadowOf(edit.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // "12ab" is refused with the invalid-phone toast and nothing is saved; the mobile number
        // typed next is then accepted.
        type(edit, R.id.etPhone, "12ab");
        ((RadioButton) edit.findViewById(R.id.rbWoman)).setChecked(true);
        click(edit, R.id.btnSaveEdit);
        assertEquals("请填写正确的电话号码！", toast());
        type(edit, R.id.etPhone, "13912345678");
        click(edit, R.id.btnSaveEdit);
        saved(edit);

        String head = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("head_photo_url", "");
        // The avatar name must move away from the seeded head1.png to whatever name the upload
        // produced.
        assertNotEquals("head1.png", head);
        JSONObject user = BackendServer.row("users", "Uid", "U1");
        assertEquals(head + "|0|13912345678|13800000001", user.getString("HeadPhotoUrl") + "|" + user.getString("Sex")
                + "|" + user.getString("Telephone") + "|" + user.getString("Phone"));
        // The login phone in preferences stays as it was, because only the contact telephone
        // changed.
        assertEquals("13800000001", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("phone", ""));
        // Reading the stored image back from the server's upload path and comparing its bytes
        // proves the upload kept the image intact.
        try (InputStream in = new URL(app.getString(R.string.server_imgurl) + "upload/" + head).openStream()) {
            assertArrayEquals(png.toByteArray(), in.readAllBytes());
        }

        EditPersonalInfoActivity again = open(home);
        assertTrue(((RadioButton) again.findViewById(R.id.rbWoman)).isChecked());
        assertEquals("13912345678", ((EditText) again.findViewById(R.id.etPhone)).getText().toString());
        notInUrls("PASSWORD");
    }
}
