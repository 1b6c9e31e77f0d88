/*
 * A GridView with long-press dragging. dispatchTouchEvent arms a delayed runnable when a press
 * lands on an item and cancels it on movement past touch slop or on release. When it fires,
 * startDrag snapshots the cell into a bitmap and hides the cell. While dragging, every event is
 * consumed here: moves update the finger position, dispatchDraw paints the snapshot translucently
 * above the grid, and release reports source and target positions to the listener after stopDrag
 * restores the cell. Reordering the data is left to the listener.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 长按格子后拖动，松手落在另一格上时回调 onChange(from, to)，由调用方调整数据
 */
public class DragGridView extends GridView {

    public interface OnChangeListener {
        void onChange(int from, int to);
    }

    private OnChangeListener onChangeListener;
    private int touchSlop;
    /**
     * down* is where the press began, drag* is the current finger position, and offset* is the
     * finger's position inside the cell, so the snapshot keeps the point where it was grabbed.
     */
    private float downX, downY, dragX, dragY, offsetX, offsetY;
    /**
     * INVALID_POSITION when the press started between cells, and then no long press is armed.
     */
    private int dragPosition = INVALID_POSITION;
    private boolean isDragging;
    private View dragView;
    private Bitmap dragBitmap;
    /**
     * Alpha 180 of 255 draws the snapshot about 70% opaque.
     */
    private Paint dragPaint = new Paint();

    /**
     * One shared instance, so removeCallbacks can cancel exactly this pending runnable.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(180);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 格子里的图片自己响应点击，所以长按在这里判断，而不是用 OnItemLongClickListener
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only checked before a drag starts; once dragging, movement must not cancel
                // anything.
                if (!isDragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                break;
        }
        // Before a drag, events go to GridView as usual, so scrolling and child clicks still work.
        if (!isDragging) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragX = ev.getX();
                dragY = ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int from = dragPosition;
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                stopDrag();
                // A drop between cells, on the starting cell, or with no listener changes nothing.
                if (to != INVALID_POSITION && to != from && onChangeListener != null) {
                    onChangeListener.onChange(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // Consuming the event keeps GridView from scrolling or clicking during the drag.
        return true;
    }

    /**
     * 把按住的格子截成图跟着手指走，原格子先隐藏
     */
    private void startDrag() {
        // The child index is the adapter position minus the first visible position. It is null if
        // the cell has scrolled out of view.
        dragView = getChildAt(dragPosition - getFirstVisiblePosition());
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured cell gives no drag.
        if (dragView == null || dragView.getWidth() <= 0 || dragView.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
        dragView.draw(new Canvas(dragBitmap));
        offsetX = downX - dragView.getLeft();
        offsetY = downY - dragView.getTop();
        dragX = downX;
        dragY = downY;
        dragView.setVisibility(INVISIBLE);
        isDragging = true;
        // 取消子视图的按下和点击，外层滚动也不再拦截
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // Sent to super rather than to this method, so the cancel does not reach the dragging
        // branch and call stopDrag.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        invalidate();
    }

    private void stopDrag() {
        isDragging = false;
        if (dragView != null) {
            dragView.setVisibility(VISIBLE);
            dragView = null;
        }
        // The snapshot is dropped, and dispatchDraw stops painting it.
        dragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDragging && dragBitmap != null) {
            // The top-left is the finger minus the grab offset. For example, a press at (150,220)
            // in a cell at (100,200) gives offset (50,20), so a finger at (400,500) draws at
            // (350,480).
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
        }
    }
}
