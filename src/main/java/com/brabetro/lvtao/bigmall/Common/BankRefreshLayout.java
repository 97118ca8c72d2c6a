/*
 * Lets the pull-to-refresh gesture start only from vertical drags. Once a gesture moves sideways
 * past the touch slop, interception is declined for the rest of that gesture, so the child views
 * receive the horizontal swipe.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that takes only vertical drags, so the horizontal bank pager and banner
 * in the list header keep their swipes.
 */
public class BankRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Cleared on each ACTION_DOWN. Once it is true, every later move of the same gesture returns
     * false at once.
     */
    private boolean isHorizontal;

    public BankRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                isHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example with a slop of 8: dx 12 and dy 5 marks the gesture horizontal. dx 12 and
                // dy 20 falls through to the normal refresh interception.
                if (dx > touchSlop && dx > dy) {
                    isHorizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
