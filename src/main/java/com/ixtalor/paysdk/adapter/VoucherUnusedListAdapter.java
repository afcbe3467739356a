/*
 * Backs a list of unused vouchers. setData replaces the internal list and addData appends to it,
 * and each then calls notifyDataSetChanged so the hosting list view asks getCount and getView
 * again. getView inflates a row only when no recycled view is passed in, and keeps its four text
 * views in a holder stored as the view's tag. On every call it refills those views from the
 * voucher at that position. Layout, id and string resources are looked up by name at runtime
 * through XTInflaterUtils.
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

/**
 * Shows the list of unused vouchers.
 */
public class VoucherUnusedListAdapter extends BaseAdapter {
    private static String TAG = VoucherUnusedListAdapter.class.getSimpleName();
    /**
     * The adapter owns this ArrayList, and the callers' lists are added into it element by
     * element. Later structural changes to a caller's list stay hidden until setData or addData
     * runs again.
     */
    private List<PcenterVoucherBean> vouchertList = new ArrayList<PcenterVoucherBean>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public VoucherUnusedListAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Clearing before adding makes this a full replacement, so passing an empty list leaves the
     * adapter with no rows.
     */
    public void setData(List<PcenterVoucherBean> voucherList) {
        this.vouchertList.clear();
        this.vouchertList.addAll(voucherList);
        notifyDataSetChanged();
    }

    /**
     * Entries go after the current ones: ten existing vouchers plus a new page of ten gives
     * getCount 20, and the new vouchers sit at positions 10 to 19.
     */
    public void addData(List<PcenterVoucherBean> voucherList) {
        this.vouchertList.addAll(voucherList);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.vouchertList == null ? 0 : this.vouchertList.size();
    }

    public PcenterVoucherBean getItem(int i) {
        return this.vouchertList.get(i);
    }
    public long getItemId(int i) {
        // The position serves as the id, so an id names a slot rather than a particular voucher
        // once the data is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterVoucherBean bean = this.vouchertList.get(position);
        View view;
        VoucherListHolder holder;

        // With no recycled view, a row is inflated with a null parent and its text views are found
        // once and cached. A recycled view instead carries its holder in the tag set here.
        if (convertView == null) {
            holder = new VoucherListHolder();
            view = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_voucher_unused_list_item"), null);
            holder.tvUseRange = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_range"));
            holder.tvVoucherOver = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_over"));
            holder.tvVoucherBalance = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_balance"));
            holder.tvVoucherValidityPeriod = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_validity_period"));
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (VoucherListHolder) convertView.getTag();
        }

        // An empty game name falls back to the all-games string, so the row reads as the use-range
        // label followed by that text. Otherwise the label is followed by the game name.
        String gamename = bean.getGamename();
        if (TextUtils.isEmpty(gamename)) {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_all_game")));
        } else {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + gamename);
        }
        holder.tvVoucherOver.setText(bean.getUsebalance());
        // The balance is passed through String.format, so the resource string must hold a
        // placeholder that fits the balance's type.
        holder.tvVoucherBalance.setText(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_recharge_voucher")), bean.getBalance()));
        holder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + bean.getExpire());

        return view;
    }

    /**
     * Caches the row's text views so a recycled row skips its findViewById lookups.
     */
    public class VoucherListHolder {
        public TextView tvUseRange;
        public TextView tvVoucherOver;
        public TextView tvVoucherBalance;
        public TextView tvVoucherValidityPeriod;
    }
}
