// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served by any registry): a
// RecyclerView with pull-to-refresh (drag down at the top past a threshold and release; a simple
// band at the top shows the state) and load-more (the last item shows after a scroll).
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    // 下拉超过这个距离（dp）松手就刷新
    public static final int PULL_THRESHOLD_DP = 60;
    private static final int INDICATOR_HEIGHT_DP = 40;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    // 用户（或代码）往下看过内容，才去检查要不要加载更多
    private boolean scrolledDown;

    private float downY;
    private float lastY;
    private float pullDistance;
    private final int touchSlop;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    // 一次请求结束（成功或失败）；刷新结束时重新允许加载更多
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            noMore = false;
            invalidate();
        }
        loading = false;
        scrolledDown = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        scrolledDown = false;
    }

    private boolean canPull() {
        return refreshListener != null && pullRefreshEnabled && !refreshing;
    }

    private float threshold() {
        return PULL_THRESHOLD_DP * density;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float y = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                // 在顶部往下拉
                if (canPull() && (pullDistance > 0 || (dy > 0 && !canScrollVertically(-1)))) {
                    pullDistance = Math.max(0, pullDistance + dy);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY - y > touchSlop) {
                    scrolledDown = true;
                }
                boolean refresh = canPull() && pullDistance > threshold();
                pullDistance = 0;
                invalidate();
                if (refresh) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDistance = 0;
                invalidate();
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            scrolledDown = true;
        }
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    // 滚动后最后一项露出来，且列表非空、没在加载/刷新、还有更多，就加载下一页
    private void checkLoadMore() {
        if (!scrolledDown || loadMoreListener == null || !loadMoreEnabled || loading || refreshing || noMore) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        Adapter inner = adapter instanceof LRecyclerViewAdapter
                ? ((LRecyclerViewAdapter) adapter).getInnerAdapter() : adapter;
        if (inner.getItemCount() == 0 || !isLastItemVisible(adapter.getItemCount() - 1)) {
            return;
        }
        scrolledDown = false;
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private boolean isLastItemVisible(int lastPosition) {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition() == lastPosition;
        }
        if (getChildCount() == 0) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(last) == lastPosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && pullDistance <= 0) {
            return;
        }
        // 顶部的提示条
        String text;
        if (refreshing) {
            text = "正在刷新...";
        } else if (pullDistance > threshold()) {
            text = "释放立即刷新";
        } else {
            text = "下拉刷新";
        }
        float h = INDICATOR_HEIGHT_DP * density;
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawText(text, getWidth() / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
