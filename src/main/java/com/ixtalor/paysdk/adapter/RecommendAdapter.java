/*
 * Shows recommended games in a list, one row per RecommendGameBean with icon, name, file size and
 * feature text. It also has a link view that opens the game's url in whatever app handles
 * ACTION_VIEW. setData swaps in the list and triggers a redraw. getView then binds rows through a
 * holder kept in the view tag and wires the link click on each bind.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount works before setData; after setData it is the caller's list object
	 * itself, so that list must not be null.
	 */
	private List<RecommendGameBean> list = new ArrayList<>();
	private Context mContext;

	public RecommendAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later edits to it show up once the view
	 * re-queries the adapter, which notifyDataSetChanged forces.
	 */
	public void setData(List<RecommendGameBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RecommendGameBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecommendGameBean recommendGameBean = list.get(position);
		RecommendHolder holder;
		// Child views are looked up once for a new row and cached in the holder; a recycled row
		// reads the holder back from its tag.
		if (convertView == null) {
			holder = new RecommendHolder();
			convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext,
					"xt_adapter_recommend_list_item"), null);
			holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_iv_icon"));
			holder.tvGameName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_game_name"));
			holder.tvGameSize = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_game_size"));
			holder.tvGameSynopsis = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_game_synopsis"));
			holder.tvToInfo = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_tv_to_info"));
			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}

		Utils.fillImage(holder.ivGameIcon, recommendGameBean.getIcon());
		holder.tvGameName.setText(recommendGameBean.getName());
		holder.tvGameSize.setText(recommendGameBean.getFilesize());
		holder.tvGameSynopsis.setText(recommendGameBean.getFeatures());

		// The listener is replaced on every bind, so a recycled row opens the url of the game it
		// shows now, not the one it first held.
		holder.tvToInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = recommendGameBean.getUrl();
				// An empty url makes the tap do nothing, so no intent is started for it.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));//Url 就是你要打开的网址
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class RecommendHolder {
		public ImageView ivGameIcon;
		public TextView tvGameName;
		public TextView tvGameSize;
		public TextView tvGameSynopsis;
		public TextView tvToInfo;
	}
}
