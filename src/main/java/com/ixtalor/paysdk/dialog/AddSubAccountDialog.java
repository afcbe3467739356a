/*
 * Shows a fixed-size, non-cancelable dialog where the user types a nickname for a new sub account.
 * The static Builder collects the add and switch-account callbacks, create() hands them to a new
 * instance, and show() adds that instance to the given FragmentManager under TAG. The input field
 * drops typed single spaces and caps text at 12 characters, and a counter under it tracks the
 * trimmed length. The submit button passes the trimmed name to the add callback only when it holds
 * 3 to 12 characters. Both callbacks live only in instance fields, so they must be set before the
 * buttons are clicked.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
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

/**
 * 添加子账号弹窗
 */

public class AddSubAccountDialog extends XTBaseDialog {
    private static final String TAG = "AddSubAccountDialog";
    /**
     * Used only for toasts; it stays null when the no-argument constructor runs.
     */
    private Context mContent;
    private TextView tvSwitchAccount;
    private EditText etNickname;
    private TextView tvCount;
    private TextView tvCancel;
    private TextView tvSubmit;

    private AddSubAccountCallback mAddSubAccountCallback;
    private View.OnClickListener mSwitchAccountCallback;

    public AddSubAccountDialog(Context context) {
        mContent = context;
    }

    /**
     * No-argument constructor that the framework uses when it recreates the fragment; it leaves
     * the context unset.
     */
    public AddSubAccountDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout("xt_dialog_add_sub_account"), container, false);
        tvSwitchAccount = (TextView) view.findViewById(getId("xt_tv_switch_account"));
        etNickname = (EditText) view.findViewById(getId("xt_et_nickname"));
        tvCount = (TextView) view.findViewById(getId("xt_tv_count"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));

        // 禁止输入空格，并限制输入框最多12个字符
        setEditTextInhibitInputSpace(etNickname);

        // 点击确认按钮
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before validation, so outer spaces don't count toward the
                // 3-12 range: "ab" brings the length toast, while "abc" reaches the callback.
                String nickName = etNickname.getText().toString().trim();
                if (nickName == null || nickName.equals("")) {
                    ToastUtil.show(mContent, "请输入昵称");
                } else if (nickName.length() < 3 || nickName.length() > 12) {
                    ToastUtil.show(mContent, "请输入3-12位的名字");
                } else {
                    // Called without a null check, so setAddSubAccountCallback must have run
                    // before a click; the dialog stays open after this, which leaves dismissal to
                    // the callback.
                    mAddSubAccountCallback.addSubAccountCallback(nickName);
                }
            }
        });

        // 点击取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSubAccountDialog.this.dismiss();
            }
        });

        // 输入的时候
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Shows the trimmed length against the 12 limit, e.g. "abc" gives "3/12"; a
                // trailing space does not raise the count.
                tvCount.setText(text.length() + "/12");
            }
        });

        // 切换账号点击
        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the switch handler runs with this
                // dialog already closing; this listener is also called without a null check.
                AddSubAccountDialog.this.dismiss();
                mSwitchAccountCallback.onClick(v);
            }
        });

        // Back press and outside taps won't close the dialog; only the cancel and switch-account
        // buttons do.
        setCancelable(false);

        return view;
    }

    /**
     * 禁止输入空格，并限制最多12个字符
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Only an inserted chunk equal to exactly one space is dropped, by returning an
                // empty replacement; any other input returns null, which keeps it as typed, so
                // pasted text like "a b" still goes in.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // setFilters replaces any filters the layout gave the field; the LengthFilter is what
        // holds the nickname at 12 characters before submit validation runs.
        editText.setFilters(new InputFilter[]{
                filter, new InputFilter.LengthFilter(12)});
    }

    /**
     * 添加子账号点击回调
     */
    public void setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
        mAddSubAccountCallback = addSubAccountCallback;
    }

    /**
     * 切换账号点击回调
     */
    public void setmSwitchAccountCallback(View.OnClickListener switchAccountCallback) {
        mSwitchAccountCallback = switchAccountCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style, with a theme that the base class looks up by name.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        // The width is set before super.onStart(), which shows the dialog, so the first layout
        // already uses it.
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        // Landscape sizes from the short side: 1080 high gives (int)(1080*0.82*1.1) = 974 wide;
        // portrait 1080 wide gives (int)(1080*0.888) = 959.
        if (size.x >= size.y) {//横屏
            dialogWindow.getAttributes().width = (int) (size.y * 0.82f * 1.1);
        } else {//竖屏
            dialogWindow.getAttributes().width = (int) (size.x * 0.888f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    public static class Builder {

        /**
         * Kept in the Builder until create() passes it to the new dialog.
         */
        private AddSubAccountCallback mmAddSubAccountCallback;

        private View.OnClickListener mmSwitchAccountCallback;
        private Bundle mmBundle;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * 添加子账号点击回调
         */
        public Builder setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
            mmAddSubAccountCallback = addSubAccountCallback;
            return this;
        }

        /**
         * 切换账号点击
         */
        public Builder setSwitchAccountCallback(View.OnClickListener switchAccountCallback) {
            mmSwitchAccountCallback = switchAccountCallback;
            return this;
        }

        /**
         * Callbacks are set directly on the instance and not saved in arguments, so a dialog
         * recreated by the system comes back with them null and closes itself (XTBaseDialog).
         */
        private AddSubAccountDialog create(Context context) {

            // Uses the Context constructor so the toasts have a context to show in.
            AddSubAccountDialog dialog = new AddSubAccountDialog(context);
            dialog.setAddSubAccountCallback(mmAddSubAccountCallback);
            dialog.setmSwitchAccountCallback(mmSwitchAccountCallback);
            return dialog;
        }

        public AddSubAccountDialog show(Context context, FragmentManager fragmentManager) {
            // Returns null rather than throwing when no manager is given, so callers must check
            // the result.
            if (fragmentManager == null) {
                LogUtils.e(TAG,
                        "show error : fragment manager is null.");
                return null;
            }

            final AddSubAccountDialog dialog = create(context);

            LogUtils.d(TAG, "show AddSubAccountDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, TAG);
            fragmentTransaction.show(dialog);
            // Allowing state loss lets show() run even after the host has saved its state, at the
            // cost that this add may not be restored.
            fragmentTransaction.commitAllowingStateLoss();
            return dialog;
        }
    }
}
