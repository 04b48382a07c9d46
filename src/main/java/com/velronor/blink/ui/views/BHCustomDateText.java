/*
 * An EditText that holds a Date next to its text; setDate and getDate only store and return the
 * field, and nothing here keeps the date in step with what the text shows.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Date;

public class BHCustomDateText extends EditText {

    /**
     * Null until setDate is called.
     */
    private Date date;

    public BHCustomDateText(Context context) {
        super(context);
    }

    public BHCustomDateText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BHCustomDateText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
