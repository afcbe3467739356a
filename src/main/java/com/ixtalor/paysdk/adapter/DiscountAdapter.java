/*
 * Lists discount coupons the user can claim. Each row shows face value, a status button, minimum
 * spend, name, range, validity end and an optional activity time. Rows come from setData, which
 * replaces, or addData, which appends, into an adapter-owned list. getView reuses recycled rows
 * through a DiscountHolder in the row tag and restyles the status button from the bean's
 * is_receive value. Taps on that button are passed with the row's bean to the GetCouponsCallback
 * given to setGetCouponsCallback. That callback has to be set before any button can be tapped.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.DiscountBean;
import com.ixtalor.paysdk.callback.GetCouponsCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 优惠信息列表
 */

public class DiscountAdapter extends BaseAdapter {

    private static String TAG = "DiscountAdapter";

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<DiscountBean> list = new ArrayList<>();
    /**
     * Null until setGetCouponsCallback is called; the click handler uses it without a check, so a
     * tap with no callback set throws NullPointerException.
     */
    private GetCouponsCallback getCouponsCallback;

    public DiscountAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Can be called before or after rows are bound, since listeners read this field at tap time
     * rather than capturing it.
     */
    public void setGetCouponsCallback(GetCouponsCallback getCouponsCallback) {
        this.getCouponsCallback = getCouponsCallback;
    }

    /**
     * Clears, then copies, so a refresh after claiming a coupon replaces the old rows instead of
     * repeating them.
     */
    public void setData(List<DiscountBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends with no check for entries already present.
     */
    public void addData(List<DiscountBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DiscountBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is the id, so ids do not follow a discount when rows shift.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DiscountHolder discountHolder;
        // Declared final so the click listener created below can capture the bean for this
        // position.
        final DiscountBean discountBean = list.get(position);
        // Fresh rows are inflated without a parent; a recycled row brings its DiscountHolder in
        // the tag.
        if (convertView == null) {
            discountHolder = new DiscountHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_discount"), null);
            discountHolder.tvDiscountDenomination = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_denomination"));
            discountHolder.tvUseCondition = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            discountHolder.tvStatus = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_status"));
            discountHolder.tvDiscountName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_name"));
            discountHolder.tvDiscountRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_range"));
            discountHolder.activityTime = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activity_time"));
            discountHolder.activityTimeLine = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activity_time_line"));
            convertView.setTag(discountHolder);
            discountHolder.tvDiscountValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_validity_period"));
            // All eight views are stored in the holder by now, which the recycled branch depends
            // on.
            convertView.setTag(discountHolder);
        } else {
            discountHolder = (DiscountHolder) convertView.getTag();
        }
        String coupon_num = discountBean.getAmount();
        // Drops the last three characters, so "5.00" shows as "5"; the amount must be non-null and
        // at least three characters long.
        String coupon = coupon_num.substring(0, coupon_num.length() - 3);
        discountHolder.tvDiscountDenomination.setText(coupon);//优惠券面值
        // Only 0 gets the claim style; any other value, not just 1, gets the received style. Both
        // branches set colour, background and text, so a recycled button never keeps another row's
        // look.
        if (discountBean.getIs_receive() == 0) { //(0 领取 1已领取)
            discountHolder.tvStatus.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_white")));
            discountHolder.tvStatus.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_btn_rectangle_orange_shape"));
            discountHolder.tvStatus.setText(mContext.getResources().getString(
                    XTInflaterUtils.getString(mContext, "xt_string_receive_now")));
        } else {
            discountHolder.tvStatus.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
            discountHolder.tvStatus.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_btn_rectangle_orange_ring_shape"));
            discountHolder.tvStatus.setText(mContext.getResources().getString(
                    XTInflaterUtils.getString(mContext, "xt_string_received")));
        }
        // A fresh listener is attached on every bind, so a recycled button reports the bean now at
        // this position. The tap is forwarded in both states, and the callback can read is_receive
        // from the bean.
        discountHolder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponsCallback.getCoupons(discountBean);
            }
        });
        String use_condition = discountBean.getThreshold();
        // The threshold is trimmed the same way, so "100.00" becomes "100", and it becomes the
        // argument of the xt_string_full_use template.
        String full_use = use_condition.substring(0, use_condition.length() - 3);
        discountHolder.tvUseCondition.setText(String.format(String.format(
                mContext.getResources().getString(
                        XTInflaterUtils.getString(mContext, "xt_string_full_use")), full_use))); //使用条件
        discountHolder.tvDiscountName.setText(discountBean.getName());   //优惠券名字
        discountHolder.tvDiscountRange.setText(mContext.getResources().getString(
                XTInflaterUtils.getString(mContext, "xt_string_use_range"))
                + discountBean.getRange());//优惠券范围
        // The end time is shown as returned, with no date formatting.
        String endTime = discountBean.getEndtime();
        discountHolder.tvDiscountValidityPeriod.setText(mContext.getResources().getString(
                XTInflaterUtils.getString(mContext, "xt_string_valid_period"))
                + endTime);          //券有效期
        String timeLimit = discountBean.getTime_limit();
        // An empty time limit hides both the activity time text and its line; any other value, for
        // example " ", shows them. The value must be non-null, or isEmpty throws.
        int timeLimitVisbility = timeLimit.isEmpty() ? View.GONE :View.VISIBLE;
        discountHolder.activityTime.setVisibility(timeLimitVisbility);
        discountHolder.activityTimeLine.setVisibility(timeLimitVisbility);
        // The text is set even when the views are hidden, so they are already filled if a later
        // bind shows them.
        discountHolder.activityTime.setText("活动时间:" + discountBean.getTime_limit());      //活动时间
        return convertView;
    }

    /**
     * Declared static, unlike the other holders, so it keeps no reference to the adapter.
     */
    public static class DiscountHolder {

        public TextView tvDiscountDenomination;
        public TextView tvUseCondition;
        public TextView tvStatus;
        public TextView tvDiscountName;
        public TextView activityTime;   //活动时间
        public View activityTimeLine;   //活动时间横线
        public TextView tvDiscountRange;   //优惠券使用范围
        public TextView tvDiscountValidityPeriod;   //优惠券有效期
    }
}
