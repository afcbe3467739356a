/*
 * Header row for SpringView: like the footer it swaps title texts and shows the progress bar while
 * refreshing, and it also shows when the last refresh started.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SpringView 的下拉头部：下拉刷新 / 松开刷新 / 正在刷新，和上次刷新的时间
 */
public class SimpleHeader extends LinearLayout {

    private TextView tvTitle;
    private TextView tvTime;
    private View progressBar;
    /**
     * 0 means no refresh has run yet, which leaves the time line empty.
     */
    private long lastTime;

    public SimpleHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_spring_view_default_header"), this, true);
        tvTitle = (TextView) findViewById(XTInflaterUtils.getId(context, "xt_default_header_title"));
        tvTime = (TextView) findViewById(XTInflaterUtils.getId(context, "xt_default_header_time"));
        progressBar = findViewById(XTInflaterUtils.getId(context, "xt_default_header_progressbar"));
        onReset();
    }

    void onPull(boolean over) {
        tvTitle.setText(over ? "松开刷新" : "下拉刷新");
    }

    void onRefreshing() {
        tvTitle.setText("正在刷新");
        progressBar.setVisibility(View.VISIBLE);
        // Stamped when refreshing begins; onReset displays it.
        lastTime = System.currentTimeMillis();
    }

    void onReset() {
        tvTitle.setText("下拉刷新");
        progressBar.setVisibility(View.GONE);
        // Only hours and minutes are shown: a refresh started at 14:05 yields 上次刷新 14:05 whatever
        // the day.
        tvTime.setText(lastTime == 0 ? "" : "上次刷新 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(lastTime)));
    }
}
