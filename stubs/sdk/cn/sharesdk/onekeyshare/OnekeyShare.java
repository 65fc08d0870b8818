/* Stand-in for ShareSDK's OnekeyShare (SDK not served): show() opens Android's share chooser with the text
   (ACTION_SEND text/plain) or, when images are set, the local image files (ACTION_SEND_MULTIPLE image/*). */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class OnekeyShare {
    private String title;
    private String text;
    private String[] imagePaths;
    private boolean ssoDisabled;

    /**
     * Only sets a flag that show() never reads. In ShareSDK this call makes authorization go
     * through the web page instead of the installed client app.
     */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageArray(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void show(Context context) {
        ArrayList<Uri> images = new ArrayList<Uri>();
        if (imagePaths != null) {
            for (String path : imagePaths) {
                if (path != null && path.length() > 0) images.add(Uri.fromFile(new File(path)));
            }
        }
        Intent send;
        if (images.isEmpty()) {
            send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        } else {
            send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        }
        if (text != null) send.putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
