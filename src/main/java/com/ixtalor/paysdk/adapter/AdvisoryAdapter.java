/*
 * Feeds a list view with advisory entries, each row showing a cover image, title, introduction,
 * game name and label. Callers fill rows with setData, which replaces them, or addData, which
 * appends. Both call notifyDataSetChanged, so the list asks again through getCount and getView.
 * getView inflates a row only when the list gives it no recycled view. The looked-up child views
 * are kept in an AdvisoryHolder stored as the row's tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Adapter-owned copy of the rows, created here and only cleared or appended to afterwards.
     */
    private List<AdvisoryBean> list = new ArrayList<>();

    public AdvisoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Clears, then copies the caller's entries, so later changes to the caller's list don't reach
     * the adapter; a null argument makes addAll throw.
     */
    public void setData(List<AdvisoryBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends with no duplicate check, so passing the same page twice shows its entries twice.
     */
    public void addData(List<AdvisoryBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AdvisoryBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when setData replaces the rows.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AdvisoryBean advisoryBean = list.get(position);
        AdvisoryHolder advisoryHolder;
        // A recycled row already carries a holder in its tag, so inflation and the five lookups
        // run only for fresh rows.
        if (convertView == null) {
            advisoryHolder = new AdvisoryHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_advisory_list_item"), null);
            advisoryHolder.ivGameIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            advisoryHolder.tvTitle = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));
            advisoryHolder.tvContent = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_content"));
            advisoryHolder.tvGameName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_game_name"));
            advisoryHolder.tvLabel = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_label"));
            convertView.setTag(advisoryHolder);
        } else {
            advisoryHolder = (AdvisoryHolder) convertView.getTag();
        }
        // Every field is rebound on each call, recycled rows included, so nothing from the
        // position a row last showed stays visible.
        Utils.fillImage(advisoryHolder.ivGameIcon, advisoryBean.getCover());
        advisoryHolder.tvTitle.setText(advisoryBean.getTitle());
        advisoryHolder.tvContent.setText(advisoryBean.getIntroduce());
        advisoryHolder.tvGameName.setText(advisoryBean.getGame_name());
        advisoryHolder.tvLabel.setText(advisoryBean.getLabel());
        return convertView;
    }

    public class AdvisoryHolder {
        public ImageView ivGameIcon;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvGameName;
        public TextView tvLabel;
    }
}
