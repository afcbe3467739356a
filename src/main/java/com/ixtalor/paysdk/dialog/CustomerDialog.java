/*
 * Shows customer service contacts and copies a row's text to the clipboard when it is tapped.
 * onCreateView wires both rows and then posts a request. onSuccess fills the qq and wx text views
 * from the response, and a failure shows a toast. The Builder adds each dialog through a fragment
 * transaction under the same tag.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.HashMap;

/**
 * 联系客服：QQ 和微信客服号，点击复制
 */
public class CustomerDialog extends XTBaseDialog implements NetWorkCallback {

    private static final String TAG = "CustomerDialog";
    /**
     * This context comes from the constructor and is used for the clipboard and for toasts. It
     * stays null when the no-argument constructor is used.
     */
    private Context mContext;
    private TextView tvQQ, tvWx;

    public CustomerDialog(Context context) {
        this.mContext = context;
    }

    public CustomerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout("xt_dialog_customer"), container, false);
        tvQQ = (TextView) rootView.findViewById(getId("xt_customer_item_qq"));
        tvWx = (TextView) rootView.findViewById(getId("xt_customer_item_wx"));
        // The row copies whatever the text view shows at tap time. A tap before the response
        // arrives copies the initial text, or does nothing if that text is empty.
        rootView.findViewById(getId("xt_ll_customer_item")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvQQ.getText().toString());
            }
        });
        rootView.findViewById(getId("xt_ll_customer_item_two")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvWx.getText().toString());
            }
        });
        // The request is posted with an empty parameter map every time the view is created. Its
        // tag comes back in the callbacks, where onSuccess only logs it.
        HttpCom.POST(NetRequestURL.getCustomerService, this, new HashMap<String, String>(), "getCustomerService");
        return rootView;
    }

    private void copy(String text) {
        // Empty text is ignored, so nothing is copied and no toast appears.
        if (text.isEmpty()) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("customer", text));
        ToastUtil.show(mContext, "复制成功");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            // A body that is not a JSON object throws JSONException, which is only printed.
            JSONObject object = new JSONObject(result);
            // Only code 1 counts as success. Any other code, or a missing code that optInt reads
            // as 0, shows the server's msg instead.
            if (object.optInt("code") == 1) {
                JSONObject data = object.optJSONObject("data");
                // optString returns an empty string for a missing qq or wx key, which leaves that
                // row blank and uncopyable.
                tvQQ.setText(data.optString("qq"));
                tvWx.setText(data.optString("wx"));
            } else {
                ToastUtil.show(mContext, object.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // Every network failure shows the same fixed toast; the error text and the tag are
        // ignored.
        ToastUtil.show(mContext, "网络异常");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }

    public static class Builder {

        private CustomerDialog create(Context context) {
            return new CustomerDialog(context);
        }

        public CustomerDialog show(Context context, FragmentManager fm) {
            // A null manager is logged and null is returned instead of a dialog.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            CustomerDialog dialog = create(context);
            fm.beginTransaction().add(dialog, TAG).show(dialog).commitAllowingStateLoss();
            return dialog;
        }
    }
}
