/*
 * Shows the details of one spend order. On creation it binds the name, time, amount and status
 * text views and a container for payment rows. If a login token exists, it then posts the token
 * and order number to the getSpendOrderInfo endpoint, with itself as the callback. When the JSON
 * reply arrives, onSuccess fills the text views, maps the numeric status to a label and rebuilds
 * one inflated row per payment entry. The back control swaps the frame back to a fresh order list.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderInforFragment extends XTBaseFragment implements NetWorkCallback {

    private static final String TAG = "OrderInforFragment";
    /**
     * Order number passed in by the constructor and sent unchanged as the ordernumber form field.
     */
    private String ordernumber;
    private TextView tvName, tvTime, tvAmount, tvStates;
    private LinearLayout llPayType;
    /**
     * Kept from onCreateView because the payment rows are inflated later, inside the network
     * callback.
     */
    private LayoutInflater inflater;

    public OrderInforFragment(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(getLayout("xt_fragment_order_info"), container, false);
        tvName = (TextView) view.findViewById(getId("xt_tv_order_name"));
        tvTime = (TextView) view.findViewById(getId("xt_tv_order_time"));
        tvAmount = (TextView) view.findViewById(getId("xt_tv_order_amount"));
        tvStates = (TextView) view.findViewById(getId("xt_tv_order_info_states"));
        llPayType = (LinearLayout) view.findViewById(getId("xt_ll_pay_type"));
        // The replace is committed without addToBackStack, so the system back key does not bring
        // this detail page back; each tap builds a new list fragment.
        view.findViewById(getId("ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回订单列表
                getFragmentManager().beginTransaction()
                        .replace(getId("xt_activity_my_order_frame_layout"), new OrderListFragment()).commit();
            }
        });
        // Runs after all views are bound, because the reply handler writes straight into those
        // fields.
        initData();
        return view;
    }

    private void initData() {
        LoginUserModel model = LoginUserModel.getInstance();
        // With no user model or an empty token no request is sent, so the page keeps whatever text
        // its layout holds.
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        map.put("ordernumber", ordernumber);
        HttpCom.POST(NetRequestURL.getSpendOrderInfo, this, map, "getSpendOrderInfo");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, "订单详情：" + result);
        try {
            JSONObject object = new JSONObject(result);
            // Any code other than 1 shows the server's msg and leaves the views untouched.
            if (object.optInt("code") != 1) {
                ToastUtil.show(getActivity(), object.optString("msg"));
                return;
            }
            JSONObject data = object.optJSONObject("data");
            tvName.setText(data.optString("goods_name"));
            tvTime.setText(data.optString("createtime"));
            tvAmount.setText(data.optString("orderamount"));
            // Statuses 0, 1, 2 and 4 each get a label; any other value leaves the previous text in
            // place.
            switch (data.optInt("status")) {
                case 0:
                    tvStates.setText("待支付");
                    break;
                case 1:
                    tvStates.setText("交易成功");
                    break;
                case 2:
                    tvStates.setText("交易失败");
                    break;
                case 4:
                    tvStates.setText("交易关闭");
                    break;
            }
            // Cleared first so a repeated reply replaces the rows instead of adding a second set.
            llPayType.removeAllViews();
            JSONArray payList = data.optJSONArray("payList");
            // A missing payList is caught by the loop condition, giving zero rows rather than an
            // exception; a list of three entries gives three rows.
            for (int i = 0; payList != null && i < payList.length(); i++) {
                JSONObject pay = payList.optJSONObject(i);
                // Inflated with the row container as parent but not attached, so its layout params
                // come from that parent; addView attaches it below.
                View item = inflater.inflate(getLayout("xt_order_info_pay_type"), llPayType, false);
                ((TextView) item.findViewById(getId("xt_order_info_pay_type"))).setText(pay.optString("pay_name"));
                ((TextView) item.findViewById(getId("xt_order_info_pay_amount"))).setText(pay.optString("pay_amount"));
                llPayType.addView(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "订单详情数据解析异常");
        }
    }

    /**
     * Shows the same network message whatever the error text or tag.
     */
    @Override
    public void onFailure(String error, String tag) {
        ToastUtil.show(getActivity(), "网络异常");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }
}
