/* Stand-in for WXShareMultiImage's helper (library not served): sends the image files with ACTION_SEND_MULTIPLE. */
package com.sch.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class WXShareMultiImageHelper {
    public static void shareToSession(Activity activity, File[] files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File f : files) uris.add(Uri.fromFile(f));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(intent);
    }
}
