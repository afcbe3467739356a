/*
 * Shows one row per TransactionBean with game icon, game name, server, feature text, accumulated
 * pay amount and price. setData replaces and addData appends to the adapter's own list, and each
 * triggers a redraw. getView fills rows through a holder kept in the view tag, and all shown
 * fields are rewritten on every bind.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.TransactionBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	private static String TAG = "DiscountAdapter";
	private LayoutInflater layoutInflater;
	/**
	 * Created here and never reassigned, so getCount's null branch does not occur in practice;
	 * items from callers' lists are copied into it.
	 */
	private List<TransactionBean> list = new ArrayList<>();
	private Context mContext;

	public TransactionAdapter(Context mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<TransactionBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	/**
	 * Appends after the existing rows, leaving earlier positions and ids unchanged.
	 */
	public void addData(List<TransactionBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public TransactionBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionHolder transactionHolder;
		final TransactionBean transactionBean = list.get(position);
		// A new row is inflated once and its child views are cached in the holder, which is stored
		// as the tag; a recycled row reads it back instead of searching again.
		if (convertView == null) {
			transactionHolder = new TransactionHolder();
			convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,
					"xt_adapter_transaction"), null);
			transactionHolder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_iv_game_icon"));
			transactionHolder.ivTag = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_iv_tag"));
			transactionHolder.tvGameName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_game_name"));
			transactionHolder.tvServer = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_server"));
			transactionHolder.tvSynopsis = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_synopsis"));
			convertView.setTag(transactionHolder);


			transactionHolder.tvCumulativeConsumption = (TextView) convertView.findViewById(XTInflaterUtils
					.getId(mContext, "xt_tv_cumulative_consumption"));
			transactionHolder.tvPrice = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_price"));
			convertView.setTag(transactionHolder);

		} else {
			transactionHolder = (TransactionHolder) convertView.getTag();
		}

		// Every displayed field is set on each bind, so a recycled row shows nothing from its
		// previous transaction.
		Utils.fillImage(transactionHolder.ivGameIcon, transactionBean.getIcon());
		transactionHolder.tvGameName.setText(transactionBean.getGame_name());
		// Server and features get fixed label prefixes, and the pay amount gets a yuan sign, so a
		// payamount of 30 shows as ￥30.
		transactionHolder.tvServer.setText("区服:" + transactionBean.getGame_server());
		transactionHolder.tvSynopsis.setText("简述:" + transactionBean.getFeatures());

		transactionHolder.tvCumulativeConsumption.setText("￥" + transactionBean.getPayamount());
		// The price is placed into the view as the bean returns it, with no prefix.
		transactionHolder.tvPrice.setText(transactionBean.getPrice());
		return convertView;
	}

	/**
	 * Holds the row's child views; ivTag is looked up along with the others.
	 */
	public class TransactionHolder {
		public ImageView ivGameIcon;
		public ImageView ivTag;
		public TextView tvGameName;
		public TextView tvServer;
		public TextView tvSynopsis;
		public TextView tvCumulativeConsumption;
		public TextView tvPrice;
	}
}
