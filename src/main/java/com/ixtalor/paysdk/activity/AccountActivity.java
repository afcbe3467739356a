/*
 * Account center screen. It fills the profile labels, balance and flag texts from two
 * token-authenticated POSTs, and hosts sub-pages as embedded activities whose decor views are
 * swapped into one shared FrameLayout. Each request carries a method tag, and mNetWorkCallback
 * branches on that tag to write results into the LoginUserModel singleton and the views. A new
 * head icon goes through these steps: tap, popup choice, permission check, photo helper, round
 * crop, local file, upload-config POST, OSS put on a worker thread, and finally a POST of the
 * resulting URL. The local activity manager follows this activity's lifecycle callbacks, and the
 * switch-account dialog logs out, notifies the SDK logout callback and finishes.
 */
package com.ixtalor.paysdk.activity;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.dialog.ChangeNickNameDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.popupwindow.PopupWindow_Paizhao;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LQRPhotoSelectUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * This activity is built to run inside a parent activity. Permission requests, the photo helper
 * and the avatar popup all go through getParent(), and each sub-page is another activity embedded
 * through localActivityManager rather than started on the task stack.
 */
public class AccountActivity extends XTBaseActivity {
    /**
     * Hosts the embedded sub-page activities. The true argument puts the manager in single mode,
     * so at most one embedded activity is kept resumed at a time. Each page is started with its
     * class name as the id.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Static so that the static showFrameLayout and hideFrameLayout can be called without an
     * instance. It points at the container of the most recently created AccountActivity, and both
     * methods do nothing while it is null.
     */
    public static FrameLayout frameLayout_account_group;
    private static final String TAG = "AccountActivity";//帐号管理中心
    private TextView nickname, username, sub_account;//昵称，用户名，子账号
    private ImageView change_sub_account;//切换子账号按钮
    private LinearLayout xt_ll_ticket_over;//代金券
    private LinearLayout xt_ll_wallet_over;//钱包
    private LinearLayout xt_ll_gift_over;//领取记录
    private RelativeLayout xt_ll_order_over;//订单
    private TextView tvTicketCount;//优惠券数量
    private TextView tvOverage;//钱包余额
    private TextView tvGiftCount;//礼包兑换码数量
    private RelativeLayout rlUpdatePassword;//修改密码
    private RelativeLayout rlBindingPhone;//绑定手机
    private RelativeLayout rlTrumpetManage;//小号管理
    private RelativeLayout rlVerified;//实名认证
    private RelativeLayout rlSetLevel2Password;//二级密码
    private TextView tvIsBindPhone;
    private TextView tvVerifiedFlag;
    private TextView tvIsSetLevel2Password;
    private TextView tvVersionCode;
    private CircleImageView headIcon;//头像
    private Switch swAutoLogin;
    private ConfirmDialog confirmDialog;
    private ChangeNickNameDialog changeNickNameDialog;

