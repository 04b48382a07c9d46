/*
 * Extends ViewPager with a switch that turns paging off and a callback for a leftward drag on the
 * last page. While paging is off, onInterceptTouchEvent claims every event and onTouchEvent
 * returns false without passing it on. On the last page, the first move event records a start x,
 * and a release to the left of it calls the listener.
 */
package com.velronor.blink.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * custom view pager that swallows touch events when isPagingEnabled==false
 * and reports a swipe past the last page
 */
public class CustomViewPager extends ViewPager {
    float mStartDragX;
    private boolean isPagingEnabled = true;
    private boolean mStartDrag = false;
    private OnSwipeOutListener mOnSwipeOutListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (this.isPagingEnabled) {
            // An adapter must be set before touches arrive; with N pages the last page has index N
            // - 1.
            if(getCurrentItem() == getAdapter().getCount() -1) {
                final int action = event.getAction();
                final float x = event.getX();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if(!mStartDrag) {
                            mStartDrag = true;
                            mStartDragX = x;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // The start of the drag is the first move event, not the down event. Every
                        // release clears the drag state, so a later tap cannot fire again.
                        if(mStartDrag && x < mStartDragX && mOnSwipeOutListener != null) {
                            mOnSwipeOutListener.onSwipeOutAtEnd();
                        }
                        mStartDragX = 0;
                        mStartDrag = false;
                        break;
                }
            }
            else {
                // Touches on any other page clear the drag state, so a drag that started elsewhere
                // is not counted as a swipe out.
                mStartDragX = 0;
                mStartDrag = false;
            }
            // Every event still reaches ViewPager, so normal paging and scrolling continue
            // alongside the swipe-out check.
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while paging is off takes touches away from child views, and onTouchEvent
        // then refuses them.
        return (this.isPagingEnabled ? super.onInterceptTouchEvent(event) : true);
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        // A null listener is allowed; the release handler checks for it before calling.
        mOnSwipeOutListener = listener;
    }

    public interface OnSwipeOutListener {
        public void onSwipeOutAtEnd();
    }
}
