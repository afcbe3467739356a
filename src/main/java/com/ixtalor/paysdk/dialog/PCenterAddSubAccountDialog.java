/*
 * Asks the user for a sub-account nickname in a dialog that cannot be cancelled, and hands the
 * trimmed name to an AddSubAccountCallback. The Builder creates the dialog with the callback and
 * the context, then adds it through a fragment transaction. In onCreateView, the submit button
 * checks the input, the cancel button dismisses the dialog, a text watcher keeps a character
 * counter up to date, and the back key finishes the host activity. onStart sizes the window from
 * the shorter screen side before the dialog is shown.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

public class PCenterAddSubAccountDialog extends XTBaseDialog {
    private static final String TAG = "AddSubAccountDialog";

    /**
     * The context comes from the Builder and is used only for the empty-nickname toast; the
     * no-argument constructor leaves it unset.
     */
    private Context mContent;

    private TextView tvCancel, tvSubmit, tvCount;
    private EditText etNickname;
    private AddSubAccountCallback mAddSubAccountCallback;

    public PCenterAddSubAccountDialog(Context context) {
        this.mContent = context;
    }

    public PCenterAddSubAccountDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayout("xt_dialog_add_sub_account"), container, false);
        etNickname = (EditText) rootView.findViewById(getId("xt_et_nickname"));
        tvCount = (TextView) rootView.findViewById(getId("xt_tv_count"));
        tvCancel = (TextView) rootView.findViewById(getId("xt_tv_cancel"));
        tvSubmit = (TextView) rootView.findViewById(getId("xt_tv_submit"));

        // 提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace trims to "" and gets the toast; for "  Tom " the
                // callback receives "Tom". The dialog stays open after a submit, so closing it is
                // up to the callback's owner.
                String nickName = etNickname.getText().toString().trim();
                if (nickName == null || nickName.equals("")) {
                    ToastUtil.show(mContent, "请输入昵称");
                } else {
                    mAddSubAccountCallback.addSubAccountCallback(nickName);
                }
            }
        });

        // 取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses this dialog, while the back key finishes the whole
                // activity.
                dismiss();
            }
        });

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the trimmed text, so " ab " shows "2/12"; the 12 is only written into the
                // label here.
                String nickName = editable.toString().trim();
                tvCount.setText(nickName.length() + "/12");
            }
        });

        // Turns off cancelling by the back key and by outside touches, so the key listener below
        // decides what back does.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the host activity and the event is consumed; other keys pass
                // through unchanged.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    public void setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
        this.mAddSubAccountCallback = addSubAccountCallback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is created, since the style applies to the dialog built
        // afterwards.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));

    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Both branches use the shorter side. A 1920x1080 landscape screen gives
        // (int)(1080*0.82F*1.1) = 974 by (int)(1080*0.694F) = 749. A 1080x1920 portrait screen
        // gives 959 by 753.
        if (size.x >= size.y) {
            // 是横屏
            window.getAttributes().width = (int) (size.y * 0.82F * 1.1);
            window.getAttributes().height = (int) (size.y * 0.694F);
        } else {
            // 是竖屏
            window.getAttributes().width = (int) (size.x * 0.888F);
            window.getAttributes().height = (int) (size.x * 0.698F);
        }
        window.setGravity(Gravity.CENTER);
        // Size and gravity are set before super.onStart() shows the dialog.
        super.onStart();
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private AddSubAccountCallback mmAddSubAccountCallback;

        /**
         * 设置添加小号回调接口
         *
         * @param callback
         * @return
         */
        public Builder setAddSubAccountCallback(AddSubAccountCallback callback) {
            mmAddSubAccountCallback = callback;
            return this;
        }

        private PCenterAddSubAccountDialog create(Context context) {
            PCenterAddSubAccountDialog addSubAccountDialog = new PCenterAddSubAccountDialog(context);
            addSubAccountDialog.setAddSubAccountCallback(mmAddSubAccountCallback);
            return addSubAccountDialog;
        }

        public PCenterAddSubAccountDialog show(Context context, FragmentManager fragmentManager) {
            // A null manager is only logged and null is returned. The commit is asynchronous and
            // allows state loss, so the returned dialog has no views yet, and the transaction can
            // be lost if state was already saved.
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PCenterAddSubAccountDialog addSubAccountDialog = create(context);
            LogUtils.d(TAG, "show AddSubAccountDialog");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(addSubAccountDialog, TAG);
            transaction.show(addSubAccountDialog);
            transaction.commitAllowingStateLoss();
            return addSubAccountDialog;
        }
    }
}
