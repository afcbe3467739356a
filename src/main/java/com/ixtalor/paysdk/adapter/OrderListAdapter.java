/*
 * Shows spend orders in a list view: setData replaces and addData appends to an adapter-owned
 * list, and each triggers a redraw. getView reuses row views through a SpendOrderHolder kept in
 * the view tag. It binds the order number, a trimmed creation time, the first goods name, a status
 * label with matching colors and a negated amount. Tapping the order number copies it to the
 * system clipboard and shows a toast.
 */
package com.ixtalor.paysdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.SpendOrderBean;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private static String TAG = OrderListAdapter.class.getSimpleName();
    private Context mContext;
    private List<SpendOrderBean> list;
    private LayoutInflater layoutInflater;

    public OrderListAdapter(Context context) {
        this.list = new ArrayList<>();
        list.clear();
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only references are copied into the internal list; null data throws NullPointerException
     * from addAll.
     */
    public void setData(List<SpendOrderBean> data) {
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<SpendOrderBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SpendOrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpendOrderHolder spendOrderHolder;
        final SpendOrderBean spendOrderBean = list.get(position);

        if (convertView == null) {
            spendOrderHolder = new SpendOrderHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_order_list_item"), null);
            spendOrderHolder.orderId = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_id"));
            spendOrderHolder.orderCreateTime = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_create_time"));
            spendOrderHolder.orderCommName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_comm_name"));
            spendOrderHolder.orderStates = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_status"));
            spendOrderHolder.orderAmount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_amount"));

            convertView.setTag(spendOrderHolder);
        } else {
            spendOrderHolder = (SpendOrderHolder) convertView.getTag();
        }

        spendOrderHolder.orderId.setText("订单号：" + spendOrderBean.getOrdernumber());
        // Drops the last three characters of createtime, so for a 19-character value only the
        // first 16 are shown; a value shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException.
        spendOrderHolder.orderCreateTime.setText(spendOrderBean.getCreatetime().substring(0, spendOrderBean.getCreatetime().length() - 3));
        // Only the first entry of order_goods is named; an empty goods list makes get(0) throw
        // IndexOutOfBoundsException.
        spendOrderHolder.orderCommName.setText("购买游戏内" + spendOrderBean.getOrder_goods().get(0).getName() + "商品");

        // Statuses 0 and 2 color both the status and the amount with the theme color, while 1 and
        // 4 use the two grey-named colors. Only these four values are handled, so any other status
        // leaves the text and colors the reused view had from its previous row.
        switch (spendOrderBean.getStatus()) {
            case 0:
                //等待支付
                spendOrderHolder.orderStates.setText("待支付");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));

                break;
            case 1:
                //交易成功
                spendOrderHolder.orderStates.setText("交易成功");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui2")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui")));
                break;
            case 2:
                //交易失败
                spendOrderHolder.orderStates.setText("交易失败");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
                break;
            case 4:
                //交易关闭
                spendOrderHolder.orderStates.setText("交易关闭");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui2")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui")));
                break;
        }

        // The amount is shown with a leading minus sign, so an orderamount of 6 displays as "-6".
        spendOrderHolder.orderAmount.setText("-" + spendOrderBean.getOrderamount());

        // The listener is replaced on every bind so that, on a recycled row, it captures this
        // row's spendOrderBean rather than the one the view showed before.
        spendOrderHolder.orderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" is only the clip description; the clipboard content is the plain order
                // number.
                ClipData clip = ClipData.newPlainText("Label", spendOrderBean.getOrdernumber());
                clipboard.setPrimaryClip(clip);
                ToastUtil.show(mContext,"复制成功");
            }
        });

        return convertView;
    }

    /**
     * 订单ViewHolder
     */
    public class SpendOrderHolder {
        public TextView orderId;
        public TextView orderCreateTime;
        public TextView orderCommName;
        public TextView orderStates;
        public TextView orderAmount;
    }
}
