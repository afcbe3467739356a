/*
 * Lists the signed-in user's used or expired gift packs (request type "1") in a SpringView-wrapped
 * ListView with pull-down refresh and pull-up paging. onCreateView builds the views and adapter,
 * then initData posts page 1, and onFreshListener sends a pull-down to initData and a pull-up to
 * loadMore. Replies come back to this fragment as its own NetWorkCallback and are split by tag:
 * getMyGiftList replaces the adapter contents or shows the no-data panel, while moreMyGiftList
 * appends. The page counter is the state that the two request paths share.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyGiftExpiredAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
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
 * 已使用或过期礼包
 */

public class MyGiftExpiredFragment extends XTBaseFragment implements NetWorkCallback{

    private static String TAG = "MyGiftExpiredFragment";
    private SpringView springView;
    private ListView listView;

    private MyGiftExpiredAdapter giftExpiredAdapter;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    /**
     * Current page: 1 after creation or refresh, one higher per pull-up, and one lower again after
     * a failed pull-up.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout and view ids with the usable-gift fragment; only the adapter, the
        // request type and the texts differ.
        View view = inflater.inflate(getLayout("xt_fragment_my_gift"), container, false);
        initView(view);
        initListener();
        // initData runs last because the reply handlers write into the views and adapter that
        // initView set up.
        initData();
        return view;
    }

    private void initView(View view){
        springView = view.findViewById(getId("xt_my_gift_spring"));
        listView = view.findViewById(getId("xt_my_gift_list"));

        layoutNoDataRoot = view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = view.findViewById(getId("xt_tv_no_data"));

        springView.setType(SpringView.Type.FOLLOW);
        // Pull gestures from the header and the footer are delivered to onFreshListener.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(getActivity()));
        springView.setFooter(new SimpleFooter(getActivity()));
        // Filled by setData on a first-page reply and extended by addData on later pages.
        giftExpiredAdapter = new MyGiftExpiredAdapter(getActivity());
        listView.setAdapter(giftExpiredAdapter);
    }

    /**
     * Empty; gesture handling is attached in initView.
     */
    private void initListener(){

    }

    private void initData(){
        // Reset before the request is built, so a pull-down after several pages asks for page 1
        // again.
        page = 1;
        LoginUserModel model = LoginUserModel.getInstance();
        // Without a stored non-empty token, only a please-log-in toast appears and nothing is
        // posted.
        if (model != null && !TextUtils.isEmpty(model.getToken())){
            Map map = new HashMap();
            map.put("token",model.getToken());
            map.put("type","1");    //过期的
            map.put("page",page + "");
            // Tagged getMyGiftList so the reply replaces the list instead of extending it.
            HttpCom.POST(NetRequestURL.getMyGiftList,this,map,"getMyGiftList");
        }else {
            ToastUtil.show(getActivity(),"请先登录");
        }
    }

