/*
 * Shows expired coupons in a list, each row with face value, minimum spend, name, usable range and
 * validity date. setData replaces and addData appends to an adapter-owned list, each followed by
 * notifyDataSetChanged. getView reuses recycled rows through a CouponListHolder kept in the row
 * tag. It trims the last three characters off the amount and threshold strings and builds the
 * other texts from string resources looked up by name through XTInflaterUtils.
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

/**
 * @Description: 已失效优惠券列表
 */
public class CouponExpiredListAdapter extends BaseAdapter {

    private static String TAG = "PecenterCouponListAdapter";

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<PcenterCouponBean> coupontList = new ArrayList<>();

    public CouponExpiredListAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before copying, so the adapter never shows rows from an earlier load alongside the
     * new ones.
     */
    public void setData(List<PcenterCouponBean> couponList) {

        this.coupontList.clear();
        this.coupontList.addAll(couponList);
        notifyDataSetChanged();
    }

    /**
     * Adds to the end without checking for coupons already listed, which suits loading further
     * pages in order.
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
        // Returns the position, so ids are not tied to a particular coupon.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponListHolder couponListHolder;
        PcenterCouponBean couponBean = coupontList.get(position);
        // A fresh row is inflated without a parent and its views are found by resource names
        // resolved at runtime.
        if (convertView == null) {
            couponListHolder = new CouponListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_coupon_expired_list_item"), null);
            couponListHolder.tvCouponDenomination = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_denomination"));
            couponListHolder.tvUseCondition = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            couponListHolder.tvCouponName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_name"));
            couponListHolder.tvCouponRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_range"));
            convertView.setTag(couponListHolder);
            couponListHolder.tvCouponValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_validity_period"));
            // All five views are in the holder by now, and the recycled branch reads this tag
            // back.
            convertView.setTag(couponListHolder);
        } else {
            couponListHolder = (CouponListHolder) convertView.getTag();
        }
        String coupon_num = couponBean.getAmount();
        // Drops the last three characters, so "20.00" becomes "20"; the amount must be non-null
        // and at least three characters long, or length or substring throws.
        String coupon = coupon_num.substring(0, coupon_num.length() - 3);
        couponListHolder.tvCouponDenomination.setText(coupon);//优惠券面值
        String use_condition = couponBean.getStartfee();
        // Same trim for the spend threshold, so "100.00" becomes "100", which is passed to the
        // xt_string_full_use resource as its format argument.
        String full_use = use_condition.substring(0, use_condition.length() - 3);
        couponListHolder.tvUseCondition.setText(String.format(String.format(
                mContext.getResources().getString(
                        XTInflaterUtils.getString(mContext, "xt_string_full_use")), full_use))); //使用条件
        couponListHolder.tvCouponName.setText(couponBean.getName());   //优惠券名字
        // The label and the range are joined with no separator, so any spacing has to come from
        // the resource string.
        couponListHolder.tvCouponRange.setText(mContext.getResources().getString(
                XTInflaterUtils.getString(mContext, "xt_string_use_range"))
                + couponBean.getRange());//优惠券范围
        // The expiry is appended as the bean returns it, with no date formatting.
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
