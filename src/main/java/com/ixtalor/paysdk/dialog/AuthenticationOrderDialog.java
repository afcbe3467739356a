/*
 * A non-cancelable prompt with two buttons, "continue auth" and "sure", each forwarding its tap to
 * a listener set through Builder. Only the "sure" path dismisses the dialog, and only when that
 * listener is present. Its size is set in onStart from the shorter screen side. Builder.show
 * replaces a visible instance with the same tag before adding the new one.
 */
package com.ixtalor.paysdk.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * 实名认证弹框
 *
 */
public class AuthenticationOrderDialog extends XTBaseDialog{
    private static final String TAG = "AuthenticationConfirmDialog";
    private TextView tvContinueAuth,tvSure;
    private Context mContent;
    /**
     * Either may be null; a tap on a button whose listener is null is ignored.
     */
    private View.OnClickListener authListener, sureListener;

    public AuthenticationOrderDialog(Context content){
        this.mContent = content;
    }

    public AuthenticationOrderDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("AuthenticationConfirmDialog","onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_authentication_order"), container, false);
        tvContinueAuth = (TextView) view.findViewById(getId("xt_tv_continue_auth"));
        tvSure = (TextView) view.findViewById(getId("xt_tv_sure"));
        tvContinueAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authListener != null){
                    // The dialog stays open after this button, so the listener decides what
                    // happens next.
                    authListener.onClick(v);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener!= null){
                    sureListener.onClick(v);
                    // Dismiss runs after the listener and only inside this check, so with no sure
                    // listener the button neither acts nor closes.
                    dismiss();
                }
            }
        });
        setCancelable(false);
        return view;
    }

    public void setAuthListener(View.OnClickListener authListener) {
        this.authListener = authListener;
    }

    public void setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置style
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }
    @Override
    public void onStart() {
        // Example: a 1920x1080 landscape screen gives a width of 1080*0.8*1.1 = 950 and a height
        // of about 702. A 1080x1920 portrait screen gives about 972 by 540.
        final Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.8f * 1.1);
            window.getAttributes().height = (int) (size.y * 0.65f);
        } else {
            window.getAttributes().width = (int) (size.x * 0.9f);
            window.getAttributes().height = (int) (size.x * 0.5f);
        }
        window.setGravity(Gravity.CENTER);


        super.onStart();
    }
	
	    public static class Builder
    {
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener authListener, sureListener;

        public Builder setAuthListener(View.OnClickListener authListener){
            this.authListener = authListener;
            return this;
        }

        public Builder setSureListener(View.OnClickListener sureListener){
            this.sureListener = sureListener;
            return this;
        }

        private AuthenticationOrderDialog create(Context context){
            AuthenticationOrderDialog confirmDialog = new AuthenticationOrderDialog(context);
            confirmDialog.setArguments(mmBundle);
            confirmDialog.setAuthListener(authListener);
            confirmDialog.setSureListener(sureListener);

            return confirmDialog;
        }


        /**
         * Returns null for a null manager. A visible fragment tagged with this class's simple name
         * is removed first; a hidden one is left. Exceptions are printed and the new dialog is
         * returned regardless.
         */
        public AuthenticationOrderDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e("AuthenticationConfirmDialog", "show error : fragment manager is null.");
                return null;
            }
            AuthenticationOrderDialog confirmDialog = create(context);
            try
            {
                String tag = AuthenticationOrderDialog.class.getSimpleName();
                Fragment frag = fragmentManager.findFragmentByTag(tag);
                if(frag!=null){
                    if (frag.isVisible()){
                        fragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss();
                    }
                }
                fragmentManager.beginTransaction().add(confirmDialog,tag).commitAllowingStateLoss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return confirmDialog;
        }



    }
}