    /**
     * Both gestures go through the same token check and differ only in page handling and tag.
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

    private void loadMore(){
        // Raised before the request, so after page 3 the next pull-up sends "4". onFailure brings
        // it back down if that request fails.
        page = page + 1;
        LoginUserModel model = LoginUserModel.getInstance();
        if (model != null && !TextUtils.isEmpty(model.getToken())){
            Map map = new HashMap();
            map.put("token",model.getToken());
            map.put("type","1");    //过期的
            map.put("page",page + "");
            // The moreMyGiftList tag selects the append branch in onSuccess.
            HttpCom.POST(NetRequestURL.getMyGiftList,this,map,"moreMyGiftList");
        }else {
            ToastUtil.show(getActivity(),"请先登录");
        }
    }

    @Override
    public void onSuccess(String response, String request_tag) {
        // Finishes the header or footer animation for either tag before any parsing.
        springView.onFinishFreshAndLoad();
        // First-page reply: this branch either shows the items or switches to the no-data panel.
        if (request_tag.equals("getMyGiftList")){
            LogUtils.logerI(TAG,"过期礼包数据:" + response);
            try {
                JSONObject object = new JSONObject(response);
                // A code other than 1 only toasts the server's msg, and the current rows stay.
                if (object.optInt("code") == 1){
                    JSONObject dataObj = object.optJSONObject("data");
                    JSONArray giftArray = dataObj.optJSONArray("list");
                    if (giftArray != null && giftArray.length() > 0){
                        List<GiftBean> giftBeanList = new ArrayList<>();
                        // Each element maps to one GiftBean. Missing keys fall back to optString's
                        // empty string or optInt's 0, and key spellings such as Instructions must
                        // match the server's.
                        for (int i = 0; i < giftArray.length();i++){
                            GiftBean giftBean = new GiftBean();
                            JSONObject itemObj = giftArray.optJSONObject(i);
                            giftBean.setId(itemObj.optInt("id"));
                            giftBean.setName(itemObj.optString("name"));
                            giftBean.setGame_icon(itemObj.optString("icon"));
                            giftBean.setGame_name(itemObj.optString("gamename"));
                            giftBean.setKey(itemObj.optString("key"));
                            giftBean.setStarttime(itemObj.optString("starttime"));
                            giftBean.setEndtime(itemObj.optString("endtime"));
                            giftBean.setGame_id(itemObj.optInt("game_id"));
                            giftBean.setInstructions(itemObj.optString("Instructions"));
                            giftBean.setContent(itemObj.optString("content"));
                            giftBeanList.add(giftBean);
                        }
                        // setData drops earlier rows. The panel is then hidden and the list and
                        // SpringView are shown, undoing any earlier empty or error state.
                        giftExpiredAdapter.setData(giftBeanList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }else {
                        // With no items on page 1, the no-data panel with the no-used-gifts text
                        // takes the list's place.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已使用礼包");
                        listView.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.show(getActivity(),object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG,request_tag+":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已使用礼包");
                listView.setVisibility(View.GONE);
            }
        }
        // A separate if rather than an else, since each tag matches only one branch.
        if (request_tag.equals("moreMyGiftList")){
            LogUtils.logerI(TAG,"更多过期礼包数据:" + response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code") == 1){
                    JSONObject dataObj = object.optJSONObject("data");
                    JSONArray giftArray = dataObj.optJSONArray("list");
                    if (giftArray != null && giftArray.length() > 0){
                        List<GiftBean> giftBeanList = new ArrayList<>();
                        for (int i = 0; i < giftArray.length();i++){
                            GiftBean giftBean = new GiftBean();
                            JSONObject itemObj = giftArray.optJSONObject(i);
                            giftBean.setId(itemObj.optInt("id"));
                            giftBean.setName(itemObj.optString("name"));
                            giftBean.setGame_icon(itemObj.optString("icon"));
                            giftBean.setGame_name(itemObj.optString("gamename"));
                            giftBean.setKey(itemObj.optString("key"));
                            giftBean.setStarttime(itemObj.optString("starttime"));
                            giftBean.setEndtime(itemObj.optString("endtime"));
                            giftBean.setGame_id(itemObj.optInt("game_id"));
                            giftBean.setInstructions(itemObj.optString("Instructions"));
                            giftBean.setContent(itemObj.optString("content"));
                            giftBeanList.add(giftBean);
                        }
                        // New rows are appended behind the existing ones.
                        giftExpiredAdapter.addData(giftBeanList);
                    }else {
                        // An empty later page gives a no-more toast and leaves the loaded rows and
                        // page alone.
                        ToastUtil.show(getActivity(),"没有更多了~");
                    }
                }else {
                    ToastUtil.show(getActivity(),object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG,request_tag+":数据解析异常");
            }
        }
    }

    /**
     * A network failure on refresh hides the list and shows the network-error panel.
     */
    @Override
    public void onFailure(String error, String request_tag) {
        // The animation ends first so the header or footer is closed after a failed request too.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG,request_tag+"--->:"+error);
        // A failed load-more keeps the loaded list and asks for the same page on the next pull-up.
        if (request_tag.equals("moreMyGiftList")) {
            page--;
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String request_tag) {
        // Cancellation stops the animation and logs, without touching page or the views.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG,":取消网络请求");
    }
}
