/*
 * Pages through a fixed list of ready-made views. When the pager asks for a page, the view at that
 * position is added to the container, and it is removed when the pager releases the page. The view
 * object itself serves as the page key.
 */
package cn.com.dorvotro.logistics.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页：每页一个固定的View。
 */
public class WelcomePagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public WelcomePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the views themselves, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
