package com.ixtalor.paysdk.bean.pay;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixtalor.open.OrderInfo;
import com.ixtalor.paysdk.activity.XTPayActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Acts as its own network callback, so the "PayOrder" response arrives in onSuccess.
 */
public class ZFBPay implements NetWorkCallback{
    private static String TAG = "ZFBPay";
    private ConfigUtils mConfig;
    private Context mContext;
    private String ordernumber;

    public ZFBPay(Context context) {
        this.mContext = context;
        mConfig = new ConfigUtils(mContext);
    }

    /**
     * 单订单支付
     */
    public void pay(String ordernumber, OrderInfo orderInfo) {
        LoginUserModel userInfoModel = LoginUserModel.getInstance();

        if(userInfoModel == null || TextUtils.isEmpty(userInfoModel.getToken())){
            ToastUtil.show(mContext,"请登录");
            return;
        }
        this.ordernumber = ordernumber;
        Map<String, String> map = new HashMap<>();
        map.put("ordernumber", ordernumber);
        map.put("token", userInfoModel.getToken());
        // payList is sent as a JSON array string built with Gson, e.g.
        // [{"pay_code":"alipay","pay_amount":"6.0","pay_extend_id":""}] for an order of 6.0.
        map.put("order_type", "spend");
        map.put("pay_password", "");

        List list = new ArrayList();
        Map item1 = new HashMap();
        item1.put("pay_code", "alipay");
        item1.put("pay_amount", orderInfo.getProductPrice() + "");
        item1.put("pay_extend_id", "");
        list.add(item1);
        map.put("payList", new Gson().toJson(list));

        HttpCom.POST(NetRequestURL.payOrder, ZFBPay.this, map, "PayOrder");
    }


    @Override
    public void onSuccess(String result, String childId) {
        LogUtils.i(TAG, "订单支付请求返回数据：" + childId + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");

            // Only code 1 is handled as a result. Any other code shows the server msg as a toast.
            if (code == 1) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    // Each usable entry is shown as a page of XTPayActivity, one after the other.
                    ArrayList<PayInfo> payList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        String zfb_html = data.optString(i);
                        // Skips empty entries and the literal text "null".
                        if (zfb_html == null || zfb_html.equals("") || zfb_html.equals("null")) continue;

                        PayInfo info = new PayInfo();
                        info.setName("alipay");
                        info.setResult(zfb_html);
                        payList.add(info);
                    }
                    Intent intent = new Intent(mContext, XTPayActivity.class);
                    intent.putExtra("payUrlList", payList);
                    intent.putExtra("ordernumber", ordernumber);
                    mContext.startActivity(intent);
                }
            } else {
                ToastUtil.show(mContext,jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, childId + "=数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String childId) {
        LogUtils.i(TAG, childId + "--->onFailure:  " + ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String childId) {

    }
}
