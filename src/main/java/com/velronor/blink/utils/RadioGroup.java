/*
 * Keeps a set of separate RadioButton views acting as one single-choice group, each identified by
 * the order in which it was added. addRadioButton gives each button that index as its tag and
 * attaches one shared listener. When a button becomes checked, the listener unchecks the
 * previously selected button, stores the new index and notifies the group's own
 * OnCheckedChangeListener. setSelectedButton drives the same path from code, and
 * setRadioButtonsVisible hides trailing buttons.
 */
package com.velronor.blink.utils;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioGroup
{
    private CompoundButton.OnCheckedChangeListener mButtonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Runs for both checking and unchecking; only the checked button is handled, so
            // unchecking the old button below re-enters this listener and leaves at once. The tag
            // read here must be the one set in addRadioButton.
            if (!isChecked)
            {
                return;
            }
            // mSelectedButton still holds the previous index here, so this unchecks the old button
            // before the new index is stored.
            mRadioButtons.get(mSelectedButton).setChecked(false);
            mSelectedButton = (Integer) buttonView.getTag();
            if (mOnCheckedChangeListener != null)
            {
                mOnCheckedChangeListener.onCheckedChanged(RadioGroup.this, mSelectedButton);
            }
        }
    };

    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
    private int mSelectedButton = 0;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * The index may be set before any buttons exist; the button added at that position is checked
     * when it arrives.
     */
    public RadioGroup(int selectedButton)
    {
        this.mSelectedButton = selectedButton;
    }

    public void addRadioButton(RadioButton radioButton)
    {
        // The checked state is set before the listener is attached, so adding a button never fires
        // the group callback.
        if (mRadioButtons.size() == mSelectedButton)
        {
            radioButton.setChecked(true);
        }
        else
        {
            radioButton.setChecked(false);
        }
        radioButton.setOnCheckedChangeListener(mButtonCheckedChangeListener);
        // Stored as an Integer because the listener casts the tag back to Integer.
        radioButton.setTag(mRadioButtons.size());
        mRadioButtons.add(radioButton);
    }

    public void setSelectedButton(int selectedButton)
    {
        // Checking the new button fires the shared listener, which also notifies the group
        // listener. For example, going from index 0 to 2 unchecks button 0, then checking button 2
        // sets mSelectedButton to 2 inside the listener.
        if (selectedButton < mRadioButtons.size() && selectedButton != mSelectedButton)
        {
            mRadioButtons.get(mSelectedButton).setChecked(false);
            mRadioButtons.get(selectedButton).setChecked(true);
            mSelectedButton = selectedButton;
        }
    }

    public int getSelectedButton()
    {
        return mSelectedButton;
    }

    public void setRadioButtonsVisible(int visible)
    {
        // With 5 buttons and visible = 3, buttons 0 to 2 are shown and 3 to 4 are GONE. A count
        // above the size changes nothing, and the selection is never altered.
        if (visible <= mRadioButtons.size())
        {
            for (int i = 0; i < visible; i++)
            {
                mRadioButtons.get(i).setVisibility(View.VISIBLE);
            }
            for (int i = visible; i < mRadioButtons.size(); i++)
            {
                mRadioButtons.get(i).setVisibility(View.GONE);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener)
    {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(RadioGroup radioGroup, int selectedButton);
    }
}
