/*
 * Menu list row with a CheckedTextView title and an optional left icon, implementing Checkable
 * with its own flag. setChecked and toggle both update the flag and then call refresh. refresh
 * copies the flag to the title and switches the row background between a selected drawable and a
 * normal one. The only constructor takes just a Context, so the row must be created in code rather
 * than inflated from XML.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.sbits.blink.R;

public class BHMenuItemView extends FrameLayout implements Checkable {

    private boolean mIsChecked;

    private CheckedTextView mTitleTextView;

    public BHMenuItemView(Context context) {
        super(context);
        init();
    }

    public void setTitle(int titleResId) {
        mTitleTextView.setText(titleResId);
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    /**
     * -1 clears any left icon set earlier.
     */
    public void setLeftDrawable(int drawableResId) {
        if (drawableResId != -1) {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableResId), null, null, null);
        }
        else {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // There is no early return for an unchanged value, so the background is set again on every
        // call.
        mIsChecked = checked;
        refresh();
    }

    @Override
    public void toggle() {
        mIsChecked = !mIsChecked;
        refresh();
    }

    private void refresh() {
        mTitleTextView.setChecked(mIsChecked);
        if (mIsChecked) {
            setBackgroundResource(R.drawable.item_selected);
        }
        else {
            setBackgroundResource(R.drawable.list_item_menu_background);
        }
    }

    private void init() {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_menu, this);
        mTitleTextView = (CheckedTextView)findViewById(R.id.list_item_menu_title);
        // refresh is not called here, so the row has no background of its own until the first
        // setChecked or toggle.
        mIsChecked = false;
    }
}
