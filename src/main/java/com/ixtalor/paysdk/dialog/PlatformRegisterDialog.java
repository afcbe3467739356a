/*
 * Shows a frameless, non-cancelable registration dialog that asks the server for a generated
 * account name as soon as its view is built and writes the reply into the account field. Once the
 * password passes Utils.verifyPassword, the typed account and password go to a registration
 * callback. Builder collects that callback and the close and back listeners, creates the dialog
 * with a context and adds it through a FragmentManager transaction. Nothing here dismisses the
 * dialog: the close and back buttons only forward to their listeners. onStart sizes the window
 * from the screen before it is shown.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PlatformRegisterDialog extends XTBaseDialog {

    private EditText etAccount;
    private EditText etPassword;
    private RelativeLayout tvClose;
    private TextView tvRegister;
    private RelativeLayout rlLookPwd;
    private ImageView xt_iv_look_pwd;
    /**
     * Context given by Builder, used for the format toast and for loading the eye icon drawables.
     */
    private Context mContent;
    private PlatforRegisterCallback mPlatforRegisterCallback;
    /**
     * The close and back listeners, like the registration callback, are called without a null
     * check, so Builder should be given all three before the buttons are tapped.
     */
    private View.OnClickListener mClose;
    private View.OnClickListener mBack;
    private TextView tvBack;
    private String account = "";

    /**
     * Keeps the context for toasts and drawables. The no-argument constructor leaves it unset; a
     * dialog the system recreates with it closes itself (XTBaseDialog), so show it through Builder.
     */
    public PlatformRegisterDialog(Context mContent) {
        this.mContent = mContent;
    }

    public PlatformRegisterDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout("xt_dialog_platform_register"), container, false);
        this.etAccount = (EditText) rootView.findViewById(getId("xt_et_account"));
        this.etPassword = (EditText) rootView.findViewById(getId("xt_et_password"));
        this.tvClose = (RelativeLayout) rootView.findViewById(getId("xt_rl_close")); //关闭
        this.tvRegister = (TextView) rootView.findViewById(getId("xt_tv_register"));//注册
        this.tvBack = (TextView) rootView.findViewById(getId("xt_tv_back"));//返回上一页
        this.rlLookPwd = (RelativeLayout) rootView.findViewById(getId("xt_rl_look_pwd"));//查看密码
        this.xt_iv_look_pwd = (ImageView) rootView.findViewById(getId("xt_iv_look_pwd"));

        HashMap<String, String> map = new HashMap<>();
        // The request goes out with an empty parameter map each time the view is created, so a
        // recreated view asks for a new name. netWorkCallback fills the account field when the
        // reply arrives.
        HttpCom.POST(NetRequestURL.getGenerateUsername, netWorkCallback, map, "getGenerateUsername");

        rlLookPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordEye(etPassword);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is sent as typed after trimming, with no check of its own. Only the
                // password is validated, and an invalid one shows a toast instead of calling the
                // callback.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();

                if (Utils.verifyPassword(password)) {
                    mPlatforRegisterCallback.platforRegister(account, password);
                } else {
                    ToastUtil.show(mContent, "输入密码格式错误");
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBack.onClick(v);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClose.onClick(v);
            }
        });

        // With cancel disabled, the back key and outside taps do nothing, so the dialog closes
        // only when code such as the close or back listener removes it.
        setCancelable(false);
        return rootView;
    }


    /**
     * Handles the generated-name reply. optInt gives 0 when "code" is missing, so {"data":"ab12"}
     * clears the field while {"code":1,"data":"ab12"} puts ab12 into it. Unparsable text only
     * prints a stack trace and leaves the field as it was.
     */
    NetWorkCallback netWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.d(TAG, "大号生成：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    String data = jsonObject.optString("data");
                    etAccount.setText(data);
                } else {
                    etAccount.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed or cancelled request leaves the account field untouched.
        @Override
        public void onFailure(String msg, String tag) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {

        }
    };

    public void setPlatforRegisterListener(PlatforRegisterCallback platforRegisterCallback) {
        this.mPlatforRegisterCallback = platforRegisterCallback;
    }

    public void setCloseClick(View.OnClickListener onClick) {
        this.mClose = onClick;
    }

    public void setBackClick(View.OnClickListener back) {
        mBack = back;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the XtCustomDialog style takes
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        // Landscape sizes follow the screen height: on 1920x1080 the width is about 1080*0.82*1.1
        // = 974 and the height 1080*0.694 = 749. Portrait follows the width: on 1080x1920 it is
        // 1080*0.888 = 959 by 1080*0.698 = 753.
        if (size.x >= size.y) {
            dialogWindow.getAttributes().width = (int) ((float) size.y * 0.82f * 1.1);
            dialogWindow.getAttributes().height = (int) ((float) size.y * 0.694f);
        } else {
            dialogWindow.getAttributes().width = (int) ((float) size.x * 0.888f);
            dialogWindow.getAttributes().height = (int) ((float) size.x * 0.698f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        // The attributes are changed before super.onStart(), which shows the dialog, so the window
        // opens at this size.
        super.onStart();
    }

    /**
     * Toggles the field between shown and hidden text and swaps the eye icon. The check compares
     * against the bare visible-password variation, so any other input type counts as hidden and
     * the first tap shows the text. Afterwards the cursor goes back to the end of the text.
     */
    private void setPasswordEye(EditText password) {
        if (Integer.valueOf(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD).equals(password.getInputType())) {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            xt_iv_look_pwd.setImageDrawable(mContent.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            xt_iv_look_pwd.setImageDrawable(mContent.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        password.setSelection(password.getText().toString().length());
    }

    public static class Builder {
        private Bundle mmBundle;
        private PlatforRegisterCallback mmPlatforRegisterCallback;
        private View.OnClickListener mmClose;
        private View.OnClickListener mmBack;

        public Builder() {
            mmBundle = new Bundle();
        }


        public Builder setPlatforRegisterListener(PlatforRegisterCallback platforRegisterCallback) {
            this.mmPlatforRegisterCallback = platforRegisterCallback;
            return this;
        }

        public Builder setCloseClick(View.OnClickListener close) {
            mmClose = close;
            return this;
        }

        public Builder setBackClick(View.OnClickListener back) {
            mmBack = back;
            return this;
        }

        private PlatformRegisterDialog create(Context context) {
            PlatformRegisterDialog platformRegisterDialog = new PlatformRegisterDialog(context);
            platformRegisterDialog.setArguments(mmBundle);
            platformRegisterDialog.setPlatforRegisterListener(mmPlatforRegisterCallback);
            platformRegisterDialog.setCloseClick(mmClose);
            platformRegisterDialog.setBackClick(mmBack);
            return platformRegisterDialog;
        }

        /**
         * Returns null and shows nothing when fragmentManager is null. commitAllowingStateLoss
         * lets the add go through even after the host saved its state, in which case the dialog is
         * not part of that saved state.
         */
        public PlatformRegisterDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformRegisterDialog dialog = create(context);
            LogUtils.d(TAG, "show PlatformRegisterDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }
    }

    /**
     * Used for log lines and as the fragment tag in show.
     */
    private static final String TAG = "PlatformRegisterDialog";

}
