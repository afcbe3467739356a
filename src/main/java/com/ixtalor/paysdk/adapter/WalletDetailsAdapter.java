/*
 * Backs a list of wallet transaction records. setData replaces the adapter's own list and addData
 * extends it, and both notify the list view to redraw. getView inflates a row only when no
 * recycled view is supplied, caching its four text views in a holder kept as the view's tag. It
 * then writes the record's title, amount, type and creation time into them.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.WalletDetailsBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailsAdapter extends BaseAdapter {
    private static String TAG = WalletDetailsAdapter.class.getSimpleName();
    /**
     * Owned by the adapter and filled only through setData and addData.
     */
    private List<WalletDetailsBean> list = new ArrayList<WalletDetailsBean>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public WalletDetailsAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(this.mContext);
    }
    
    /**
     * Replacing rather than appending means a refresh shows only the new records, and an empty
     * list clears the view.
     */
    public void setData(List<WalletDetailsBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Used for paging: five shown records plus five new ones gives getCount 10.
     */
    public void addData(List<WalletDetailsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public WalletDetailsBean getItem(int i) {
        return this.list.get(i);
    }
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WalletDetailsBean bean = this.list.get(position);
        View view;
        WalletDetailsHolder holder;

        // Looking up the views and saving the holder as the tag only when inflating is what lets
        // the recycled branch read them back with getTag.
        if (convertView == null) {
            holder = new WalletDetailsHolder();
            view = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_wallet_details"), null);
            // The generic findViewById infers TextView from the field type, so no cast is written.
            holder.tvType = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_type"));
            holder.tvAmount = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_amount"));
            holder.tvMode = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_mode"));
            holder.tvTime = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_time"));
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (WalletDetailsHolder) convertView.getTag();
        }

        // The bean's title goes into the type view and its type into the mode view.
        holder.tvType.setText(bean.getTitle());
        holder.tvAmount.setText(bean.getAmount());
        holder.tvMode.setText(bean.getType());
        holder.tvTime.setText(bean.getCreatetime());
        
        return view;
    }

    public class WalletDetailsHolder {
        public TextView tvType;
        public TextView tvAmount;
        public TextView tvMode;
        public TextView tvTime;
    }
}
