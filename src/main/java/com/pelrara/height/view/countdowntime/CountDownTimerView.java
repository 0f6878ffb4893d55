/*
 * Counts down in a text view. setDownTime stores the time left and shows it, startDownTimer runs a
 * CountDownTimer that ticks each second, and showTime formats the time as hh:mm:ss. Because
 * downTime follows every tick, cancelling and starting again resumes from where it stopped.
 * Detaching from the window cancels the timer.
 */
package com.pelrara.height.view.countdowntime;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as hh:mm:ss and counts it down once a second.
 */
public class CountDownTimerView extends AppCompatTextView {

    public interface DownTimerListener {
        void onFinish();
    }

    private long downTime;
    private CountDownTimer timer;
    private DownTimerListener listener;

    public CountDownTimerView(Context context) {
        this(context, null);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showTime(0);
    }

    /**
     * @param millis time left in milliseconds
     */
    public void setDownTime(long millis) {
        // A negative time is shown and counted as 0.
        downTime = Math.max(0, millis);
        showTime(downTime);
    }

    public void setDownTimerListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDownTimer() {
        // Cancels a running timer first, so only one timer updates the text.
        cancelDownTimer();
        // With downTime 0 the CountDownTimer finishes at once, so onFinish and the listener run
        // without any tick.
        timer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                downTime = millisUntilFinished;
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                downTime = 0;
                showTime(0);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    public void cancelDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from reaching a view that is no longer shown.
        cancelDownTimer();
        super.onDetachedFromWindow();
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds: 1500 ms gives 2 s and "00:00:02"; 3661000 ms gives 3661 s
        // and "01:01:01". Hours above 99 print with more digits.
        long s = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
