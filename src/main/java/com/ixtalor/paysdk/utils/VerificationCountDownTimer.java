/*
 * A CountDownTimer whose static fields keep the last send time across instances, so a timer
 * rebuilt when the page reopens can continue from it.
 */
package com.ixtalor.paysdk.utils;

import android.os.CountDownTimer;

/**
 * 验证码倒计时，记录开始发送的时间，页面重新打开时接着倒计时
 */
public class VerificationCountDownTimer extends CountDownTimer {
    /**
     * 还没有发送过验证码
     */
    public static boolean FLAG_FIRST_IN = true;
    /**
     * 最近一次发送验证码的时间
     */
    public static long curMillis = 0;

    public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * @param isSend true：刚发送了验证码，记下时间
     */
    public void timerStart(boolean isSend) {
        // Passing false restarts the countdown without touching the recorded send time or the
        // first-in flag.
        if (isSend) {
            curMillis = System.currentTimeMillis();
            FLAG_FIRST_IN = false;
        }
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
