/*
 * Lists vouchers for the user to choose from. Each row shows the voucher's amount, description,
 * name and expiry, plus a check icon that mirrors the bean's selected flag. The constructor copies
 * the starting list and setData replaces it, both into an adapter-owned list. getView reuses
 * recycled rows through a VouchertListHolder kept in the row's tag and rebinds every field on each
 * call. Selection is read from the beans, not kept in the adapter, so a changed flag shows only
 * once the list redraws, for example after setData.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooserVouchertAdapter extends BaseAdapter {

    /**
     * Created here and afterwards only cleared or filled, so getCount's null branch is not reached
     * by the shown code.
     */
    private List<VoucherBean> vouchertList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Copies the caller's references, so adding to or removing from that list later has no effect
     * here, though the beans themselves are shared; a null list makes addAll throw.
     */
    public ChooserVouchertAdapter(Context mContext, List<VoucherBean> vouchertList) {
        this.mContext = mContext;
        this.vouchertList.addAll(vouchertList);
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the shown vouchers with the given list, so a refresh with the current vouchers shows
     * each once.
     */
    public void setData(List<VoucherBean> vouchertList) {
        this.vouchertList.clear();
        this.vouchertList.addAll(vouchertList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchertList == null ? 0 : vouchertList.size();
    }

    @Override
    public VoucherBean getItem(int i) {
        return vouchertList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is used as the id, so an id names a slot rather than a particular voucher.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VouchertListHolder vouchertListHolder;
        VoucherBean vouchertBean = vouchertList.get(position);
        // Inflates with no parent and resolves the layout and view ids by name through
        // XTInflaterUtils each time a fresh row is built.
        if (convertView == null) {
            vouchertListHolder = new VouchertListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_choose_voucher_item"), null);
            vouchertListHolder.tvSurplusbalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_surplusbalance"));
            vouchertListHolder.tvVoucherName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_balance"));
            vouchertListHolder.tvBalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_name"));
            vouchertListHolder.tvValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_validity_period"));
            vouchertListHolder.checkIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_check_icon"));
            convertView.setTag(vouchertListHolder);
        } else {
            vouchertListHolder = (VouchertListHolder) convertView.getTag();
        }
        // Each text is a fixed prefix joined directly to the bean value, with a validity-period
        // label before the expiry and a currency sign before the money.
        vouchertListHolder.tvValidityPeriod.setText("有效期：" + vouchertBean.getExpire());
        vouchertListHolder.tvSurplusbalance.setText("￥" + vouchertBean.getMoney());
        vouchertListHolder.tvBalance.setText(vouchertBean.getName());
        vouchertListHolder.tvVoucherName.setText(vouchertBean.getDesc());
        // Both branches set the state, so a recycled row that was checked for an earlier voucher
        // is cleared when the new one is unselected.
        if (vouchertBean.isSelected()) {
            vouchertListHolder.checkIcon.setSelected(true);
        } else {
            vouchertListHolder.checkIcon.setSelected(false);
        }
        return convertView;
    }


    public class VouchertListHolder {
        public TextView tvSurplusbalance;
        public TextView tvVoucherName;
        public TextView tvBalance;
        public TextView tvValidityPeriod;
        public ImageView checkIcon;
    }
}