    /**
     * A new helper is created on every head-icon tap. itemsOnClick, onRequestPermissionsResult and
     * handleActivityResult all call it, so they expect a tap to have happened first.
     */
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    private PopupWindow_Paizhao menuWindow;
    /**
     * Assigned on the upload worker thread in Upload2Oss. asyncUpLoad returns without uploading
     * while it is null.
     */
    OSSClient ossClient;
    /**
     * Copy of userInfo.has_password from the latest successful getUserInfo. The level-2 password
     * click reads it: 0 opens the page with flag false, 1 opens it with flag true.
     */
    public int has_password;
    String savePath;
    /**
     * Filled from the data object of the getOssUploadConfig response. The upload thread in
     * Upload2Oss reads these fields, and a later upload overwrites them.
     */
    String endpoint;
    String accessKeySecret;
    String accessKeyId;
    String securityToken;
    String expiration;
    String bucketName;
    /**
     * Handles the two items of the avatar popup: the take-photo item and the album item, each
     * matched by resource id name. The popup is dismissed before any permission check.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            int permission = 0;
            // WRITE_EXTERNAL_STORAGE is checked here; the camera branch also checks CAMERA, which
            // it asks for. Below Android 6.0 the permission stays 0 and is not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = checkPermission(AccountActivity.this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
            // Taking a photo needs both storage write and camera. If either is missing, all three
            // permissions are requested with code 2, which onRequestPermissionsResult maps back to
            // takePhoto.
            if (v.getId() == getId("paizhao")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mLqrPhotoSelectUtils.takePhoto();
                } else {
                    if (permission != PackageManager.PERMISSION_GRANTED
                            || checkPermission(AccountActivity.this, new String[]{Manifest.permission.CAMERA}) != PackageManager.PERMISSION_GRANTED) {
                        // The request goes through the hosting parent activity rather than this
                        // embedded one.
                        AccountActivity.this.getParent().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        mLqrPhotoSelectUtils.takePhoto();
                    }
                }
            } else if (v.getId() == getId("xiangce")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mLqrPhotoSelectUtils.selectPhoto();
                } else {
                    // The album path needs only the storage permission. Request code 1 maps to
                    // selectPhoto in onRequestPermissionsResult.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        AccountActivity.this.getParent().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        mLqrPhotoSelectUtils.selectPhoto();
                    }
                }
            }
        }
    };

    /**
     * setContentView must come before initView because the id lookups need the inflated layout.
     * initListener runs before initData, so the switch listener already exists when initData sets
     * the switch state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_account"));
        // The child activity manager must receive create, resume, pause, stop and destroy along
        // with this activity, or embedded pages do not follow its lifecycle.
        localActivityManager.dispatchCreate(savedInstanceState);
        // Registers successCallback with CallbackUtil, so a call through that success callback
        // re-fetches the user info on this screen.
        CallbackUtil.getInstance().setSuccessCallback(successCallback);
        initView();
        initListener();
        initData();
    }

    /**
     * Resolves every view by its resource name via getId. The fields are used later without null
     * checks, so each name must exist in the xt_activity_account layout.
     */
    private void initView() {
        //获取帐号管理中心根布局
        frameLayout_account_group = findViewById(getId("frameLayout_account_group"));
        //昵称
        nickname = findViewById(getId("xt_tv_nick_name"));
        //用户名
        username = findViewById(getId("xt_tv_username"));
        //子账号
        sub_account = findViewById(getId("xt_tv_sub_account"));
        //子账号切换
        change_sub_account = findViewById(getId("xt_iv_change_sub_account"));
        //头像
        headIcon = findViewById(getId("xt_iv_head_icon"));
        //代金券布局
        xt_ll_ticket_over = findViewById(getId("xt_ll_ticket_over"));
        //代金券数量
        tvTicketCount = findViewById(getId("xt_tv_ticket_count"));
        //钱包布局
        xt_ll_wallet_over = findViewById(getId("xt_ll_wallet_over"));
        //钱包余额
        tvOverage = findViewById(getId("xt_tv_overage"));
        //礼包布局
        xt_ll_gift_over = findViewById(getId("xt_ll_gift_over"));
        //兑换码数量
        tvGiftCount = findViewById(getId("xt_tv_gift_count"));
        //订单布局
        xt_ll_order_over = findViewById(getId("xt_ll_order_over"));
        //密码更新
        rlUpdatePassword = findViewById(getId("xt_rl_update_password"));
        //绑定手机
        rlBindingPhone = findViewById(getId("xt_rl_binding_phone"));
        //小号管理
        rlTrumpetManage = findViewById(getId("xt_rl_trumpet_manage"));
        //身份验证
        rlVerified = findViewById(getId("xt_rl_verified"));
        //二级密码
        rlSetLevel2Password = findViewById(getId("xt_rl_set_level2_password"));
        //是否绑定手机
        tvIsBindPhone = findViewById(getId("tv_bind_flag"));
        //是否实名
        tvVerifiedFlag = findViewById(getId("tv_verified_flag"));
        //是否设置二级密码
        tvIsSetLevel2Password = findViewById(getId("tv_set_level2_password_flag"));
        //显示版本号
        tvVersionCode = findViewById(getId("xt_account_tv_version_code"));
        //自动登录开关
        swAutoLogin = findViewById(getId("xt_sw_auto_login"));
        // The version label is a fixed string set in code; it is not read from the package.
        tvVersionCode.setText("2.0.5.1");
    }

