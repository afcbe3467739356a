/*
 * Shows a full-screen splash image chosen from the app's "splash" asset folder by display rotation
 * and fades it in over two seconds. When the fade ends, it starts the activity registered for the
 * "HJYFX.MAIN" action in this package and finishes itself. onCreate reads the rotation through
 * getOrientation before picking the image, so mOrientation is set by the time it is compared. When
 * the folder lists no files, the image and fade are skipped and the main screen opens at once.
 */
package com.ixnetia.initmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {

    private AssetManager mAssets;
    private String[] mImages;
    private ImageView mView;
    private int mOrientation;
    private int mImageIndex = 0;
    private Boolean showSplash = true;

    /**
     * On API 19 and above, hides the navigation bar; the immersive flag keeps it hidden while the
     * user interacts, until they swipe in from the screen edge.
     */
    private void hideVirtualButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏导航栏并使用沉浸模式
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, because requestWindowFeature
        // throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Must run before the image choice below, which compares mOrientation against ROTATION_0.
        getOrientation();
        RelativeLayout view = findViewById(R.id.activity_splash);
        ImageView splash = findViewById(R.id.image_splash);
        // Fades the whole layout from 10% to full opacity over 2000 ms. The hand-off to the main
        // screen lives only in this listener's onAnimationEnd, so it happens only if the animation
        // is actually started.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后进入主页面
                Intent it = new Intent("HJYFX.MAIN");
                // Restricting the action intent to this package stops it resolving to another
                // app's activity that declares the same action.
                it.setPackage(getPackageName());
                startActivity(it);
                // Finishing here removes the splash from the back stack, so pressing back on the
                // main screen does not return to it.
                SplashActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 根据屏幕获取图片
        mAssets = getAssets();

        try {
            // 读取该路径下的图片
            mImages = mAssets.list("splash");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 假如没有图片的家伙
        if (mImages.length == 0) {
            Intent it = new Intent("HJYFX.MAIN");
            it.setPackage(getPackageName());
            startActivity(it);
            finish();
        } else {
            // ROTATION_0 is treated as portrait and looks for a name containing "_p"; any other
            // rotation looks for "_h". The first match wins, and with no match the first listed
            // file is used. For example, with [a.png, b_p.png] at rotation 0, a.png sets filename
            // to splash/a.png, then b_p.png overrides it and the loop breaks.
            String filename = "";
            // 再从中选择一张出来
            if (mOrientation == Surface.ROTATION_0) {
                for (String imageName : mImages) {
                    if (imageName.contains("_p")) {
                        filename = "splash/" + imageName;
                        break;
                    } else {
                        filename = "splash/" + mImages[0];
                    }
                }
            } else {
                for (String imageName : mImages) {
                    if (imageName.contains("_h")) {
                        filename = "splash/" + imageName;
                        break;
                    } else {
                        filename = "splash/" + mImages[0];
                    }
                }
            }
            // Decoding and starting the fade sit in the same try block. If the asset cannot be
            // opened, the animation never starts and the activity stays on screen.
            try {
                // 图片输入流
                InputStream istr = mAssets.open(filename);
                // 把流转化为图片
                Bitmap bmp = BitmapFactory.decodeStream(istr);
                // 设置图片
                splash.setImageBitmap(bmp);
                view.startAnimation(alphaAnimation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //计算旋转角度

    private void getOrientation() {
        // Stores the default display's rotation as a Surface.ROTATION_* constant, measured
        // relative to the device's natural orientation.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mOrientation = display.getRotation();
    }
}
