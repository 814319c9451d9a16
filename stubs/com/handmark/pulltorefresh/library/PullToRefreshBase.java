// Stand-in for handmark's PullToRefresh library: PullToRefreshBase is a vertical LinearLayout
// holding the refreshable view. A downward drag of the view while it shows its first row (or an
// upward drag at its last row) past a threshold, in a mode that allows it, puts it in the
// refreshing state and calls OnRefreshListener2; onRefreshComplete ends that state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    private Mode mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        // Only the refreshable view is added here. The library, unlike this stub, shows a loading
        // header or footer while pulling or refreshing.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mPulling != null) {
            float distance = Math.abs(event.getY() - mDownY);
            Mode pulled = mPulling;
            mPulling = null;
            // The library measures the pull against its loading header's size. This stub instead
            // needs a release past a quarter of the view's height.
            if (distance > getHeight() / 4f && distance > mTouchSlop * 4) {
                startRefresh(pulled);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            mPulling = null;
        }
        // Taking the down event keeps the drag coming here when no child takes it.
        return track(event) || (action == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED && !mRefreshing);
    }

    /** Follows a drag; true once it has become a pull the mode and the view's position allow. */
    private boolean track(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (mPulling == null && dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPulling = Mode.PULL_FROM_START;
                } else if (mPulling == null && dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPulling = Mode.PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        return mPulling != null;
    }

    private void startRefresh(Mode pulled) {
        mRefreshing = true;
        if (mOnRefreshListener2 == null) {
            return;
        }
        if (pulled == Mode.PULL_FROM_START) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }
}
