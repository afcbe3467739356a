/*
 * Vertical container of header, the inflated content child and footer that turns a drag past the
 * content's top or bottom edge into a growing header or footer. onInterceptTouchEvent claims the
 * gesture once the finger passes the touch slop toward an edge the content cannot scroll past;
 * onTouchEvent then sizes the header or footer and, on release beyond limit, calls the listener.
 * The busy flag blocks new drags until onFinishFreshAndLoad collapses both.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载容器：包住一个列表，列表在顶部时下拉刷新，在底部时上拉加载更多
 */
public class SpringView extends LinearLayout {

    public enum Type {FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private OnFreshListener listener;
    private SimpleHeader header;
    private SimpleFooter footer;
    private View contentView;

    private final int touchSlop;
    /** 拉动超过这个高度松手才刷新或加载 */
    private final int limit;
    private float downY;
    /**
     * Signed half of the finger's travel: positive grows the header, negative the footer.
     */
    private int pull;
    private boolean dragging;
    private boolean busy;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; at density 2 it is 120 px, reached after 240 px of finger travel
        // because pull halves the distance.
        limit = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects the XML child at index 0 to be the content; height 0 with weight 1 lets it take
        // whatever space the header and footer leave.
        contentView = getChildAt(0);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * 只有FOLLOW一种：头尾跟随拉动
     */
    public void setType(Type type) {
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(SimpleHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        // Index 0 puts the header above the content, at height 0 so it stays hidden until pulled.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setFooter(SimpleFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** 刷新或加载结束，收起头部和底部 */
    public void onFinishFreshAndLoad() {
        // Clearing busy here is what lets the next drag start after a refresh or load.
        busy = false;
        pull = 0;
        if (header != null) {
            header.onReset();
            setHeight(header, 0);
        }
        if (footer != null) {
            footer.onReset();
            setHeight(footer, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && contentView != null) {
            float dy = ev.getY() - downY;
            // canScrollVertically(-1) false means the content is already at its top, so a downward
            // drag belongs to the header.
            if (dy > touchSlop && header != null && !contentView.canScrollVertically(-1)) {
                dragging = true;
            } else if (dy < -touchSlop && footer != null && !contentView.canScrollVertically(1)) {
                dragging = true;
            }
        }
        // Once dragging is true the child loses the gesture and the remaining moves come to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !busy) {
                    // Gestures that reach here without passing through interception still get the
                    // slop and edge checks.
                    onInterceptTouchEvent(ev);
                }
                if (dragging) {
                    pull = (int) ((ev.getY() - downY) / 2);
                    if (pull > 0 && header != null) {
                        setHeight(header, pull);
                        header.onPull(pull >= limit);
                    } else if (pull < 0 && footer != null) {
                        setHeight(footer, -pull);
                        footer.onPull(-pull >= limit);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With limit 120, a release at pull 130 settles the header at 120 and calls
                    // onRefresh; at pull 80 it falls to the else branch and collapses.
                    if (pull >= limit && header != null) {
                        busy = true;
                        setHeight(header, limit);
                        header.onRefreshing();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (-pull >= limit && footer != null) {
                        busy = true;
                        setHeight(footer, limit);
                        footer.onLoading();
                        if (listener != null) {
                            listener.onLoadmore();
                        }
                    } else {
                        onFinishFreshAndLoad();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeight(View view, int height) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
