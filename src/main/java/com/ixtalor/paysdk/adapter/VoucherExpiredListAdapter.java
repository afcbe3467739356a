/*
 * Fills a list with voucher rows built from PcenterVoucherBean. Each row shows where the voucher
 * can be used, its used balance, its remaining balance in a formatted resource string, and its
 * validity period. Data is copied into the adapter's own list through setData or addData, each
 * followed by a redraw. Rows are bound through a holder kept in the view tag, and all label texts
 * are looked up by resource name.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherExpiredListAdapter extends BaseAdapter {
	private static String TAG = "VoucherUsedListAdapter";
	private LayoutInflater layoutInflater;
	/**
	 * Created once and only cleared or appended to, so getCount's null branch does not occur in
	 * practice.
	 */
	private List<PcenterVoucherBean> vouchertList = new ArrayList<>();
	private Context mContext;

	public VoucherExpiredListAdapter(Context mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<PcenterVoucherBean> vouchertList) {
		this.vouchertList.clear();
		this.vouchertList.addAll(vouchertList);
		notifyDataSetChanged();
	}


	/**
	 * Appends after the existing rows, so earlier positions stay valid.
	 */
	public void addData(List<PcenterVoucherBean> vouchertList) {
		this.vouchertList.addAll(vouchertList);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		if (vouchertList == null) {
			return 0;
		}
		return vouchertList.size();
	}

	@Override
	public PcenterVoucherBean getItem(int position) {
		return vouchertList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		VoucherListHolder voucherListHolder;
		final PcenterVoucherBean pcenterVoucherBean = vouchertList.get(position);
		// Only a new row is inflated and its four text views cached; a recycled row gets the
		// holder back from its tag.
		if (convertView == null) {
			voucherListHolder = new VoucherListHolder();
			convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,
					"xt_voucher_expired_list_item"), null);
			voucherListHolder.tvUseRange = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_use_range"));
			voucherListHolder.tvVoucherOver = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_voucher_over"));
			voucherListHolder.tvVoucherBalance = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_voucher_balance"));
			voucherListHolder.tvVoucherValidityPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId
					(mContext, "xt_tv_voucher_validity_period"));

			convertView.setTag(voucherListHolder);
		} else {
			voucherListHolder = (VoucherListHolder) convertView.getTag();
		}

		// A voucher without a game name is shown as usable in all games: the use-range label is
		// followed by the all-games resource string instead of a name.
		String gamename = pcenterVoucherBean.getGamename();
		if (TextUtils.isEmpty(gamename)) {
			voucherListHolder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,
					"xt_string_use_range")) + mContext.getResources().getString(XTInflaterUtils.getString(mContext,
					"xt_string_all_game")));
		} else {
			voucherListHolder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,
					"xt_string_use_range")) + gamename);
		}
		// The used balance is set as the bean returns it.
		voucherListHolder.tvVoucherOver.setText(pcenterVoucherBean.getUsebalance());
		// The balance fills the placeholder in the formatted resource string, so that resource
		// needs a placeholder matching the balance value, or String.format throws.
		voucherListHolder.tvVoucherBalance.setText(String.format(mContext.getResources().getString(XTInflaterUtils
						.getString(mContext,
								"xt_string_recharge_voucher"))
				, pcenterVoucherBean.getBalance()));
		// The label and the expiry are joined with no separator, so any spacing must come from the
		// resource text.
		voucherListHolder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils
				.getString(mContext, "xt_string_valid_period")) + pcenterVoucherBean.getExpire());
		return convertView;
	}

	public class VoucherListHolder {
		public TextView tvUseRange;
		public TextView tvVoucherOver;
		public TextView tvVoucherBalance;
		public TextView tvVoucherValidityPeriod;
	}
}
