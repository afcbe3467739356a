/*
 * Lists coupons for an order as single-choice rows. Data is loaded with setData or addData into an
 * adapter-owned list, and getView binds each coupon's name with a blue or white color and a
 * checked or unchecked icon, according to the bean's selected flag. A tap on a row toggles that
 * coupon, clears every other one and hands the whole list to the ChooseCouponCallback, which must
 * be set through setCouponCallback before any tap. Selection lives in the beans themselves, so it
 * survives row recycling and is visible to anything else holding those objects.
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

import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.callback.ChooseCouponCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  下单优惠券适配器
 */
public class OrderPayCouponAdapter extends BaseAdapter {

    private static String TAG = OrderPayCouponAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ChooseCouponCallback couponCallback;
    private List<PcenterCouponBean> couponList = new ArrayList<>();

    public OrderPayCouponAdapter(Context context) {
        this.couponList.clear();
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setCouponCallback(ChooseCouponCallback couponCallback){
        this.couponCallback = couponCallback;
    }

    public void setData(List<PcenterCouponBean> data) {
        this.couponList.clear();
        // Element references, not copies, go into the list, so setSelected calls in the click
        // handler change the caller's beans too.
        this.couponList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<PcenterCouponBean> data) {
        this.couponList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public PcenterCouponBean getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderPayCouponHolder orderPayCouponHolder;
        final PcenterCouponBean couponBean = couponList.get(position);

        if (convertView == null) {
            orderPayCouponHolder = new OrderPayCouponHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_order_coupon"), null);
            orderPayCouponHolder.xt_root_layout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            orderPayCouponHolder.xt_tv_coupon_name  = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_name"));
            orderPayCouponHolder.xt_iv_check_tag = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_check_tag"));

            convertView.setTag(orderPayCouponHolder);
        } else {
            orderPayCouponHolder = (OrderPayCouponHolder) convertView.getTag();
        }

        // Both branches set the color and the icon, which is needed because a recycled row may
        // still show the other state from a previous position.
        if (couponBean.isSelected()){
            orderPayCouponHolder.xt_tv_coupon_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_forget_password")));//蓝色
            orderPayCouponHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_check"));
        }else {
            orderPayCouponHolder.xt_tv_coupon_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));//白色
            orderPayCouponHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
        }

        orderPayCouponHolder.xt_tv_coupon_name.setText(couponBean.getName());

        // Set on every bind so the handler refers to this row's couponBean even when the view is
        // reused.
        orderPayCouponHolder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            boolean selected = couponBean.isSelected();
            couponBean.setSelected(!selected);

            // Leaves at most one coupon selected: with A, B and C where B is selected, tapping A
            // gives A true and B and C false; tapping A again leaves none selected.
            for(int i=0;i<couponList.size();i++){
                PcenterCouponBean coupondBeanTemp = couponList.get(i);
                if(coupondBeanTemp != couponBean){
                    coupondBeanTemp.setSelected(false);
                }
            }
            // The handler does not call notifyDataSetChanged, so the rows keep their old look
            // until getView runs again; a callback never set makes this line throw
            // NullPointerException.
            couponCallback.chooseCoupon(couponList);
            }
        });

        return convertView;
    }

    /**
     * 优惠券ViewHolder
     */
    public class OrderPayCouponHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_tv_coupon_name;
        public ImageView xt_iv_check_tag;
    }
}
