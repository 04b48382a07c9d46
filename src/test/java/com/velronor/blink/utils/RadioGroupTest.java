/*
 * Builds a RadioGroup of three separate platform RadioButtons. A click and setSelectedButton must
 * each report the new index to the listener and leave only that button checked.
 */
package com.velronor.blink.utils;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Radio buttons kept to one choice across layouts (no screen uses the group yet). */
@RunWith(RobolectricTestRunner.class)
public class RadioGroupTest {
    @Test
    public void aTappedOrSetButtonIsTheOnlyChoiceReported() {
        RadioGroup group = new RadioGroup(0);
        List<RadioButton> buttons = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            buttons.add(new RadioButton(RuntimeEnvironment.getApplication()));
            group.addRadioButton(buttons.get(i));
        }
        List<Integer> reported = new ArrayList<>();
        group.setOnCheckedChangeListener((radioGroup, selectedButton) -> reported.add(selectedButton));

        buttons.get(1).performClick();
        group.setSelectedButton(2);
        // Clicking button 1 and then selecting 2 reports 1 and then 2, so indexes follow the order
        // of addRadioButton.
        assertEquals(Arrays.asList(1, 2), reported);
        // Button 1 must be unchecked once 2 is selected.
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(buttons.get(0).isChecked(), buttons.get(1).isChecked(), buttons.get(2).isChecked()));
    }
}
