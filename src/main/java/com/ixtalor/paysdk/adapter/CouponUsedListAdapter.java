/*
 * Shows used coupons in a list, each row with face value, minimum spend, name, usable range and
 * validity date. setData replaces and addData extends an adapter-owned list, and both call
 * notifyDataSetChanged so the list refreshes. getView recycles rows through a CouponListHolder
 * held in each row's tag. It strips three trailing characters from the amount and threshold, and
 * builds labels from string resources looked up by name with XTInflaterUtils.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponUsedListAdapter extends BaseAdapter {

    private static String TAG = "PecenterCouponListAdapter";

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<PcenterCouponBean> coupontList = new ArrayList<>();

    public CouponUsedListAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the shown coupons; a null argument makes addAll throw after the list has already
     * been cleared.
     */
    public void setData(List<PcenterCouponBean> couponList) {

        this.coupontList.clear();
        this.coupontList.addAll(couponList);
        notifyDataSetChanged();
    }

    /**
     * Extends the list for paging; no duplicate check is made.
     */
    public void addData(List<PcenterCouponBean> couponList) {

        this.coupontList.addAll(couponList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupontList == null ? 0 : coupontList.size();
    }

    @Override
    public PcenterCouponBean getItem(int i) {
        return coupontList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they do not identify a coupon across reloads.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponListHolder couponListHolder;
        PcenterCouponBean couponBean = coupontList.get(position);
        // Only a fresh row is inflated and searched for its five views; recycled rows skip
        // straight to binding.
        if (convertView == null) {
            couponListHolder = new CouponListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_coupon_used_list_item"), null);
            couponListHolder.tvCouponDenomination = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_denomination"));
            couponListHolder.tvUseCondition = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            couponListHolder.tvCouponName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_name"));
            couponListHolder.tvCouponRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_range"));
            convertView.setTag(couponListHolder);
            couponListHolder.tvCouponValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_validity_period"));
            // With all five views stored, the recycled branch can rely on this tag.
            convertView.setTag(couponListHolder);
        } else {
            couponListHolder = (CouponListHolder) convertView.getTag();
        }
        String coupon_num = couponBean.getAmount();
        // Cuts three trailing characters, so "30.00" shows as "30"; amounts must be non-null and
        // at least three characters long.
        String coupon = coupon_num.substring(0, coupon_num.length() - 3);
        couponListHolder.tvCouponDenomination.setText(coupon);//优惠券面值
        String use_condition = couponBean.getStartfee();
        // The threshold gets the same trim, so "150.00" becomes "150", and it fills the
        // xt_string_full_use format.
        String full_use = use_condition.substring(0, use_condition.length() - 3);
        couponListHolder.tvUseCondition.setText(String.format(String.format(
                mContext.getResources().getString(
                        XTInflaterUtils.getString(mContext, "xt_string_full_use")), full_use))); //使用条件
        couponListHolder.tvCouponName.setText(couponBean.getName());   //优惠券名字
        // The range follows its label with no added separator.
        couponListHolder.tvCouponRange.setText(mContext.getResources().getString(
                XTInflaterUtils.getString(mContext, "xt_string_use_range"))
                + couponBean.getRange());//优惠券范围
        // The expiry is appended unformatted after the validity label.
        couponListHolder.tvCouponValidityPeriod.setText(mContext.getResources().getString(
                XTInflaterUtils.getString(mContext, "xt_string_valid_period"))
                + couponBean.getExpire());          //优惠券有效期
        return convertView;
    }

    public class CouponListHolder {

        public TextView tvCouponDenomination;
        public TextView tvUseCondition;
        public TextView tvCouponName;
        public TextView tvCouponRange;   //优惠券使用范围
        public TextView tvCouponValidityPeriod;   //优惠券有效期
    }
}
