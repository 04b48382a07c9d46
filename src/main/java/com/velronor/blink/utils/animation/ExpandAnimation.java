/*
 * Animation that grows a view's width or height from zero to a given end value. The constructor
 * sets that dimension to zero and makes the view VISIBLE at once, before the animation starts.
 * Each frame then writes the interpolated size into the layout params and requests a new layout.
 */
package com.velronor.blink.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {
    // ///////////////////////////////////////////////////////////////////////
    // Private Members /
    // ///////////////////////////////////////////////////////////////////////

    private View mView;
    private ExpandType mExpandType;
    private int mEndValue;

    // ///////////////////////////////////////////////////////////////////////
    // Constructor(s) /
    // ///////////////////////////////////////////////////////////////////////

    public ExpandAnimation(final View view, final ExpandType expandType, final int endValue) {
        mView = view;
        mExpandType = expandType;

        if (expandType == ExpandType.WIDTH) {
            // Only the chosen dimension is reset; the other keeps its layout value.
            mView.getLayoutParams().width = 0;
        } else {
            mView.getLayoutParams().height = 0;
        }

        mEndValue = endValue;

        // Visibility changes on construction, so the view appears at size zero before the
        // animation runs.
        mView.setVisibility(View.VISIBLE);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Super Method Override(s) /
    // ///////////////////////////////////////////////////////////////////////

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // With endValue 300 and interpolatedTime 0.5, val is 150; at time 1 it reaches exactly
        // 300, so the view ends at the requested size.
        final int val = (int) (mEndValue * interpolatedTime);

        if (mExpandType == ExpandType.WIDTH) {
            mView.getLayoutParams().width = val;
        } else {
            mView.getLayoutParams().height = val;
        }

        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Public Enum(s) /
    // ///////////////////////////////////////////////////////////////////////

    public static enum ExpandType {
        WIDTH, HEIGHT
    }
}
