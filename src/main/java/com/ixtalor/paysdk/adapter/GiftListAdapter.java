/*
 * Lists gift packs with an icon, name, content and remaining count, and lets the user claim a gift
 * or copy a code already claimed. A claim tap posts the gift id and login token, the shared
 * mNetworkCallback handles the reply, and a success opens a dialog that shows the code. Copying
 * from that dialog dismisses it, and any dismissal calls initData on the GiftActivity. Two
 * contexts are kept: mContext for inflation, resources, toasts and that activity call, and parent
 * for building the dialog.
 */
package com.ixtalor.paysdk.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.GiftActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class GiftListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * mContext must be a GiftActivity because the dialog's dismiss listener casts it; parent is
     * used only in showGiftCodeDialog.
     */
    private Context mContext, parent;
    private List<GiftBean> list = new ArrayList<GiftBean>();
    public static String TAG = GiftListAdapter.class.getSimpleName();

    /**
     * These hold the most recent receive dialog and its views; each showGiftCodeDialog call
     * overwrites them.
     */
    private AlertDialog alertDialog;

    private TextView gift_code;
    private TextView xt_gift_receive;

    public GiftListAdapter(Context mContext, Context parent) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.parent = parent;
    }

    /**
     * Replaces the whole list with the caller's items and then notifies the view; addData below
     * appends instead.
     */
    public void setData(List<GiftBean> mList) {
        list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void addData(List<GiftBean> mList) {
        list.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftListHolder holderframe = null;
        final GiftBean giftBean = list.get(position);

        // Inflates and caches the six views only when there is no recycled row; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            holderframe = new GiftListHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_gift_list_item"), null);
            holderframe.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_icon"));
            holderframe.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_name"));
            holderframe.tvGiftContent = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_content"));
            holderframe.tvGiftReceive = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_receive"));
            holderframe.tvGiftLast = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_last"));
            holderframe.tvGiftCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_copy"));
            convertView.setTag(holderframe);
        } else {
            holderframe = (GiftListHolder) convertView.getTag();
        }

        Utils.fillImage(holderframe.ivGameIcon, giftBean.getGame_icon());
        //0：未领取；1：已领取；
        if (giftBean.getGift_status() == 1) {
            // A claimed gift hides the claim button with INVISIBLE, keeping its space, and shows
            // copy. A status other than 0 or 1 changes neither, so a recycled row keeps its
            // earlier visibility.
            holderframe.tvGiftReceive.setVisibility(View.INVISIBLE);
            holderframe.tvGiftCopy.setVisibility(View.VISIBLE);
        } else if (giftBean.getGift_status() == 0) {
            holderframe.tvGiftReceive.setVisibility(View.VISIBLE);
            holderframe.tvGiftCopy.setVisibility(View.INVISIBLE);
        }

        holderframe.tvGiftName.setText(giftBean.getName());
        holderframe.tvGiftContent.setText(giftBean.getContent());

        // Listeners are set again on each bind because rows are recycled, and each one captures
        // this position's final giftBean.
        holderframe.tvGiftReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e(TAG, "领取礼包！");

                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                // With no login model or an empty token the tap does nothing at all: no request
                // and no message.
                if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // The "getGiftCode" tag passed to POST is what routes the reply into the matching
                // branch of mNetworkCallback.
                params.put("gift_id", "" + giftBean.getId());
                params.put("token", loginUserModel.getToken());
                HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, params, "getGiftCode");


            }
        });

        holderframe.tvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard is taken from the xutils application context, and the text copied
                // is the gift's key.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                //将礼包码设置到剪切板
                cmb.setText(giftBean.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });
        // 字体变色
        SpannableString spannable = new SpannableString("剩余" + giftBean.getNum());
        // The prefix "剩余" is two characters long, so a span from index 2 to the end colours only
        // the count. For example, num 15 gives "剩余15", which has length 4, so the span 2..4 covers
        // "15". The colour string is ARGB and fully opaque.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fff67940")), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holderframe.tvGiftLast.setText(spannable);
        return convertView;
    }

    /**
     * One instance serves every row's claim request, and only callbacktype "getGiftCode" is acted
     * on.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() { //网络请求的接口回调
        @Override
        public void onSuccess(String result, String callbacktype) {
            if (callbacktype.equals("getGiftCode")) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt and optString give 0 and "" for missing keys, so a reply without a
                    // code falls into the toast branch.
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    String data = object.optString("data");

                    if (code == 1) {
                        // On code 1, data is the gift code shown in the dialog, and the red-dot
                        // manager is then told to refresh.
                        showGiftCodeDialog(data);
                        // 刷新礼包和红点
                        SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();

                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }

        }

        // Failures and cancellations are ignored, so a claim that fails gives no feedback.
        @Override
        public void onFailure(String errorMsg, String callbacktype) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cancelledException, String callbacktype) {
        }
    };

    private void showGiftCodeDialog(final String key) {
        View view = View.inflate(parent, XTInflaterUtils.getLayout(parent, "xt_dialog_gift_receive"), null);
        alertDialog = new AlertDialog.Builder(parent).setView(view).create();
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        Point size = new Point();
        display.getSize(size);
        // Width at least equal to height counts as landscape, so a square display takes the
        // landscape branch.
        boolean isLand = size.x >= size.y;
        float width = Float.parseFloat("0.7");
        float height = Float.parseFloat("0.6");

        if (isLand) {
            // In landscape both sides come from the short side y. On a 1920x1080 screen the width
            // is (int)(1080*0.7*1.1) = 831 and the height is (int)(1080*0.6) = 648.
            dialogWindow.getAttributes().width = (int) (size.y * width * 1.1);// 宽度按屏幕短边的0.7再放大1.1倍
            dialogWindow.getAttributes().height = (int) (size.y * height);// 高度设置为屏幕短边的0.6
        } else {
            // In portrait x is the short side. On a 1080x1920 screen the width is 756 and the
            // height is 648, so the same screen gets the same height in both orientations and a
            // wider dialog in landscape.
            dialogWindow.getAttributes().width = (int) (size.x * width);// 宽度设置为屏幕短边的0.7
            dialogWindow.getAttributes().height = (int) (size.x * height);// 高度设置为屏幕短边的0.6
        }

        dialogWindow.setGravity(Gravity.CENTER);//显示在中间
        gift_code = (TextView) view.findViewById(XTInflaterUtils.getId(parent, "xt_gift_code"));
        xt_gift_receive = (TextView) view.findViewById(XTInflaterUtils.getId(parent, "xt_gift_receive"));
        gift_code.setText(key);
        // The dialog's button copies the code and then dismisses the dialog, which fires the
        // dismiss listener below.
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                //将礼包码设置到剪切板
                cmb.setText(key);
                ToastUtil.show(mContext, "成功复制礼包码");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        // Every dismissal, by this button or any other way, casts mContext to GiftActivity and
        // calls initData; any other context type throws ClassCastException here.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((GiftActivity) mContext).initData();
            }
        });
    }

    /**
     * Caches one gift row's six views so findViewById runs once per inflated row.
     */
    public class GiftListHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvGiftContent;
        public TextView tvGiftReceive;
        public TextView tvGiftLast;
        public TextView tvGiftCopy;
    }
}
