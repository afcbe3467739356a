/*
 * Shows a bottom-anchored, full-width loading panel with a spinning image and a "logging in" line
 * that includes the game name from SdkDomain. It also has a switch-account button that hands
 * control to a ChangeAccountCallback. The dialog is not cancelable, so it stays until the caller
 * or the callback's owner closes it. Builder supplies the callback and adds the dialog under the
 * tag "AutoLoginDialog".
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.callback.ChangeAccountCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

public class AutoLoginDialog extends XTBaseDialog{

    private static final String TAG = "AutoLoginDialog";
    /**
     * Comes only from the one-argument constructor; onCreateView uses it for every resource lookup
     * and the animation load.
     */
    private Context mContent;
    private ChangeAccountCallback changeAccountCallback;

    public AutoLoginDialog(Context mContent){
        this.mContent = mContent;
    }

    public AutoLoginDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_switch_account_loading"), container, false);
        // Ids here are resolved through XTInflaterUtils with the stored context rather than the
        // base class's getId.
        ImageView ivLoading = (ImageView) view.findViewById(XTInflaterUtils.getId(mContent,"xt_img_switch_account_loading"));
        TextView tvLoading = (TextView) view.findViewById(XTInflaterUtils.getId(mContent,"xt_tv_switch_account_loading"));
        TextView btnSwitch = (TextView) view.findViewById(XTInflaterUtils.getId(mContent,"xt_btn_switch_account"));
        Animation animation = AnimationUtils.loadAnimation(mContent, XTInflaterUtils.getAnim(mContent, "xt_loading_progress_anim"));
        ivLoading.startAnimation(animation);
        // When TextUtils.isEmpty reports the name empty, only "登录中..." is shown; a name "Demo"
        // gives "Demo，登录中...".
        String game_name = SdkDomain.getInstance().getGame_name();
        if (TextUtils.isEmpty(game_name)){
            tvLoading.setText("登录中...");
        }else {
            tvLoading.setText(game_name+"，登录中...");
        }
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; closing after a switch is up to the
                // callback's owner.
                changeAccountCallback.changeAccount();
            }
        });
        setCancelable(false);
        return view;
    }

    public void setChangeAccountCallback(ChangeAccountCallback changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置style
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialogTow"));
    }
    @Override
    public void onStart() {
        final Window window = getDialog().getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the panel span the screen edge
        // to edge at the bottom.
        window.setGravity(Gravity.BOTTOM);
        //去除边界
        window.getDecorView().setPadding(0, 0, 0, 0);
        //让窗口背景撑满
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置弹窗
        window.setAttributes(lp);

        super.onStart();
    }

    public static class Builder
    {
        private Bundle mmBundle = new Bundle();
        private ChangeAccountCallback mChangeAccountCallback;
        // setArguments
        public Builder setGameName(CharSequence gameName)
        {
            // Stored in the arguments under "game_name"; the loading text itself is taken from
            // SdkDomain.
            mmBundle.putCharSequence("game_name", gameName);
            return this;
        }

        public Builder setmChangeAccountCallback(ChangeAccountCallback changeAccountCallback) {
            this.mChangeAccountCallback = changeAccountCallback;
            return this;
        }

        private AutoLoginDialog create(Context context){
            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(context);
            autoLoginDialog.setArguments(mmBundle);
            autoLoginDialog.setChangeAccountCallback(mChangeAccountCallback);
            return autoLoginDialog;
        }

        /**
         * Returns null for a null manager. No earlier instance is looked up, so repeated calls
         * stack further dialogs under the same tag.
         */
        public AutoLoginDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            AutoLoginDialog autoLoginDialog = create(context);
            LogUtils.d(TAG,"show AddSubAccountDialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(autoLoginDialog, TAG);
            ft.show(autoLoginDialog);
            ft.commitAllowingStateLoss();
            return autoLoginDialog;
        }



    }
}
