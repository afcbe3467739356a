/*
 * Fills a list view with question-type rows, each showing an icon and a name from a
 * QuestionTypeBean. The adapter keeps its own list: setData replaces its contents and addData
 * appends to it, and both trigger a redraw, after which getView binds each row through a holder
 * cached in the row's tag.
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

import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Owned list that starts empty, so getCount works before any data arrives; callers' items are
	 * copied in, and later changes to the caller's list do not reach the rows.
	 */
	private List<QuestionTypeBean> list = new ArrayList<>();
	private Context mContext;

	public QuestionTypeAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public void setData(List<QuestionTypeBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	public void addData(List<QuestionTypeBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QuestionTypeBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever rows are replaced or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuestionTypeBean bean = list.get(position);
		QuestionTypeHolder questionTypeHolder;
		// Only a new row is inflated and has its child views looked up; a recycled row gets back
		// the holder stored in its tag, so every recycled view must carry this holder type.
		if (convertView == null) {
			questionTypeHolder = new QuestionTypeHolder();
			convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_question_type_item"), null);
			questionTypeHolder.itemLayout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(
					mContext, "xt_question_item_rl"));
			questionTypeHolder.ivIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_question_item_icon"));
			questionTypeHolder.tvName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
					"xt_question_item_name"));
			convertView.setTag(questionTypeHolder);
		} else {
			questionTypeHolder = (QuestionTypeHolder) convertView.getTag();
		}
		// Icon and name are rewritten on every bind, so a recycled row never keeps the previous
		// question type.
		Utils.fillImage(questionTypeHolder.ivIcon, bean.getIcon());
		questionTypeHolder.tvName.setText(bean.getName());
	
		return convertView;
	}

	/**
	 * Caches one row's child views so that binding skips repeated findViewById lookups.
	 */
	public class QuestionTypeHolder {
		public RelativeLayout itemLayout;
		public ImageView ivIcon;
		public TextView tvName;
	}
}
