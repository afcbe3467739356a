/*
 * Builds a generic non-cancelable dialog whose title, message, button texts and button layout all
 * come from the fragment's arguments under the EXTRA_ keys. Click handling comes from three
 * listeners set through setters. onCreateView only inflates; onViewCreated reads the arguments,
 * picks the visible buttons from the button type, fills in non-empty texts and wires each button
 * to its listener. onResume sizes and centers the window each time the fragment resumes. Arguments
 * must be set before the fragment is shown, because they are read without a null check.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.TextUtils;

public class AuthenticationCustomDialog extends XTBaseDialog {

    /**
     * 按钮数量类型
     */
    public static final String EXTRA_BUTTON_TYPE = "button_type";
    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "title";
    /**
     * 通用对话框内容
     */
    public static final String EXTRA_MESSAGE = "message";
    /**
     * 内容是否为HTML
     */
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    /**
     * 左按钮文字
     */
    public static final String EXTRA_LEFT_BUTTON = "left_button";
    /**
     * 右按钮文字
     */
    public static final String EXTRA_RIGHT_BUTTON = "right_button";
    /**
     * 中间按钮文字
     */
    public static final String EXTRA_CENTER_BUTTON = "center_button";

    /**
     * 单个中间按钮
     */
    public static final int TYPE_BUTTON_1 = 1;
    /**
     * Left and right buttons; also the default when no type is given.
     */
    public static final int TYPE_BUTTON_2 = 2;
    /**
     * Like TYPE_BUTTON_2, but it also shows the title icon and centers the title.
     */
    public static final int TYPE_TITLE_CENTER_2 = 3;

    /**
     * Each may stay null, which leaves its button inert; no button dismisses the dialog by itself.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener centerListener;
    private View.OnClickListener rightListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
        // Back press and outside taps won't close this dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_authentication_custom"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView ivTitleIc = (ImageView) view.findViewById(getId("xt_tv_title_ic"));
        TextView tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        TextView tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        TextView tvLeft = (TextView) view.findViewById(getId("xt_tv_left"));
        TextView tvCenter = (TextView) view.findViewById(getId("xt_tv_center"));
        TextView tvRight = (TextView) view.findViewById(getId("xt_tv_right"));

        Bundle bundle = getArguments();

        // A missing type falls back to two buttons; any value other than 2 or 3, including 1,
        // shows the single center button.
        int buttonType = bundle.getInt(EXTRA_BUTTON_TYPE, TYPE_BUTTON_2);
        String title = bundle.getString(EXTRA_TITLE);
        String content = bundle.getString(EXTRA_MESSAGE);
        // When true, the message is rendered through Html.fromHtml, so "<b>x</b>" shows bold; when
        // false, it is set as plain text.
        boolean messageType = bundle.getBoolean(EXTRA_MESSAGE_TYPE, false);
        String leftButton = bundle.getString(EXTRA_LEFT_BUTTON);
        String rightButton = bundle.getString(EXTRA_RIGHT_BUTTON);
        String centerButton = bundle.getString(EXTRA_CENTER_BUTTON);

        if (buttonType == TYPE_TITLE_CENTER_2) {
            ivTitleIc.setVisibility(View.VISIBLE);
            tvTitle.setGravity(Gravity.CENTER);
            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
        } else if (buttonType == TYPE_BUTTON_2) {
            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.GONE);
            tvCenter.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        }

        // Each text is set only when TextUtils.isEmpty is false; otherwise the layout's default
        // text remains.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            if (messageType) {
                tvContent.setText(Html.fromHtml(content));
            } else {
                tvContent.setText(content);
            }
        }

        if (!TextUtils.isEmpty(leftButton)) {
            tvLeft.setText(leftButton);
        }

        if (!TextUtils.isEmpty(centerButton)) {
            tvCenter.setText(centerButton);
        }

        if (!TextUtils.isEmpty(rightButton)) {
            tvRight.setText(rightButton);
        }

        // The listener fields are read at click time, so a setter called after the view exists
        // still takes effect.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });

        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerListener != null) {
                    centerListener.onClick(v);
                }
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }


    @Override
    public void onResume() {
        // Runs on every resume, so the size is applied again when the dialog comes back from the
        // background; it is set before super.onResume().
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        // Landscape 1920x1080 gives width (int)(1080*0.8*1.1) = 950, and portrait 1080 wide gives
        // (int)(1080*0.9) = 972; the height is left to the layout.
        if (size.x >= size.y) {//横屏
            dialogWindow.getAttributes().width = (int) (size.y * 0.8f * 1.1);
        } else {//竖屏
            dialogWindow.getAttributes().width = (int) (size.x * 0.9f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onResume();
    }

    /**
     * Listeners are kept only in fields and are not restored, so a fragment the system
     * recreates closes itself (XTBaseDialog).
     */
    public void setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    /**
     * Reaches only the center button, which shows for TYPE_BUTTON_1 or any unknown type.
     */
    public void setCenterListener(View.OnClickListener listener) {
        centerListener = listener;
    }

    /**
     * Reaches the right button, which shows for TYPE_BUTTON_2 and TYPE_TITLE_CENTER_2.
     */
    public void setRightListener(View.OnClickListener listener) {
        rightListener = listener;
    }
}
