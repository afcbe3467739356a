/*
 * Lists gifts the user already holds, with the game icon, gift name, activation code and validity
 * end, plus a copy button for the code. setData replaces and addData appends to a list the adapter
 * owns, and each notifies the view. getView reuses rows through a MyGiftHolder stored as the tag
 * and rebinds every field and the copy listener on each call. Layout, ids and strings are looked
 * up by name through XTInflaterUtils.
 */
package com.ixtalor.paysdk.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyGiftBeUsedAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater layoutInflater;

    /**
     * The adapter's own list, filled only by addAll, so callers' later list changes are not seen.
     */
    private List<GiftBean> giftList = new ArrayList<GiftBean>();

    private static String TAG = MyGiftBeUsedAdapter.class.getSimpleName();

    public MyGiftBeUsedAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }


    public void setData(List<GiftBean> mList) {
        // Clearing before addAll turns this into a full replace of the displayed gifts.
        giftList.clear();
        giftList.addAll(mList);
        notifyDataSetChanged();
    }

    public void addData(List<GiftBean> mList) {
        giftList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final GiftBean giftBean = giftList.get(position);
        MyGiftHolder holderframe = null;

        // A null convertView means a new row, so the layout is inflated and its five views are
        // cached once in a holder.
        if (convertView == null) {
            holderframe = new MyGiftHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_my_gift_be_used"), null);

            holderframe.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holderframe.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_gift_name"));
            holderframe.tvactivationCode = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activation_code"));
            holderframe.tvValidPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_valid_period"));
            holderframe.tvCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_copy"));

            convertView.setTag(holderframe);

        } else {
            holderframe = (MyGiftHolder) convertView.getTag();
        }

        // Icon, name and key are set on each bind so that a recycled row never shows the previous
        // gift.
        Utils.fillImage(holderframe.ivGameIcon, giftBean.getGame_icon());
        holderframe.tvGiftName.setText(giftBean.getName());
        holderframe.tvactivationCode.setText(giftBean.getKey());
        // The label comes from a string resource looked up by name, and the end time is appended
        // right after it with no separator added.
        holderframe.tvValidPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + giftBean.getEndtime());
        // The listener is replaced on each bind and captures this row's final giftBean, so a
        // recycled row copies its current key.
        holderframe.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clipboard comes from the xutils application context; the key copied is the
                // same text shown in the activation code view.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                //将礼包码设置到剪切板
                cmb.setText(giftBean.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });

        return convertView;
    }


    /**
     * Caches one row's five views so findViewById runs once per inflated row.
     */
    public class MyGiftHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvactivationCode;
        public TextView tvValidPeriod;
        public TextView tvCopy;
    }
}
