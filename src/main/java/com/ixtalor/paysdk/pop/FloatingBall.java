/*
 * Shows a draggable floating ball in a PopupWindow above an activity and keeps its red dot in sync
 * with the server. The screen size is measured once, in the constructor, and the touch listener
 * uses it. Dragging moves the popup. On release the ball snaps to the nearer left or right edge,
 * and a quick tap opens MenuActivity. Three seconds after release the ball slides half off that
 * edge and switches to its other icon. The position is stored through ConfigUtils: show reads it
 * back, and construction and hide write it.
 */
package com.ixtalor.paysdk.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

@SuppressLint("ClickableViewAccessibility")
public class FloatingBall extends ContextWrapper{
    ImageView xt_float_ball_icon;
    /**
     * Static, and reassigned by every construction, so setShowDot always acts on the dot of the
     * most recently built ball.
     */
    static ImageView xt_floating_dot;
    TextView xt_floating_shake;
    RelativeLayout xt_root_float;
    private PopupWindow popupWindow;
    private int floatSize;
    /**
     * Raw screen coordinates of the current touch event.
     */
    private float x, y;
    /**
     * Raw coordinates at ACTION_DOWN; drag offsets are measured from here.
     */
    private float downX, downY;
    /**
     * Popup position at the end of the last gesture; each drag adds its offset to this base.
     */
    private float lastX, lastY;
    private int screenWidth, screenHeight;

    /**
     * Moves under 1 px on both axes count as no movement and do not update the popup.
     */
    private final float clickLimitValue = 1.0F;

    /**
     * Snapped position from the last release or idle slide; hide saves these values.
     */
    private float showX = 0;
    private float showY = 0;

    ConfigUtils configUtils;
    /**
     * Icon for the half-hidden state; mIconRes below is the normal full icon.
     */
    private int mIconResh;
    private int mIconRes;
    /**
     * Press time, used on release to tell a tap from a drag.
     */
    private long mLastTouchDownTime;


    public FloatingBall(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        if (popupWindow == null) {
            configUtils = new ConfigUtils(this);
            getWidthHeight();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(XTInflaterUtils.getLayout(context,"xt_float_ball"), null);
            xt_root_float = view.findViewById(XTInflaterUtils.getId(context,"xt_root_float"));
            xt_float_ball_icon = view.findViewById(XTInflaterUtils.getId(context,"xt_float_ball_icon"));
            xt_floating_shake = view.findViewById(XTInflaterUtils.getId(context,"xt_floating_shake"));
            xt_floating_dot = view.findViewById(XTInflaterUtils.getId(context,"xt_floating_dot"));

            int h = 0;
            int w = 0;

            // UNSPECIFIED specs let the views report their natural size before they are attached
            // to any window.
            w = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED);
            h = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED);
            /** 获取icon的宽高 */
            xt_float_ball_icon.measure(w, h);
            xt_floating_shake.measure(w, h);
            int height = xt_float_ball_icon.getMeasuredHeight();
            int width = xt_float_ball_icon.getMeasuredWidth();
            int textWidth = xt_floating_shake.getMeasuredWidth();
            // The icon width serves as the popup height, the edge margin for snapping and the
            // half-hide offset.
            floatSize = width;
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The popup is widened by the hint text's width so the hint fits beside the icon.
            popupWindow.setWidth(floatSize+textWidth);
            popupWindow.setHeight(floatSize);

            // Non-focusable, so key input stays with the activity. Clipping is disabled so the
            // popup can sit partly off screen, which the half-hidden x of -floatSize/2 needs.
            popupWindow.setFocusable(false);
            popupWindow.setClippingEnabled(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            mIconResh = XTInflaterUtils.getDrawable(this,"xt_mch_float_ico_h");
            mIconRes = XTInflaterUtils.getDrawable(this,"xt_mch_float_ico");
            // The hint shows only while the stored flag is still 0. Writing 1 right after hides it
            // for every later instance.
            int isShowShake = this.configUtils.getInt("xt_is_show_shake",0);
            xt_floating_shake.setVisibility(isShowShake!=0?View.GONE:View.VISIBLE);
            this.configUtils.put("xt_is_show_shake",1);
            // Construction stores 0,0, so the next show() of this instance opens at the top-left
            // corner.
            this.configUtils.put("floatBallParamsX",showX);
            this.configUtils.put("floatBallParamsY",showY);
        }


