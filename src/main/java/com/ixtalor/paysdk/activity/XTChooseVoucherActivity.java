/*
 * Lets the user pick vouchers from a list fetched from the server, up to a count the caller passes
 * in, and returns the picks as an activity result. onCreate reads the caller's extras, binds the
 * adapter to voucherList, then calls getVoucher. The network callback refills voucherList, marks
 * vouchers whose id matches one the caller passed as already chosen, and hands the list to the
 * adapter. Selection state lives on each VoucherBean, and selectedList rebuilds the picked subset
 * from those flags whenever the cap check or submit needs it.
 */
package com.ixtalor.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.ChooserVouchertAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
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
 * 选择代金券页面：多选，最多max_choose_num张，确定后以结果码1返回position和voucher_info
 */
public class XTChooseVoucherActivity extends XTBaseActivity {

    private static String TAG = "XTChooseVoucherActivity";
    private ListView listView;
    private TextView tvNoVoucher;
    private ChooserVouchertAdapter adapter;
    /**
     * This is the same list object the adapter is built with, and the callback clears and refills
     * it in place rather than replacing it.
     */
    private List<VoucherBean> voucherList = new ArrayList<>();
    /**
     * Vouchers the caller had already chosen; this is null when the extra is absent, which the
     * callback checks before matching ids.
     */
    private List<VoucherBean> chosenList;
    /**
     * Sent back unchanged in the result so the caller can match it to its request; it is -1 when
     * the extra is missing.
     */
    private int position;
    private int maxChooseNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_voucher_choose"));
        listView = findViewById(getId("xt_voucher_list_view"));
        tvNoVoucher = findViewById(getId("xt_tv_no_voucher"));
        RelativeLayout rlBack = findViewById(getId("xt_voucher_rl_back"));
        TextView tvSubmit = findViewById(getId("xt_voucher_tv_submit"));

        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        chosenList = (List<VoucherBean>) intent.getSerializableExtra("voucherBeans");
        try {
            // Integer.parseInt also throws NumberFormatException for a null string, so a missing
            // extra lands in the catch too; for example "3" gives 3, while "abc" or an absent
            // extra gives 1.
            maxChooseNum = Integer.parseInt(intent.getStringExtra("max_choose_num"));
        } catch (NumberFormatException e) {
            maxChooseNum = 1;
        }

        adapter = new ChooserVouchertAdapter(this, voucherList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VoucherBean bean = voucherList.get(i);
                // The cap only blocks adding. With maxChooseNum 2 and two vouchers selected,
                // tapping a third shows the toast, while tapping a selected one falls through and
                // deselects it.
                if (!bean.isSelected() && selectedList().size() >= maxChooseNum) {
                    ToastUtil.show(XTChooseVoucherActivity.this, "最多只能选择" + maxChooseNum + "张");
                    return;
                }
                // The flag is flipped on the bean itself, then the list is redrawn so it shows the
                // new state.
                bean.setSelected(!bean.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("position", position);
                // voucher_info is an ArrayList of the selected beans, possibly empty, sent as a
                // Serializable extra. Result code 1 marks a confirmed choice, whereas the back row
                // finishes without setting any result.
                data.putExtra("voucher_info", selectedList());
                setResult(1, data);
                finish();
            }
        });
        // This runs after the adapter and listeners are in place, so the callback fills the list
        // the adapter already holds.
        getVoucher();
    }

    /**
     * Builds a new list on each call by checking every bean's selected flag in one pass over
     * voucherList.
     */
    private ArrayList<VoucherBean> selectedList() {
        ArrayList<VoucherBean> list = new ArrayList<>();
        for (VoucherBean bean : voucherList) {
            if (bean.isSelected()) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 获取可用代金卷
     */
    private void getVoucher() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        // Without a logged-in token no request is sent, voucherList stays empty and the no-voucher
        // view is left as the layout set it.
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", userCache.getToken());
        params.put("page", "1");
        // Only the first page is requested, and the current order's product price is turned into
        // text by appending it to an empty string.
        params.put("orderamount", XTPayModel.Instance().order().getProductPrice() + "");
        HttpCom.POST(NetRequestURL.getVouchersList, mNetworkCallback, params, "getVouchersList");
    }

    /**
     * Handles the getVouchersList reply. Any code other than 1 goes to ResponseCodeUtil and leaves
     * the current list untouched.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String flag) {
            LogUtils.i(TAG, flag + ":" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code != 1) {
                    ResponseCodeUtil.getInstance().responseDealWith(XTChooseVoucherActivity.this, code, jsonObject.optString("msg"));
                    return;
                }
                JSONArray list = jsonObject.optJSONObject("data").optJSONArray("list");
                // The list is cleared only after a code-1 reply, so an error reply never empties a
                // list that is already shown.
                voucherList.clear();
                // A missing list array skips the loop, which leaves voucherList empty and makes
                // the no-voucher text visible.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject voucherObj = list.optJSONObject(i);
                    VoucherBean bean = new VoucherBean();
                    bean.setId(voucherObj.optInt("id"));
                    bean.setName(voucherObj.optString("name"));
                    bean.setDesc(voucherObj.optString("desc"));
                    bean.setExpire(voucherObj.optString("expire"));
                    // The amount stored as the voucher's money comes from the surplusbalance
                    // field.
                    bean.setMoney(voucherObj.optDouble("surplusbalance"));
                    // 之前选过的代金券保持选中
                    if (chosenList != null) {
                        for (VoucherBean chosen : chosenList) {
                            // Ids are compared in their string form. The loop does not break, so a
                            // duplicate chosen entry just sets the flag again.
                            if (String.valueOf(chosen.getId()).equals(String.valueOf(bean.getId()))) {
                                bean.setSelected(true);
                            }
                        }
                    }
                    voucherList.add(bean);
                }
                tvNoVoucher.setVisibility(voucherList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setData(voucherList);
            } catch (JSONException e) {
                LogUtils.e(TAG, flag + ":数据解析异常");
            }
        }

        @Override
        public void onFailure(String result, String flag) {
            // A network failure only shows a toast, and the list keeps whatever it held.
            ToastUtil.show(XTChooseVoucherActivity.this, "网络异常");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {
        }
    };
}
