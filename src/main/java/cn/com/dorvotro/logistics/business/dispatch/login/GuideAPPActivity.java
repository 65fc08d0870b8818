/*
 * Decides on launch whether to show the guide. It compares the version code stored in settings
 * with the installed package's version code: when they match it goes straight to
 * WelcomePageActivity, and otherwise it shows three swipeable guide images plus a privacy dialog
 * that cannot be cancelled. The start button, which appears only on the last page, saves the
 * current version code and opens LoginActivity, so the guide shows again only after the version
 * changes. Accepting the privacy dialog records the Mob consent and initialises the SDKs;
 * declining it closes every activity.
 */
package cn.com.dorvotro.logistics.business.dispatch.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.WelcomePagerAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.base.InitSDK;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.MyViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * APP功能引导页
 */
public class GuideAPPActivity extends BaseActivity{
    private Context mContext = this;
    @ViewInject(R.id.curDot)
    ImageView curDot;
    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;
    @ViewInject(R.id.llLoading)
    LinearLayout llLoading;
    @ViewInject(R.id.btnStart)
    Button btnStart;
    /**
     * Holds the setting values read in onCreate and written by the start button.
     */
    private final int DISPLAY_LENGHT = 3;
    //读取配置文件
    private SharedPreferences spSetting;
    //图片资源ID
    private int[] imgs={R.drawable.img_welcome1, R.drawable.img_welcome2,
            R.drawable.img_welcome3};
    //欢迎界面Pager数据源
    private List<View> views=new ArrayList<>();
    //点位移动偏移量
    private int offset;
    //当前位置
    private int curPosition = 0;
    // 首次登陆
    private boolean isFirstUse = true;
    // 版本号
    private int verCode;
    /**
     * Defaults to -1 when nothing is stored, which never equals a real version code, so a fresh
     * install always shows the guide.
     */
    private int oldVersionCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spSetting = getSharedPreferences(DataManager.PREFERENCE_SETTING, MODE_PRIVATE);
        isFirstUse = spSetting.getBoolean("is_first_use", true);
        oldVersionCode = spSetting.getInt("version_code", -1);
        try {
            // If the lookup throws, verCode keeps its default of 0, which also fails to match the
            // stored value.
            verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the versions match, the activity finishes before setContentView, so none of the
        // guide views or dialogs are created.
        if (oldVersionCode == verCode) {
            //判断程序之前是否启动过
            startActivity(new Intent(this, WelcomePageActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_welcome_page);
            x.view().inject(this);
            initWelcomeView();
            showPrivacyDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Event(value = R.id.btnStart, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                // commit writes synchronously, so the saved version is in place before the next
                // launch check can read it.
                SharedPreferences.Editor editor = spSetting.edit();
                editor.putBoolean("is_first_use", false);
                editor.putInt("version_code", verCode);
                editor.commit();
                startMainActivity();
                break;
        }
    }

    public void initWelcomeView(){
        // One full-screen ImageView per entry in imgs, stretched with FIT_XY; Glide loads each
        // drawable into its view.
        for (int i = 0; i < imgs.length; i++) {
            ImageView iv=new ImageView(this);
            Glide.with(this).load(imgs[i]).into(iv);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        // 点位移动 get the width for curDot after onCreate
        curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                offset = curDot.getWidth();
                return true;
            }
        });
        //设置数据源
        WelcomePagerAdapter adapter=new WelcomePagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // moveCursorTo uses curPosition as the start point, so curPosition must be updated
                // only after the call.
                moveCursorTo(position);
                // With three images this fires at position 2. It shows the loading area and start
                // button and locks paging, so the user cannot swipe back.
                if (position == imgs.length - 1) {
                    llLoading.setVisibility(View.VISIBLE);
                    viewPager.setScrollable(false);
                    btnStart.setVisibility(View.VISIBLE);
                }
                curPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 移动点位移动
    private void moveCursorTo(int position) {
        // Animates from the previous page's x offset to the new one. For example, with a dot width
        // of 20 going from page 0 to page 1, the dot moves from 0 to 20 over 300 ms.
        float one = offset * curPosition;
        float two = offset * position;
        TranslateAnimation animation = new TranslateAnimation(one, two, 0, 0);
        animation.setDuration(300);
        // Keeps the dot at its end position after the animation, because the view's real layout
        // position never changes.
        animation.setFillAfter(true);
        curDot.startAnimation(animation);
    }

    public void startMainActivity(){
        startActivity(new Intent(GuideAPPActivity.this, LoginActivity.class));
        finish();
    }

    // 申请权限，未授予时提示
    private void requestPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
                .request(new OnPermission() {
                    @Override public void hasPermission(List<String> granted, boolean isAll) {}

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Builds one sentence that lists a Chinese label for each denied
                        // permission, joined with "、". Read and write storage map to the same
                        // label, so denying both lists it twice.
                        if (denied != null && denied.size() > 0) {
                            String permissionInfo = "";
                            for (int i = 0; i < denied.size(); i++) {
                                String temp = "";
                                if (denied.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                                    temp = "【读取手机状态权限】";
                                } else if (denied.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    temp = "【定位权限】";
                                } else if (denied.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                        denied.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    temp = "【存储权限】";
                                } else if (denied.get(i).equals(Manifest.permission.CAMERA)) {
                                    temp = "【拍照权限】";
                                } else if (denied.get(i).equals(Manifest.permission.CALL_PHONE)) {
                                    temp = "【拨打电话权限】";
                                }
                                if (TextUtils.isEmpty(permissionInfo)) {
                                    permissionInfo = temp;
                                } else {
                                    permissionInfo += "、" + temp;
                                }
                            }
                            util.getAlertDialog(GuideAPPActivity.this,
                                    "温馨提示：您未授予" + permissionInfo + "，导致应用的部分功能无法使用。").show();
                        }
                    }
                });
    }

    private void showPrivacyDialog() {
        // The buttons are swapped by role: the negative action is "我同意" and the positive action is
        // "暂不使用", so the callbacks below follow that mapping.
        MaterialDialog mDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.privacy_statement_dialog, false)
                .backgroundColor(getResources().getColor(R.color.white))
                .contentGravity(GravityEnum.CENTER)
                .negativeText("我同意").positiveText("暂不使用")
                .positiveColor(getResources().getColor(R.color.text_color_light_gray))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Declining closes every activity, so the app cannot be used without
                        // consent.
                        util.finishAllActivity();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Consent is submitted to MobSDK before InitSDK runs, so the SDKs start
                        // only after the user agrees.
                        dialog.dismiss();
                        // 合规MobSDK隐私政策
                        MobSDK.submitPolicyGrantResult(true, null);
                        // 初始化SDK
                        new InitSDK().init(getApplication(), getApplicationContext());
                    }
                }).build();
        TextView textView = mDialog.getCustomView().findViewById(R.id.tvInfo);
        SpannableStringBuilder style = new SpannableStringBuilder(textView.getText());
        // These spans use fixed character offsets into the tvInfo text: 67–73 for the first link
        // and 74–80 for the second. If that text changes, the offsets must move with it.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_bg)), 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(GuideAPPActivity.this, ServiceAgreementActivity.class).putExtra("Code", "tyRegister"));
            }
        }, 67, 73, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_bg)), 74, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), 74, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(GuideAPPActivity.this, PrivacyActivity.class));
            }
        }, 74, 80, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpans to get taps; without it the links
        // would show but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
        // An alpha of 00 makes the highlight transparent, so a tapped link shows no highlight box.
        textView.setHighlightColor(Color.parseColor("#00ffffff"));
        // Blocking both back and outside taps means the dialog closes only through one of its two
        // buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

}
