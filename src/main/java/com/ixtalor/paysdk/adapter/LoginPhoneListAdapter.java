/*
 * Shows saved phone numbers for login, one per row, each with a close icon that deletes that
 * number. A delete removes the number from both the stored record list and the displayed list,
 * refreshes the view and saves the stored list back through Utils and ConfigUtils.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class LoginPhoneListAdapter extends BaseAdapter {
    private List<String> phoneList; //数据源
    private LayoutInflater inflater; //用于将xml文件转换成view对象，其实就是一个转换器
    private Context mContext;
    private ConfigUtils mConfig;


    public LoginPhoneListAdapter() {
    }

    public LoginPhoneListAdapter(Context context, List<String> phoneList) {
        mContext = context;
        mConfig = new ConfigUtils(mContext);
        // The caller's list is kept as is, not copied, so deletions below also change the caller's
        // list.
        this.phoneList = phoneList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list, as left by the no-argument constructor, is reported as zero rows.
        return phoneList == null ? 0 : phoneList.size();
    }

    @Override
    public List<String> getItem(int position) {
        return phoneList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each listener works
        // on its own row's text view.
        View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);

        String phone = phoneList.get(position);
        //获得子项中控件对象
        final ImageView ivClose = view.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
        final TextView tvName = view.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
        //给各控件填充数据
        tvName.setText(phone);
        // 删除记录后刷新界面
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored list is reloaded on each tap, and the trimmed number is removed from
                // it and from phoneList. List.remove(Object) drops only the first equal entry, so
                // a number saved twice needs two taps.
                List<String>  phoneLoginList =  Utils.getPhoneLoginRecord(mConfig);
                String phoneText = tvName.getText().toString().trim();
                phoneLoginList.remove(phoneText);
                phoneList.remove(phoneText);
                notifyDataSetChanged();
                Utils.savePhoneLoginRecord(mConfig,phoneLoginList);
            }
        });
        return view;

    }
}
