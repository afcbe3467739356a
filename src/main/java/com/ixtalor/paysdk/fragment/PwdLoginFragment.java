/*
 * Password-login page built on PlatformLoginDialog that adds a saved-account dropdown. The Context
 * constructor installs a record callback that toggles the dropdown: if one is showing it is
 * closed, otherwise showPopWind builds a new list from the stored login records, anchored under
 * the parent of the account field. Picking an entry writes its account and stored password into
 * the two fields and closes the dropdown. The two public setters just forward listeners to the
 * parent's setters.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixtalor.paysdk.adapter.LoginListAdapter;
import com.ixtalor.paysdk.bean.UserInfoListBean;
import com.ixtalor.paysdk.callback.LoginRecordCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.dialog.PlatformLoginDialog;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号密码登录页：LoginDialog 中的密码登录标签页，即嵌入为页面的 PlatformLoginDialog，
 * 账号记录以 PopupWindow 显示在账号输入框下方。
 */
public class PwdLoginFragment extends PlatformLoginDialog {

    private static final String TAG = "PwdLoginFragment";
    private Context mContext;
    /**
     * Holds the most recently shown dropdown; each showPopWind call replaces it, and both
     * dismissPopWnd and the toggle act on it.
     */
    private PopupWindow popWnd;

    /**
     * This constructor sets neither mContext nor the record callback, so no dropdown is wired up.
     */
    public PwdLoginFragment() {
    }

    public PwdLoginFragment(Context context) {
        super(context);
        mContext = context;
        setmLoginRecordCallback(new LoginRecordCallback() {
            @Override
            public void loginRecord(ImageView ivDown, EditText etAccount, EditText etPassword) {
                LogUtils.w(TAG, "查看账号登录历史记录");
                if (popWnd != null && popWnd.isShowing()) {
                    popWnd.dismiss();
                } else {
                    showPopWind(etAccount, etPassword);
                }
            }
        });
    }

    public void setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
        setmForgmentPwdClick(forgmentPwdClick);
    }

    public void setLoginCallback(PlatforLoginCallback loginCallback) {
        setmLoginCallback(loginCallback);
    }

    /**
     * Builds the dropdown from scratch on each call, so it reflects the records as stored at that
     * moment.
     */
    private void showPopWind(final EditText etAccount, final EditText etPassword) {
        View contentView = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);
        ListView listView = (ListView) contentView.findViewById(getId("list"));
        final List<UserInfoListBean> userList = new ArrayList<>();
        final Map<String, String> records = Utils.getLoginRecord(mConfig);
        // Row order follows the record map's key iteration order.
        for (String key : records.keySet()) {
            UserInfoListBean userInfoListBean = new UserInfoListBean();
            userInfoListBean.setUsername(key);
            userInfoListBean.setPassword(records.get(key));
            userList.add(userInfoListBean);
        }
        listView.setAdapter(new LoginListAdapter(mContext, userList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String username = userList.get(position).getUsername();
                etAccount.setText(username);
                // The password is looked up in the same map by the chosen name rather than taken
                // from the list item.
                etPassword.setText(records.get(username));
                popWnd.dismiss();
            }
        });
        // Anchored to the field's parent, so the dropdown takes that parent's current width and
        // drops 10 pixels below it.
        View anchor = (View) etAccount.getParent();
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(contentView);
        popWnd.setWidth(anchor.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not outside-touchable, so taps elsewhere do not close it; it closes on the toggle, on a
        // pick, or through dismissPopWnd.
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.showAsDropDown(anchor, 0, 10);
    }

    public void dismissPopWnd() {
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }
}