    /**
     * Wires the two dialogs, the avatar picker, one embedded-page launcher per entry and the
     * auto-login switch. The level-2 password row is not wired here; mNetWorkCallback attaches its
     * listener only after getUserInfo succeeds.
     */
    private void initListener() {
        change_sub_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's buttons are the field listeners onCancleListener and
                // onConfirmListener. The dialog is stored in confirmDialog so those listeners can
                // dismiss it.
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("切换账号")
                        .setContent("是否退出当前账号")
                        .setOnCancleListener(onCancleListener)
                        .setOnConfirmListener(onConfirmListener)
                        .show(AccountActivity.this, getFragmentManager());
            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AccountActivity", "ChangeNickNameDialog");
                // The dialog reports the entered name to changeNicknameCallback, which posts it.
                // The dialog is stored so that changeNickNameCallback can dismiss it when the
                // response arrives.
                changeNickNameDialog = new ChangeNickNameDialog.Builder()
                        .setChangeNicknameback(changeNicknameCallback)
                        .show(AccountActivity.this, getFragmentManager());
            }
        });
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "头像点击事件");
                // A new helper is bound to the parent activity on each tap, replacing the one the
                // permission-result and activity-result paths use.
                mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(AccountActivity.this.getParent(), new LQRPhotoSelectUtils.PhotoSelectListener() {
                    @Override
                    public void onFinish(File outputFile, Uri outputUri) {
                        try {
                            // The picked file is decoded, rounded, shown at once, and then saved
                            // and uploaded. A file that cannot be opened only prints a stack trace
                            // and leaves the old icon; one that is no image leaves it too.
                            Bitmap picked = BitmapFactory.decodeStream(new FileInputStream(outputFile));
                            if (picked == null) {
                                return;
                            }
                            // The icon is shown before saving, so it changes even if saving or the
                            // upload later fails. The same rounded bitmap is the one saved and
                            // uploaded.
                            Bitmap bitmap = toRoundBitmap(picked);
                            Drawable drawable = new BitmapDrawable(bitmap);
                            headIcon.setImageDrawable(drawable);
                            Savetolocal(bitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }, true);
                // The popup's item clicks go to itemsOnClick, which dismisses it first.
                menuWindow = new PopupWindow_Paizhao(AccountActivity.this.getParent(), itemsOnClick);
                //在头像布局所在窗口底部居中弹出
                menuWindow.showAtLocation((View) findViewById(getId("xt_head_icon_rl")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //代金券点击事件
        xt_ll_ticket_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // With FLAG_ACTIVITY_CLEAR_TOP, the local activity manager replaces any page
                // already running under the same id with a freshly started one, so each tap shows
                // a newly created page.
                Intent intent = new Intent(AccountActivity.this, TicketListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only the decor view of the started activity is added to the container; the
                // activity itself stays owned by localActivityManager.
                frameLayout_account_group.addView(localActivityManager.startActivity("TicketListActivity", intent).getDecorView());
                // The container becomes visible and clickable only after the page's view is in
                // place; hideFrameLayout reverses this.
                showFrameLayout();
            }
        });
        //我的领取记录
        xt_ll_gift_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern as the ticket page. The id string passed to startActivity
                // must stay distinct for each page class, since the manager keys pages by it.
                Intent intent = new Intent(AccountActivity.this, MyGiftListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyGiftListActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //我的订单
        xt_ll_order_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern; the id and the class name are spelled alike so that
                // reopening the orders page reuses its id.
                Intent intent = new Intent(AccountActivity.this, MyOrderListdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyOrderListdActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //钱包
        xt_ll_wallet_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern for the wallet page.
                Intent intent = new Intent(AccountActivity.this, WalletActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("WalletActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //更新密码
        rlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern for the password page. The page is not told whether the
                // account has a password set; only the level-2 page gets such an extra.
                Intent intent = new Intent(AccountActivity.this, ChangePwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("ChangePwdActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //绑定手机
        rlBindingPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern for the phone binding page.
                Intent intent = new Intent(AccountActivity.this, BindPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("BindPhoneActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //小号管理
        rlTrumpetManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern for the TrumpetManageActivity page.
                Intent intent = new Intent(AccountActivity.this, TrumpetManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("TrumpetManageActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //身份验证
        rlVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                // Same launch pattern for the verification page.
                Intent intent = new Intent(AccountActivity.this, VerifiedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("VerifiedActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        // The preference is keyed by the current username, so each account keeps its own
        // auto-login flag in the inherited mConfig.
        swAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String username = LoginUserModel.getInstance().getUsername();
                if (isChecked) {
                    mConfig.put(username, true);
                } else mConfig.put(username, false);

            }
        });
    }

    //数据初始化
    private void initData() {
        // Reads the singleton once. The username read here is the key for the switch state, and
        // the token decides whether any request is sent.
        LoginUserModel userModel = LoginUserModel.getInstance();
        String accountID = userModel.getUsername();
        LogUtils.logerI(TAG, "用户信息：" + userModel.getNickname() + "  " + userModel.getIdcard() + "  " + userModel.getMobile());
        // A missing key defaults to true, so an account that never touched the switch shows it on.
        // Because the listener is already set, setChecked can fire it and write that value back
        // under this username.
        if (mConfig.getBoolean(accountID, true)) {
            swAutoLogin.setChecked(true);
        } else swAutoLogin.setChecked(false);
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            try {
                // Both requests share mNetWorkCallback and this params map. The tags "getUserInfo"
                // and "getTotal" are what its onSuccess branches on, and the two responses may
                // arrive in either order.
                HashMap map = new HashMap();
                map.put("token", userModel.getToken());
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
                HttpCom.POST(NetRequestURL.getTotal, mNetWorkCallback, map, "getTotal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //查询权限是否开启
    public static int checkPermission(Context context, String[] permissions) {
        // Returns DENIED at the first permission the package lacks, after logging it, and GRANTED
        // otherwise, so an empty array yields GRANTED. The check goes through PackageManager for
        // this package name.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_DENIED == pm.checkPermission(permission, packageName)) {
                Log.w(TAG, "required permission not granted . permission = " + permission);
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    //获取是否已经给了权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is examined. For code 2 that is CAMERA, the first permission
        // requested; for code 1 it is READ_EXTERNAL_STORAGE. An empty result array, which the
        // platform delivers when the request is interrupted, takes the toast branch.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLqrPhotoSelectUtils.takePhoto();
                } else {
                    ToastUtil.show(AccountActivity.this, "没有权限无法设置头像");
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLqrPhotoSelectUtils.selectPhoto();
                } else {
                    ToastUtil.show(AccountActivity.this, "没有权限无法打开相册");
                }
                break;
        }
    }

    //圆形裁剪头像
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // The output keeps the source width and height, but the circle is drawn in a square at the
        // top-left whose side is the shorter edge. Drawing with a null source rect scales the
        // whole image into that square. For example, a 400x300 picture is squeezed to 300x300
        // inside a circle of radius 150, and the right 100 columns of the output stay transparent.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side;
        if (width < height) {
            side = width;
        } else {
            side = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        paint.setAntiAlias(true);

        final RectF rectF = new RectF(0, 0, side, side);
        // side / 2 is integer division before widening to float, so an odd side of 301 gives a
        // radius of 150.
        float roundPx = side / 2;
        // A round rect whose corner radius is half its side is a circle; it becomes the opaque
        // mask that SRC_IN keeps.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 圆角矩形

        //以SRC_IN模式合并bitmap和已经画好的圆
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, only pixels that land on the circle keep the image; everything else in
        // output stays transparent.
        canvas.drawBitmap(bitmap, null, rectF, paint);

        return output;
    }

    //头像保存到本地缓存
    private void Savetolocal(Bitmap bitmap) {
        // Writes only when the user has a token. Each file name is a random UUID, so every save
        // creates a new file and never overwrites an older icon. An IOException is logged and
        // skips the upload.
        try {
            LoginUserModel user = LoginUserModel.getInstance();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                // getDir picks external storage when it is mounted, else the app cache directory,
                // and creates the directory if needed.
                File dirFile = getDir("xt_head_icon");
                String path = dirFile.getAbsolutePath();
                File file = new File(path, UUID.randomUUID().toString() + ".jpg");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // Written as PNG, a lossless format, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The stream is closed before Upload2Oss so the file is complete on disk when the
                // uploader reads it by path.
                fos.close();
                Log.e("保存头像", "成功");
                Upload2Oss(file, bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("保存头像", "失败");
        }
    }

    //上传头像
    private void Upload2Oss(File file, Bitmap bitmap) {
        // Fetches the temporary upload settings, then uploads the file. Nothing is sent without a
        // token, and a response code other than 1, a request failure or a parse exception is only
        // logged.
        LoginUserModel user = LoginUserModel.getInstance();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            HashMap map = new HashMap();
            map.put("token", user.getToken());
            HttpCom.POST(NetRequestURL.getOssUploadConfig, new NetWorkCallback() {
                @Override
                public void onSuccess(String result, String method) {
                    // The callback serves this one request but still checks its tag, as the other
                    // callbacks do.
                    if (method.equals("getOssUploadConfig")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code_ = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code_ == 1) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                LogUtils.e(TAG, "上传配置信息：" + dataObject.optString("bucketName") + " " + dataObject.optString("endpoint"));
                                // Stored in fields rather than locals so the worker thread below
                                // can read them.
                                AccountActivity.this.accessKeySecret = dataObject.optString("AccessKeySecret");
                                AccountActivity.this.accessKeyId = dataObject.optString("AccessKeyId");
                                AccountActivity.this.expiration = dataObject.optString("Expiration");
                                AccountActivity.this.securityToken = dataObject.optString("SecurityToken");
                                AccountActivity.this.bucketName = dataObject.optString("bucketName");
                                AccountActivity.this.endpoint = dataObject.optString("endpoint");
                                AccountActivity.this.savePath = dataObject.optString("savePath");
                                // The OSS client is built and the put request started on a new
                                // thread, away from the thread that delivered this response.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The anonymous subclass only delegates to the superclass,
                                        // so the provider returns the key pair and token as
                                        // fetched.
                                        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken) {
                                            @Override
                                            public OSSFederationToken getFederationToken() {
                                                return super.getFederationToken();
                                            }
                                        };
                                        ClientConfiguration conf = new ClientConfiguration();
                                        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                                        conf.setSocketTimeout(15 * 1000); // socket超时15秒
                                        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                                        conf.setMaxErrorRetry(2); // 失败后最大重试2次
                                        OSSLog.enableLog();
                                        // Each upload builds a new client and replaces the field
                                        // that asyncUpLoad reads.
                                        ossClient = new OSSClient(AccountActivity.this, endpoint, credentialProvider, conf);
                                        String getCurrentTime_Y = Utils.getCurrentTime("yyyy");
                                        String getCurrentTime_M = Utils.getCurrentTime("MM");
                                        String getCurrentTime_D = Utils.getCurrentTime("dd");
                                        // The object key is "image/", then year, month and day
                                        // joined without separators (four, two and two digits),
                                        // then "/" and the local UUID file name.
                                        String path = "image/" + getCurrentTime_Y + getCurrentTime_M + getCurrentTime_D + "/" + file.getName();
                                        asyncUpLoad(endpoint, bucketName, path, file.getPath());
                                    }
                                }).start();
                            } else
                                LogUtils.e(TAG, "获取OSS上传配置失败:" + msg);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String ex, String method) {
                    if (method.equals("getOssUploadConfig"))
                        LogUtils.e(TAG, "onFailure获取OSS上传配置失败:" + ex);
                }


                @Override
                public void onCancelled(Callback.CancelledException cex, String method) {

                }
            }, map, "getOssUploadConfig");
        }
    }

    /**
     * Portrait URL of the last successful upload, written in asyncUpLoad's success callback before
     * it is posted to the server.
     */
    String path;

    /*异步上传图片*/
    public void asyncUpLoad(final String endpoint, final String bucketName, String objectKey, String filePath) {
        // Returns silently when the key or file path is empty or no client exists. Otherwise it
        // starts an asynchronous put of the local file. Progress is only logged, and on success
        // the public URL is posted to the server as the new portrait.
        if (TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(filePath) || ossClient == null)
            return;
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //去掉endpoint开头的"http://"
                String Httpendpoint = endpoint.substring(7, endpoint.length());
                // The same string goes into the path field and into the portrait parameter of
                // uploadPortrait.
                path = "http://" + bucketName + "." + Httpendpoint + "/" + objectKey;
                LogUtils.e(TAG, "UploadSuccess：" + path);
                LoginUserModel user = LoginUserModel.getInstance();
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    HashMap map = new HashMap();
                    map.put("token", user.getToken());
                    map.put("portrait", path);
                    // The server's answer is only logged; the icon on screen already came from the
                    // local bitmap.
                    HttpCom.POST(NetRequestURL.uploadPortrait, new NetWorkCallback() {
                        @Override
                        public void onSuccess(String result, String method) {
                            if (method.equals("uploadPortrait")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code_ = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");
                                    if (code_ == 1)
                                        LogUtils.e(TAG, "头像回传服务器成功");
                                    else
                                        LogUtils.e(TAG, "头像回传服务器失败：" + msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String ex, String method) {
                            if (method.equals("uploadPortrait"))
                                LogUtils.e(TAG, "头像回传服务失败：" + ex);
                        }


                        @Override
                        public void onCancelled(Callback.CancelledException cex, String method) {

                        }
                    }, map, "uploadPortrait");
                }
            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    clientException.printStackTrace(); // 本地异常如网络异常等
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    //网络请求
    NetWorkCallback changeNickNameCallback = new NetWorkCallback() {

        // On code 1, every userInfo field, token included, is copied into the LoginUserModel
        // singleton and the label is updated. On any other code the dialog also closes: 1001 goes
        // to ResponseCodeUtil and other codes are shown as a toast. A JSON parse error leaves the
        // dialog open.
        @Override
        public void onSuccess(String result, String method) {
            if (method.equals("changeNickName")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code_ = jsonObject.optInt("code");
                    if (code_ == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject userInfo = data.optJSONObject("userInfo");
                        // This local nickname shadows the TextView field, which is why the label
                        // is reached through AccountActivity.this.nickname below.
                        String nickname = userInfo.optString("nickname");
                        LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                        LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                        LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                        LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                        LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                        AccountActivity.this.nickname.setText(nickname);
                        LogUtils.i(TAG, method + ":昵称修改成功:" + result);

                        ToastUtil.show(AccountActivity.this, "昵称修改成功");
                        if (changeNickNameDialog != null)
                            changeNickNameDialog.dismiss();
                    } else {
                        if (changeNickNameDialog != null)
                            changeNickNameDialog.dismiss();
                        String msg = jsonObject.optString("msg");
                        LogUtils.i(TAG, method + ":昵称修改失败:" + msg);
                        if (code_ == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this, code_, msg);
                        } else {
                            ToastUtil.show(AccountActivity.this, "昵称修改失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String ex, String method) {
            // Only logs, so after a network failure the nickname dialog stays open and the label
            // keeps the old name.
            LogUtils.i(TAG, method + "--->onFailure" + ex);
        }


        @Override
        public void onCancelled(Callback.CancelledException cex, String method) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    //网络请求
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String method) {
            // The two tag checks are independent ifs; a response for any other tag is logged and
            // ignored.
            LogUtils.i(TAG, method + ":请求成功:" + result);
            if (method.equals("getTotal")) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 1) {
                        JSONObject data = object.optJSONObject("data");
                        // The balance is shown exactly as the server's string, without formatting.
                        String money = data.optString("money");
                        tvOverage.setText(money);
                        int cardTotal = data.optInt("cardtotal");
                        // Counts above 99 are capped in the label: 150 shows "99+" and 42 shows
                        // "42". A missing key gives optInt's default of 0.
                        if (cardTotal > 99)
                            tvTicketCount.setText("99+");
                        else
                            tvTicketCount.setText(cardTotal + "");
                        int giftTotal = data.optInt("gifttotal");
                        if (giftTotal > 99)
                            tvGiftCount.setText("99+");
                        else
                            tvGiftCount.setText(giftTotal + "");
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "用户资产获取异常");
                    e.printStackTrace();
                }
            }
            if (method.equals("getUserInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code_ = jsonObject.optInt("code");
                    if (code_ == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject userInfo = data.optJSONObject("userInfo");
                        // Kept in a field because the level-2 password listener below reads it at
                        // click time, not when the listener is created.
                        has_password = userInfo.optInt("has_password");
                        LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                        LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                        LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                        LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                        LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                        // The labels are read back from the singleton that was just written.
                        nickname.setText(LoginUserModel.getInstance().getNickname());
                        username.setText(LoginUserModel.getInstance().getUsername());
                        //长按复制账号信息
                        username.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The clipboard comes from the xUtils application context. The
                                // username is read at long-press time, so it follows later profile
                                // refreshes.
                                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(LoginUserModel.getInstance().getUsername());
                                ToastUtil.show(AccountActivity.this, "成功复制账号");
                                // Returning false leaves the long click unconsumed, so other
                                // long-click handling on the view still runs.
                                return false;
                            }
                        });
                        LoginSubUserModel mSubUserModel = LoginSubUserModel.getInstance();
                        // The sub-account label comes from LoginSubUserModel, not from this
                        // response.
                        sub_account.setText(mSubUserModel.getNickname());
                        String portrait = LoginUserModel.getInstance().getPortrait();
                        // An empty portrait falls back to a drawable resolved by name; otherwise
                        // the portrait string is passed to Utils.fillImage.
                        if (TextUtils.isEmpty(portrait) || portrait.equals("")) {
                            LogUtils.e(TAG, "用户未设置头像使用默认头像");
                            headIcon.setImageResource(getDrawable("xt_user_icon"));
                        } else {
                            Utils.fillImage(headIcon, portrait);
                        }
                        // Each of the three flags uses the theme colour with a prompt text when
                        // unset, and the normal colour otherwise. Mobile and idcard are tested for
                        // emptiness, has_password for 0.
                        if (TextUtils.isEmpty(userInfo.optString("mobile"))) {
                            tvIsBindPhone.setText("未绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        } else {
                            tvIsBindPhone.setText("已绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        if (userInfo.optInt("has_password") == 0) {
                            tvIsSetLevel2Password.setText("未设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        } else {
                            tvIsSetLevel2Password.setText("已设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        if (TextUtils.isEmpty(userInfo.optString("idcard"))) {
                            tvVerifiedFlag.setText("去填写");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        } else {
                            tvVerifiedFlag.setText("已填写");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        // This listener is set only after a successful getUserInfo, so the row
                        // does nothing before that, and each success replaces it. It keeps this
                        // response's userInfo for the mobile check but reads the has_password
                        // field at click time. A has_password other than 0 or 1 opens nothing.
                        rlSetLevel2Password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(userInfo.optString("mobile"))) {
                                    ToastUtil.show(AccountActivity.this, "请先绑定手机号");
                                } else if (has_password == 0) {
                                    frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                                    Intent intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The "flag" extra tells SetLevel2PwdActivity whether a
                                    // level-2 password is already set: false here, true in the
                                    // branch below.
                                    intent.putExtra("flag", false);
                                    frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent).getDecorView());
                                    showFrameLayout();
                                } else if (has_password == 1) {
                                    frameLayout_account_group.removeAllViews();//先将已存在View移除，再重新启动Activity显示
                                    Intent intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("flag", true);
                                    frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent).getDecorView());
                                    showFrameLayout();
                                }
                            }
                        });
                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        String msg = jsonObject.optString("msg");
                        LogUtils.e(TAG, "个人信息获取失败" + msg);
                        // Only code 1001 is handled further; other failure codes are just logged,
                        // and the labels keep their previous text.
                        if (code_ == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this, code_, msg);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String ex, String method) {
            // Only logs, so the labels and counts keep whatever they showed before the request.
            LogUtils.i(TAG, method + "--->onFailure:  " + ex);
        }


        @Override
        public void onCancelled(Callback.CancelledException cex, String method) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    //更改昵称回调
    ChangeNicknameCallback changeNicknameCallback = new ChangeNicknameCallback() {
        @Override
        public void addChangeNicknameCallback(String nickname) {
            LoginUserModel user = LoginUserModel.getInstance();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                Map<String, String> params = new HashMap<>();
                params.put("nickname", nickname);
                params.put("token", user.getToken());
                HttpCom.POST(NetRequestURL.changeNickName, changeNickNameCallback, params, "changeNickName");
            }
        }
    };

    //切换账号取消按钮
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only closes the dialog; the account stays logged in.
            if (confirmDialog != null)
                confirmDialog.dismiss();
        }
    };
    //切换账号确认按钮
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                LoginUserModel user = LoginUserModel.getInstance();
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", user.getToken());
                    HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                        @Override
                        public void onSuccess(String result, String method) {
                            // Reaching onSuccess means a response was delivered; its body is not
                            // parsed.
                            Log.e(TAG, "切换账号注销成功");
                            LoginUserModel curUser = LoginUserModel.getInstance();
                            // Reads the singleton again because it is the current login state at
                            // response time that gets cleared.
                            if (curUser != null && !TextUtils.isEmpty(curUser.getToken())) {
                                curUser.clearUserLoginInfo(AccountActivity.this);
                            }
                            ToastUtil.show(AccountActivity.this, "退出成功，请重新登录");
                            new ConfigUtils(AccountActivity.this).remove("auto_login_account");
                            XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
                            XTExitResult mSdkExitResult = new XTExitResult();
                            mSdkExitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffSucc;
                            if (logoutCallback != null) {
                                logoutCallback.onCallback(mSdkExitResult);
                            }
                            PostPiService.getInstance().setLineStatus("1");//用户退出
                            XTApi.getInstance().showFloatingBall(false);
                            XTApi.getInstance().closeAntiAddictionWorker();
                            finish();
                        }

                        @Override
                        public void onFailure(String ex, String method) {
                            XTExitResult mSdkExitResult = new XTExitResult();
                            mSdkExitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffFail;
                            XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
                            if (logoutCallback != null) {
                                logoutCallback.onCallback(mSdkExitResult);
                            }
                            ToastUtil.show(AccountActivity.this, "退出失败");
                            Log.e(TAG, "切换账号注销失败");
                            finish();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex, String method) {

                        }
                    }, params, "ChangeUserLogout");
                }
            }
        }
    };
    //账号设置成功后重新获取用户信息
    AccountSetSuccessCallback successCallback = new AccountSetSuccessCallback() {
        @Override
        public void setOnSuccessCallback() {
            LoginUserModel user = LoginUserModel.getInstance();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                try {
                    HashMap map = new HashMap();
                    map.put("token", user.getToken());
                    HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //将Activity结果转交给拍照选图工具处理
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls this activity's onActivityResult, then passes the result to the photo helper. The
        // helper must already exist, so the head icon must have been tapped since this activity
        // was created.
        onActivityResult(requestCode, resultCode, data);
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    //获取指定目录，不存在则创建
    public static File getDir(String dir) {
        // Builds root/dir, where root is the external storage directory when it is mounted and the
        // app cache via x.app() otherwise. For example, "xt_head_icon" becomes the external root
        // plus "/xt_head_icon".
        StringBuilder sb = new StringBuilder();
        if (isSDAvailable()) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append(dir);
        } else {
            sb.append(x.app().getCacheDir().getAbsolutePath());
            sb.append(File.separator);
            sb.append(dir);
        }
        File file = new File(sb.toString());
        // A plain file with the same name also fails isDirectory, and mkdirs cannot turn it into a
        // directory. The File is returned either way without checking the mkdirs result.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isSDAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false and sends callers to the
        // cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. The new intent is not stored with setIntent, so getIntent keeps returning the
        // original one.
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Forwarded after super, so the embedded pages resume after the host.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        // Passes whether the host is finishing, which the manager uses when pausing its embedded
        // pages.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
        // The embedded pages are stopped together with the host.
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Passes the finishing flag so the manager can tear down its embedded pages along with the
        // host.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * 展示FrameLayout
     */
    public static void showFrameLayout() {
        // Clickable is set so touches on the covering container are consumed there and do not
        // reach the account views beneath it.
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.VISIBLE);
            frameLayout_account_group.setClickable(true);
        }
    }

    /**
     * 隐藏FrameLayout
     */
    public static void hideFrameLayout() {
        // INVISIBLE keeps the container's layout space, and its views stay attached until the next
        // page launch removes them.
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.INVISIBLE);
            frameLayout_account_group.setClickable(false);
        }
    }
}
