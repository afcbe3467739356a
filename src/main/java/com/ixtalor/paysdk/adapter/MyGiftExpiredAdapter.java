/*
 * Backs a list view of gift entries kept in an adapter-owned ArrayList. setData replaces the
 * contents and addData appends to them, and each then calls notifyDataSetChanged so the list view
 * asks again for counts and rows. getView inflates a row layout that XTInflaterUtils looks up by
 * resource name. It caches the row's child views in a MyGiftExpiredHolder stored as the row's tag,
 * then fills icon, name, key and a labelled end time from the GiftBean at that position.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  礼包列表adapter
 */
public class MyGiftExpiredAdapter extends BaseAdapter {

    private static String TAG = MyGiftExpiredAdapter.class.getSimpleName();
    private Context mContext;
    private List<GiftBean> giftList;
    private LayoutInflater layoutInflater;

    public MyGiftExpiredAdapter(Context context) {
        this.giftList = new ArrayList<>();
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Element references are copied into the internal list, so later changes to the caller's list
     * do not alter the rows; a null argument throws NullPointerException from addAll.
     */
    public void setData(List<GiftBean> data) {
        this.giftList.clear();
        this.giftList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<GiftBean> data) {
        this.giftList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (giftList == null) {
            return 0;
        } else {
            return giftList.size();
        }
    }

    @Override
    public GiftBean getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when setData reorders or
        // replaces entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGiftExpiredHolder myGiftExpiredHolder;
        final GiftBean giftBean = giftList.get(position);

        // A view is inflated only when no recycled row is offered; recycled rows already carry
        // their holder as tag, so findViewById runs once per row view rather than on every bind.
        if (convertView == null) {
            myGiftExpiredHolder = new MyGiftExpiredHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_my_gift_expired"), null);

            myGiftExpiredHolder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon")); //游戏icon
            myGiftExpiredHolder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_gift_name")); //礼包名称
            myGiftExpiredHolder.tvactivationCode = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activation_code")); //礼包激活码
            myGiftExpiredHolder.tvValidPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_valid_period")); //有效期
            myGiftExpiredHolder.tvCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_copy"));

            convertView.setTag(myGiftExpiredHolder);
        } else {
            myGiftExpiredHolder = (MyGiftExpiredHolder) convertView.getTag();
        }

        Utils.fillImage(myGiftExpiredHolder.ivGameIcon, giftBean.getGame_icon());
        myGiftExpiredHolder.tvGiftName.setText(giftBean.getName());
        myGiftExpiredHolder.tvactivationCode.setText(giftBean.getKey());
        // The label is read by resource name and the end time is appended with no separator, so a
        // label "X" and end time "Y" show as "XY".
        myGiftExpiredHolder.tvValidPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + giftBean.getEndtime());

        return convertView;
    }

    /**
     * 过期礼包ViewHolder
     */
    public class MyGiftExpiredHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvactivationCode;
        public TextView tvValidPeriod;
        public TextView tvCopy;
    }
}
