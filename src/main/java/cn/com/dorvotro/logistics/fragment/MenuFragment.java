/*
 * Side menu that shows the signed-in user's name, phone and head image from the user-info
 * preferences and opens one of four screens when an entry is tapped. onCreate stores the host as
 * mContext, onCreateView injects the views and runs init to open the preferences and fill the
 * text, and onResume reloads the head image each time the menu becomes visible.
 */
package cn.com.dorvotro.logistics.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.EditPersonalInfoActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.ModifyPasswordActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.PersonalMoreActivity;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.view.CircleImageView;

import com.bumptech.glide.Glide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 侧滑菜单Fragment
 */
public class MenuFragment extends Fragment{
    private Context mContext;
    @ViewInject(R.id.civHead)
    CircleImageView civHead;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvPhone)
    TextView tvPhone;
    private SharedPreferences mSPuserInfo;
    private String headImageName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is used later by init and setHeadImg, so it must be set here, before
        // onCreateView runs.
        mContext=getActivity();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_layout, container, false);
        // Injection fills the views and binds the @Event click handler, so it must run before init
        // writes to them.
        x.view().inject(this, view);
        init();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a changed head_photo_url preference shows when the menu
        // comes back; name and phone are set only once, in init.
        setHeadImg();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 点击事件处理
     * @param v
     */
    @Event(value = {R.id.LlChangePwd,R.id.LlSetting,R.id.llDispatchRecord,R.id.llPerson})
    private void onClick( View v){
        // xUtils calls this for the four ids listed in @Event; each case starts one activity, and
        // any other id does nothing.
        Intent intent ;
        switch (v.getId()){
            //点击更换密码
            case R.id.LlChangePwd:
                intent=new Intent(mContext,ModifyPasswordActivity.class);
                startActivity(intent);
                break;

            //点击了 设置
            case R.id.LlSetting:
                intent=new Intent(mContext,PersonalMoreActivity.class);
                startActivity(intent);
                break;
            //点击调度记录
            case R.id.llDispatchRecord:
                intent=new Intent(mContext,DispatchRecordListActivity.class);
                startActivity(intent);
                break;
            //点击个人信息
            case R.id.llPerson:
                intent=new Intent(mContext,EditPersonalInfoActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        // The preferences are opened here, so setHeadImg in onResume depends on init having
        // already run in onCreateView.
        mSPuserInfo=mContext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,Context.MODE_PRIVATE);
        // The fallbacks "新用户" and "~" are shown when no name or phone is stored.
        tvName.setText(mSPuserInfo.getString("name","新用户"));
        tvPhone.setText(mSPuserInfo.getString("phone","~"));
    }

    /**
     * 加载头像
     */
    private void setHeadImg(){
        headImageName = mSPuserInfo.getString("head_photo_url", "");//从sp里面获取头像文件名

        if (TextUtils.isEmpty(headImageName)) {//为空时
            civHead.setImageResource(R.drawable.img_default_head_image);
        }else {
            //从后台加载图片
            String url=mContext.getString(R.string.server_imgurl)+"upload/"+headImageName;
            Glide.with(mContext).load(url).into(civHead);
        }
    }

}
