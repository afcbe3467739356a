/*
 * Presents a one-tap registration form whose account field is prefilled with a server-generated
 * username, plus a password field with a show/hide toggle. initView finds the views and
 * immediately posts an empty request to the username-generation endpoint, and netWorkCallback
 * writes the returned name into the account field. Tapping register hides the keyboard and passes
 * the trimmed account and password to the PlatforRegisterCallback, which the host sets through
 * setPlatforRegisterListener. mContext, taken from the constructor or the host activity, backs the
 * keyboard service, the toggle icons and the authorization link.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 一键注册
 */

public class OneKeyRegisterFragment extends XTBaseFragment {
    private static String TAG = "OneKeyRegisterFragment";

    private TextView xtRegister,xtAppAuthorization;
    private EditText xtEditAccount, xtEditPassword;
    private ImageView xtLookPwdIcon;

    /**
     * Receives the credentials when register is tapped; this fragment does not send them to the
     * server itself.
     */
    private PlatforRegisterCallback mPlatforRegisterCallback;

    /**
     * Context used for the keyboard service, resources and opening the authorization page. It is
     * set by the one-argument constructor, or from the host activity when the system recreated
     * the fragment through the no-argument one.
     */
    private Context mContext;

    /**
     * Keeps the given context, and onCreateView falls back to the activity only when this is null.
     */
    public OneKeyRegisterFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * No-argument constructor leaves mContext null until onCreateView.
     */
    public OneKeyRegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_one_key_register"), container, false);
        // Must run before initView and initListener, because the handlers they attach read
        // mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        xtEditAccount = view.findViewById(getId("xt_edit_account"));
        xtEditPassword = view.findViewById(getId("xt_edit_password"));
        xtLookPwdIcon = view.findViewById(getId("xt_rl_look_pwd_icon"));
        xtRegister = view.findViewById(getId("xt_tv_register"));
        xtAppAuthorization = (TextView) view.findViewById(getId("xt_app_authorization"));
        // The generation request carries no parameters, and its reply reaches netWorkCallback
        // under the tag getGenerateUsername.
        HashMap<String, String> map = new HashMap<>();
        HttpCom.POST(NetRequestURL.getGenerateUsername, netWorkCallback, map, "getGenerateUsername");
    }

    private void initListener() {
        xtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInputMethod(xtEditPassword);
                // Both values are trimmed, so leading or trailing spaces never reach the callback.
                // Empty fields are passed on as empty strings without a check here.
                String account = xtEditAccount.getText().toString().trim();
                String password = xtEditPassword.getText().toString().trim();
                // Relies on setPlatforRegisterListener having been called before the first tap.
                mPlatforRegisterCallback.platforRegister(account, password);
            }
        });

        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(xtEditPassword);
            }
        });

        xtAppAuthorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openApp(mContext,String.format(Utils.mUri,Utils.AUTHORIZATION));
            }
        });
    }

    /**
     * Has no body; the only startup request is the one initView sends.
     */
    private void initData() {

    }

    public void setPlatforRegisterListener(PlatforRegisterCallback platforRegisterListener) {
        this.mPlatforRegisterCallback = platforRegisterListener;
    }

    /**
     * Handles only the username-generation reply. Failure and cancellation have empty bodies, so
     * the account field then stays as it was.
     */
    NetWorkCallback netWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String mark) {
            if (mark.equals("getGenerateUsername")) {
                LogUtils.d(TAG, "大号生成：" + response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // With code 1, the data field holds the generated name as a plain string. Any
                    // other code clears the field, and malformed JSON leaves it unchanged.
                    if (object.optInt("code") == 1) {
                        String username = object.optString("data");
                        xtEditAccount.setText(username);
                    } else {
                        xtEditAccount.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String mark) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String mark) {

        }
    };

    /**
     * Hides the soft keyboard before handing the credentials off. It uses mContext, which
     * onCreateView has set.
     */
    private void closeInputMethod(EditText editText) {
        //强制关闭软键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive keeps the hide call from running when no input method is currently in use.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置输入密码的眼睛
     */
    private void setPasswordEye(EditText editText) {
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is what the else branch's listener reports, so
        // this detects the visible state and switches back to hidden.
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == editText.getInputType()) {
            // Hidden state: setting this listener makes the field report
            // TYPE_TEXT_VARIATION_PASSWORD, so the next tap takes the else branch, and the masking
            // transformation hides the text.
            editText.setKeyListener(new DigitsKeyListener() {
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    // Both listeners accept only ASCII digits and letters, so other characters are
                    // rejected whether the password is shown or hidden.
                    return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
                }
            });
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The unlook image marks the hidden state and the look image marks the visible one;
            // both are fetched by name through getDrawable and mContext's resources.
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            editText.setKeyListener(new DigitsKeyListener() {
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
                }
            });
            // Visible state: HideReturnsTransformationMethod shows the characters as typed, and
            // the icon switches to the look image.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // For an eight-character password the cursor lands at position 8, so typing continues at
        // the end after each toggle.
        editText.setSelection(editText.getText().toString().length()); //将光标移至文字末尾
    }
}
