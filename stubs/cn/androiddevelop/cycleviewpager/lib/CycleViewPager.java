// Stand-in for the CycleViewPager library: an android.app.Fragment (declare it in a layout with
// android:name and the id the app looks it up by) showing banner ImageViews in a support ViewPager
// with a row of indicator dots. In cycle mode the caller pads the views as [last, 1..n, first] and
// the pager jumps from a padding page to the real one; with the wheel on it advances every
// setTime() ms. Tapping a banner calls ImageCycleViewListener with that banner's ADInfo and index.
package cn.androiddevelop.cycleviewpager.lib;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stevenhu.android.phone.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> mViews = new ArrayList<ImageView>();
    private final List<ADInfo> mInfos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    private int mTime = 5000;
    private boolean mIndicatorCenter;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;

    private final Runnable mWheelStep = new Runnable() {
        @Override
        public void run() {
            if (!mWheel || mViewPager == null || mViews.size() < 2) {
                return;
            }
            settle();
            int next = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(mCycle ? next : next % mViews.size(), true);
            mHandler.postDelayed(this, mTime);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mViewPager = new ViewPager(getActivity());
        root.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(getActivity());
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mIndicatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, indicatorGravity()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                markIndicator(infoIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    settle();
                }
            }
        });
        showData();
        setWheel(mWheel);
        return root;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mWheelStep);
        mViewPager = null;
        mIndicatorLayout = null;
        super.onDestroyView();
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public boolean isCycle() {
        return mCycle;
    }

    public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
        mViews.clear();
        mViews.addAll(views);
        mInfos.clear();
        mInfos.addAll(infos);
        mListener = listener;
        showData();
    }

    public void setWheel(boolean wheel) {
        mWheel = wheel;
        mHandler.removeCallbacks(mWheelStep);
        if (wheel) {
            mHandler.postDelayed(mWheelStep, mTime);
        }
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setIndicatorCenter() {
        mIndicatorCenter = true;
        if (mIndicatorLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
            params.gravity = indicatorGravity();
            mIndicatorLayout.setLayoutParams(params);
        }
    }

    private int indicatorGravity() {
        return Gravity.BOTTOM | (mIndicatorCenter ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
    }

    private void showData() {
        if (mViewPager == null) {
            return;
        }
        for (int i = 0; i < mViews.size(); i++) {
            final int index = infoIndex(i);
            mViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && index < mInfos.size()) {
                        mListener.onImageClick(mInfos.get(index), index, v);
                    }
                }
            });
        }
        mIndicatorLayout.removeAllViews();
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        for (int i = 0; i < mInfos.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(dot / 2, dot, dot / 2, dot);
            mIndicatorLayout.addView(new View(getActivity()), params);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int first = mCycle && mViews.size() > 2 ? 1 : 0;
        mViewPager.setCurrentItem(first, false);
        markIndicator(infoIndex(first));
    }

    /** In cycle mode a padding page is replaced by the real page it copies. */
    private void settle() {
        if (!mCycle || mViewPager == null || mViews.size() < 3) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        if (current == 0) {
            mViewPager.setCurrentItem(mViews.size() - 2, false);
        } else if (current == mViews.size() - 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private int infoIndex(int page) {
        if (!mCycle || mInfos.isEmpty() || mViews.size() < 3) {
            return page;
        }
        return (page - 1 + mInfos.size()) % mInfos.size();
    }

    private void markIndicator(int index) {
        if (mIndicatorLayout == null) {
            return;
        }
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            mIndicatorLayout.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }
}
