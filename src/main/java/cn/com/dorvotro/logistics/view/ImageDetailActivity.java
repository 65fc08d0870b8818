/*
 * Full-screen image viewer that builds an image address from the intent extras, loads it with
 * Glide and closes on a tap.
 */
package cn.com.dorvotro.logistics.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;

import com.bumptech.glide.Glide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查看大图：imageType 1002 为服务器文件名，1005 为本地路径或完整网址；点击关闭
 */
public class ImageDetailActivity extends BaseActivity {
    @ViewInject(R.id.ivDetail)
    ImageView ivDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, and xUtils injection must
        // come after it so that ivDetail can be found.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_detail);
        x.view().inject(this);
        String name = getIntent().getStringExtra("imagename");
        int type = getIntent().getIntExtra("imageType", 1002);
        // Type 1002, also the default, puts the server address and "upload/" in front ("a.jpg"
        // becomes server_imgurl + "upload/a.jpg"); any other type uses the name as given.
        String path = type == 1002 ? getString(R.string.server_imgurl) + "upload/" + name : name;
        Glide.with(this).load(path).into(ivDetail);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.ivDetail})
    private void click(View v) {
        finish();
    }
}
