/*
 * Shows the user's expired vouchers as a paged list with pull-down refresh and pull-up load-more.
 * A refresh resets page to 1 and requests under tag getMyVoucher; its reply fills the adapter
 * through setData or shows the empty state. Load-more advances page and requests under tag
 * moreMyVoucher; its reply goes to addData. The fragment is its own NetWorkCallback, so both
 * replies land in the same onSuccess, onFailure and onCancelled, which tell them apart by tag. The
 * page field is the only paging state, and both paths share it.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.VoucherExpiredListAdapter;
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
 * 个人中心代金券 已过期界面代金券界面
 */
public class VoucherExpiredFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = "VoucherExpiredFragment";


    /**
     * Wraps the list and drives refresh and load-more through onFreshListener; each network
     * callback below ends its animation.
     */
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    private VoucherExpiredListAdapter voucherListAdapter;
    //没有数据显示
    private RelativeLayout layoutNoDataRoot;
    /**
     * Text of the no-data panel: the empty-list message after an empty or unparseable first page,
     * or the network-error message after a failed first page.
     */
    private TextView tvNoData;

    //page
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        // initView runs before initData so the adapter and the no-data views exist when a reply
        // arrives; the first load starts as soon as the view is created.
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initView(View root) {
        xt_voucher_spring = root.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = root.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = root.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = root.findViewById(getId("xt_tv_no_data"));

        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        // Pull-down calls initData and pull-up calls loadMore through this listener.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // The adapter starts empty; setData and addData in onSuccess fill it.
        voucherListAdapter = new VoucherExpiredListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);
    }

    private void initListener() {

    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Reset before the login check, so even a refresh that stops for lack of login leaves the
        // next load-more asking for page 2.
        page = 1;
        LoginUserModel loginModel = LoginUserModel.getInstance();
        if (loginModel == null || TextUtils.isEmpty(loginModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        //网络请求：我的代金券，type 3 为已过期，page 为第几页
        Map<String, String> param = new HashMap<>();
        param.put("token", loginModel.getToken());
        param.put("type", "3");
        param.put("page", page + "");
        // The tag getMyVoucher marks a first-page reply, which goes through setData instead of
        // addData.
        HttpCom.POST(NetRequestURL.getMyVoucher, this, param, "getMyVoucher");
    }

    /**
     * 刷新数据监听
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // A refresh reuses the first load and drops how far load-more had paged.
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * 加载更多
     */
    private void loadMore() {
        // Increments before the login check and before the request, so a load-more that returns
        // early or comes back empty still advances the page; only a refresh puts it back to 1,
        // and a failed request sets it back.
        page++;
        LoginUserModel loginModel = LoginUserModel.getInstance();
        if (loginModel == null || TextUtils.isEmpty(loginModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        //网络请求：我的代金券，type 3 为已过期，page 为第几页
        Map<String, String> param = new HashMap<>();
        param.put("token", loginModel.getToken());
        param.put("type", "3");
        param.put("page", page + "");
        // Same parameters as initData except page, and the tag moreMyVoucher routes the reply to
        // addData. For example, after the first page and two pull-ups page is 3, so this request
        // asks for page 3.
        HttpCom.POST(NetRequestURL.getMyVoucher, this, param, "moreMyVoucher");
    }


    @Override
    public void onSuccess(String result, String tag) {
        // Ends the refresh or load-more animation first, whatever the tag or the outcome.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        //初始化，下拉刷新数据
        if (tag.equals("getMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONArray dataJSONArray = jsonObject.optJSONArray("data");
                    // A missing data array and an empty one both show the empty state; setData is
                    // not called, so the adapter keeps what it held, hidden with the list.
                    if (dataJSONArray == null || dataJSONArray.length() <= 0) {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期代金券");
                        xt_voucher_list.setVisibility(View.GONE);
                    } else {
                        List<PcenterVoucherBean> listDatas = new ArrayList<>();
                        for (int i = 0; i < dataJSONArray.length(); i++) {
                            PcenterVoucherBean bean = new PcenterVoucherBean();
                            JSONObject jsonObjectGame = dataJSONArray.optJSONObject(i);
                            bean.setGame_id(jsonObjectGame.optInt("game_id"));//游戏ID
                            bean.setGamename(jsonObjectGame.optString("gamename"));//游戏名称
                            bean.setBalance(jsonObjectGame.optString("balance"));//代金券面值
                            bean.setUsebalance(jsonObjectGame.optString("usebalance"));//使用条件
                            bean.setStarttime(jsonObjectGame.optInt("starttime"));//起始时间
                            bean.setEndtime(jsonObjectGame.optInt("endtime"));//截止时间
                            // endtime is read twice: as an int for setEndtime and as its raw
                            // string for setExpire.
                            bean.setExpire(jsonObjectGame.optString("endtime"));//过期时间

                            listDatas.add(bean);
                        }
                        voucherListAdapter.setData(listDatas);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                        xt_voucher_list.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-1 code toasts the server msg and leaves the list, the empty state and
                    // page as they were.
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A first page that fails to parse is shown the same way as one with no data.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期代金券");
                xt_voucher_list.setVisibility(View.GONE);
            }

        } else if (tag.equals("moreMyVoucher")) {
            //加载更多数据
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONArray dataJSONArray = jsonObject.optJSONArray("data");
                    if (dataJSONArray == null || dataJSONArray.length() <= 0) {
                        ToastUtil.show(getActivity(), "没有更多了~");
                    } else {
                        List<PcenterVoucherBean> listDatas = new ArrayList<>();
                        for (int i = 0; i < dataJSONArray.length(); i++) {
                            PcenterVoucherBean bean = new PcenterVoucherBean();
                            JSONObject jsonObjectGame = dataJSONArray.optJSONObject(i);
                            bean.setGame_id(jsonObjectGame.optInt("game_id"));//游戏ID
                            bean.setGamename(jsonObjectGame.optString("gamename"));//游戏名称
                            bean.setBalance(jsonObjectGame.optString("balance"));//代金券面值
                            bean.setUsebalance(jsonObjectGame.optString("usebalance"));//使用条件
                            bean.setStarttime(jsonObjectGame.optInt("starttime"));//起始时间
                            bean.setEndtime(jsonObjectGame.optInt("endtime"));//截止时间
                            bean.setExpire(jsonObjectGame.optString("endtime"));//过期时间

                            listDatas.add(bean);
                        }
                        // Only the first-page path changes visibility, so the list stays as it was
                        // while items are appended.
                        voucherListAdapter.addData(listDatas);
                    }
                } else {
                    // A non-1 code on load-more toasts the msg; page stays advanced, so the next
                    // pull-up asks for the page after it.
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure on load-more is only logged; the shown items and the advanced
                // page are kept.
                LogUtils.e(TAG, tag + ":数据解析异常");
            }

        }
    }

    @Override
    public void onFailure(String result, String tag) {
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + result);
        // A failed load-more keeps the loaded items shown and asks for the same page on the next
        // pull-up. A failed first page hides the list and shows the network-error state.
        if (tag.equals("moreMyVoucher")) {
            page--;
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_list.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        // Cancellation only stops the animation and logs; page and the shown views are left as
        // they are.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
}
