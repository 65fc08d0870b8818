/*
 * Hosts four fragments in one content frame and switches between them from a bottom bar of four
 * tabs. Each tab is a pair of layouts: a "None" layout shown while the tab is unselected, and a
 * "Selector" layout shown while it is selected. onCreate injects the views, then init creates the
 * four fragment instances once and opens the first tab. A click on an unselected layout calls
 * setFragment, which resets every tab to unselected, replaces the content frame with the chosen
 * fragment, and shows that tab's selected layout.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseFragmentActivity;
import cn.com.dorvotro.logistics.fragment.MaturityFragment;
import cn.com.dorvotro.logistics.fragment.NOReleaseFragment;
import cn.com.dorvotro.logistics.fragment.OverFragment;
import cn.com.dorvotro.logistics.fragment.ReleaseFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindTruckActivity extends BaseFragmentActivity {

    /**
     * Only the None layouts are wired to the click handler, so once setFragment runs, exactly one
     * layout of each pair is visible.
     */
    @ViewInject(R.id.llNoRealseNone)
    LinearLayout llNoRealseNone;
    @ViewInject(R.id.llNoRealseSelector)
    LinearLayout llNoRealseSelector;
    @ViewInject(R.id.llRelaseNone)
    LinearLayout llRelaseNone;
    @ViewInject(R.id.llRelaseSelector)
    LinearLayout llRelaseSelector;
    @ViewInject(R.id.llMaturityNone)
    LinearLayout llMaturityNone;
    @ViewInject(R.id.llMaturitySelector)
    LinearLayout llMaturitySelector;
    @ViewInject(R.id.llOverNone)
    LinearLayout llOverNone;
    @ViewInject(R.id.llOverSelector)
    LinearLayout llOverSelector;

    @ViewInject(R.id.tvNoRealseNone)
    TextView tvNoRealseNone;
    @ViewInject(R.id.tvNoRealseSelector)
    TextView tvNoRealseSelector;
    @ViewInject(R.id.tvRelaseNone)
    TextView tvRelaseNone;
    @ViewInject(R.id.tvRelaseSelector)
    TextView tvRelaseSelector;
    @ViewInject(R.id.tvMaturityNone)
    TextView tvMaturityNone;
    @ViewInject(R.id.tvMaturitySelector)
    TextView tvMaturitySelector;
    @ViewInject(R.id.tvOverNone)
    TextView tvOverNone;
    @ViewInject(R.id.tvOverSelector)
    TextView tvOverSelector;


    /**
     * Each fragment is created once in init and reused, so every switch re-adds the same instance
     * instead of building a new one.
     */
    private NOReleaseFragment noReleaseFragment;
    private ReleaseFragment releaseFragment;
    private MaturityFragment maturityFragment;
    private OverFragment overFragment;

    /**
     * Tab indexes for setFragment; any other value resets all tabs to unselected and leaves the
     * current fragment in place.
     */
    public static final int FRAGMENT_NOREALSE = 0;
    public static final int FRAGMENT_REALSE = 1;
    public static final int FRAGMENT_MATURITY = 2;
    public static final int FRAGMENT_OVER = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_trunk_activity);
        // Injection has to run before init, because setFragment at once changes the injected tab
        // layouts, which would still be null before this call.
        x.view().inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 底部按钮
     */
    @Event(value = {R.id.btnLeft, R.id.llNoRealseNone, R.id.llRelaseNone, R.id.llMaturityNone, R.id.llOverNone},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        // A selected tab shows its Selector layout, which has no handler, so tapping the current
        // tab again does nothing; btnLeft closes the screen.
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llNoRealseNone:
                setFragment(FRAGMENT_NOREALSE);
                break;
            case R.id.llRelaseNone:
                setFragment(FRAGMENT_REALSE);
                break;
            case R.id.llMaturityNone:
                setFragment(FRAGMENT_MATURITY);
                break;
            case R.id.llOverNone:
                setFragment(FRAGMENT_OVER);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化
     */
    private void init() {
        noReleaseFragment = new NOReleaseFragment();
        releaseFragment = new ReleaseFragment();
        maturityFragment = new MaturityFragment();
        overFragment = new OverFragment();
        // The screen always opens on the first tab.
        setFragment(FRAGMENT_NOREALSE);
    }

    /**
     * 底部按钮全部恢复为未选中状态
     */
    private void setLlMenuGone() {
        // Puts every tab back to unselected, so setFragment only has to switch on the single tab
        // it selects.
        llNoRealseNone.setVisibility(View.VISIBLE);
        llNoRealseSelector.setVisibility(View.GONE);
        llRelaseNone.setVisibility(View.VISIBLE);
        llRelaseSelector.setVisibility(View.GONE);
        llMaturityNone.setVisibility(View.VISIBLE);
        llMaturitySelector.setVisibility(View.GONE);
        llOverNone.setVisibility(View.VISIBLE);
        llOverSelector.setVisibility(View.GONE);

    }

    /**
     * 切换fragment
     */
    private void setFragment(int i) {
        // Resetting first keeps a single tab highlighted even when switching from any other tab.
        setLlMenuGone();
        switch (i) {
            case FRAGMENT_NOREALSE:
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state, at the cost of the change being lost if that state is later
                // restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, noReleaseFragment).commitAllowingStateLoss();
                llNoRealseNone.setVisibility(View.GONE);
                llNoRealseSelector.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_REALSE:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, releaseFragment).commitAllowingStateLoss();
                llRelaseNone.setVisibility(View.GONE);
                llRelaseSelector.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_MATURITY:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, maturityFragment).commitAllowingStateLoss();
                llMaturityNone.setVisibility(View.GONE);
                llMaturitySelector.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_OVER:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, overFragment).commitAllowingStateLoss();
                llOverNone.setVisibility(View.GONE);
                llOverSelector.setVisibility(View.VISIBLE);
                break;
        }
    }

}
