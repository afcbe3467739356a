/*
 * Lists MovableBean items by title alone, in a single text view per row. setData replaces and
 * addData appends to a list the adapter owns, and each notifies the view; getView reuses rows
 * through a MovableHolder stored as the tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class MovableAdapter extends BaseAdapter {
    private  Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter's own list, filled only by addAll; a null list passed to setData or addData
     * throws.
     */
    private List<MovableBean> list = new ArrayList<MovableBean>();

    public MovableAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setData(List<MovableBean> mList) {
        // Clearing first makes this a full replace rather than an append.
        list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void addData(List<MovableBean> mList){
        list.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MovableBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovableHolder holderframe = null;
        final MovableBean movableBean = list.get(position);

        // Inflates and caches the title view only when there is no recycled row.
        if (convertView == null) {
            holderframe = new MovableHolder();
            convertView = inflater.inflate( XTInflaterUtils.getLayout(mContext,"xt_adapter_movable_list_item"), null);
            holderframe.tvTitle = (TextView) convertView.findViewById( XTInflaterUtils.getId(mContext,"xt_tv_title"));
            convertView.setTag(holderframe);
        } else {
            holderframe = (MovableHolder) convertView.getTag();
        }

        // The title is set on each bind, so a recycled row shows the current item.
        holderframe.tvTitle.setText(movableBean.getTitle());

        return convertView;
    }

    /**
     * Holds the single title view for one row.
     */
    public class MovableHolder {
        public TextView tvTitle;

    }
}
