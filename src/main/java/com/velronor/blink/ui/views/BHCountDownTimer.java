/*
 * Shows a countdown as three panels for hours, minutes and seconds, driven by an Android
 * CountDownTimer that ticks once a second. setCountDownTime cancels any timer already running and
 * writes the starting value. It then starts a new timer whose ticks pass the remaining
 * milliseconds through formatTime into the panels and store them in mTime, and it calls the
 * listener when the time runs out. isCountdownTimerActivated and getTimeToFinish read that shared
 * state, and detaching from the window cancels the timer.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sbits.blink.R;

public class BHCountDownTimer extends LinearLayout {

    private RelativeLayout hoursTimer;
    private RelativeLayout minutesTimer;
    private RelativeLayout secondsTimer;
    /**
     * Stays non-null from the first setCountDownTime call onward; only the restart path in
     * setCountDownTime sets it to null, just before replacing it.
     */
    private CountDownTimer countdownTimer;

    /**
     * Milliseconds left as of the last tick, or the full duration right after setCountDownTime.
     */
    private long          mTime;

    public BHCountDownTimer(Context context) {
        super(context);
        init(context);
    }

    public BHCountDownTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * All three panels contain the same child ids, so each title and time TextView is found by
     * searching inside its own panel rather than the whole view.
     */
    private void init(Context context) {
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_fulltimer, this, true);
        hoursTimer = (RelativeLayout)findViewById(R.id.view_new_countdown_timer_hours);
        minutesTimer = (RelativeLayout)findViewById(R.id.view_new_countdown_timer_minutes);
        secondsTimer = (RelativeLayout)findViewById(R.id.view_new_countdown_timer_seconds);
        ((TextView)hoursTimer.findViewById(R.id.view_timer_title)).setText(R.string.hours);
        ((TextView)minutesTimer.findViewById(R.id.view_timer_title)).setText(R.string.minutes);
        ((TextView)secondsTimer.findViewById(R.id.view_timer_title)).setText(R.string.seconds);
    }

    public void setCountDownTime(long time, final OnCountStopListener listener, boolean showHours) {
        // Cancelling first stops an earlier timer from writing stale values into the panels or
        // firing its listener after a restart.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // GONE lets the minutes and seconds panels take the freed space; the hours value is still
        // computed and written into the hidden panel.
        if (!showHours) {
            hoursTimer.setVisibility(GONE);
        }
        else {
            hoursTimer.setVisibility(VISIBLE);
        }

        // Filling the panels here shows the starting value before the timer's first tick arrives.
        String time_arr[] = formatTime(time);

        ((TextView)hoursTimer.findViewById(R.id.view_timer_time)).setText(time_arr[0]);
        ((TextView)minutesTimer.findViewById(R.id.view_timer_time)).setText(time_arr[1]);
        ((TextView)secondsTimer.findViewById(R.id.view_timer_time)).setText(time_arr[2]);
        mTime = time;
        // Ticks every 1000 ms; for example, with time 90000 the panels start at 00:01:30 and count
        // down from there, and values of an hour or more appear in the hours panel.
        countdownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                mTime = millisUntilFinished;
                String time_arr[] = formatTime(millisUntilFinished);
                ((TextView)hoursTimer.findViewById(R.id.view_timer_time)).setText(time_arr[0]);
                ((TextView)minutesTimer.findViewById(R.id.view_timer_time)).setText(time_arr[1]);
                ((TextView)secondsTimer.findViewById(R.id.view_timer_time)).setText(time_arr[2]);
            }

            @Override
            public void onFinish() {
                // Called with no null check, so callers must pass a non-null listener.
                listener.onCountStopped();
            }
        }.start();

    }

    /**
     * Needs setCountDownTime to have run first, or countdownTimer is null; the field is not
     * cleared here, so isCountdownTimerActivated still returns true afterwards.
     */
    public void stopTimer() {
        countdownTimer.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from updating a view that is off screen and keeps the listener from firing
        // after detach.
        if (countdownTimer != null)
            countdownTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Splits milliseconds into zero-padded strings {hours, minutes, seconds}; e.g. 3723000 ms
     * gives {"01","02","03"}. Hours do not wrap, so 61 hours shows "61".
     */
    public String[] formatTime(long timeLeftMilliSeconds) {
        String[] result = new String[] { "00", "00", "00" };
        long second = (timeLeftMilliSeconds / 1000) % 60;
        long minute = (timeLeftMilliSeconds / (1000 * 60)) % 60;
        long hour = timeLeftMilliSeconds / (1000 * 60 * 60);

        String sec = String.valueOf(second);
        String min = String.valueOf(minute);
        String hr = String.valueOf(hour);
        if (second < 10) {
            sec = "0" + second;
        }
        if (minute < 10) {
            min = "0" + minute;
        }
        // Only values below 10 get a leading zero, so 100 hours shows as "100".
        if (hour < 10) {
            hr = "0" + hour;
        }
        result[0] = hr;
        result[1] = min;
        result[2] = sec;

        return result;

    }

    /**
     * True once any timer has been created; finishing or stopTimer does not reset it.
     */
    public boolean isCountdownTimerActivated() {
        return countdownTimer != null;
    }

    public long getTimeToFinish() {
        // Before the first tick mTime is the whole countdown, and it keeps the last tick value after
        // finishing or cancelling.
        return isCountdownTimerActivated() ? mTime : 0;
    }

    public interface OnCountStopListener {
        void onCountStopped();
    }

}
