/*
 * Shows progress through three steps as a radio group in which the current step's button is
 * checked. The step counter starts at 1 and every move method keeps it within 1 to 3, then calls
 * refreshStep to check the matching radio button.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sbits.blink.R;

public class BHStepsIndicator extends LinearLayout {

	private int mCurrentStep;
	private RadioGroup mRadioGroup;

	public BHStepsIndicator(Context context) {
		super(context);
		init();
	}

	public BHStepsIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BHStepsIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_steps_indicator, this, true);
		mRadioGroup = (RadioGroup) findViewById(R.id.view_steps_indicator_radiogroup);
		mRadioGroup.check(R.id.view_steps_indicator_1);
		mCurrentStep = 1;
	}

	/**
	 * At step 3 the counter stays put, but the group is still refreshed.
	 */
	public void moveToNext() {
		if (mCurrentStep < 3) {
			mCurrentStep++;
		}
		refreshStep();
	}

	public void moveToPrevious() {
		if (mCurrentStep > 1) {
			mCurrentStep--;
		}
		refreshStep();
	}

	public void moveToLast() {
		mCurrentStep = 3;
		refreshStep();
	}

	public void moveToFirst() {
		mCurrentStep = 1;
		refreshStep();
	}

	/**
	 * Maps the counter to its radio button id; since the counter never leaves 1 to 3, one of the
	 * cases always matches.
	 */
	private void refreshStep() {
		switch (mCurrentStep) {
		case 1:
			mRadioGroup.check(R.id.view_steps_indicator_1);
			break;
		case 2:
			mRadioGroup.check(R.id.view_steps_indicator_2);
			break;
		case 3:
			mRadioGroup.check(R.id.view_steps_indicator_3);
			break;
		}
	}

}
