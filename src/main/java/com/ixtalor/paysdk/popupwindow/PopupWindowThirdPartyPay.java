/*
 * Popup that lets the user pick the alipay or wxpay option from the enabled types and confirm. The
 * constructor shows each option only when its map value is TRUE and preselects the first enabled
 * one. It wires both option rows to select, which keeps payCode and the two selection icons in
 * step. Confirm builds an XTPayTypeBean from payCode with an empty extend id, closes the popup,
 * and passes the bean and the pay token to the callback.
 */
package com.ixtalor.paysdk.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.XTPayTypeBean;
import com.ixtalor.paysdk.callback.ThirdPartyPayCallback;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.Map;

/**
 * 第三方支付方式选择弹窗：只显示pay_status为true的支付宝、微信，确认后回调所选支付方式
 */
public class PopupWindowThirdPartyPay extends PopupWindow {

    private static String PAY_TYPE_ALIPAY = "alipay";
    private static String PAY_TYPE_WXPAY = "wxpay";
    private Context mContext;
    /**
     * Empty until an option is selected; it stays empty when neither type is enabled, which the
     * confirm button checks.
     */
    private String payCode = "";
    private ImageView ivZfb, ivWx;

    public PopupWindowThirdPartyPay(Context context, Map<String, Boolean> payTypeList, final String pay_token, final ThirdPartyPayCallback callback) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_popup_window_third_party_pay"), null);
        RelativeLayout layoutZfb = view.findViewById(XTInflaterUtils.getId(context, "xt_layout_zfb_pay"));
        RelativeLayout layoutWx = view.findViewById(XTInflaterUtils.getId(context, "xt_layout_wx_pay"));
        ivZfb = view.findViewById(XTInflaterUtils.getId(context, "xt_iv_zfb"));
        ivWx = view.findViewById(XTInflaterUtils.getId(context, "xt_iv_wx"));
        ImageView ivClose = view.findViewById(XTInflaterUtils.getId(context, "xt_iv_close"));
        TextView tvToPay = view.findViewById(XTInflaterUtils.getId(context, "xt_tv_to_pay"));

        // Boolean.TRUE.equals treats a missing key, a null value and false alike, so a null map
        // shows neither row and {alipay=true} shows only the alipay row.
        boolean zfb = payTypeList != null && Boolean.TRUE.equals(payTypeList.get(PAY_TYPE_ALIPAY));
        boolean wx = payTypeList != null && Boolean.TRUE.equals(payTypeList.get(PAY_TYPE_WXPAY));
        layoutZfb.setVisibility(zfb ? View.VISIBLE : View.GONE);
        layoutWx.setVisibility(wx ? View.VISIBLE : View.GONE);
        // 默认选中第一个可用的支付方式
        if (zfb) {
            select(PAY_TYPE_ALIPAY);
        } else if (wx) {
            select(PAY_TYPE_WXPAY);
        }

        layoutZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(PAY_TYPE_ALIPAY);
            }
        });
        layoutWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(PAY_TYPE_WXPAY);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only when neither type was enabled, since an enabled type is preselected
                // in the constructor.
                if (payCode.equals("")) {
                    ToastUtil.show(mContext, "没有可用支付方式");
                    return;
                }
                XTPayTypeBean bean = new XTPayTypeBean();
                bean.setPay_code(payCode);
                bean.setPay_extend_id("");
                // Closed before the callback runs, so the callback starts with the popup already
                // dismissed.
                dismiss();
                callback.thirdPartyPay(bean, pay_token);
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so a tap outside the popup
        // or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The one method that changes payCode, so the selected icon matches the code that confirm will
     * send.
     */
    private void select(String code) {
        payCode = code;
        ivZfb.setSelected(PAY_TYPE_ALIPAY.equals(code));
        ivWx.setSelected(PAY_TYPE_WXPAY.equals(code));
    }
}
