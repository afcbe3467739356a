/*
 * Shows one gift's details and lets the user either claim it or copy its key. The gift arrives as
 * a serialized "giftBean" intent extra, and its gift_status picks which of the claim and copy
 * buttons is visible. Claiming posts the gift id and token. On code 1 the returned key is stored
 * in the bean, the bean is marked as claimed, a dialog shows the key, and the claim button gives
 * way to the copy button. The static setContext must supply the GameActivity used as the dialog
 * context and the GiftActivity reloaded on back, before those paths run.
 */
package com.ixtalor.paysdk.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class GiftInfoActivity extends XTBaseActivity {

    private static String TAG = "GiftInfoActivity";
    private GiftBean giftBean;
    private TextView tvBack;
    private ImageView ivGameIcon;
    private TextView tvGiftName;
    private TextView tvGameName;
    private TextView tvGiftReceiver;
    private TextView tvGiftCopy;
    private TextView tvGiftPeriod;
    private TextView tvGiftContent;
    private TextView tvGiftInstructions;
    private AlertDialog alertDialog;
    private TextView gift_code;
    private TextView xt_gift_receive;
    /**
     * Static, shared by all instances, and used as the context for inflating and building the code
     * dialog.
     */
    private static GameActivity gameActivity;
    /**
     * The list screen whose initData the back button calls to reload page 1.
     */
    private static GiftActivity giftActivity;

    public static void setContext(GameActivity context, GiftActivity giftActivity) {
        GiftInfoActivity.gameActivity = context;
        GiftInfoActivity.giftActivity = giftActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_gift_info"));
        //获取Intent对象
        Intent intent = getIntent();
        // Must be present, because initView reads its status right after.
        giftBean = (GiftBean) intent.getSerializableExtra("giftBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        ivGameIcon = (ImageView) findViewById(getId("xt_gift_icon"));
        tvGiftName = (TextView) findViewById(getId("xt_gift_name"));
        tvGameName = (TextView) findViewById(getId("xt_game_name"));
        tvGiftReceiver = (TextView) findViewById(getId("xt_gift_receive"));
        tvGiftCopy = (TextView) findViewById(getId("xt_gift_copy"));
        tvGiftPeriod = (TextView) findViewById(getId("xt_gift_period"));
        tvGiftContent = (TextView) findViewById(getId("xt_gift_content"));
        tvGiftInstructions = (TextView) findViewById(getId("xt_gift_instructions"));

        // Status 1 means already claimed, so copy is offered; 0 offers claiming; any other value
        // leaves both buttons as the layout defines them. INVISIBLE keeps each button's space, so
        // the layout does not shift when they swap.
        if (giftBean.getGift_status() == 1) {
            tvGiftReceiver.setVisibility(View.INVISIBLE);
            tvGiftCopy.setVisibility(View.VISIBLE);
        } else if (giftBean.getGift_status() == 0) {
            tvGiftReceiver.setVisibility(View.VISIBLE);
            tvGiftCopy.setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameActivity.hideFrameLayoutFull();
                // Reloads the list from page 1, replacing its entries, after the full-screen frame
                // is hidden.
                giftActivity.initData();
            }
        });

        tvGiftReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "详情页领取礼包！");
                LoginUserModel userInfoModel = LoginUserModel.getInstance();
                if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
                    Map<String, String> params = new HashMap<>();
                    // The server identifies the gift by its numeric id, sent as a decimal string.
                    params.put("gift_id", giftBean.getId() + "");
                    params.put("token", userInfoModel.getToken());
                    HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, params, "getGiftCode");
                }
            }
        });

        tvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard is taken from the application context returned by x.app(), not
                // from this activity.
                ClipboardManager clipboard = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                // The key is either the one parsed from the list reply or the one stored after a
                // successful claim.
                clipboard.setText(giftBean.getKey());
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
    }

    private void initData() {
        Utils.fillImage(ivGameIcon, giftBean.getGame_icon());
        tvGiftName.setText(giftBean.getName());
        tvGameName.setText(giftBean.getGame_name());
        tvGiftInstructions.setText(giftBean.getInstructions());
        tvGiftContent.setText(giftBean.getContent());
        // Period is shown as start and end joined by two spaces, a dash and two spaces, with both
        // values taken as the server sent them.
        tvGiftPeriod.setText(giftBean.getStarttime() + "  -  " + giftBean.getEndtime());
    }

    private void showGiftCodeDialog(final String key) {
        // The dialog layout is resolved and inflated with the GameActivity context rather than
        // this activity.
        View dialogView = View.inflate(gameActivity, XTInflaterUtils.getLayout(gameActivity, "xt_dialog_gift_receive"), null);
        alertDialog = new AlertDialog.Builder(gameActivity)
                .setView(dialogView)
                .create();
        // The window is sized only after show(), when the dialog window exists.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Sizes come from the shorter screen side. In landscape 1920x1080, width is 1080*0.7*1.1 =
        // 831 and height is 1080*0.6 = 648. In portrait 1080x1920, width is 756 and height is 648.
        if (point.x >= point.y) {//横屏
            window.getAttributes().width = (int) (point.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (point.y * 0.6f);
        } else {
            window.getAttributes().width = (int) (point.x * 0.7f);
            window.getAttributes().height = (int) (point.x * 0.6f);
        }
        window.setGravity(Gravity.CENTER);

        gift_code = (TextView) dialogView.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_code"));
        xt_gift_receive = (TextView) dialogView.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_receive"));
        gift_code.setText(key);
        // The dialog's button copies the same key it displays to the clipboard.
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(key);
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            if (tag.equals("getGiftCode")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "code" reads as 0 and takes the error branch; "data" is read as a
                    // plain string holding the key.
                    int status = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    String key = jsonObject.optString("data");
                    if (status == 1) {
                        // Status is set to 1 before the visibility check below, so that check
                        // always shows the copy button after a successful claim.
                        giftBean.setGift_status(1);
                        giftBean.setKey(key);
                        showGiftCodeDialog(key);

                        if (giftBean.getGift_status() == 1) {
                            tvGiftReceiver.setVisibility(View.INVISIBLE);
                            tvGiftCopy.setVisibility(View.VISIBLE);
                        } else if (giftBean.getGift_status() == 0) {
                            tvGiftReceiver.setVisibility(View.VISIBLE);
                            tvGiftCopy.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A non-1 code only shows the server's msg, and the bean and buttons stay
                        // unchanged.
                        ToastUtil.show(GiftInfoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Network failure and cancellation are ignored, leaving the claim button in place for
        // another try.
        @Override
        public void onFailure(String result, String tag) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {

        }
    };

}
