/*
 * Drawer list row with a CheckedTextView title and an optional left icon; it implements Checkable
 * so a list can mark it selected. When UIUtils.hasHoneycomb is true, the checked state is shown
 * through the activated state on both the row and its title. Otherwise the row keeps its own
 * state-list background and sets it by hand: onCreateDrawableState adds state_checked and
 * drawableStateChanged pushes the result into that drawable. Both paths read the single mChecked
 * flag.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.velronor.blink.utils.UIUtils;
import com.sbits.blink.R;

public class BHDrawerItemViewCompat extends FrameLayout implements Checkable {

    /**
     * Merged into the drawable state while checked, for the pre-Honeycomb path.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private CheckedTextView    mTitleTextView;
    /**
     * Only set when hasHoneycomb is false; drawableStateChanged pushes states only when it is
     * non-null.
     */
    private Drawable           mBackgroundDrawable;
    private boolean            mChecked;

    public BHDrawerItemViewCompat(Context context) {
        this(context, null);
    }

    public BHDrawerItemViewCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BHDrawerItemViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTitle(int titleResId) {
        mTitleTextView.setText(titleResId);
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    public void setLeftDrawable(int drawableResId) {
        // -1 means no icon and clears any left drawable set earlier.
        if (drawableResId != -1) {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableResId), null, null, null);
        }
        else {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values return early, so no state refresh runs.
        if (mChecked != checked) {
            mChecked = checked;

            if (UIUtils.hasHoneycomb()) {
                setActivated(mChecked);
                mTitleTextView.setActivated(checked);
            }
            else {
                // Without the activated state, refreshDrawableState makes onCreateDrawableState
                // run again so it picks up state_checked.
                mTitleTextView.setChecked(checked);
                refreshDrawableState();
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void init() {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_list_item, this);
        mTitleTextView = (CheckedTextView)findViewById(R.id.title);
        mChecked = false;

        if (!UIUtils.hasHoneycomb()) {
            mBackgroundDrawable = getResources().getDrawable(R.drawable.activated_background);
            setBackgroundDrawable(mBackgroundDrawable);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so CHECKED_STATE_SET can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // On newer platforms this drawable is null, so only the framework's own state handling
        // applies.
        if (mBackgroundDrawable != null) {
            int[] myDrawableState = getDrawableState();
            mBackgroundDrawable.setState(myDrawableState);
            invalidate();
        }
    }
}
