/*
 * Process-wide holder of channel, game, key and server-address settings, plus the SDK start-up
 * sequence. The promote, game and IP getters fill their field from XTApi's option object whenever
 * it is empty, then keep the value. getAccess_key instead reads manifest meta-data on each call
 * and falls back to the option. init points NetRequestURL at the server address and uploads a
 * leftover crash log if one exists. It then asks the server for update info and shows an
 * UpdateDialog when a download link comes back.
 */
package com.ixtalor.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.pay.ChannelAndGameInfo;
import com.ixtalor.paysdk.dialog.UpdateDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CrashLogUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SdkDomain {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SdkDomain instance;
	private static final String TAG = "SdkDomain";
	public static final String ACCESS_KEY = "access_key";

	/**
	 * isup and href hold the last update response; noticeDialog is built from them and is read
	 * again by its own confirm listener.
	 */
	private String isup;
	private String href;
	private UpdateDialog noticeDialog;

	/**
	 * 推广渠道id
	 */
	private String promote_id;
	/**
	 * 推广渠道名称
	 */
	private String promote_account;
	/**
	 * 游戏id
	 */
	private String game_id;
	/**
	 * 游戏名称
	 */
	private String game_name;
	/**
	 * 秘钥
	 */
	private String access_key;
	/**
	 * 网络请求Ip
	 */
	private String ip_address;

	public static SdkDomain getInstance() {
		if (instance == null) {
			instance = new SdkDomain();
		}
		return instance;
	}

	private SdkDomain() {

	}

	/**
	 * The address must be set before initUrl so the built URLs use it. The crash log is looked for
	 * under external storage when it is mounted, otherwise under the app cache directory. The
	 * update check runs last, and because showUpdateDialog casts context, context must be an
	 * Activity.
	 */
	public void init(Context context) {
		NetRequestURL.getInstance().setIpAddress(getIp_address());
		NetRequestURL.getInstance().initUrl();
		LogUtils.e("SdkDomain:getIp_address()+", getIp_address());
		ChannelAndGameInfo.getInstance();
		String crashPath;
		if (isSDAvailable()) {
			LogUtils.e(TAG, "有外部存储");
			crashPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
		} else {
			LogUtils.e(TAG, "没有外部存储");
			crashPath = context.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
		}
		File crashFile = new File(crashPath);
		if (crashFile.exists()) {
			LogUtils.e(TAG, "file exists");
			CrashLogUtil.getInstance(context).uploadExceptionToServer(crashFile.getPath(), crashFile.getName());
		} else {
			LogUtils.e(TAG, "file not exists");
		}
		showUpdateDialog(context);
	}

	/**
	 * Posts channel id, channel name and version with the tag getUpdateInfo, and handles the reply
	 * only for that tag. A code of 1 with a non-empty href shows the dialog; any other code shows
	 * msg as a toast. Failure and cancellation do nothing.
	 */
	public void showUpdateDialog(final Context context){
		final Activity activity = (Activity) context;
		HashMap<String, String> map=new HashMap<>();
		map.put("promote_id",ChannelAndGameInfo.getInstance().getChannelId());
		map.put("promote_account",ChannelAndGameInfo.getInstance().getChannelName());
		map.put("version",ChannelAndGameInfo.getInstance().getVersion());

		HttpCom.POST(NetRequestURL.getUpdateInfo, new NetWorkCallback() {
				@Override
				public void onSuccess(String result, String type) {
					if (type.equals("getUpdateInfo")) {
						try {
							JSONObject resultData = new JSONObject(result);
							int code = resultData.optInt("code");
							String msg = resultData.optString("msg");
							if (code == 1) {
								JSONObject jData = resultData.optJSONObject("data");
								href = jData.optString("href");
								isup = jData.optString("isup");
								//判断是否有版本更新
								if (!TextUtils.isEmpty(href)) {
									noticeDialog = new UpdateDialog.Builder()
											.setIsup(isup)
											.setHerf(href)
											.setOnCancleListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											}).setOnConfirmListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Finds the confirm button in the dialog's view for
													// downLoadApk, and names the file after the game,
													// e.g. a game name Foo gives Foo.apk.
													View mTextView= noticeDialog.getDialog().findViewById(XTInflaterUtils.getId(context,"xt_tv_confirm_submit"));
													Utils.downLoadApk(context, href, getGame_name()+".apk", mTextView);
												}
											}).show(context,activity.getFragmentManager());
								} else {
									LogUtils.e(TAG,"当前游戏暂无更新！");
								}
							} else {
								ToastUtil.show(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(String error, String type) {
				}

			@Override
			public void onCancelled(Callback.CancelledException cex, String type) {

			}
		},map,"getUpdateInfo");
	}

	/**
	 * 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 *
	 * @return true：存在； false：不存在
	 */
	public static boolean isSDAvailable() {
		// Any state other than mounted, including read-only, counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Null and empty both count as unset, so an empty option value is fetched again on every call.
	 */
	public String getPromoteId() {
		if(TextUtils.isEmpty(promote_id)){
			promote_id=XTApi.getInstance().getOption().getPromoteId();
		}
		return promote_id;
	}

	public String getPromote_account() {
		if(TextUtils.isEmpty(promote_account)){
			promote_account=XTApi.getInstance().getOption().getPromoteAccount();
		}
		return promote_account;
	}

	public String getGame_id() {
		if(TextUtils.isEmpty(game_id)){
			game_id=XTApi.getInstance().getOption().getGameId();
		}
		return game_id;
	}

	public String getGame_name() {
		if(TextUtils.isEmpty(game_name)){
			game_name=XTApi.getInstance().getOption().getGameName();
		}
		return game_name;

	}

	/**
	 * Manifest meta-data under access_key wins, and the option value is used only when that entry
	 * is missing or empty. Unlike the other getters, this one rereads the meta-data on every call.
	 */
	public String getAccess_key(Context context) {
		access_key = getMetaValue(context, ACCESS_KEY);
		if(TextUtils.isEmpty(access_key)){
			access_key=XTApi.getInstance().getOption().getAccessKey();
		}
		return access_key;
	}

	public String getIp_address() {
		if(TextUtils.isEmpty(ip_address)){
			ip_address=XTApi.getInstance().getOption().getIpAddress();
		}
		return ip_address;
	}

	/**
	 * Returns an empty string when meta-data cannot be read. This includes a null ApplicationInfo
	 * or an app with no meta-data bundle, because the resulting exception is caught.
	 */
	private String getMetaValue(Context context, String metaKey) {
		String value = "";
		try {
			Bundle metaData = getAppInfo(context).metaData;
			value = metaData.getString(metaKey,"");
		} catch (Exception e) {
			Log.w(TAG, metaKey + " is null."+ e.toString());
		}
		return value;
	}

	/**
	 * Returns null for a null context or a package name the PackageManager cannot find.
	 */
	private ApplicationInfo getAppInfo(Context context) {
		ApplicationInfo appInfo = null;
		if (context == null) {
			return appInfo;
		}
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException na) {
			Log.w(TAG, "package name not found, error:" + na.toString());
		}
		return appInfo;
	}



}
