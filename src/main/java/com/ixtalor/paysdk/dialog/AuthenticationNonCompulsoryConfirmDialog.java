/*
 * A non-cancelable confirm dialog that shows a title and content taken from its arguments. It has
 * a confirm button that forwards the tap to a caller-supplied listener and a second button that
 * just dismisses. Builder writes the texts under the keys "title" and "content", which
 * onCreateView reads back. Builder then adds the dialog under a fixed tag. Its size is set in
 * onStart from the shorter screen side.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * Android 弹跳确认框
 *
 * 防沉迷 非弹窗的确认取消
 */
public class AuthenticationNonCompulsoryConfirmDialog extends XTBaseDialog
{
    private static final String TAG = "AuthenticationConfirmDialog";
    private TextView tvTitle,tvContent,tvSubmit;
    private Context mContent;
    /**
     * May be null, and then confirm does nothing; confirm never dismisses, so closing is left to
     * the listener's owner.
     */
    private View.OnClickListener mConfirmClick;
    public AuthenticationNonCompulsoryConfirmDialog(Context content){
        this.mContent = content;
    }

    public AuthenticationNonCompulsoryConfirmDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("AuthenticationConfirmDialog","onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_non_authentication"), container, false);
        tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
        TextView tv_non_confirm_submit = (TextView) view.findViewById(getId("xt_tv_non_confirm_submit"));

        // Null when the dialog was made without setArguments; the layout's own texts then stay.
        Bundle mmBundle = getArguments();
        if (mmBundle != null){
            String title = mmBundle.getString("title");
            String content = mmBundle.getString("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null){
                    mConfirmClick.onClick(v);
                }
            }
        });
        tv_non_confirm_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is not cancelable, this button or the caller is the only way
                // to close it.
                dismiss();
            }
        });
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
        return view;
    }

    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置style
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }
    @Override
    public void onStart() {
        // Both branches size the window from the shorter side. Example: a 1920x1080 landscape
        // screen gives a width of about 1080*0.7*1.1 = 831 and a height of 540. A 1080x1920
        // portrait screen gives about 756 by 540.
        final Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (size.y * 0.5f);
        } else {
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.5f);
        }
        window.setGravity(Gravity.CENTER);


        super.onStart();
    }
	
	    public static class Builder
    {
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;
        // setArguments
        public Builder setTtile(CharSequence title)
        {
            // Read back in onCreateView under the same key.
            mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content)
        {
            mmBundle.putCharSequence("content", content);
            return this;
        }
        public Builder setOnConfirmListener(View.OnClickListener confirmClick)
        {
            this.mmConfirmClick = confirmClick;
            return this;
        }

        private AuthenticationNonCompulsoryConfirmDialog create(Context context){
            AuthenticationNonCompulsoryConfirmDialog confirmDialog = new AuthenticationNonCompulsoryConfirmDialog(context);
            confirmDialog.setArguments(mmBundle);
            confirmDialog.setmOnConfirmListener(mmConfirmClick);
            return confirmDialog;
        }


        /**
         * Returns null when the manager is null. No lookup of an earlier instance is made, so each
         * call adds another dialog under the same tag.
         */
        public AuthenticationNonCompulsoryConfirmDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e("AuthenticationConfirmDialog", "show error : fragment manager is null.");
                return null;
            }
            AuthenticationNonCompulsoryConfirmDialog confirmDialog = create(context);
            LogUtils.d("AuthenticationConfirmDialog","show ConfirmDialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(confirmDialog, "AuthenticationConfirmDialog");
            ft.show(confirmDialog);
            ft.commitAllowingStateLoss();
            return confirmDialog;
        }



    }
}
