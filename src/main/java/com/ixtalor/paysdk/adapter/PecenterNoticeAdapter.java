/*
 * Fills a notice list in which each row shows a bean's title, description and creation time, plus
 * a status from is_read. A notice with is_read equal to 1 gets a grey title, the 已读 label and one
 * background. Every other value gets a black title, 未读 and the other background. setData swaps in
 * a new set of rows and addData adds to the end, and both trigger a redraw.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class PecenterNoticeAdapter extends BaseAdapter {

    /**
     * Created once and changed only in place by setData and addData.
     */
    private List<PcenterNoticeBean> noticeList = new ArrayList<PcenterNoticeBean>();

    private LayoutInflater layoutInflater;
    private Context mContext;

    public PecenterNoticeAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears first, so only the given notices remain; addData keeps the existing rows and adds
     * after them.
     */
    public void setData(List<PcenterNoticeBean> dataSources) {
        noticeList.clear();
        noticeList.addAll(dataSources);
        notifyDataSetChanged();
    }

    // 添加一条或多条数据，接受一个集合
    public void addData(List<PcenterNoticeBean> dataSources) {
        noticeList.addAll(dataSources);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return noticeList == null ? 0 : noticeList.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives back the PcenterNoticeBean at that index as an Object; ArrayList.get throws for an
        // index outside the list.
        return noticeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        NoticeListHolder holder = null;
        final PcenterNoticeBean noticeUIBean = noticeList.get(position);
        if (convertView == null) {
            holder = new NoticeListHolder();
            // Inflation and id lookups by resource name happen only for a new row; recycled rows
            // take their views from the tagged holder.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_notice_list_item"), null);
            holder.title = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_title"));
            holder.desc = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_desc"));
            holder.time = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_time"));
            holder.status = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (NoticeListHolder) convertView.getTag();
        }
        holder.title.setText(noticeUIBean.getTitle());
        holder.desc.setText(noticeUIBean.getDescription());
        holder.time.setText(noticeUIBean.getCreatetime());

        // 是否已读决定标题颜色
        if (noticeUIBean.getIs_read() == 1) {
            holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
        }

        // The text and the background are both set in each branch, so a recycled row shows this
        // notice's status and not an earlier one's.
        if (noticeUIBean.getIs_read() == 1) {
            holder.status.setText("已读");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_unreply"));
        } else {
            holder.status.setText("未读");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_reply"));
        }
        return convertView;
    }

    /**
     * Keeps the four text views of a notice row so they are found only once per inflated view.
     */
    public class NoticeListHolder {
        public TextView title;
        public TextView desc;
        public TextView time;
        public TextView status;
    }
}
