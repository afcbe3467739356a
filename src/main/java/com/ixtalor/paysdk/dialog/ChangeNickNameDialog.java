/*
 * Reuses the add-sub-account dialog for editing a nickname. getLayout swaps in a different layout
 * name, and the Builder wraps its ChangeNicknameCallback inside an AddSubAccountCallback so that
 * the parent's submit path reaches it.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.content.Context;

import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;

/**
 * 修改昵称对话框：与添加小号对话框相同（输入昵称、提交），提交时交给修改昵称回调
 */
public class ChangeNickNameDialog extends PCenterAddSubAccountDialog {

    public ChangeNickNameDialog(Context context) {
        super(context);
    }

    /**
     * Public no-argument constructor, which Android needs in order to re-create a fragment.
     */
    public ChangeNickNameDialog() {
    }

    //布局与添加小号相同，只是标题不同
    @Override
    protected int getLayout(String str) {
        // Only this exact layout name is swapped; every other name passes through unchanged.
        return super.getLayout(str.equals("xt_dialog_add_sub_account") ? "xt_dialog_change_nickname" : str);
    }

    public static class Builder {
        private ChangeNicknameCallback mmChangeNicknameCallback;

        public Builder setChangeNicknameback(ChangeNicknameCallback callback) {
            mmChangeNicknameCallback = callback;
            return this;
        }

        public ChangeNickNameDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                return null;
            }
            ChangeNickNameDialog dialog = new ChangeNickNameDialog(context);
            dialog.setAddSubAccountCallback(new AddSubAccountCallback() {
                @Override
                public void addSubAccountCallback(String nickName) {
                    // The builder field is read at submit time, so a builder that never had
                    // setChangeNicknameback called throws a NullPointerException here.
                    mmChangeNicknameCallback.addChangeNicknameCallback(nickName);
                }
            });
            // commitAllowingStateLoss lets the add succeed even after the host has saved its
            // state.
            fragmentManager.beginTransaction().add(dialog, "ChangeNickNameDialog").show(dialog).commitAllowingStateLoss();
            return dialog;
        }
    }
}
