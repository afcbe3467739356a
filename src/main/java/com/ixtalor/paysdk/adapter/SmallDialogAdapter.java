/*
 * Lists a user's sub-accounts in a dialog and marks the selected account and the default one.
 * Tapping a row selects it and reports it to SmallManagerUpdateCallback. A second tap within 300
 * ms reports a double tap instead. Tapping the default icon flips that account's default flag and
 * posts a transfer request with the token from LoginUserModel. The network callback closes the
 * progress dialog, and on success it clears the default flag on every other account, leaving at
 * most the tapped one as default. The update callback must be set before any row is tapped,
 * because it is called without a null check.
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
import com.ixtalor.paysdk.callback.SmallManagerTipsCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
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

public class SmallDialogAdapter extends BaseAdapter {
	private static String TAG = "SmallDialogAdapter";
	private LayoutInflater inflater;
	private List<SubAccountBean> list;
	private Context mContext;
	private SmallManagerTipsCallback smallManagerTipsCallback;
	private SmallManagerUpdateCallback smallManagerUpdateCallback;
	/**
	 * Account of the most recent transfer request; the response handler compares list items
	 * against it by identity.
	 */
	private SubAccountBean mAccountBean;
	private ProgressUtils mProgressUtils;
	private ConfigUtils mConfig;

	public SmallDialogAdapter(Context mContext) {
		list = new ArrayList<>();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mConfig = new ConfigUtils(mContext);
		mProgressUtils = new ProgressUtils(mContext);
	}

	public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
		this.smallManagerUpdateCallback = smallManagerUpdateCallback;
	}

	public void setSmallManagerTipsCallback(SmallManagerTipsCallback smallManagerTipsCallback) {
		this.smallManagerTipsCallback = smallManagerTipsCallback;
	}

	/**
	 * Copies the given items into the adapter's own list, replacing what was there, so later
	 * changes to the caller's list do not affect the rows.
	 */
	public void setList(List<SubAccountBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public List<SubAccountBean> getItem(int position) {
		return list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so that the listeners set below act on the account this row shows now;
		// they are set again each time a recycled row is bound.
		final SubAccountBean accountBean = list.get(position);
		SmallDialogHolder smallDialogHolder;
		if (convertView == null) {
			smallDialogHolder = new SmallDialogHolder();
			convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_small_dialog"), null);
			smallDialogHolder.rootLayout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_root_layout"));
			smallDialogHolder.tvSmallAccount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_small_account"));
			smallDialogHolder.ivDefault = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_iv_default"));
			convertView.setTag(smallDialogHolder);
		} else {
			smallDialogHolder = (SmallDialogHolder) convertView.getTag();
		}
		smallDialogHolder.tvSmallAccount.setText(accountBean.getNickname());
		// Both branches set a background and a text colour, so a recycled row never keeps the
		// previous account's selected look.
		if (accountBean.isIs_selected()) {
			smallDialogHolder.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext,
					"xt_small_select_bg_select"));
			smallDialogHolder.tvSmallAccount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor
					(mContext, "xt_color_theme")));
		} else {
			smallDialogHolder.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext,
					"xt_small_select_bg_normal"));
			smallDialogHolder.tvSmallAccount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor
					(mContext, "xt_color_login_normal")));
		}
		// A default flag of 1 shows the checked image, and any other value shows the normal one.
		if (accountBean.getIs_default() == 1) {
			smallDialogHolder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_checke"));
		} else {
			smallDialogHolder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_smail_normal"));
		}
		smallDialogHolder.ivDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog is closed by the transfer callback.
				mProgressUtils.showProgressDialog();
				// The flag is flipped locally before the server answers.
				if (accountBean.getIs_default() == 1) {
					accountBean.setIs_default(0);
				} else {
					accountBean.setIs_default(1);
				}
				// isAll is 1 only when, after the flip, no account in the list is default. For
				// example, with A as the only default, tapping A sets it to 0, the loop finds no
				// default and is_all=1 is sent; tapping another account B sets B to 1, and
				// is_all=0 is sent.
				int isAll = 1;
				for (int i = 0; i < list.size(); i++) {
					SubAccountBean am = list.get(i);
					if (am.getIs_default() == 1) {
						isAll = 0;
					}
				}
				setTransfer(accountBean, isAll);
			}
		});
		smallDialogHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap within CLICK_INTERVAL_TIME of the last recorded tap counts as a double
				// tap, and lastClickTime is not updated in that case. So taps at 1000, 1200 and
				// 1250 ms give one single tap and then two double taps.
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastClickTime < CLICK_INTERVAL_TIME) {
					smallManagerUpdateCallback.doubleClick(accountBean);
					return;
				}
				lastClickTime = currentTime;

				smallManagerUpdateCallback.updateSmall(accountBean);
				// Flags are rewritten and the list redrawn only when the selection changes;
				// tapping the already selected row just repeats updateSmall.
				if (!accountBean.isIs_selected()) {
					accountBean.setIs_selected(true);
					for (int i = 0; i < list.size(); i++) {
						SubAccountBean am = list.get(i);
						if (am != accountBean) {
							am.setIs_selected(false);
						}
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	public class SmallDialogHolder {
		public RelativeLayout rootLayout;
		public TextView tvSmallAccount;
		public ImageView ivDefault;
	}

	/**
	 * 转账功能
	 */
	private void setTransfer(SubAccountBean mAccountBean, int isAll) {

		// Each new request replaces the stored account, so a response is matched against the
		// latest request.
		this.mAccountBean = mAccountBean;

		LoginUserModel instance = LoginUserModel.getInstance();
		// Without a logged-in user holding a token, no request is sent.
		if (instance == null || TextUtils.isEmpty(instance.getToken())) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("token", instance.getToken());
		params.put("id", mAccountBean.getId() + "");
		params.put("is_all", isAll + "");
		// The last argument comes back as netType, and each callback method checks it before
		// acting.
		HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, params, "userPlayTransfer");

	}

	NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
		@Override
		public void onSuccess(String result, String netType) {
			if (netType.equals("userPlayTransfer")) {
				mProgressUtils.closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("code");
					String msg = jsonObject.optString("msg");
					// On code 1 every other account loses its default flag, while the requested
					// one keeps the value set on tap; any other code shows the server's msg as a
					// toast.
					if (code == 1) {
						for (int i = 0; i < list.size(); i++) {
							SubAccountBean am = list.get(i);
							if (am != mAccountBean) {
								am.setIs_default(0);
							}
						}
						notifyDataSetChanged();
					} else {
						ToastUtil.show(mContext, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(String result, String netType) {
			if (netType.equals("userPlayTransfer")) {
				mProgressUtils.closeProgressDialog();
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException cex, String netType) {
			if (netType.equals("userPlayTransfer")) {
				mProgressUtils.closeProgressDialog();
			}
		}
	};
	/**
	 * Static, so one double-tap window is shared by every row and by every instance of this
	 * adapter.
	 */
	private static long lastClickTime;
	//两次点击间隔少于300ms视为双击
	private static final long CLICK_INTERVAL_TIME = 300;
}
