/*
 * Supplies the rows of a list of wallet type names, one text row per string in the list given to
 * the constructor. Each row is freshly inflated from a layout looked up by name, and its single
 * text view is set to the string at that position.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class WalletDescriptionTypeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ConfigUtils mConfig;
    private List<String> typeList;

    public WalletDescriptionTypeAdapter() {

    }

    public WalletDescriptionTypeAdapter(Context mContext, List<String> typeList) {
        this.mContext = mContext;
        mConfig = new ConfigUtils(mContext);
        this.typeList = typeList;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is requested from getView.
        return typeList == null ? 0 : typeList.size();
    }

    @Override
    public List<String> getItem(int i) {
        // Returns the whole type list, whatever index is given.
        return this.typeList;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call; convertView is not reused.
        View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_wallet_type_item"), null);
        String type = typeList.get(position);
        TextView tvWallet = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_wallet_type"));
        tvWallet.setText(type);
        return view;
    }
}
