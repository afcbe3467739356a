/*
 * Shows a player's sub-accounts as rows, each with a name, a default marker and delete and update
 * icons. Tapping a row makes it the only selected bean, reports its uid through the
 * SwitchTrumpetCallBack and redraws. Tapping the marker flips that bean's default flag, opens a
 * progress dialog and posts a transfer request. Its reply, handled by mNetWorkCallback, clears the
 * flag on every other bean. Delete and update taps go to the callbacks given to the two setters,
 * which the listeners call directly, so those setters must run before a row can be tapped.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerDeleteCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.callback.SwitchTrumpetCallBack;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PCenterSubListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds its own list, refilled by setList, but the beans inside are the caller's objects, so
     * selection and default changes made here show in the caller's beans too.
     */
    private List<SubAccountBean> list = new ArrayList();
    SwitchTrumpetCallBack myswitchTrumpetCallBack;
    private ProgressUtils mProgressUtils;
    /**
     * Bean of the most recent transfer request, set in setTransfer and read in onSuccess to tell
     * which row keeps its default flag; a later marker tap overwrites it.
     */
    private SubAccountBean mAccountBean;

    public PCenterSubListAdapter(Context context, SwitchTrumpetCallBack switchTrumpetCallBack) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        myswitchTrumpetCallBack = switchTrumpetCallBack;
        mProgressUtils = new ProgressUtils(context);
    }

    private SmallManagerDeleteCallback smallManagerDeleteCallback;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;

    public void setSmallManagerDeleteCallback(SmallManagerDeleteCallback smallManagerDeleteCallback) {
        this.smallManagerDeleteCallback = smallManagerDeleteCallback;
    }

    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
        this.smallManagerUpdateCallback = smallManagerUpdateCallback;
    }

    /**
     * Replaces all rows with the given beans and redraws; the argument must not be null, as
     * ArrayList.addAll throws on null after the old rows are already cleared.
     */
    public void setList(List<SubAccountBean> list_) {
        list.clear();
        list.addAll(list_);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public List<SubAccountBean> getItem(int i) {
        return list;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SmallHolder holder;
        // Bound per call to this position's bean; the listeners below capture it, so they are set
        // again on every call to keep a recycled view from acting on the bean it showed before.
        final SubAccountBean accountBean = list.get(i);
        if (view == null) {
            holder = new SmallHolder();
            // Layout and view ids are resolved by name at run time through XTInflaterUtils; the
            // holder keeps the found views in the view's tag so a recycled view skips the lookups.
            view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_sub_account_item"), null);
            holder.rootLayout = view.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.tvAcount = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_sub_account_name"));
            holder.ivDefault = view.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_default"));
            holder.ivDelete = view.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_delete"));
            holder.ivUpdate = view.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_update"));
            view.setTag(holder);
        } else {
            holder = (SmallHolder) view.getTag();
        }

        holder.tvAcount.setText(accountBean.getNickname());
        // Each branch sets the background, the text colour and both icons, so a recycled row never
        // keeps the selected look of another bean.
        if (accountBean.isIs_selected()) {
            holder.rootLayout.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_select")));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
            holder.ivDelete.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_delete_check"));
            holder.ivUpdate.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_updata_check"));
        } else {
            holder.rootLayout.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_normal")));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));
            holder.ivDelete.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_delete_normal"));
            holder.ivUpdate.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_updata_normal"));
        }

        //默认游戏 1为默认
        if (accountBean.getIs_default() == 1) {
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_checke"));
        } else {
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_smail_normal"));
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallManagerDeleteCallback.deleteSmall(accountBean);
            }
        });
        holder.ivUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallManagerUpdateCallback.updateSmall(accountBean);
            }
        });

        holder.ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressUtils.showProgressDialog();
                // is_all ends as 1 only when, after the toggle below, no bean in the list has
                // is_default 1. Example: A is default and A is tapped, so A drops to 0, nothing is
                // default and is_all is 1; if B is tapped instead, B becomes 1, the loop finds it
                // and is_all is 0.
                int is_all = 1;
                if (accountBean.getIs_default() == 1) {
                    accountBean.setIs_default(0);
                } else {
                    accountBean.setIs_default(1);
                }
                for (int j = 0; j < list.size(); j++) {
                    SubAccountBean beanRes = list.get(j);
                    if (beanRes.getIs_default() == 1) {
                        is_all = 0;
                        break;
                    }
                }
                // The flag is already flipped locally before the request; the dialog opened above
                // is closed either by setTransfer or by one of the network callbacks.
                setTransfer(accountBean, is_all);
            }
        });
        // Row tap: a row that is already selected is ignored, so getUID fires only when the
        // selection moves to another bean; the loop then clears every other bean and the redraw
        // restyles all rows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //这里修改选中状态,同时修改其他选中状态
                if (!accountBean.isIs_selected()) {
                    accountBean.setIs_selected(true);
                    myswitchTrumpetCallBack.getUID(accountBean.getUid());

                    for (int j = 0; j < list.size(); j++) {
                        SubAccountBean beanRes = list.get(j);
                        if (beanRes != accountBean) {
                            beanRes.setIs_selected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * Returns with no request and no callback, closing the progress dialog, when there is no user
     * model or its token is empty.
     */
    private void setTransfer(SubAccountBean accountBean, int isAll) {
        mAccountBean = accountBean;

        LoginUserModel userModel = LoginUserModel.getInstance();
        // An early return here closes the dialog opened in the click handler, as no network
        // callback will.
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            mProgressUtils.closeProgressDialog();
            return;
        }
        // Sends the token, the bean id and is_all as strings; the tag passed last is what
        // onSuccess checks to pick out this reply.
        Map<String, String> params = new HashMap<>();
        params.put("token", userModel.getToken());
        params.put("id", accountBean.getId() + "");
        params.put("is_all", isAll + "");
        HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, params, "userPlayTransfer");
    }

    /**
     * Shared by every transfer request from this adapter; it relies on mAccountBean to know which
     * bean a reply belongs to.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Only replies tagged userPlayTransfer are handled here.
            if (tag.equals("userPlayTransfer")) {
                // Closed before parsing so that a malformed reply, which lands in the catch below,
                // still leaves no dialog open.
                mProgressUtils.closeProgressDialog();
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // On code 1 every other bean loses its default flag and the tapped bean keeps
                    // the value set in the click handler. Example: A is default, B is tapped, and
                    // success leaves B at 1 and A at 0. Any other code shows the reply's msg in a
                    // toast.
                    if (object.optInt("code") == 1) {
                        for (int j = 0; j < list.size(); j++) {
                            SubAccountBean beanRes = list.get(j);
                            if (beanRes != mAccountBean) {
                                beanRes.setIs_default(0);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String errorMsg, String tag) {
            // Failure and cancel only close the progress dialog opened by the marker tap.
            mProgressUtils.closeProgressDialog();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            mProgressUtils.closeProgressDialog();
        }
    };

    /**
     * Views found once per inflated row and kept in that row's tag for reuse by getView.
     */
    public class SmallHolder {
        public RelativeLayout rootLayout;
        public TextView tvAcount;
        public ImageView ivDefault;
        public ImageView ivDelete;
        public ImageView ivUpdate;
    }
}
