/*
 * A loading panel built from an inflated layout holding a spinner image, a title and an action
 * button. Construction inflates the children first, then applies the styled title, title
 * visibility and button-gone attributes. startLoading lazily builds one endless rotation animator
 * for the spinner, stopLoading ends it and isLoading reports whether it runs. Spinner and button
 * visibility are tracked in boolean fields so their setters act only on a real change, and button
 * clicks go to whichever listener is set at click time.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.sbits.blink.R;

public class BHProgressBar extends RelativeLayout {

    private ImageView mSpinner;
    private Button mActionButton;
    private TextView mTitleTextView;

    /**
     * These mirror the current visibility of the button and spinner; the setters compare against
     * them and do nothing when the value is unchanged.
     */
    private boolean mActionButtonVisible;
    /**
     * When true, hiding the action button uses GONE so it frees its space; otherwise INVISIBLE
     * keeps its room in the layout.
     */
    private boolean mActionButtonCanGone;
    private boolean mSpinnerVisible;

    private ObjectAnimator mRotateAnimation;

    public interface OnActionButtonClickListener {

        public void onActionButtonClicked();

    }

    private OnActionButtonClickListener mOnActionButtonClickListener;

    public BHProgressBar(Context context) {
        this(context, null);
    }

    public BHProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BHProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // init must run before the attributes are read, because it inflates the views they
        // configure and resets the flags that the attribute code then overrides.
        init();

        // Load attributes: 0) title, 1) title visibility, 2) whether the action button can be gone
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BHProgressBar, defStyle, 0);

        String title = a.getString(R.styleable.BHProgressBar_progressTitle);
        if (title != null) {
            mTitleTextView.setText(title);
        } else {
            mTitleTextView.setText(R.string.progress_loading);
        }

        // The values 0, 1 and 2 map to visible, invisible and gone; any other value leaves the
        // title as it was inflated.
        int titleVisibility = a.getInt(R.styleable.BHProgressBar_progressTitleVisibility, 0);
        switch (titleVisibility) {
            case 0:
                mTitleTextView.setVisibility(VISIBLE);
                break;
            case 1:
                mTitleTextView.setVisibility(INVISIBLE);
                break;
            case 2:
                mTitleTextView.setVisibility(GONE);
                break;
        }

        mActionButtonCanGone = a.getBoolean(R.styleable.BHProgressBar_progressActionCanGone, false);
        // init left mActionButtonVisible true, so this call passes the change check and really
        // hides the button, as GONE or INVISIBLE depending on the attribute just read.
        setActionButtonVisible(false);

        // Releases the styled attributes once every value has been read.
        a.recycle();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_progressbar, this, true);

        mSpinner = (ImageView) view.findViewById(R.id.view_progressbar_image_indeterminate);
        mTitleTextView = (TextView) view.findViewById(R.id.view_progressbar_title);
        mActionButton = (Button) view.findViewById(R.id.view_progressbar_action);

        // The listener field is read at click time, so a listener set later still gets clicks;
        // with none set, clicks are ignored.
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionButtonClickListener != null) {
                    mOnActionButtonClickListener.onActionButtonClicked();
                }
            }
        });
        mActionButtonCanGone = false;
        mActionButtonVisible = true;
        mSpinnerVisible = true;
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        mTitleTextView.setVisibility(visibility);
    }

    /**
     * The animator is built only on the first call and reused afterwards, so the pivot computed
     * here stays fixed for the life of the view; this view's layout params must already be set.
     */
    public void startLoading() {
        if (mRotateAnimation == null) {
            // Match-parent and wrap-content widths and heights are negative flags, not pixel sizes,
            // so the spinner is measured to find its centre instead.
            if (getLayoutParams().width == LayoutParams.MATCH_PARENT || getLayoutParams().width == LayoutParams.WRAP_CONTENT
                    || getLayoutParams().height == LayoutParams.MATCH_PARENT || getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                // Measures the spinner with no size limit and pivots on the middle of that
                // measured size.
                mSpinner.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
                ViewHelper.setPivotX(mSpinner, mSpinner.getMeasuredWidth() / 2.0f);
                ViewHelper.setPivotY(mSpinner, mSpinner.getMeasuredHeight() / 2.0f);
            } else {
                // With fixed sizes the pivot is half of this view's own layout width and height,
                // e.g. 80 by 60 px gives a pivot of 40, 30.
                ViewHelper.setPivotX(mSpinner, getLayoutParams().width / (2.0f));
                ViewHelper.setPivotY(mSpinner, getLayoutParams().height / (2.0f));
            }

            // One full turn every 1200 ms at constant speed, repeated until stopLoading ends it.
            mRotateAnimation = ObjectAnimator.ofFloat(mSpinner, "rotation", 0.0f, 360.0f);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mRotateAnimation.setDuration(1200);
            mRotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Restores the spinner alpha on each start, so a spinner hidden after an error
                    // shows again when loading restarts.
                    setSpinnerVisible(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Skipping start() while running keeps the turn from jumping back to 0 degrees.
        if (!mRotateAnimation.isRunning()) {
            mRotateAnimation.start();
        }
    }

    public boolean isLoading() {
        return mRotateAnimation != null && mRotateAnimation.isRunning();
    }

    public void stopLoading() {
        if (mRotateAnimation != null) {
            // end() stops the repeats and leaves the rotation at its end value of 360, which looks
            // the same as the start.
            mRotateAnimation.end();
        }
    }

    public void setSpinnerVisible(boolean visible) {
        if (mSpinnerVisible != visible) {
            mSpinnerVisible = visible;
            if (visible) {
                ObjectAnimator.ofFloat(mSpinner, "alpha", 1.0f).setDuration(0).start();
            } else {
                ObjectAnimator.ofFloat(mSpinner, "alpha", 0.0f).setDuration(0).start();
            }
        }
    }

    public void setActionButtonVisible(boolean visible) {
        if (mActionButtonVisible != visible) {
            mActionButtonVisible = visible;
            if (visible) {
                mActionButton.setVisibility(VISIBLE);
            } else {
                mActionButton.setVisibility(mActionButtonCanGone ? GONE : INVISIBLE);
            }
        }
    }

    public void setActionButtonTitle(String title) {
        mActionButton.setText(title);
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        mOnActionButtonClickListener = listener;
    }

}
