/*
 * Lists payment methods, each row with the type's name, an icon loaded from its URL, and a
 * right-hand control chosen per bean. A bean whose has_choose parses above zero shows its
 * selection text and a check image. Otherwise a checkbox is shown, and its state is kept in
 * checkedTypes rather than in the recycled view. setData appends, refreshData replaces and
 * updateChangedItemBean swaps one row, each followed by a redraw.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PayTypeListAdapter extends BaseAdapter {
    private static String TAG = "PayTypeListAdapter";

    /**
     * Copy of the beans passed in; checkedTypes refers to the same objects, matched through
     * PayTypeBean's equals and hashCode.
     */
    private List<PayTypeBean> payTypeList = new ArrayList<PayTypeBean>();
    // The pay types whose checkbox is checked, so a recycled row shows its own type's state.
    private Set<PayTypeBean> checkedTypes = new HashSet<PayTypeBean>();

    private LayoutInflater layoutInflater;
    private Context mContext;
    private String orderNumber;

    public PayTypeListAdapter(Context context, List<PayTypeBean> payTypes, String orderNumber) {
        this.mContext = context;
        this.orderNumber = orderNumber;
        this.payTypeList.addAll(payTypes);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends without clearing, so passing the same beans twice shows each of them twice;
     * refreshData is the call that replaces.
     */
    public void setData(List<PayTypeBean> dataSources) {
        payTypeList.addAll(dataSources);
        notifyDataSetChanged();
    }

    // 刷新所有数据
    public void refreshData(List<PayTypeBean> dataSources) {
        payTypeList.clear();
        payTypeList.addAll(dataSources);
        notifyDataSetChanged();
    }

    // 替换指定位置的一条数据
    public void updateChangedItemBean(int position, PayTypeBean payTypeBean) {
        // position must lie in 0 to getCount() minus 1, or ArrayList.set throws
        // IndexOutOfBoundsException; the replaced bean stays in checkedTypes if it was checked.
        payTypeList.set(position, payTypeBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payTypeList == null ? 0 : payTypeList.size();
    }

    @Override
    public PayTypeBean getItem(int i) {
        return payTypeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PayTypeListHolder holder = null;
        final PayTypeBean payTypeUIBean = payTypeList.get(position);
        if (convertView == null) {
            holder = new PayTypeListHolder();
            // Views are looked up by resource name once per inflated row and kept in the tag for
            // reuse.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_pay_type_item"), null);
            holder.llVoucher = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_ll_voucher"));
            holder.ivPayTypeICon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_icon"));
            holder.tePayType = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_tv_pay_type"));
            holder.tvVoucherCount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_tv_voucher_count"));
            holder.ivPayTypeCheck = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_voucher_check"));
            holder.cbPayTypeCheckBox = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_voucher_checkbox"));
            convertView.setTag(holder);
        } else {
            holder = (PayTypeListHolder) convertView.getTag();
        }
        // has_choose is a string that must hold a decimal integer: "2" takes the selection-text
        // branch, "0" or a negative number takes the checkbox branch, and anything non-numeric
        // makes parseInt throw.
        if (Integer.parseInt(payTypeUIBean.getHas_choose())>0) {
            holder.tvVoucherCount.setText(payTypeUIBean.getStrSelect());
            holder.tvVoucherCount.setVisibility(View.VISIBLE);
            holder.ivPayTypeCheck.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
            // shift between the two branches.
            holder.cbPayTypeCheckBox.setVisibility(View.INVISIBLE);
        } else {
            // 没有已选项时使用checkbox
            holder.tvVoucherCount.setText("");
            holder.tvVoucherCount.setVisibility(View.GONE);
            holder.ivPayTypeCheck.setVisibility(View.INVISIBLE);
            holder.cbPayTypeCheckBox.setVisibility(View.VISIBLE);
            // The checkbox now records this type's state; a disabled type is unchecked, an enabled
            // one shows whether it was checked, whatever the recycled view showed before.
            holder.cbPayTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        checkedTypes.add(payTypeUIBean);
                    } else {
                        checkedTypes.remove(payTypeUIBean);
                    }
                }
            });
            // The listener is attached first, so if this call changes the box, the change is
            // recorded against this row's bean and not the bean the recycled view last showed.
            holder.cbPayTypeCheckBox.setChecked(payTypeUIBean.isEnabled() && checkedTypes.contains(payTypeUIBean));
        }
        holder.tePayType.setText(payTypeUIBean.getPay_code_name());
        String imageUrl = payTypeUIBean.getIcon();
        // A null or empty icon URL skips loading, so the image view is left as it was.
        if (!android.text.TextUtils.isEmpty(imageUrl)) {
            Utils.fillImage(holder.ivPayTypeICon, imageUrl);
        }
        return convertView;
    }


    /**
     * Holder kept in each row's tag so getView can rebind the row without new view lookups.
     */
    public class PayTypeListHolder {
        public LinearLayout llVoucher;
        public ImageView ivPayTypeCheck;
        public ImageView ivPayTypeICon;
        public TextView tePayType;
        public CheckBox cbPayTypeCheckBox;
        public TextView tvVoucherCount;
    }
}
