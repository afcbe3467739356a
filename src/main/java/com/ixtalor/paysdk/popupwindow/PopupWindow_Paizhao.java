/*
 * Builds a full-width popup from a layout resolved by name at runtime and wires its three buttons.
 * The two photo buttons forward clicks to the caller's single listener, which must tell them apart
 * by view id. The cancel button only dismisses the popup. Content height wraps, and the animation
 * style is also looked up by name.
 */
package com.ixtalor.paysdk.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 头像选择弹窗：拍照、相册、取消
 */
public class PopupWindow_Paizhao extends PopupWindow {

    public PopupWindow_Paizhao(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_view_touxiang_popu"), null);
        //拍照、相册由调用者处理
        view.findViewById(XTInflaterUtils.getId(context, "paizhao")).setOnClickListener(itemsOnClick);
        view.findViewById(XTInflaterUtils.getId(context, "xiangce")).setOnClickListener(itemsOnClick);
        // The caller's listener never receives cancel clicks; this handler just closes the window.
        view.findViewById(XTInflaterUtils.getId(context, "cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(XTInflaterUtils.getStyle(context, "AnimBottom"));
        // PopupWindow needs a non-null background to close on an outside touch on older Android
        // releases; a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
