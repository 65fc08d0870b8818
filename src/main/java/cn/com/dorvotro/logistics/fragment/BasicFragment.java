/*
 * Base fragment that, in onCreate, takes the host activity as its context and opens two private
 * preference files, user info and settings, for subclasses. It also stores one arbitrary object
 * through setData and getData.
 */
package cn.com.dorvotro.logistics.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.dorvotro.logistics.util.DataManager;

public class BasicFragment extends Fragment {
    public Context mBaseFragmentContext;
    private Object mDataObject = null;
    public SharedPreferences mSPuserInfo;
    public SharedPreferences mSPsetting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the context, so subclasses can read the preferences only from onCreate
        // onward.
        mBaseFragmentContext = getActivity();
        mSPuserInfo = mBaseFragmentContext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        mSPsetting = mBaseFragmentContext.getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE);
    }


    public void setData(Object dataObject) {
        mDataObject = dataObject;
    }


    public Object getData() {
        return mDataObject;
    }


}
