/*
 * Re-exports the circleimageview library view under this package, keeping only the constructor
 * used for layout inflation.
 */
package com.ixtalor.paysdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，由 de.hdodenhof:circleimageview 绘制
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
