package com.velronor.blink.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the drawer's push row and of the today/tomorrow date picker; the labels
 * beside it are separate TextViews in those layouts.
 */
public class CustomSwitch extends Switch {

    /**
     * Only the constructor that layout inflation uses is declared, so this switch is built from
     * XML only.
     */
    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
