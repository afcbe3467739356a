/*
 * Shows the logged-in user's vouchers of request type "1" in a pull-to-refresh list backed by
 * VoucherUnusedListAdapter. onCreateView wires the views and the SpringView listener, then sends
 * the first page request. A pull-down calls initData, which resets page to 1 and uses tag
 * "getMyVoucher"; a pull-up calls loadMore, which raises page and uses tag "moreMyVoucher". Both
 * POST to the same endpoint with this fragment as the callback, and the NetWorkCallback methods
 * branch on the tag: the first-page reply replaces the adapter data or shows the no-data view, and
 * the load-more reply appends.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.VoucherUnusedListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @detail: 代金券--&gt;可用
 */
public class VoucherUnusedFragment extends XTBaseFragment implements NetWorkCallback {

    /**
     * Used as the log prefix in every network callback.
     */
    private static String TAG = "VoucherUnusedFragment";

    /**
     * The view fields are filled by initView, and every callback touches them, so they must be set
     * before any request goes out.
     */
    private ListView xt_voucher_list;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private VoucherUnusedListAdapter voucherListAdapter;

    private SpringView xt_voucher_spring;

    /**
     * One-based page index sent with each request. initData resets it to 1 and loadMore increments
     * it before sending, so it names the page last requested (a failed load-more sets it back).
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the view ids are looked up by name string through the base fragment's
        // getLayout and getId.
        View view = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        initView(view);
        initListener();
        // initData runs last, so the views and adapter already exist when a reply arrives.
        initData();
        return view;
    }

    private void initView(View view) {
        xt_voucher_spring = view.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = view.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = view.findViewById(getId("xt_tv_no_data"));

        //SpringView设置
        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        // The listener sends a pull-down to initData and a pull-up to loadMore.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        //列表设置
        voucherListAdapter = new VoucherUnusedListAdapter(getActivity());
        // The adapter is created once per view; setData later replaces its contents and addData
        // appends to them.
        xt_voucher_list.setAdapter(voucherListAdapter);
    }

    private void initListener() {

    }

    /**
     * 数据请求
     */
    private void initData() {
        // The reset makes every refresh ask for the first page: after pages 1 to 3 have loaded, a
        // pull-down sends page=1 and its reply replaces the whole list.
        page = 1;

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // With no model instance or an empty token, only a login prompt toast is shown and no
        // request is sent.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            // Type "1" selects this tab's list; the used-voucher fragment sends "2" to the same
            // endpoint.
            map.put("type", "1");
            map.put("page", page + "");
            // The tag is handed back to onSuccess and onFailure, and it decides whether the reply
            // replaces the list or appends to it.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "getMyVoucher");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }

    }

    /**
     * The field initializer runs when the fragment is constructed, so the listener is already
     * non-null when initView passes it to setListener.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    private void loadMore() {
        // The counter advances before the request. A load-more that returns nothing still leaves
        // page raised; only a refresh sets it back. A failed one sets it back itself.
        page++;

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("type", "1");
            map.put("page", page + "");
            // The URL and parameters match initData except for the page value and the tag, so the
            // reply is appended instead of replacing the list.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "moreMyVoucher");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }

    }

    @Override
    public void onSuccess(String result, String tag) {
        // This runs before any branching, so the header and footer stop for every tag and every
        // outcome.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        if (tag.equals("getMyVoucher")) {
            try {
                JSONObject root = new JSONObject(result);
                // optInt returns 0 when "code" is missing or not numeric, so such a reply takes
                // the else branch and shows "msg", which optString turns into an empty string when
                // absent.
                if (root.optInt("code") == 1) {
                    JSONArray data = root.optJSONArray("data");
                    if (data != null && data.length() > 0) {

                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        // Each element is mapped field by field; the opt getters turn missing
                        // numbers into 0 and missing strings into "".
                        for (int i = 0; i < data.length(); i++) {
                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject dataObject = data.optJSONObject(i);

                            pcenterVoucherBean.setGame_id(dataObject.optInt("game_id"));
                            pcenterVoucherBean.setGamename(dataObject.optString("gamename"));
                            pcenterVoucherBean.setBalance(dataObject.optString("balance"));
                            pcenterVoucherBean.setUsebalance(dataObject.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(dataObject.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(dataObject.optInt("endtime"));
                            // "endtime" is read twice: as an int for the end time and as a string
                            // for the expiry text.
                            pcenterVoucherBean.setExpire(dataObject.optString("endtime"));

                            pcenterVoucherBeanList.add(pcenterVoucherBean);
                        }
                        // setData replaces the whole list, so a refresh never duplicates items
                        // that are already shown.
                        voucherListAdapter.setData(pcenterVoucherBeanList);

                        layoutNoDataRoot.setVisibility(View.GONE);
                        // The SpringView is also made visible here, together with the list.
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                        xt_voucher_list.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用代金券");
                        xt_voucher_list.setVisibility(View.GONE);
                    }
                } else {
                    // A code other than 1 leaves the current list or no-data view as it is and
                    // only shows the server's message.
                    ToastUtil.show(getActivity(), root.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用代金券");
                xt_voucher_list.setVisibility(View.GONE);
            }
        } else if (tag.equals("moreMyVoucher")) {
            try {
                JSONObject root = new JSONObject(result);
                if (root.optInt("code") == 1) {
                    JSONArray data = root.optJSONArray("data");
                    if (data != null && data.length() > 0) {

                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject dataObject = data.optJSONObject(i);

                            pcenterVoucherBean.setGame_id(dataObject.optInt("game_id"));
                            pcenterVoucherBean.setGamename(dataObject.optString("gamename"));
                            pcenterVoucherBean.setBalance(dataObject.optString("balance"));
                            pcenterVoucherBean.setUsebalance(dataObject.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(dataObject.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(dataObject.optInt("endtime"));
                            pcenterVoucherBean.setExpire(dataObject.optString("endtime"));

                            pcenterVoucherBeanList.add(pcenterVoucherBean);
                        }
                        // addData appends to the items already shown, so earlier pages stay
                        // visible.
                        voucherListAdapter.addData(pcenterVoucherBeanList);
                    } else {
                        // An empty extra page only shows a toast. The list is kept and page stays
                        // where loadMore set it.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), root.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // A failed refresh hides the list and shows a network message in the empty view. A failed
        // load-more keeps the loaded items and asks for the same page on the next pull-up.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + error);
        if (tag.equals("moreMyVoucher")) {
            // For example, if the request for page 2 fails, page drops back to 1 and the next
            // pull-up sends 2 again.
            page--;
            return;
        }

        // Only a first-page request reaches this point, because load-more failures returned above.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_list.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled request only stops the refresh indicators. The views are unchanged and page
        // is not set back.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
}
