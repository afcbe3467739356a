/*
 * Shows saved account records as login choices, one UserInfoListBean per row, each with a close
 * icon that deletes that account. The adapter keeps the caller's list object and refills it in
 * place after a delete, then saves the smaller record map through Utils and ConfigUtils.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.UserInfoListBean;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;
import java.util.Map;

public class LoginListAdapter extends BaseAdapter {
    /**
     * This is the caller's own list object; the close handler clears and refills it, so the caller
     * sees every deletion.
     */
    private List<UserInfoListBean> accountList; //数据源
    private LayoutInflater inflater; //用于将xml文件转换成view对象，其实就是一个转换器
    private Context mContext;
    private ConfigUtils mConfig;


    /**
     * Leaves every field null; getCount then returns 0, but getView cannot run.
     */
    public LoginListAdapter() {
    }

    public LoginListAdapter(Context context, List<UserInfoListBean> accountList) {
        mContext = context;
        mConfig = new ConfigUtils(mContext);
        this.accountList = accountList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return accountList == null ? 0 : accountList.size();
    }

    @Override
    public List<UserInfoListBean> getItem(int position) {
        return accountList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never used, so each close
        // listener is tied to the name view of its own row.
        View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);

        UserInfoListBean userInfoListBean = accountList.get(position);
        //获得子项中控件对象
        final ImageView ivClose = view.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
        final TextView tvName = view.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
        //给各控件填充数据
        tvName.setText(userInfoListBean.getUsername());
        // 删除记录后重建列表并刷新界面
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed username in the row's text view is the key removed from the stored
                // records.
                Map<String, String> records = Utils.getLoginRecord(mConfig);
                records.remove(tvName.getText().toString().trim());
                if (records != null) {
                    // The list is rebuilt from the keys that remain, each paired with its stored
                    // password, so row order follows the map's iteration order and not the earlier
                    // display order.
                    accountList.clear();
                    for (String key : records.keySet()) {
                        UserInfoListBean userInfoListBean = new UserInfoListBean();
                        userInfoListBean.setUsername(key);
                        userInfoListBean.setPassword(records.get(key));
                        accountList.add(userInfoListBean);
                    }
                    notifyDataSetChanged();
                }
                // Writes the smaller map back so the deletion persists beyond this screen.
                Utils.saveLoginRecord(mConfig, records);
            }
        });
        return view;

    }
}
