/*
 * Draws the current progress number, shifted by a configurable offset, centred on top of the seek
 * bar's thumb. Text size and offset are read from the CustomSeekBar styled attributes at
 * construction, and the thumb drawable is captured in setThumb so onDraw can read its bounds after
 * the normal SeekBar drawing.
 */
package com.velronor.blink.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.sbits.blink.R;

public class CustomSeekbar extends SeekBar {

    private Drawable mThumb;
    private Paint mPaint;
    private int mProgressValueOffset;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            // The 16 sp default is converted to pixels: with a scaledDensity of 2.0 the default
            // text size is 32 px.
            final int defTextSize = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
            mPaint = new Paint();
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextSize(typedArray.getDimensionPixelSize(R.styleable.CustomSeekBar_seekTextSize, defTextSize));
            mPaint.setColor(context.getResources().getColor(R.color.black));
            // The offset is added to the displayed value only; with an offset of 1, a progress of
            // 0 shows "1".
            mProgressValueOffset = typedArray.getInteger(R.styleable.CustomSeekBar_seekValueOffset, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // A separate reference is kept because onDraw needs the thumb's bounds to position the
        // text.
        mThumb = thumb;
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.mThumb != null) {

            canvas.save();
            // Moves the origin to where the SeekBar draws its thumb, so the thumb's bounds can be
            // used directly as canvas coordinates.
            canvas.translate(this.getPaddingLeft() - this.getThumbOffset(), this.getPaddingTop());

            final String text = Integer.toString(this.getProgress() + mProgressValueOffset);
            final int width = (int) mPaint.measureText(text);
            // Centres the text horizontally in the thumb: bounds left 10 and right 50 with a text
            // width of 20 give 10 + (40 - 20) / 2 = 20.
            final int xPos = this.mThumb.getBounds().left + ((this.mThumb.getBounds().right - this.mThumb.getBounds().left - width) / 2);
            // Puts the baseline so the text sits vertically centred; ascent is negative, so a
            // thumb height of 40 with ascent -15 and descent 5 gives 20 - (-10 / 2) = 25.
            final int yPos = (int) (((this.mThumb.getBounds().bottom - this.mThumb.getBounds().top) / 2) - ((mPaint.descent() + mPaint.ascent()) / 2));

            canvas.drawText(text, xPos, yPos, mPaint);

            // Undoes the translation so later drawing is not shifted.
            canvas.restore();
        }
    }
}
