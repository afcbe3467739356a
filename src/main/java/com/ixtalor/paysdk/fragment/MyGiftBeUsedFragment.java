/*
 * Shows the signed-in user's usable gift packs in a pull-to-refresh list, fetched page by page
 * from the gift-list endpoint. onCreateView finds the views, connects the SpringView header and
 * footer to onFreshListener, and posts the first request. A pull-down reruns initData to start
 * again at page 1, and a pull-up runs loadMore for the next page. The fragment is its own network
 * callback, and onSuccess, onFailure and onCancelled tell the two requests apart by the tags
 * getMyGiftList and moreMyGiftList. Both paths share the page field: a first-page reply replaces
 * the adapter's data, and a later page is appended to it.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyGiftBeUsedAdapter;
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
 * 可用礼包
 */

public class MyGiftBeUsedFragment extends XTBaseFragment implements NetWorkCallback{

    /**
     * Log tag for every LogUtils call in this class.
     */
    private static String TAG = "MyGiftBeUsedFragment";

    private SpringView springView;
    private ListView listView;

    private MyGiftBeUsedAdapter giftBeUsedAdapter;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    /**
     * Page number last requested. initData resets it to 1 and loadMore raises it before sending.
     * onFailure lowers it again after a failed load-more, so the next pull-up repeats the same
     * page.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved from string names through the base class helpers,
        // and the expired-gift fragment inflates this same layout.
        View view = inflater.inflate(getLayout("xt_fragment_my_gift"), container, false);
        // initView runs before initData because the reply handlers write into the views and the
        // adapter that initView assigns.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view){
        springView = view.findViewById(getId("xt_my_gift_spring"));
        listView = view.findViewById(getId("xt_my_gift_list"));

        layoutNoDataRoot = view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = view.findViewById(getId("xt_tv_no_data"));

        // The header and footer give the list a pull-down and a pull-up gesture, and both are
        // reported to onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(getActivity()));
        springView.setFooter(new SimpleFooter(getActivity()));
        // The adapter is filled by setData on a first-page reply and extended by addData on each
        // later page.
        giftBeUsedAdapter = new MyGiftBeUsedAdapter(getActivity());
        listView.setAdapter(giftBeUsedAdapter);
    }

    /**
     * Has no body; the list gestures are wired in initView instead.
     */
    private void initListener(){

    }

    private void initData(){
        // Starts over from the first page. This runs both when the view is created and on every
        // pull-down refresh.
        page = 1;
        LoginUserModel model = LoginUserModel.getInstance();
        // A request is sent only when a non-empty login token exists; otherwise the user gets a
        // please-log-in toast and nothing is posted.
        if (model != null && !TextUtils.isEmpty(model.getToken())){
            // Form fields are the token, type "2" for this list (the expired-gift fragment sends
            // "1"), and the page as a decimal string such as "1".
            Map map = new HashMap();
            map.put("token",model.getToken());
            map.put("type","2");
            map.put("page",page + "");
            // The fragment itself receives the reply, and the getMyGiftList tag tells onSuccess to
            // replace the list rather than append to it.
            HttpCom.POST(NetRequestURL.getMyGiftList,this,map,"getMyGiftList");
        }else {
            ToastUtil.show(getActivity(),"请先登录");
        }
    }

    /**
     * Bridges the SpringView gestures: a pull-down refresh restarts from page one, and a pull-up
     * load more fetches the following page.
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

    /**
     * Fetches the next page and appends it. The counter moves before the request, so a request for
     * page 3 leaves page at 3 unless it fails.
     */
    private void loadMore(){
        page = page + 1;
        LoginUserModel model = LoginUserModel.getInstance();
        if (model != null && !TextUtils.isEmpty(model.getToken())){
            Map map = new HashMap();
            map.put("token",model.getToken());
            map.put("type","2");
            // Sends the page already raised, e.g. "2" on the first pull-up after a refresh.
            map.put("page",page + "");
            // The moreMyGiftList tag routes the reply to the append branch of onSuccess and makes
            // onFailure undo the page increase.
            HttpCom.POST(NetRequestURL.getMyGiftList,this,map,"moreMyGiftList");
        }else {
            ToastUtil.show(getActivity(),"请先登录");
        }
    }

    @Override
    public void onSuccess(String response, String request_tag) {
        // Ends any running refresh or load animation first, whatever the tag or outcome.
        springView.onFinishFreshAndLoad();
        // The two tag checks are independent ifs, and a tag matches at most one of them.
        if (request_tag.equals("getMyGiftList")){
            LogUtils.logerI(TAG,"可用礼包数据:" + response);
            try {
                JSONObject object = new JSONObject(response);
                // Only code 1 counts as success. Any other code shows the server's msg text as a
                // toast and leaves the list as it is.
                if (object.optInt("code") == 1){
                    JSONObject dataObj = object.optJSONObject("data");
                    JSONArray giftArray = dataObj.optJSONArray("list");
                    // A missing or empty list array is treated as having no gifts, not as an
                    // error.
                    if (giftArray != null && giftArray.length() > 0){
                        List<GiftBean> giftBeanList = new ArrayList<>();
                        // Each JSON item becomes one GiftBean. optString and optInt give an empty
                        // string or 0 for absent keys, so a sparse item still yields a bean. The
                        // key spellings, including the capitalised Instructions, must match the
                        // reply exactly.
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
                        // setData replaces whatever was shown, so a refresh never stacks on older
                        // pages. The views are then made visible again in case an earlier empty or
                        // failed reply hid them.
                        giftBeUsedAdapter.setData(giftBeanList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }else {
                        // An empty first page shows the no-data panel with the no-usable-gifts
                        // text and hides the list. springView's visibility is left as it was.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用礼包");
                        listView.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.show(getActivity(),object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG,request_tag+":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用礼包");
                listView.setVisibility(View.GONE);
            }
        }
        // Load-more reply: it is parsed just like the first page, but the resulting items are
        // appended.
        if (request_tag.equals("moreMyGiftList")){
            LogUtils.logerI(TAG,"更多可用礼包数据:" + response);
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
                        // addData appends after the rows already shown, so a second page of items
                        // follows the first.
                        giftBeUsedAdapter.addData(giftBeanList);
                    }else {
                        // An empty later page only shows a no-more toast, and page keeps the value
                        // just requested.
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
        // As in onSuccess, the spring animation is closed before anything else.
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
        // A cancelled request only stops the animation and logs; page and the views are left as
        // they are.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG,":取消网络请求");
    }
}
