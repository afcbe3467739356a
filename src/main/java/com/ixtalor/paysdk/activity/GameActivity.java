/*
 * Game center screen with six tabs. Each tab is a child activity started through
 * LocalActivityManager, and its decor view goes into frameLayout. A second, static frameLayoutFull
 * overlays detail screens on top of the whole layout. onCreate wires the tabs with Discount
 * preselected, then requests counts with the login token. onSuccess turns those counts into red
 * dots and labels and then notifies through SetRedDotCallbackGameManager. That manager calls
 * setOnUpateGameRefresh back here, which fetches the counts again. Each child receives this
 * activity through its static setContext.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SetRedDotGameCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @Description: 游戏中心
 */
public class GameActivity extends XTBaseActivity implements NetWorkCallback, SetRedDotGameCallback {
    private static String TAG = "GameActivity";
    private FrameLayout frameLayout;
    /**
     * Static so that the static hideFrameLayoutFull can reach it without an instance; it points at
     * the overlay of the most recently created GameActivity.
     */
    private static FrameLayout frameLayoutFull;

    private RelativeLayout layoutDiscount;
    private LinearLayout layoutGift;
    private LinearLayout layoutActive;
    private LinearLayout layoutTransaction;

    private TextView tvDiscount;
    private TextView tvGift;
    private TextView tvActive;
    private TextView tvTransaction;

    private TextView tvDiscountNum;
    private TextView tvGiftNum;
    private TextView tvActiveNum;
    private  TextView tvTransactionNum;

    /**
     * Red-dot indicators for coupons and gifts, shown or hidden only by onSuccess.
     */
    private ImageView xtIvCouponDot;
    private ImageView  xtIvGiftDot;