        xt_float_ball_icon.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        /** 获取按下时的坐标 */
                        downX = event.getRawX();
                        downY = event.getRawY();
                        mLastTouchDownTime = System.currentTimeMillis();
                        // Cancels a pending half-hide so it cannot move the ball in the middle of
                        // a drag.
                        halfImageHandler.removeCallbacks(runnable);

                        xt_root_float.setX(1);
                        xt_float_ball_icon.setImageDrawable(getResources().getDrawable(XTInflaterUtils.getDrawable(FloatingBall.this,"xt_mch_float_ico")));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xt_float_ball_icon.setImageResource(mIconRes);
                        // Example: with lastX 0 and a press at raw x 100, a move to 160 puts the
                        // popup at x 60.
                        if (Math.abs(x - downX) < clickLimitValue && Math.abs(y - downY) < clickLimitValue) {
                        } else {
                            float moveX = event.getRawX() - downX;
                            float moveY = event.getRawY() - downY;
                            update((int) (lastX + moveX),
                                    (int) (moveY + lastY));
                        }
                        if (xt_floating_shake.getVisibility() == View.VISIBLE) {
                            xt_floating_shake.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps by the finger's x against the screen middle. For example, with
                        // screenWidth 1080 and floatSize 120, a release at x 700 lands at 960, and
                        // one at x 400 lands at 0.
                        if (x < screenWidth / 2.0f) {
                            showX = 0;
                            showY = lastY + event.getRawY() - downY;
                        } else {
                            showX = screenWidth - floatSize;
                            showY = lastY + event.getRawY() - downY;
                        }
                        // Clamps y to 0..screenHeight-floatSize so the ball stays fully visible
                        // vertically.
                        if (showY <= 0) {
                            showY = 0;
                        } else if (showY >= screenHeight - floatSize) {
                            showY = screenHeight - floatSize;
                        }
                        update((int) showX,
                                (int) showY);
                        lastX = showX;
                        lastY = showY;
                        // A tap is judged by elapsed time only. Any release within 150 ms of the
                        // press opens the menu, even after a small move.
                        if (System.currentTimeMillis() - mLastTouchDownTime < 150) {
                            /** 跳转更多页面 */
                            Intent intent = new Intent(context, MenuActivity.class);
                            context.startActivity(intent);
                        }
                        LogUtils.d("Pop_tag","悬浮球移动x轴："+showX);
                        // After 3 s without a new press, runnable slides the ball half off the
                        // edge.
                        halfImageHandler.postDelayed(runnable, 3000l);
                        break;
                }
                // Consuming every event keeps the whole gesture with this listener.
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    void update(int x, int y) {
        // A size of -1 keeps the current width and height, and force=true applies the move even if
        // nothing else changed.
        popupWindow.update(x, y, -1, -1, true);
    }

