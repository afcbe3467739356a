/*
 * Shows the verified name and ID number held by the host VerifiedActivity, read once when the view
 * is created. The name goes through TextUtils.formatName. An 18-character ID is passed through
 * Utils.getEncryptCode with arguments 5 and 2, and an ID of any other length is shown unchanged.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.VerifiedActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.Utils;

/**
 * 输入姓名和身份证后的展示界面,（实名认证接口调用成功后，显示以下信息）
 */
public class VerifiedTwoFragment extends XTBaseFragment {
    public static final String TAG = "VerifiedTwoFragment";

    //实名显示的姓名和身份证
    private TextView tvRealName;
    private TextView tvIdCard;
    //隐藏身份证中间
    private String encryptCode = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("xt_fragment_verified_two"), container, false);
        tvRealName = root.findViewById(getId("xt_tv_verified_real_name"));
        tvIdCard = root.findViewById(getId("xt_tv_verified_id_card"));
        //姓名和身份证
        VerifiedActivity verifiedActivity = (VerifiedActivity) getActivity();
        String realName = verifiedActivity.getRealName();
        String idCard =verifiedActivity.getIdCard();
        //隐藏18位身份证的中间部分
        if (!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
            // Only IDs of exactly 18 characters are masked; a 15-character or empty ID takes the
            // else branch and is shown as the activity holds it.
            encryptCode = Utils.getEncryptCode(idCard, 5, 2);
        } else {
            encryptCode = idCard;
        }
        tvRealName.setText(TextUtils.formatName(realName));
        tvIdCard.setText(encryptCode);

        return root;
    }

}
