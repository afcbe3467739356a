/*
 * Manages the logged-in user's sub-accounts: listing them, adding, renaming, deleting after an
 * image code check, and switching login to a chosen one. Each action posts the token with a tag
 * that names the action, and onSuccess uses that tag to decide what to do. A fetched list replaces
 * the adapter's rows and clears switchUid. A successful add, rename or delete closes its dialog
 * and fetches the list again. Replies with a code other than 1 are handed to ResponseCodeUtil.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.adapter.PCenterSubListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.callback.SmallManagerDeleteCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.callback.SwitchTrumpetCallBack;
import com.ixtalor.paysdk.dialog.ChangeNickNameDialog;
import com.ixtalor.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.ixtalor.paysdk.dialog.PCenterAddSubAccountDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 小号管理：列表、设为默认、添加、改名、删除（图形验证码）
 */
public class TrumpetManageActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "TrumpetManageActivity";
    private PCenterSubListAdapter adapter;
    /**
     * Kept so onSuccess can dismiss the dialog whose request just succeeded; each field holds the
     * latest dialog of its kind.
     */
    private PCenterAddSubAccountDialog addDialog;
    private ChangeNickNameDialog renameDialog;
    private DeleteTrumpetVerificationDialog deleteDialog;
    /**
     * The uid picked in the list. It stays null until a row is picked and is reset each time a
     * list arrives, so the user must pick again after any change.
     */
    private String switchUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_trumpet_manage"));
        ((TextView) findViewById(getId("xt_tv_title"))).setText("小号管理");
        findViewById(getId("ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        // The adapter reports the picked row's uid here; it is only recorded, and nothing is sent.
        adapter = new PCenterSubListAdapter(this, new SwitchTrumpetCallBack() {
            @Override
            public void getUID(String uid) {
                LogUtils.d(TAG, "选中小号：" + uid);
                switchUid = uid;
            }
        });
        adapter.setSmallManagerDeleteCallback(new SmallManagerDeleteCallback() {
            @Override
            public void deleteSmall(SubAccountBean bean) {
                showDeleteDialog(bean);
            }
        });
        adapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
            @Override
            public void updateSmall(final SubAccountBean bean) {
                renameDialog = new ChangeNickNameDialog.Builder().setChangeNicknameback(new ChangeNicknameCallback() {
                    @Override
                    public void addChangeNicknameCallback(String nickname) {
                        // Sends the row's id and the new nickname. The dialog stays open until
                        // onSuccess sees the rename succeed and dismisses it.
                        Map<String, String> map = tokenParams();
                        map.put("id", bean.getId() + "");
                        map.put("nickname", nickname);
                        HttpCom.POST(NetRequestURL.userPlayRename, TrumpetManageActivity.this, map, "userPlayRename");
                    }
                }).show(TrumpetManageActivity.this, getFragmentManager());
            }

            @Override
            public void doubleClick(SubAccountBean bean) {
            }
        });
        ((ListView) findViewById(getId("pcenter_sublist"))).setAdapter(adapter);
        findViewById(getId("xt_tv_add_sub_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog = new PCenterAddSubAccountDialog.Builder().setAddSubAccountCallback(new AddSubAccountCallback() {
                    @Override
                    public void addSubAccountCallback(String nickName) {
                        Map<String, String> map = tokenParams();
                        map.put("nickname", nickName);
                        // The value from getMacDefault is sent along with the new nickname.
                        map.put("mac", DeviceInfoUtils.getMacDefault(TrumpetManageActivity.this));
                        HttpCom.POST(NetRequestURL.userPlayRegister, TrumpetManageActivity.this, map, "userPlayRegister");
                    }
                }).show(TrumpetManageActivity.this, getFragmentManager());
            }
        });
        //切换小号：记下选中的uid，重新登录时TransparencyActivity优先登录它，并关闭用户中心
        findViewById(getId("xt_tv_cutover_sub_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch does nothing until a row has been picked since the last list load.
                if (TextUtils.isEmpty(switchUid)) {
                    ToastUtil.show(TrumpetManageActivity.this, "请选择要切换的小号");
                    return;
                }
                mConfig.put("xt_is_switch_trumpet", switchUid);
                XTApi.getInstance().login();
                // The screen finishes right after the new login starts.
                finish();
            }
        });
        getSubList();
    }

    /**
     * Builds a fresh map with the token for each request, and callers add their own fields. Unlike
     * getSubList it checks nothing first, so it needs a logged-in user.
     */
    private Map<String, String> tokenParams() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUserModel.getInstance().getToken());
        return map;
    }

    private void getSubList() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        // With no token the fetch is skipped without any message.
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            return;
        }
        HttpCom.POST(NetRequestURL.getSubList, this, tokenParams(), "getSubList");
    }

    /**
     * The dialog shows the sub-account's nickname. Confirm compares the typed text, trimmed and
     * ignoring case, with the dialog's code. For example, code "aB3x" accepts " ab3X ". On a
     * mismatch it shows an error, draws a new code and sends nothing.
     */
    private void showDeleteDialog(final SubAccountBean bean) {
        deleteDialog = new DeleteTrumpetVerificationDialog.Builder()
                .setTtile("删除小号")
                .setContent(bean.getNickname())
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog.
                        deleteDialog.dismiss();
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!deleteDialog.getmEdit().trim().equalsIgnoreCase(deleteDialog.getmCode())) {
                            ToastUtil.show(TrumpetManageActivity.this, "验证码错误");
                            deleteDialog.refreshBitMap();
                            return;
                        }
                        Map<String, String> map = tokenParams();
                        map.put("id", bean.getId() + "");
                        // The dialog stays open until onSuccess sees the delete succeed.
                        HttpCom.POST(NetRequestURL.userPlayDelete, TrumpetManageActivity.this, map, "userPlayDelete");
                    }
                })
                .show(this, getFragmentManager());
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":请求成功:" + result);
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code != 1) {
                // msg goes to ResponseCodeUtil with the code, and any open dialog stays up.
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
                return;
            }
            if (tag.equals("getSubList")) {
                List<SubAccountBean> list = new ArrayList<>();
                // A missing subList leaves the adapter with an empty list.
                JSONArray subList = json.optJSONObject("data").optJSONArray("subList");
                for (int i = 0; subList != null && i < subList.length(); i++) {
                    JSONObject jsonObject = subList.optJSONObject(i);
                    SubAccountBean subAccountBean = new SubAccountBean();
                    subAccountBean.setGame_id(jsonObject.optInt("game_id"));
                    subAccountBean.setNickname(jsonObject.optString("nickname"));
                    subAccountBean.setId(jsonObject.optInt("id"));
                    subAccountBean.setUser_id(jsonObject.optInt("user_id"));
                    subAccountBean.setUid(jsonObject.optString("uid"));
                    subAccountBean.setCreatetime(jsonObject.optString("createtime"));
                    subAccountBean.setIs_default(jsonObject.optInt("is_default"));
                    subAccountBean.setStatus(jsonObject.optInt("status"));
                    list.add(subAccountBean);
                }
                adapter.setList(list);
                // Clearing the choice here makes the switch button demand a new pick from the
                // refreshed rows.
                switchUid = null;
                // Returning here matters: falling through would call getSubList again and fetch
                // without end.
                return;
            }
            if (tag.equals("userPlayRegister")) {
                ToastUtil.show(this, "添加成功");
                addDialog.dismiss();
            } else if (tag.equals("userPlayRename")) {
                ToastUtil.show(this, "修改成功");
                renameDialog.dismiss();
            } else if (tag.equals("userPlayDelete")) {
                ToastUtil.show(this, "删除成功");
                deleteDialog.dismiss();
            }
            // Every other successful tag, including any not listed above, ends in a fresh list
            // fetch.
            getSubList();
        } catch (JSONException e) {
            // A parse error is only logged; no dialog is closed and the list is not fetched again.
            LogUtils.e(TAG, tag + ": 数据解析异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String result, String tag) {
        LogUtils.i(TAG, tag + "--->onFailure:  " + result);
        // Every failure shows the same message, and the open dialog stays up.
        ToastUtil.show(this, "网络异常");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled request is only logged.
        LogUtils.i(TAG, "onCancelled:");
    }
}
