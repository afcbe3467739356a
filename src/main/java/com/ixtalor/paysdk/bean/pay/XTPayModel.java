/*
 * Starts a payment: it validates channel data and login state, stamps game and channel ids onto
 * the order, keeps the order and the developer's PayCallback, and opens XTOrderPayActivity. The
 * Intent carries no extras. The order and callback are therefore reachable afterwards only through
 * order() and getPayCallback() on this singleton.
 */
package com.ixtalor.paysdk.bean.pay;

import android.content.Context;
import android.content.Intent;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.paysdk.activity.XTOrderPayActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

//XTPayModel保存当前订单信息和开发者的支付回调
public class XTPayModel {
    private static final String TAG = "MCPayModel";
    private static XTPayModel payModel;
    private OrderInfo currentOrderInfo = null;
    private Context mContext;
    private PayCallback payCallback;

    private XTPayModel(){}

    public static XTPayModel Instance(){
        if (payModel == null){
            payModel = new XTPayModel();
        }
        return payModel;
    }

    /**
     * The context is stored even when a check below fails. The order and callback are replaced
     * only after both checks pass, so a rejected call leaves the previous order in place.
     */
    public void pay(Context context, OrderInfo orderInfo, PayCallback callback){
        mContext = context;
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        if (!info.haveReadGameInfo()) {
            ToastUtil.show(context,"渠道信息异常");
            return;
        }

        LoginUserModel userInfoModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserInfoModel = LoginSubUserModel.getInstance();

        LogUtils.e(TAG,"userInfo:" + userInfoModel.getToken() +"----->userInfo2:" +subUserInfoModel.getToken() );
        // Both the main token and the sub-account token must be non-empty.
        if(userInfoModel == null || TextUtils.isEmpty(userInfoModel.getToken())
                ||subUserInfoModel == null || TextUtils.isEmpty(subUserInfoModel.getToken())){
            LogUtils.e(TAG, "用户未登录");
            ToastUtil.show(context,"用户未登录");
            return;
        }
        payCallback = callback;
        currentOrderInfo = orderInfo;
        // Sets fields on the caller's own OrderInfo object, so the caller sees these ids
        // afterwards too.
        currentOrderInfo.setGameID(info.getGameId());
        currentOrderInfo.setGameName(info.getGameName());
        currentOrderInfo.setChannelID(info.getChannelId());
        currentOrderInfo.setChannelName(info.getChannelName());
        Intent intent = new Intent(mContext, XTOrderPayActivity.class);
        mContext.startActivity(intent);
    }

    /**
    * 添加回调
    */
    public void patchOrder(PayCallback callback){
        // Swaps only the callback; the stored order and context stay as they were.
        payCallback = callback;
    }

    public OrderInfo order(){
        return currentOrderInfo;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }
}