    /**
     * Hosts the embedded child activities; their lifecycle is forwarded in onCreate, onResume,
     * onPause, onStop and onDestroy.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_game"));
        // Must run before initView starts the first child, so that children started later are
        // brought up to the created state along with the host.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        frameLayout         = (FrameLayout) findViewById(getId("xt_fl_activity_game"));
        frameLayoutFull     = (FrameLayout) findViewById(getId("xt_fl_activity_game_full"));
        layoutDiscount      = (RelativeLayout) findViewById(getId("xt_layout_discount"));
        tvDiscount          = (TextView) findViewById(getId("xt_tv_discount"));
        tvDiscountNum       = (TextView) findViewById(getId("xt_tv_discount_count"));      //优惠券数量
        layoutGift          = (LinearLayout) findViewById(getId("xt_layout_gift"));
        tvGift              = (TextView) findViewById(getId("xt_tv_gift"));
        tvGiftNum           = (TextView) findViewById(getId("xt_tv_gift_count"));          //礼包数量
        layoutActive        = (LinearLayout) findViewById(getId("xt_layout_active"));
        tvActive            = (TextView) findViewById(getId("xt_tv_active"));
        tvActiveNum         = (TextView) findViewById(getId("xt_tv_active_count"));       //活动数量
        layoutTransaction   = (LinearLayout) findViewById(getId("xt_layout_transaction"));
        tvTransaction       = (TextView) findViewById(getId("xt_tv_transaction"));
        tvTransactionNum    = (TextView) findViewById(getId("xt_tv_transaction_count"));  //交易数量
        xtIvCouponDot       = (ImageView) findViewById(getId("xt_iv_coupon_dot"));
        xtIvGiftDot         = (ImageView) findViewById(getId("xt_iv_gift_dot"));

        // The Discount tab starts selected but keeps its layout text size until the first tab
        // click, because setTextSizeAndSelect is not called here.
        tvDiscount.setSelected(true);
        frameLayout.removeAllViews();
        Intent intent = new Intent(this, DiscountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ACTIVITY_CLEAR_TOP, the manager replaces any existing child with this id by a
        // fresh one, so opening a tab reloads its content.
        frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intent).getDecorView());
        // Called after the child is started, giving it a reference back to this host.
        DiscountActivity.setContext(this);

        // Registers for count-refresh callbacks; onDestroy removes the registration again.
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
    }

    private void initListener() {
        layoutDiscount.setOnClickListener(onClickListener);
        layoutGift.setOnClickListener(onClickListener);
        layoutActive.setOnClickListener(onClickListener);
        layoutTransaction.setOnClickListener(onClickListener);
        // The advisory and recommend tabs have no wrapping layout, so the clicked TextView itself
        // is the click target and is later passed to setTextSizeAndSelect.
        findViewById(getId("xt_tv_advisory")).setOnClickListener(onClickListener);
        findViewById(getId("xt_tv_recommend")).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids are resolved by name on every click and compared in order; a view matching none
            // of the six does nothing.
            if(v.getId() == getId("xt_layout_discount")){
                setTextSizeAndSelect(tvDiscount);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, DiscountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intent).getDecorView());
                DiscountActivity.setContext(GameActivity.this);
            }else if(v.getId() == getId("xt_layout_gift")){
                setTextSizeAndSelect(tvGift);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, GiftActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("GiftActivity", intent).getDecorView());
                GiftActivity.setContext(GameActivity.this);
            }else if(v.getId() == getId("xt_layout_active")){
                setTextSizeAndSelect(tvActive);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, MovableActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("MovableActivity", intent).getDecorView());
                MovableActivity.setContext(GameActivity.this);
            }else if(v.getId() == getId("xt_layout_transaction")){
                setTextSizeAndSelect(tvTransaction);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, TransactionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("TransactionActivity", intent).getDecorView());
                TransactionActivity.setContext(GameActivity.this);
            }else if(v.getId() == getId("xt_tv_advisory")){
                // The click target here is the TextView itself, so it can be highlighted directly.
                setTextSizeAndSelect((TextView) v);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, AdvisoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("AdvisoryActivity", intent).getDecorView());
                AdvisoryActivity.setContext(GameActivity.this);
            }else if(v.getId() == getId("xt_tv_recommend")){
                setTextSizeAndSelect((TextView) v);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, RecommendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("RecommendActivity", intent).getDecorView());
                RecommendActivity.setContext(GameActivity.this);
            }
        }
    };

    private void initData() {
        LoginUserModel model = LoginUserModel.getInstance();
        if(model == null || TextUtils.isEmpty(model.getToken())){
            // When not logged in, only a toast appears; dots and count labels keep their previous
            // state.
            ToastUtil.show(GameActivity.this, "请先登录");
        }else{
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", model.getToken());
            // The tag "getGameCount" is what onSuccess checks before parsing.
            HttpCom.POST(NetRequestURL.getGameCount, this, paramsMap, "getGameCount");
        }
    }

    /**
     * @description: 显示礼包详情  刷新当前列表页面
     */
    public void showGiftInfoActivity(GiftBean giftBean, GiftActivity giftActivity) {
        // frameLayoutFull is only non-null once some GameActivity has run initView; until then
        // this does nothing.
        if(frameLayoutFull != null){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, GiftInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("giftBean", giftBean);
            frameLayoutFull.addView(localActivityManager.startActivity("GiftInfoActivity", intent).getDecorView());
            // Unlike the other detail methods, this one also passes the gift list activity to the
            // detail screen.
            GiftInfoActivity.setContext(GameActivity.this, giftActivity);
            // Making the overlay clickable lets it take the touches, so taps do not fall through
            // to the tabs beneath it.
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * @description: 显示活动详情
     */
    public void showMovableInfoActivity(MovableBean movableBean) {
        if(frameLayoutFull != null){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, MovableInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("movableBean", movableBean);
            frameLayoutFull.addView(localActivityManager.startActivity("MovableInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }



    /**
     * @description: 显示资讯详情
     */
    public void showAdvisoryInfoActivity(AdvisoryBean advisoryBean) {
        if(frameLayoutFull != null){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, AdvisoryInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("advisoryBean", advisoryBean);
            frameLayoutFull.addView(localActivityManager.startActivity("AdvisoryInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * @description: 显示推荐详情
     */
    public void showRecommendInfoActivity(RecommendGameBean recommendGameBean) {
        if(frameLayoutFull != null){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, RecommendInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recommendGameBean", recommendGameBean);
            frameLayoutFull.addView(localActivityManager.startActivity("RecommendInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }


    /**
     * Static so that detail screens can close the overlay without holding a GameActivity; it
     * reverses the three steps done by the show methods.
     */
    public static void hideFrameLayoutFull() {
        if(frameLayoutFull != null){
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    /**
     * Resets all the tabs to unselected at 12sp, then marks the chosen one selected at 16sp.
     */
    private void setTextSizeAndSelect(TextView textView) {
        tvDiscount.setSelected(false);
        tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tvGift.setSelected(false);
        tvGift.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvActive.setSelected(false);
        tvActive.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tvTransaction.setSelected(false);
        tvTransaction.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // These two tabs have no fields, so they are looked up by id on each call.
        findViewById(getId("xt_tv_advisory")).setSelected(false);
        ((TextView) findViewById(getId("xt_tv_advisory"))).setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        findViewById(getId("xt_tv_recommend")).setSelected(false);
        ((TextView) findViewById(getId("xt_tv_recommend"))).setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        textView.setSelected(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing isFinishing() lets the manager finish its children only when the host itself is
        // finishing.
        localActivityManager.dispatchDestroy(isFinishing());
        // Unregisters, so the manager stops calling back into a destroyed activity.
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
    }

    @Override
    public void onSuccess(String result, String method) {
        if(method.equals("getGameCount")){
            LogUtils.logerI(TAG, "游戏模块优惠交易数量：" + result);
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                if(code == 1){
                    JSONObject data = json.optJSONObject("data");
                    // Unclaimed coupons are the total minus those already claimed, with 0 for
                    // missing keys. For example, 5 and 3 give 2 and show the dot, while 3 and 3
                    // give 0 and hide it.
                    int int_couponTotal = data.optInt("coupon_total") - data.optInt("coupon_already_total");
                    if(int_couponTotal > 0){
                        xtIvCouponDot.setVisibility(View.VISIBLE);
                    }else{
                        xtIvCouponDot.setVisibility(View.GONE);
                    }


                    // A positive count shows in brackets, for example 4 becomes "(4)"; zero or
                    // less clears the label.
                    int int_giftTotal = data.optInt("gift_total");
                    int int_giftAlreadyTotal = data.optInt("gift_already_total");
                    if(int_giftTotal > 0){
                        tvGiftNum.setText("(" + int_giftTotal+ ")");
                    }else {
                        tvGiftNum.setText("");
                    }
                    // 显示小红点
                    if(1 == int_giftAlreadyTotal){
                        xtIvGiftDot.setVisibility(View.VISIBLE);
                    }else {
                        xtIvGiftDot.setVisibility(View.GONE);
                    }



                    // Trading uses the same label rule as gifts; the discount and activity count
                    // labels are never written here.
                    int int_tradingTotal = data.optInt("trading_total");
                    if(int_tradingTotal > 0){
                        tvTransactionNum.setText("(" + int_tradingTotal + ")");
                    }else {
                        tvTransactionNum.setText("");
                    }
                    // Reached only on code 1, after all dots and labels have been updated.
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh(MenuActivity.class);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error is only logged, and the views keep their previous state.
                LogUtils.e(TAG, method + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String exception, String method) {

    }

    @Override
    public void onCancelled(Callback.CancelledException ex, String method) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Forwards resume to the embedded children after the host itself has resumed.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }


    @Override
    public void setOnUpateGameRefresh() {
        //领取成功后回调  刷新数量显示
        LogUtils.d(TAG, "领取优惠券 回调方法~~~");
        initData();
    }
}
