/*
 * Lists the logged-in user's game coupons and lets the user claim them. initData posts
 * getGameCouponList. onSuccess turns data.list into DiscountBean items for DiscountAdapter, or
 * shows the no-data layout when the list is empty. The adapter's GetCouponsCallback posts
 * receiveGameCoupon for an unclaimed coupon. A successful claim reloads the list and tells
 * SetRedDotCallbackGameManager to refresh the red dots. Both replies arrive in onSuccess and are
 * told apart by their tag.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.DiscountAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.DiscountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.GetCouponsCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏中心 优惠：可领取的优惠券，领取后刷新游戏中心的红点
 */
public class DiscountActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "DiscountActivity";
    private static GameActivity gameActivity;
    private DiscountAdapter discountAdapter;
    private View layoutNoDataRoot;
    private TextView tvNoData;

    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_discount"));
        ListView listView = (ListView) findViewById(getId("xt_discount_list_view"));
        layoutNoDataRoot = findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        discountAdapter = new DiscountAdapter(this);
        discountAdapter.setGetCouponsCallback(new GetCouponsCallback() {
            @Override
            public void getCoupons(DiscountBean bean) {
                // Only is_receive 0 can be claimed; any other value, such as 1, returns without a
                // request.
                if (bean.getIs_receive() != 0) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUserModel.getInstance().getToken());
                // The int id is turned into a String by concatenating it with "", since the
                // request map holds only strings.
                map.put("coupon_id", bean.getId() + "");
                HttpCom.POST(NetRequestURL.receiveGameCoupon, DiscountActivity.this, map, "receiveGameCoupon");
            }
        });
        listView.setAdapter(discountAdapter);
        initData();
    }

    private void initData() {
        LoginUserModel model = LoginUserModel.getInstance();
        // Without a token, a toast asks for login and no request is sent, so the list stays as it
        // was.
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        HttpCom.POST(NetRequestURL.getGameCouponList, this, map, "getGameCouponList");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject object = new JSONObject(result);
            // Any code other than 1 shows the server's msg and stops, for both the list reply and
            // the claim reply.
            if (object.optInt("code") != 1) {
                ToastUtil.show(this, object.optString("msg"));
                return;
            }
            if (tag.equals("receiveGameCoupon")) {
                ToastUtil.show(this, "领取成功");
                // After a claim the whole list is fetched again, so the item shows the is_receive
                // state the server now holds.
                initData();
                // Notifies the listener registered with the manager; MenuActivity registers itself
                // there and refetches its red dots.
                SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                return;
            }
            JSONArray array = object.optJSONObject("data").optJSONArray("list");
            List<DiscountBean> list = new ArrayList<>();
            // A missing list array yields an empty list, which brings up the no-data layout below.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                DiscountBean bean = new DiscountBean();
                bean.setId(item.optInt("id"));
                bean.setAmount(item.optString("amount"));
                bean.setIs_receive(item.optInt("is_receive"));
                bean.setThreshold(item.optString("threshold"));
                bean.setName(item.optString("name"));
                bean.setRange(item.optString("range"));
                bean.setEndtime(item.optString("endtime"));
                bean.setTime_limit(item.optString("time_limit"));
                list.add(bean);
            }
            discountAdapter.setData(list);
            if (list.isEmpty()) {
                tvNoData.setText("暂无优惠券");
            }
            // The no-data layout shows only for an empty list and is hidden again once coupons
            // arrive.
            layoutNoDataRoot.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        ToastUtil.show(this, "网络异常");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }
}
