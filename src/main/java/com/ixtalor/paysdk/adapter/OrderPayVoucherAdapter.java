/*
 * Lists vouchers for an order as single-choice rows, in the same way as the coupon adapter but
 * holding PcenterVoucherBean items. getView reuses rows through an OrderPayVoucherHolder in the
 * view tag. It colors two text views blue or white, sets a checked or unchecked icon from each
 * bean's selected flag, and shows the balance as a voucher label. Tapping a row toggles that
 * voucher, clears the rest and passes the full list to the ChooseCouponCallback set through
 * setCouponCallback; because the flag is kept on the beans, the choice persists across rebinding.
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

import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.callback.ChooseCouponCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  下单代金券适配器
 */
public class OrderPayVoucherAdapter extends BaseAdapter {

    private static String TAG = OrderPayVoucherAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ChooseCouponCallback couponCallback;
    private List<PcenterVoucherBean> voucherList = new ArrayList<>();

    public OrderPayVoucherAdapter(Context context) {
        this.voucherList.clear();
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setCouponCallback(ChooseCouponCallback couponCallback){
        this.couponCallback = couponCallback;
    }

    /**
     * References are copied into the internal list, so the selected flags set on tap are the
     * caller's own bean objects; null data throws NullPointerException from addAll.
     */
    public void setData(List<PcenterVoucherBean> data) {
        this.voucherList.clear();
        this.voucherList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<PcenterVoucherBean> data) {
        this.voucherList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return voucherList.size();
    }

    @Override
    public PcenterVoucherBean getItem(int position) {
        return voucherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderPayVoucherHolder orderPayVoucherHolder;
        final PcenterVoucherBean voucherBean = voucherList.get(position);

        if (convertView == null) {
            orderPayVoucherHolder = new OrderPayVoucherHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_order_voucher"), null);
            orderPayVoucherHolder.xt_root_layout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            orderPayVoucherHolder.xt_text_view  = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_text_view"));
            orderPayVoucherHolder.xt_tv_voucher_name = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_name"));
            orderPayVoucherHolder.xt_iv_check_tag = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_check_tag"));

            convertView.setTag(orderPayVoucherHolder);
        } else {
            orderPayVoucherHolder = (OrderPayVoucherHolder) convertView.getTag();
        }

        // Both branches set both colors and the icon, because a reused row may carry the other
        // state from its previous position.
        if (voucherBean.isSelected()){
            orderPayVoucherHolder.xt_text_view.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_forget_password")));//蓝色
            orderPayVoucherHolder.xt_tv_voucher_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_forget_password")));//蓝色
            orderPayVoucherHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_check"));
        }else {
            orderPayVoucherHolder.xt_text_view.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));//白色
            orderPayVoucherHolder.xt_tv_voucher_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));//白色
            orderPayVoucherHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
        }

        // The balance is appended directly to the label, so a balance of 10 reads "10元代金券".
        orderPayVoucherHolder.xt_tv_voucher_name.setText(voucherBean.getBalance() + "元代金券");

        // Replaced on each bind so the handler captures this row's voucherBean, not the bean of
        // the position the view showed before.
        orderPayVoucherHolder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = voucherBean.isSelected();
                voucherBean.setSelected(!selected);

                // Keeps at most one voucher selected: tapping an unselected voucher selects it and
                // clears the rest, while tapping the selected one leaves none selected.
                for(int i=0;i<voucherList.size();i++){
                    PcenterVoucherBean voucherBeanTemp = voucherList.get(i);
                    if(voucherBeanTemp != voucherBean){
                        voucherBeanTemp.setSelected(false);
                    }
                }
                // Rows are not redrawn here, so their check marks change only when getView runs
                // again; a callback never set makes this call throw NullPointerException.
                couponCallback.chooseCoupon(voucherList);
            }
        });

        return convertView;
    }

    /**
     * 代金券ViewHolder
     */
    public class OrderPayVoucherHolder {
        public RelativeLayout xt_root_layout;
        public ImageView xt_iv_check_tag;
        public TextView xt_text_view;
        public TextView xt_tv_voucher_name;
    }
}
