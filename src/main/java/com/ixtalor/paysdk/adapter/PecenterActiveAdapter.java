/*
 * Fills an activity list in which each row shows a bean's title, description and creation time,
 * plus a read mark taken from is_read. A value of 1 counts as read, giving a grey title, the 已读
 * label and one background. Any other value, such as 0, gives a black title, 未读 and the other
 * background. setData replaces all rows and addData appends, and both redraw.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class PecenterActiveAdapter extends BaseAdapter {

    /**
     * Backing list, created here and never reassigned; setData and addData change it in place.
     */
    private List<PcenterActiveBean> activeList = new ArrayList<PcenterActiveBean>();

    private LayoutInflater layoutInflater;
    private Context mContext;

    public PecenterActiveAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before copying, so a new batch replaces the rows rather than extending them; addData
     * is the appending counterpart.
     */
    public void setData(List<PcenterActiveBean> dataSources) {
        activeList.clear();
        activeList.addAll(dataSources);
        notifyDataSetChanged();
    }

    // 添加一条或多条数据，接受一个集合
    public void addData(List<PcenterActiveBean> dataSources) {
        activeList.addAll(dataSources);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activeList == null ? 0 : activeList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the PcenterActiveBean at that position, typed as Object; an index outside the
        // list makes ArrayList.get throw.
        return activeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ActiveListHolder holder = null;
        final PcenterActiveBean activeUIBean = activeList.get(position);
        if (convertView == null) {
            holder = new ActiveListHolder();
            // The layout and ids are resolved by name once per new row and cached in the holder
            // stored in the view's tag.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_active_list_item"), null);
            holder.title = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_title"));
            holder.desc = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_desc"));
            holder.time = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_time"));
            holder.status = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (ActiveListHolder) convertView.getTag();
        }
        holder.title.setText(activeUIBean.getTitle());
        holder.desc.setText(activeUIBean.getDescription());
        holder.time.setText(activeUIBean.getCreatetime());

        // 是否已读决定标题颜色
        if (activeUIBean.getIs_read() == 1) {
            holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
        }

        // Both branches set text and background, so a recycled row never keeps another activity's
        // status.
        if (activeUIBean.getIs_read() == 1) {
            holder.status.setText("已读");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_unreply"));
        } else {
            holder.status.setText("未读");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_reply"));
        }
        return convertView;
    }

    /**
     * Holder for the four text views of one activity row, reused whenever the row is recycled.
     */
    public class ActiveListHolder {
        public TextView title;
        public TextView desc;
        public TextView time;
        public TextView status;
    }
}
