/*
 * A countdown of limitTime milliseconds whose start time is stored in preferences under prefKey,
 * so a period survives restarts. start resumes the stored period if it has not run out and
 * otherwise begins a new one. A CountDownTimer ticks every second, and each tick recomputes the
 * time left from the wall clock and passes it to onUpdate. Once the period has passed, the tick
 * asks onFinish whether to stop, which stores the finished flag as true, or to store false and
 * clear the start time. Subclasses implement onUpdate and may override onFinish.
 */
package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.telsavan.droidbooster.Config;

import taltelio.ads.utils.PrefUtil;

public abstract class StoredCountdownTimer {
	/**
	 * Zero means no stored start.
	 */
	private long first_start;
	private final String prefKey;
    private final long limitTime;
	private final Context context;
	private CountDownTimer countDownTimer;

	public StoredCountdownTimer(Context context, String prefKey,  long limitTime) {
		this.context = context;
		this.prefKey = prefKey;
        this.limitTime = limitTime;
		first_start = PrefUtil
				.getLong(context, Config.PREFERENCE_NAME, prefKey, 0);
	}

	public void start() {
		start(false);
	}

	public void start(boolean reset) {
		if (reset) {
			resetTime();
		}
		if (first_start == 0) {
            updateStartTime();
			startCountDownTimer();
		} else {
			// Example with limitTime 60000: a start stored 10 s ago resumes with 50000 ms left,
			// while one stored 70 s ago is replaced by the current time.
			if (System.currentTimeMillis() - first_start < limitTime) {
				startCountDownTimer();
			} else {
                updateStartTime();
				startCountDownTimer();
			}
		}
	}

	private void startCountDownTimer() {
        // A timer still running from an earlier start is cancelled, so only one ticks.
        stop();
        // The total given to CountDownTimer is the current epoch time in milliseconds, so it
        // effectively runs until cancelled, and the end of the period is decided in onTick
        // instead.
        countDownTimer = new CountDownTimer(System
				.currentTimeMillis(), 1000) {
			public void onTick(long millisUntilFinished) {
				StoredCountdownTimer.this.onTick();
			}

			public void onFinish() {

			}
		};
		countDownTimer.start();
	}

    private void updateStartTime() {
        first_start = System.currentTimeMillis();
        PrefUtil.saveLong(context,
                Config.PREFERENCE_NAME, prefKey, first_start);
    }

    private void resetTime() {
        first_start = 0;
        PrefUtil
                .saveLong(context, Config.PREFERENCE_NAME,
                        prefKey, 0L);
    }

	private void onTick() {
		long currentTimeMillis = System.currentTimeMillis();
		// The remaining time is computed from first_start on each tick, so updates stay correct
		// after a restart or a paused process.
		if (currentTimeMillis - first_start < limitTime) {
			long toFinishTime = (limitTime - (currentTimeMillis - first_start));
			onUpdate(toFinishTime);
		} else {
			if (onFinish()) {
				setFinish(true);
				countDownTimer.cancel();
			} else {
				setFinish(false);
				resetTime();
			}
		}
	}

	public void stop() {
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	protected abstract void onUpdate(long timeToFinish);

	/**
	 * Reads the stored start rather than the field and clamps the result at 0; it returns 0 when
	 * no start is stored.
	 */
	public long getTimeToFinish() {
		long timeToFinish = 0;
		long startTime = PrefUtil.getLong(context,
				Config.PREFERENCE_NAME, prefKey, 0);

		if (startTime != 0) {
			timeToFinish = limitTime
					- (System.currentTimeMillis() - startTime);
			if (timeToFinish < 0) {
				timeToFinish = 0;
			}
		}

		return timeToFinish;
	}

    /**
     * Returning true by default means that reaching the limit stops the timer and marks it
     * finished.
     */
    protected boolean onFinish() {
        return true;
    };

    private void setFinish(boolean finish) {
        PrefUtil.saveBoolean(context,
                Config.PREFERENCE_NAME, prefKey + "_is_finished", finish);
    }

    public boolean isFinished() {
        return PrefUtil.getBoolean(context,
                Config.PREFERENCE_NAME, prefKey + "_is_finished", false);
    }
}
