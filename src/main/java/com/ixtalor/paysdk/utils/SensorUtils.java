/*
 * Detects phone shakes from accelerometer readings and reports them through OnShakeListener. The
 * constructor starts listening at once, and onPause and onResume let the host stop and restart
 * delivery in step with its own lifecycle.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Sensor 工具类
 */
public class SensorUtils extends ContextWrapper implements SensorEventListener {

    /**
     * Registration happens in the constructor and again in onResume; onPause unregisters the
     * listener.
     */
    private final SensorManager mSensorManager;
    private static final float SENSOR_VALUE = 20;//摇动判定阈值
    /**
     * Time of the last reported shake in milliseconds; because it starts at 0, the first strong
     * reading always fires.
     */
    private long time;
    private OnShakeListener mOnShakeListener = null;

    /**
     * 摇一摇回调接口
     */
    public interface OnShakeListener {
        void onShake();
    }

    public SensorUtils(Context base) {
        super(base);
        mSensorManager = (SensorManager) base.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 设置回调
     */
    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.mOnShakeListener = onShakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        // Only the x and y axes count. Example: x = -22 and y = 5 give 22, which is above the
        // default threshold of 20, so it fires; on devices whose brand string matches the one
        // checked here the threshold drops to 8.
        if (Math.max(Math.abs(x), Math.abs(y)) > (DeviceInfoUtils.getDeviceBrand().equals("Xiaomi") ? 8 : SENSOR_VALUE)) {
            // Readings within 1.5 seconds of the last reported shake are dropped, so one shaking
            // motion fires only once.
            if (System.currentTimeMillis() - time > 1500) {
                time = System.currentTimeMillis();
                if (mOnShakeListener != null) {
                    //摇动晃到的一系列逻辑
                    mOnShakeListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    public void onResume() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
}
