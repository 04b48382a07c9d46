/*
 * Animation that shrinks a view's width or height from its size at construction time down to
 * nothing, then sets it to GONE. Each frame writes the reduced value into the layout params and
 * requests a new layout, so surrounding views move with it. The view must already be laid out when
 * the animation is created, or the starting size is zero.
 */
package com.velronor.blink.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CollapseAnimation extends Animation {
    // ///////////////////////////////////////////////////////////////////////
    // Private Members /
    // ///////////////////////////////////////////////////////////////////////

    private View mView;
    private CollapseType mCollapseType;
    private int mStartValue;

    // ///////////////////////////////////////////////////////////////////////
    // Constructor(s) /
    // ///////////////////////////////////////////////////////////////////////

    public CollapseAnimation(final View view, final CollapseType collapseType) {
        mView = view;
        mCollapseType = collapseType;

        if (collapseType == CollapseType.WIDTH) {
            mStartValue = mView.getWidth();
        } else {
            mStartValue = mView.getHeight();
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Super Method Override(s) /
    // ///////////////////////////////////////////////////////////////////////

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // At the end the view is hidden instead of being set to size zero, so the last partial
        // size stays in its layout params.
        if (interpolatedTime == 1) {
            mView.setVisibility(View.GONE);

        } else {
            if (mCollapseType == CollapseType.WIDTH) {
                // With a start of 200 and interpolatedTime 0.25, the size becomes 200 - 50 = 150.
                mView.getLayoutParams().width = mStartValue - (int) (mStartValue * interpolatedTime);
            } else {
                mView.getLayoutParams().height = mStartValue - (int) (mStartValue * interpolatedTime);
            }

            mView.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Public Enum(s) /
    // ///////////////////////////////////////////////////////////////////////

    public static enum CollapseType {
        WIDTH, HEIGHT
    }
}