    private void getWidthHeight() {


        boolean navigationBarShowing = PopFloatingGetScreenWidthAndHeight.isNavigationBarShowing(this);
        int statusBarHeight2 = PopFloatingGetScreenWidthAndHeight.getStatusBarHeight2(this);
        int[] screenWidthAndHeight = PopFloatingGetScreenWidthAndHeight.getScreenWidthAndHeight(this);
        // On an emulator the usable display metrics are taken as they are.
        if(VerifyDevice.checkIsNotRealPhone()){
            //  是模拟器的情况 不考虑虚拟按键栏
            screenWidth = screenWidthAndHeight[0];
            screenHeight = screenWidthAndHeight[1];

        }else {

            // In landscape, one manufacturer uses getMetrics (the area available to the app), and
            // other devices use getRealMetrics (the full physical display).
            if(PopFloatingGetScreenWidthAndHeight.isHorizontalScreen()){
                if("Xiaomi".equals(Build.MANUFACTURER)){
                    WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    int heightPixels = displayMetrics.heightPixels;
                    int widthPixels = displayMetrics.widthPixels;
                    screenWidth = widthPixels;
                    screenHeight = heightPixels;
                }else{
                    WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getRealMetrics(displayMetrics);
                    int heightPixels = displayMetrics.heightPixels;
                    int widthPixels = displayMetrics.widthPixels;
                    screenWidth = widthPixels;
                    screenHeight = heightPixels;
                }

            }else {
                // In portrait both branches read the same getMetrics size.
                if(navigationBarShowing){
                    //  竖屏下虚拟按键显示的情况
                    screenWidth = screenWidthAndHeight[0];
                    screenHeight = screenWidthAndHeight[1];
                }else {
                    //  竖屏下虚拟按键没显示的情况
                    screenWidth = screenWidthAndHeight[0];
                    screenHeight = screenWidthAndHeight[1];
                }
            }

        }

    }

    public View getView() {
        return xt_root_float;
    }

    public void show(Activity activity) {
        // If the ball is already showing, only the red dot is refreshed.
        if (popupWindow.isShowing() || popupWindow == null) {
            getDot();
            return;
        }

        // The stored floats default to 0 and are rounded to whole pixels, relative to the decor
        // view's top-left corner.
        Float x = configUtils.getFloat("floatBallParamsX",0f);
        Float y = configUtils.getFloat("floatBallParamsY",0f);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                Math.round(x),
                Math.round(y));
        if (getView() != null) {
            if (getView().isInLayout()) {
                getView().requestLayout();
            }
        }


        getDot();
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Saves the last snapped or half-hidden position. For example, a half-hidden left ball
            // with floatSize 120 is saved at x -60.
            this.configUtils.put("floatBallParamsX",showX);
            this.configUtils.put("floatBallParamsY",showY);
        }
    }


    /**
     * Bound to the Looper of the constructing thread, so the delayed runnable runs there.
     */
    private final Handler halfImageHandler = new Handler();
    // Snaps the ball half off the nearest screen edge after it has been idle
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            xt_float_ball_icon.setImageResource(mIconResh);
            // An x of 0 means the ball is on the left edge. With floatSize 120 it moves to -60,
            // while a right-edge ball with screenWidth 1080 moves to 1020.
            if (showX == 0) {
                showX = -(floatSize / 2);
                update((int) showX, (int) showY);
                lastX = showX;
                lastY = showY;
            } else {
                showX = screenWidth - floatSize / 2;
                update((int) showX, (int) showY);
                lastX = showX;
                lastY = showY;
            }
        }
    };



    public static void setShowDot(boolean isShow){
        // Needs a FloatingBall to have been constructed first, because the static dot is set in
        // init.
        xt_floating_dot.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    public void getDot(){
        LoginUserModel user = LoginUserModel.getInstance();
        // The request is sent only when a LoginUserModel instance exists; its token is posted as
        // the "token" parameter.
        if(user != null){
            String token = user.getToken();
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("token",token);
            HttpCom.POST(NetRequestURL.getRedBall, new NetWorkCallback() {
                @Override
                public void onSuccess(String result, String tag) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response with no "data" object throws JSONException and leaves the dot
                        // as it is.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optInt yields 0 for a missing field, so the dot shows only when either
                        // flag equals 1.
                        int tidings = data.optInt("tidings");
                        int gamedraw = data.optInt("gamedraw");
                        setShowDot(tidings==1||gamedraw==1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures and cancellations leave the dot unchanged.
                @Override
                public void onFailure(String error, String tag) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String tag) {

                }
            },map,"getRedBall");
        }
    }

}
