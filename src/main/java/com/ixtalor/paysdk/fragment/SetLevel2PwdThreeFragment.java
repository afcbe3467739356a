/*
 * Page shown when a safety password already exists; its next button asks SetLevel2PwdActivity for
 * page 0, so a change starts again from the phone check.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalor.paysdk.activity.SetLevel2PwdActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;

/**
 * 已设置安全密码：修改入口，修改时重新验证手机
 */
public class SetLevel2PwdThreeFragment extends XTBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_three"), container, false);
        // getActivity is cast directly, so this fragment must be hosted by SetLevel2PwdActivity.
        view.findViewById(getId("xt_tv_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SetLevel2PwdActivity) getActivity()).setNumberPages(0);
            }
        });
        return view;
    }
}
