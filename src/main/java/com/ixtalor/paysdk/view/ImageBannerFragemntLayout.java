/*
 * Image carousel: addBitmaps stacks one full-size ImageView per URL plus one dot, show makes a
 * single image and its dot current, and a self-reposting Runnable on the main Handler advances
 * every 3000 ms. Images and dots share index order, so index i means the same page in both lists.
 * removeBanner and detaching from the window cancel the pending advance.
 */
package com.ixtalor.paysdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtalor.paysdk.callback.ImageClickCallback;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按地址加载图片，每 3 秒换一张，下方圆点指示当前页，点击回调当前页序号
 */
public class ImageBannerFragemntLayout extends FrameLayout {

    private final List<ImageView> images = new ArrayList<>();
    private final LinearLayout dotLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageClickCallback imageClick;
    private int current;

    /**
     * Reposts itself after each step, so one post keeps the rotation going; with 3 images, current
     * 2 wraps to (2 + 1) % 3 = 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % images.size());
            handler.postDelayed(this, 3000);
        }
    };

    public ImageBannerFragemntLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Margins and dot sizes in this class are raw pixels, not dp.
        lp.bottomMargin = 16;
        addView(dotLayout, lp);
    }

    public void setImageClick(ImageClickCallback imageClick) {
        this.imageClick = imageClick;
    }

    public void removeBanner() {
        // The advance is cancelled before the list is cleared, since a run on an empty list would
        // take a modulo by zero.
        handler.removeCallbacks(next);
        for (ImageView image : images) {
            removeView(image);
        }
        images.clear();
        dotLayout.removeAllViews();
        current = 0;
    }

    public void addBitmaps(List<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            // Copied to a final local so each click listener reports its own page index.
            final int which = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Utils.fillImage(image, urls.get(i));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClick != null) {
                        imageClick.imageClick(which);
                    }
                }
            });
            // Inserting at images.size() keeps every image before dotLayout, which the constructor
            // added first, so the dots draw on top.
            addView(image, images.size(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            images.add(image);

            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(20, 20);
            dotLp.leftMargin = dotLp.rightMargin = 6;
            dotLayout.addView(dot, dotLp);
        }
        if (!images.isEmpty()) {
            show(0);
            // A single image stays still; only two or more start the timer.
            if (images.size() > 1) {
                handler.postDelayed(next, 3000);
            }
        }
    }

    private void show(int which) {
        current = which;
        for (int i = 0; i < images.size(); i++) {
            // Non-current images are GONE rather than INVISIBLE, and dot i is child i of
            // dotLayout.
            images.get(i).setVisibility(i == which ? VISIBLE : GONE);
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(XTInflaterUtils.getDrawable(getContext(),
                    i == which ? "xt_banner_dot_selected" : "xt_banner_dot_noraml"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
