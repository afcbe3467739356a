/*
 * Lists questions, each row showing a QuestionBean's title above its description. setData replaces
 * all rows, addData appends, and both redraw. getView reuses recycled rows through a holder kept
 * in the view's tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.QuestionBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
    private static String TAG = "QuestionListAdapter";

    /**
     * Created here and never reassigned, so getCount can return its size without a null check.
     */
    private List<QuestionBean> list = new ArrayList<QuestionBean>();
    private LayoutInflater inflater;
    private Context mContext;

    public QuestionListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    // 替换全部数据
    public void setData(List<QuestionBean> datas) {
        list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    // 添加一条或多条数据，接受一个集合
    public void addData(List<QuestionBean> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QuestionBean getItem(int position) {
        // position must be within 0 to getCount() minus 1, or ArrayList.get throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuestionListHolder holder;
        final QuestionBean question = list.get(position);
        if (convertView == null) {
            holder = new QuestionListHolder();
            // Layout and ids are resolved by name only when a row is first inflated; the holder in
            // the tag spares later lookups.
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_question_list_item"), null);
            holder.itemLayout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.tvTitle = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_list_item_title"));
            holder.tvContent = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_list_item_content"));

            convertView.setTag(holder);
        } else {
            holder = (QuestionListHolder) convertView.getTag();
        }
        // Both texts are set on every call so that a recycled row shows only this question.
        holder.tvTitle.setText(question.getTitle());
        holder.tvContent.setText(question.getDescription());

        return convertView;
    }

    public class QuestionListHolder {
        public LinearLayout itemLayout;
        public TextView tvTitle;
        public TextView tvContent;
    }

}
