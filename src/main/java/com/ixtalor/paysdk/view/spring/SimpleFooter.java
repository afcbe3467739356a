/*
 * Footer row for SpringView: it inflates its layout by resource name and switches between three
 * title texts, showing the progress bar only while loading.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * SpringView 的上拉底部：上拉加载更多 / 松开加载 / 正在加载
 */
public class SimpleFooter extends LinearLayout {

    private TextView tvTitle;
    private View progressBar;

    public SimpleFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_spring_view_default_footer"), this, true);
        tvTitle = (TextView) findViewById(XTInflaterUtils.getId(context, "xt_default_footer_title"));
        progressBar = findViewById(XTInflaterUtils.getId(context, "xt_default_footer_progressbar"));
        // Starts in the idle state with the progress bar hidden.
        onReset();
    }

    /**
     * over is true once the drag has reached SpringView's release limit.
     */
    void onPull(boolean over) {
        tvTitle.setText(over ? "松开加载" : "上拉加载更多");
    }

    void onLoading() {
        tvTitle.setText("正在加载");
        progressBar.setVisibility(View.VISIBLE);
    }

    void onReset() {
        tvTitle.setText("上拉加载更多");
        progressBar.setVisibility(View.GONE);
    }
}
