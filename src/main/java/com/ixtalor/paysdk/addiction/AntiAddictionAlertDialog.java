/*
 * Shows an activity-based dialog whose title, message and up to three button labels come from the
 * launching intent's extras. A button whose label is missing or empty is hidden. A visible button
 * sends its tap to the callback held by the AntiAddictionHelper singleton, passing this dialog
 * instance: left calls onCancel, center calls onNeutral and right calls onConfirm. The content is
 * rendered as HTML only when the message-type extra is true.
 */
package com.ixtalor.paysdk.addiction;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivityDialog;
import com.ixtalor.paysdk.utils.TextUtils;

public class AntiAddictionAlertDialog extends XTBaseActivityDialog {
    public static final String EXTRA_TITLE = "title";                       // 标题
    public static final String EXTRA_MESSAGE = "message";                   // 内容
    public static final String EXTRA_LEFT_BUTTON = "left_button";           // 左面按钮
    public static final String EXTRA_CENTER_BUTTON = "center_button";       // 中间按钮
    public static final String EXTRA_RIGHT_BUTTON = "right_button";         // 右面按钮
    public static final String EXTRA_ONLINE_TIME_OUT = "online_time_out";   // 在线时间到了没有
    public static final String EXTRA_ONLINE_TIME_OUT_TYPE = "online_time_out_type";   // 在线时间的类型
    public static final String EXTRA_MESSAGE_TYPE = "message_type";

    public static final String EXTRA_VISITORS = "visitors";

    protected void initData() {
        TextView tvTitle = (TextView) findViewById("xt_tv_title");
        TextView tvContent = (TextView) findViewById("xt_tv_content");
        TextView tvLeft = (TextView) findViewById("xt_tv_left");
        TextView tvCenter = (TextView) findViewById("xt_tv_center");
        TextView tvRight = (TextView) findViewById("xt_tv_right");

        Bundle bundle;
        // Falling back to Bundle.EMPTY when there are no extras lets the reads below return null
        // or their defaults instead of failing on a null bundle.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = Bundle.EMPTY;
        }
        String title = bundle.getString(EXTRA_TITLE);
        String message = bundle.getString(EXTRA_MESSAGE);
        // Defaults to false, so a message is shown as plain text unless the caller sets this extra
        // to true.
        boolean messageType = bundle.getBoolean(EXTRA_MESSAGE_TYPE, false);
        String leftButton = bundle.getString(EXTRA_LEFT_BUTTON);
        String rightButton = bundle.getString(EXTRA_RIGHT_BUTTON);
        String centerButton = bundle.getString(EXTRA_CENTER_BUTTON);

        // With an empty title or message, the layout's own text stays in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            if (messageType) {
                tvContent.setText(Html.fromHtml(message));
            }else {
                tvContent.setText(message);
            }
        }

        // Visibility and text are set separately: a null or empty label hides the button and
        // leaves its text untouched. A label such as a single button word shows the button with
        // that word.
        tvLeft.setVisibility((leftButton != null && !leftButton.isEmpty()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(leftButton))
            tvLeft.setText(leftButton);
        tvCenter.setVisibility((centerButton != null && !centerButton.isEmpty()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(centerButton))
            tvCenter.setText(centerButton);
        tvRight.setVisibility((rightButton != null && !rightButton.isEmpty()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(rightButton))
            tvRight.setText(rightButton);

        // Each handler reads the callback at tap time, so setCallback on AntiAddictionHelper must
        // have been called before any button is tapped.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionHelper.getInstance().getCallback().onCancel(AntiAddictionAlertDialog.this);
            }
        });

        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionHelper.getInstance().getCallback().onNeutral(AntiAddictionAlertDialog.this);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionHelper.getInstance().getCallback().onConfirm(AntiAddictionAlertDialog.this);
            }
        });
    }

    @Override
    protected String getLayoutRes() {
        return "xt_dialog_authentication_custom";
    }
}
