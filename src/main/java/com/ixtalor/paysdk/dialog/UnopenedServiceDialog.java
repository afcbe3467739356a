/*
 * Shows a frameless, non-cancellable notice with a title line and a message from its fragment
 * arguments, plus one confirm button that forwards to a listener supplied by the caller. The
 * Builder puts the title and content into a Bundle, attaches the listener to a new instance and
 * commits it through the given FragmentManager. onStart sizes the window from the display before
 * the dialog appears. SubAccountDialog uses it to show the server opening time, with a confirm
 * action that leaves the app.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

public class UnopenedServiceDialog extends XTBaseDialog {
    /**
     * Used both as the log tag and as the tag under which Builder.show adds the fragment.
     */
    private static final String TAG = "AuthenticationConfirmDialog";

    private Context mContent;
    private View.OnClickListener mConfirmClick;

    private TextView tvContent,tvSubmit,tvTime;

    public UnopenedServiceDialog(Context content) {
        this.mContent = content;
    }

    public UnopenedServiceDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG,"onCreateView");
        // Without arguments, both text views keep the text from the layout.
        View dialogView = inflater.inflate(getLayout("xt_dialog_non_service"), container, false);
        tvContent = (TextView)dialogView.findViewById(getId("xt_tv_content"));
        tvSubmit = (TextView)dialogView.findViewById(getId("xt_tv_confirm_submit"));
        tvTime = (TextView)dialogView.findViewById(getId("xt_tv_time"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            String content = bundle.getString("content");
            String title = bundle.getString("title");
            // The "title" argument goes into tvTime, and "content" into tvContent.
            tvTime.setText(title);
            tvContent.setText(content);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing, and the dialog never dismisses itself
                // here.
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });
        // With back and outside taps disabled, the confirm listener is the only way out.
        setCancelable(false);
        return dialogView;
    }



    public void setmOnConfirmListener(View.OnClickListener confirmListener){
        this.mConfirmClick = confirmListener;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));

    }

    @Override
    public void onStart() {
        // Same sizing as SubAccountDialog: 0.902 of the height in landscape, so 1080 gives 974 px,
        // or 0.888 of the width in portrait, so 1080 gives 959 px.
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point point  = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        if (point.x >= point.y) {
            dialogWindow.getAttributes().width = (int) ((point.y * 0.82f) * 1.1);
        } else {
            dialogWindow.getAttributes().width = (int) ((point.x * 0.888f));
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    /**
     * The title and content travel as fragment arguments; the confirm listener is set as a field
     * on the new instance.
     */
    public static class Builder {
        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;

        public Builder() {
            mmBundle = new Bundle();
        }
        /**
         * Stored under "title", which onCreateView shows in the time field.
         */
        public Builder setTtile(CharSequence title){
            mmBundle.putCharSequence("title",title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener action) {
            mmConfirmClick = action;
            return this;
        }

        private UnopenedServiceDialog create(Context content) {
            final UnopenedServiceDialog dialog = new UnopenedServiceDialog(content);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            return dialog;
        }

        /**
         * Logs and returns null without a FragmentManager; otherwise it adds the dialog under TAG
         * with commitAllowingStateLoss.
         */
        public UnopenedServiceDialog show(Context content, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UnopenedServiceDialog dialog = create(content);
            LogUtils.d(TAG, "show ConfirmDialog");

            FragmentTransaction tr = fragmentManager.beginTransaction();
            tr.add(dialog, TAG);
            tr.show(dialog);
            tr.commitAllowingStateLoss();
            return dialog;
        }
    }
}
