/*
 * Backs a list of feedback entries, one FeedBackBean per row, and looks up layouts, view ids,
 * colours and drawables by name through XTInflaterUtils. setData replaces and addData appends to a
 * list the adapter owns, and both notify the list view so that getView rebinds. getView reuses
 * rows through a FeedBackListHolder stored as the row's tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater layoutInflater;

    /**
     * The adapter's own copy of the data; it starts empty and is only filled by addAll, so later
     * edits to a caller's list do not reach it.
     */
    private List<FeedBackBean> feedbackList = new ArrayList<FeedBackBean>();

    private static String TAG = FeedBackAdapter.class.getSimpleName();

    public FeedBackAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater =  LayoutInflater.from(mContext);
    }


    public void setData(List<FeedBackBean> mList) {
        // Clearing before addAll turns this into a full replace; a null argument throws in addAll.
        feedbackList.clear();
        feedbackList.addAll(mList);
        notifyDataSetChanged();
    }

    public void addData(List<FeedBackBean> mList){
        feedbackList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feedbackList == null ? 0 : feedbackList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FeedBackListHolder holderframe = null;
        FeedBackBean bean = feedbackList.get(position);

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // three text views are cached in a holder set as the tag; recycled rows skip the lookups.
        if (convertView == null) {
            holderframe = new FeedBackListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_feedback_list_item"), null);

            holderframe.message = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_feedback_tv_message"));

            holderframe.status = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_feedback_tv_status"));

            holderframe.time = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_feedback_tv_time"));

            convertView.setTag(holderframe);

        } else {
            holderframe = (FeedBackListHolder) convertView.getTag();
        }

        // Every shown field is set on each call, and both branches below set colour and label, so
        // a recycled row never keeps values from an earlier entry.
        holderframe.message.setText(bean.getMessage());
        holderframe.time.setText(bean.getCreatetime());

        // An is_read of 1 draws the message in xt_color_zi_hui4; any other value, including 0,
        // draws it in black.
        if(bean.getIs_read() ==1){
            holderframe.message.setTextColor(mContext.getResources().getColor( XTInflaterUtils.getColor(mContext,"xt_color_zi_hui4")));
        }else{
            holderframe.message.setTextColor(mContext.getResources().getColor( XTInflaterUtils.getColor(mContext,"xt_color_zi_black")));
        }
         // Status 1 shows the replied label on the reply background; every other value shows the
         // not-replied label and background.
         if(bean.getStatus()==1){
             holderframe.status.setText("已回复");
             holderframe.status.setBackgroundResource( XTInflaterUtils.getDrawable(mContext,"xt_feedback_reply"));
         }else{
             holderframe.status.setText("未回复");
             holderframe.status.setBackgroundResource( XTInflaterUtils.getDrawable(mContext,"xt_feedback_unreply"));

         }


        return convertView;
    }

    /**
     * Caches one row's three text views so findViewById runs once per inflated row.
     */
    public class FeedBackListHolder {
        public TextView message;
        public TextView status;
        public TextView time;
    }
}
