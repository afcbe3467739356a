/*
 * A phone-number and verification-code login form that hands the actual work to two callbacks the
 * host supplies. The host must call setPhoneLoginCallback and setGetVerificationCodeCallback
 * before the user taps login or send-code, since the click handlers call them without a null
 * check. On creation the phone field is filled with the last entry of the stored phone login
 * record. The record icon toggles a popup listing the stored numbers in reverse order; picking one
 * fills the field and closes the popup. isShowPopwind tracks whether the popup is open, and the
 * popup's dismiss listener resets it.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.LoginPhoneListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.Utils;

import java.util.Collections;
import java.util.List;

public class PhoneLoginFragment extends XTBaseFragment{

	private GetVerificationCodeCallback mGetVerificationCodeCallback;
	private PhoneLoginCallback mPhoneLoginCallback;
	/**
	 * Gives access to stored settings; the phone login record is read from it through
	 * Utils.getPhoneLoginRecord.
	 */
	public ConfigUtils mConfig;
	private static String TAG = "PhoneLoginFragment";
	private EditText xtEditPhone;
    private ImageView xtRecordIcon;
    private EditText xtEditCode;
    private TextView xtSendCode;
    private TextView xtLogin;
    private Context mContext;
    private PopupWindow popWnd;
    /**
     * True while the record popup is open; the icon handler toggles it and the dismiss listener
     * clears it.
     */
    private boolean isShowPopwind = false;
    /**
     * Passed unchanged to the verification-code callback; a "type" fragment argument overrides the
     * constructor value.
     */
    private String type;
    private static final String KEY_TYPE = "type";
    public PhoneLoginFragment() {
    }
    /**
     * The context and type are kept only in fields, so a framework-recreated instance comes
     * through the no-arg constructor; onCreateView then takes the context from the host activity.
     */
    public PhoneLoginFragment(Context context,String phoneType){
        mContext=context;
        type=phoneType;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout("xt_fragment_phone_login"), container, false);
		if (mContext == null) {
			mContext = getActivity();
		}
		// Must be built before initData and the popup read the login record from it.
		mConfig=new ConfigUtils(mContext);
		initView(view);
		initListener();
		initData();
		return view;
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When any arguments bundle is present, its "type" replaces the constructor value,
			// even with null if the key is absent.
			type = bundle.getString(KEY_TYPE);
		}
		List<String> phoneList = Utils.getPhoneLoginRecord(mConfig);
		if (phoneList != null && phoneList.size() > 0) {
			// Reversing in place puts the last stored number first; a record of [a, b, c] fills
			// the field with c.
			Collections.reverse(phoneList);
			String Phone = phoneList.get(0);
			if (!TextUtils.isEmpty(Phone)) {
				xtEditPhone.setText(Phone);
			}
		}
	}

	private void initListener() {
        //登录
        xtLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phoneName = xtEditPhone.getText().toString().trim();
                String code = xtEditCode.getText().toString().trim();

                // The trimmed texts are passed on without validation, so empty strings reach the
                // callback.
                mPhoneLoginCallback.phoneLoglin(phoneName,code);
            }
        });
        xtSendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //获取验证码
                String email="";
                String phone = xtEditPhone.getText().toString().trim();
                // The send-code view itself and the type go to the callback along with an empty
                // email.
                mGetVerificationCodeCallback.verificationCodeCallback(email,phone,xtSendCode,type);
            }
        });
        //查看手机号登录历史记录
        xtRecordIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.w(TAG, "查看手机号登录历史记录");
                // A second tap closes an open popup; otherwise a new popup is built and shown.
                if (isShowPopwind) {
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                }else {
                    //	弹出popWind
                    showPopWind();
                    isShowPopwind = true;
                }
            }
        });
    }

    private void initView(View view) {
		xtEditPhone=(EditText) view.findViewById(getId("xt_edit_phone"));
		xtRecordIcon=(ImageView) view.findViewById(getId("xt_rl_record_icon"));
		xtEditCode=(EditText) view.findViewById(getId("xt_edit_verification_code"));
		xtSendCode=(TextView) view.findViewById(getId("xt_send_code"));
		xtLogin=(TextView) view.findViewById(getId("xt_tv_login"));
	}
    public void setPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback){
        this.mPhoneLoginCallback=mPhoneLoginCallback;
    }
    public void setGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback){
        this.mGetVerificationCodeCallback=mGetVerificationCodeCallback;
    }
	private void showPopWind() {
		View contentView = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"),
				null);
		ListView listView = (ListView) contentView.findViewById(getId("list"));
		setUserIDList(listView);
		// The cast requires the phone field's parent to be a LinearLayout. The popup takes that
		// row's width and drops 10 pixels below it.
		LinearLayout ll_root = (LinearLayout) xtEditPhone.getParent();
		popWnd = new PopupWindow(mContext);
		popWnd.setContentView(contentView);
		popWnd.setWidth(ll_root.getWidth());
		popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popWnd.setOutsideTouchable(false);
		popWnd.setBackgroundDrawable(new BitmapDrawable());
		popWnd.showAsDropDown(ll_root, 0, 10);

		// Whatever closes the popup (the icon toggle, a picked number or dismissPopWnd), this
		// listener resets the open flag.
		popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowPopwind = false;

			}
		});
	}
	private void setUserIDList(ListView listView) {
		final List<String> phoneList = Utils.getPhoneLoginRecord(mConfig);
		// With no stored numbers, the list gets no adapter and the popup opens empty.
		if (phoneList != null && phoneList.size() > 0) {
			Collections.reverse(phoneList);
			LoginPhoneListAdapter adapter = new LoginPhoneListAdapter(
					mContext, phoneList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Positions index the same reversed list the adapter shows, so the picked
					// row's number is the one filled in.
					String user_name = phoneList.get(position);
					xtEditPhone.setText(user_name);
					popWnd.dismiss();
				}
			});
		}
	}

    /**
     * Lets the host close the record popup; it does nothing if the popup was never created.
     */
    public void dismissPopWnd(){
        if (popWnd!=null) {
            popWnd.dismiss();
        }
    }
}
