package com.zalrilin.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilin.util.PreventAddiction;
import com.zalrilin.util.ZalrilinSdkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalrilinSDK extends Activity {

	/**
	 * Application-level context saved by init; the static open_url and the pre-KitKat
	 * database-path branches depend on it being set.
	 */
	private static Context mContext;
	WebView mWebView;
	/**
	 * Listener that receives every result through dispatchResult; each entry point replaces it, so
	 * only the most recent caller is notified.
	 */
	public static ZalrilinSDKEventsListener lastCallBack;
	private static String appId, appKey, googlePublicKey;
	private static String sdkVersion = "20180205";
	// sdk_kr 是韩国的风格 sdk是大陆的风格
	private static String styleName = "sdk";
	/**
	 * Style name that switches off the account-file write after login and swaps the auto-login
	 * message text.
	 */
	private final String krStyleName = "sdk_kr";
	private String _app_id = "";
	private String _app_key = "";
	/**
	 * Overwritten in init by Constant.getSDKType; it names the storage subfolder for the unpacked
	 * pages, the account file and screenshots.
	 */
	public static String sdkType = "9133";

	/**
	 * Codes passed to the listener as result_code; the same numbers also travel as the action_code
	 * extra that tells onCreate which flow to run.
	 */
	public static int LOGIN_ACTION_CODE = 1000, PAY_ACTION_CODE = 1001, CENTER_ACTION_CODE = 1002,
			SHARE_ACTION_CODE = 1003, FORUM_ACTION_CODE = 1004, KEFU_ACTION_CODE = 1005, LOG_ACTION_CODE = 1006,
			OPEN_URL = 1007, REGISTER_ACTION_CODE = 1008, ERROR_ACTION_CODE = -1000, EXIT_ACTION_CODE = -1001, INIT_SUCCESS_CODE = 10001, INIT_FAIL_CODE = -10001;

	/*********************** WEIXIN params *********************/

	public static String weixinAppId;
	private static IWXAPI msgApi;
	/**
	 * Set to true by init and flipped by openUrl each time a URL is loaded while the intent
	 * carries a code extra.
	 */
	private static Boolean send_weixin_login_one_time;
	/**
	 * Query string saved by the weixinlogin command and later prepended to the authorisation URL
	 * that open_url(Intent) builds.
	 */
	public static String weixin_login_strparams = "";

	/*********************** WEIXIN end *********************/

	LinearLayout mLayout;
	LinearLayout barLayout;
	FileUtils _file;
	SharedPreferences preferences;
	Editor editor;
	/**
	 * Base of whatever location getOpenUrl last chose (unpacked folder, bundled assets or server);
	 * isSdkPage and the back key compare page URLs against it.
	 */
	public static String _local_url;
	/**
	 * Loaded from preferences in onCreate and replaced by open_id extras or stored msdk
	 * credentials; an empty value means no stored account, and flows then send no credentials.
	 */
	String last_open_id = "";
	String last_login_key = "";
	/**
	 * Defaults to the current time when nothing is stored, so a first launch counts as a login
	 * made just now.
	 */
	long last_login_time = 0;
	String last_url = "";
	Handler mHandler;
	ProgressDialog dialog;
	/**
	 * Flow selected from the intent; it is echoed back in the action_code extra of exit results.
	 */
	int current_action_code;
	private String mSdkAssestPath = "file:///android_asset/";
	String _window_size = "";
	AlarmManager alarms;
	PendingIntent pushIntent;
	private Handler handler;
	String inviter_info = ""; // "邀请码登录参数";
	/**
	 * Starts at -1 so the first FixSize call always applies, since valid size types are 0, 1 and
	 * 2.
	 */
	int last_size_type = -1;

	/**
	 * Shared by both getPayResult overloads; created on first use and reused for every 30-second
	 * retry.
	 */
	Timer mTimer;

	/**
	 * Same as the six-argument init but keeps the current styleName, which defaults to the "sdk"
	 * style.
	 */
	public static void init(String id, String key, String weixinId, Activity main,
			ZalrilinSDKEventsListener saveGameDataEvent) {
		init(id, key, weixinId, main, styleName, saveGameDataEvent);
	}

	/**
	 * On the first run recorded in the zalrilin_app_install preferences, deletes any unpacked
	 * style folder and zip left on storage, then stores false so later runs skip the deletion.
	 */
	private static void appFirstStartHandler(Activity context, File styleSdkDir, File sdkZipFile) {
		FileUtils fileUtils = new FileUtils();
		SharedPreferences sp = context.getSharedPreferences("zalrilin_app_install", Context.MODE_PRIVATE);
		boolean isFirstStart = sp.getBoolean("isFirstStart", true);
		Log.e("Youaisdk", "clear sdk" + isFirstStart);
		if (isFirstStart) {
			if (styleSdkDir.exists()) {
				fileUtils.delete(styleSdkDir);
			}
			if (sdkZipFile.exists()) {
				fileUtils.delete(sdkZipFile);
			}
			sp.edit().putBoolean("isFirstStart", false).commit();
		}
	}

	/**
	 * Blocks on the activity monitor so two updates for the same activity cannot interleave their
	 * file work.
	 */
	private static void updateSdk(final Activity main, final boolean isInit) {
		synchronized (main) {
			FileUtils fileUtils = new FileUtils();
			// Both the zip and its unpacked folder live under sdkType/sdk/, for example <sdcard
			// path>/9133/sdk/sdk.zip and <sdcard path>/9133/sdk/sdk/.
			String relativeSdkZipUpdateUrl = sdkType + "/sdk/";

			String sdkDirPath = fileUtils.getSDPATH() + relativeSdkZipUpdateUrl;
			final String sdkPath = sdkDirPath + styleName + ".zip";// 需更新的zip包路径
			final File targetSdkDirFile = new File(sdkDirPath + styleName);// 解压缩的目标文件夹
			final File targetSdkFile = new File(sdkPath); // zip文件

			// A repair run (isInit false) deletes the unpacked folder so the bundled asset zip is
			// copied and unpacked again below.
			if (!isInit) {
				if (targetSdkDirFile.exists()) {
					fileUtils.delete(targetSdkDirFile);
				}
			}

			// Seeds local storage from the zip bundled in assets only when no unpacked folder
			// exists; the copied zip is deleted once it has been unpacked.
			if (!targetSdkDirFile.exists()) {
				boolean result = false;
				try {
					result = fileUtils.write2SDFromAssest(relativeSdkZipUpdateUrl, styleName + ".zip",
							main.getAssets().open(styleName + ".zip"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (result) {
					Log.d("zalrilin", "write2SD from assest success");
					fileUtils.UnZipFolder(sdkPath, targetSdkDirFile.getAbsolutePath());
					fileUtils.delete(targetSdkFile);
				} else {
					Log.d("zalrilin", "write2SD from assest fail");
				}
			}
			Log.d("zalrilin", "style file is exists");

			// Reads the installed version.txt; it may come back null or empty on a fresh install,
			// and a blank local version never equals the remote one, so the update runs.
			String localVersion = fileUtils
			.readSDFile(relativeSdkZipUpdateUrl + "/" + styleName + "/version.txt");
			String initResponseContent = null;
			try {
				initResponseContent = fileUtils.getStringFromUrl(
						Constant.getCdnServerUrl(main) + "/static/" + styleName + "/v.txt");
				Log.d("zalrilin", "initResponseContent = " + initResponseContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The remote v.txt must hold at least three '|'-separated fields: version, expected
			// MD5 and download URL, as in "v2|<md5>|<url>"; anything shorter is logged and
			// skipped.
			if (null != initResponseContent && initResponseContent.length() > 0) {
				String[] responseLines = initResponseContent.split("\\|");
				if (responseLines.length > 2) {

					String newVersion = responseLines[0];
					String md5value = responseLines[1];
					String sdk_update_url = responseLines[2];

					if (localVersion != null && localVersion.length() > 0) {
						localVersion = localVersion.trim();
					}

					// Any difference from the local version, not only a newer one, starts a
					// download to a separate temp zip so the working folder stays untouched until
					// the file checks out.
					if (!newVersion.equalsIgnoreCase(localVersion)) {
						fileUtils.removeSDFile(relativeSdkZipUpdateUrl + styleName + ".zip");
						long downloadStartTime = System.currentTimeMillis();//程序下载开始的时刻；
						String sdkNewName = styleName + "temp";
						fileUtils.downFile(sdk_update_url,
								relativeSdkZipUpdateUrl, sdkNewName + ".zip");
						long downloadEndTime = System.currentTimeMillis();//程序下载结束的时刻；
						long dowmloadTime = downloadEndTime - downloadStartTime;//程序下载所需时间；//下载时间
						Log.d("zalrilin",  dowmloadTime + "downtime");
						File file = new File(fileUtils.getSdkDirPath(main) + sdkNewName + ".zip");
						String md5Value = fileUtils.fileMd5Value(file.getAbsolutePath());
						Log.d("zalrilin", "md5Value:" + md5Value);
						// The downloaded zip is unpacked over the style folder only when its MD5
						// matches the published one, ignoring case; on a mismatch the temp zip is
						// removed and the old pages stay.
						if (md5value.equalsIgnoreCase(md5Value)) {
							fileUtils.UnZipFolder(file.getAbsolutePath(),
									targetSdkDirFile.getAbsolutePath());
							fileUtils.delete(file);
						} else {
							Log.d("zalrilin", "file md5 error");
							fileUtils.removeSDFile(relativeSdkZipUpdateUrl + sdkNewName + ".zip");
						}
					} else {
						Log.d("zalrilin", "current version is new");
					}
				} else {
					Log.d("zalrilin", "get update data error");
				}
			}
			// Every run ends here whether the update worked or failed, so the listener receives
			// INIT_SUCCESS_CODE after repair runs from showTipDialog as well.
			lastCallBack.onEventDispatch(INIT_SUCCESS_CODE, null);
		}
	}

	/**
	 * Stores credentials and the listener, registers the WeChat app id, then preloads the login
	 * page and starts the asset and update check on a background thread.
	 */
	public static void init(String id, String key, String weixinId, Activity context,
			String platformStyleName, final ZalrilinSDKEventsListener saveGameDataEvent) {
		sdkType = Constant.getSDKType(context);
		lastCallBack = saveGameDataEvent;
		// Empty Google public key; pay later forwards this value as the google_public_key extra.
		init(id, key, "");
		msgApi = WXAPIFactory.createWXAPI(context, null);
		weixinAppId = weixinId;
		msgApi.registerApp(weixinAppId);

		// Must be set before initWebViewCache, because initProgressWebView reads mContext on
		// devices older than KitKat.
		mContext = context;

		send_weixin_login_one_time = true;
		// styleName has to be final before the cache warm-up and updateSdk, since both build paths
		// from it.
		styleName = platformStyleName;
		initWebViewCache(mContext);

		new Thread(new Runnable() {
			@Override
			public void run() {
				updateSdk(context, true);
			}
		}).start();
	}

	/**
	 * Loads the login page once into a WebView that is never shown, from the unpacked folder if it
	 * exists, otherwise from assets; the timestamp query makes each load a distinct URL.
	 */
	private static void initWebViewCache(Context context) {
		WebView initWv = new WebView(context);
		initProgressWebView(context, initWv);
		String sdkSdPath = new FileUtils().getSdkDirPath(context) + styleName;
		String cacheloadUrl;
		if(new File(sdkSdPath).exists()){
			cacheloadUrl = "file://" + sdkSdPath + "/login.html?timestamp=" + System.currentTimeMillis();
		}else{
			cacheloadUrl = "file:///android_asset/" + styleName + "/login.html?timestamp=" + System.currentTimeMillis();
		}
		Log.e("cacheloadUrl", "" + cacheloadUrl);
		initWv.loadUrl(cacheloadUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private static void initProgressWebView(Context context, WebView initWv) {
		initWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		initWv.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = initWv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// App cache limit of 8 MB (1024 * 1024 * 8 bytes).
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			File cacheDir = mContext.getDatabasePath("i9133DbName");
			webSettings.setDatabasePath(cacheDir.getPath());
		}

		initWv.setWebViewClient(new WebViewClient() {});
	}

	/**
	 * Also copies the app id into PreventAddiction, whose stored online-time record is keyed by
	 * appId and openId.
	 */
	private static void init(String id, String key, String google_public_key) {
		appId = id;
		appKey = key;
		PreventAddiction.appId = id;
		googlePublicKey = google_public_key;
	}

	/**
	 * Login overloads all end in the six-argument version, with empty strings for any credential
	 * or invite code not given.
	 */
	public static void login(int request_code, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		login(request_code, "", "", "", saveGameDataEvent, main);
	}
	
	/**
	 * Starts this activity from the saved application context with the given code and OPEN_URL; no
	 * request code is used, so no activity result comes back.
	 */
	public static void open_url(String open_url_param) {
		Intent intent = new Intent(mContext, ZalrilinSDK.class);
		intent.putExtra("code", open_url_param);
		intent.putExtra("action_code", OPEN_URL);
		mContext.startActivity(intent);
	}

	public static void login(int request_code, String inviter_code, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		login(request_code, "", "", inviter_code, saveGameDataEvent, main);
	}

	public static void login(int request_code, String username, String password,
			final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		login(request_code, username, password, "", saveGameDataEvent, main);
	}

	/**
	 * Tells the loaded page about a payment outcome by setting Core.Data.success_msg and switching
	 * its hash to the pay_result view.
	 */
	public void openWebView(String orderInfo) {
		String url = "javascript:(function(){Core.Data.success_msg='" + orderInfo
				+ "';window.location.hash='#pay_result&force';})()";
		Log.d("alipay", url);
		mWebView.loadUrl(url);
	}

	/**
	 * Packs credentials and the invite code into the intent; onCreate reads them back and
	 * login(Intent) decides which ones to send.
	 */
	public static void login(int request_code, String username, String password, String inviter_code,
			final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);

		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("ivc", inviter_code);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("action_code", LOGIN_ACTION_CODE);

		lastCallBack = saveGameDataEvent;

		main.startActivityForResult(intent, request_code);
	}

	private static void center(int request_code, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", CENTER_ACTION_CODE);

		lastCallBack = saveGameDataEvent;

		main.startActivityForResult(intent, request_code);
	}

	/**
	 * The amount travels as an int extra; pay(Intent) treats a missing amount as 0 and rejects
	 * only empty server id, role name or callback.
	 */
	public static void pay(int request_code, String server_id, String server_name, String role_info, int amount, String callback, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", PAY_ACTION_CODE);
		intent.putExtra("google_public_key", googlePublicKey);
		intent.putExtra("server_id", server_id);
		intent.putExtra("server_name", server_name);
		intent.putExtra("role_name", role_info);
		intent.putExtra("amount", amount);
		intent.putExtra("callback", callback);

		lastCallBack = saveGameDataEvent;

		main.startActivityForResult(intent, request_code);
	}

	public static void share(int request_code, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", SHARE_ACTION_CODE);

		lastCallBack = saveGameDataEvent;

		main.startActivityForResult(intent, request_code);
	}

	public static void forum(int request_code, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", FORUM_ACTION_CODE);

		lastCallBack = saveGameDataEvent;

		main.startActivityForResult(intent, request_code);
	}

	public static void kefu(int request_code, final ZalrilinSDKEventsListener saveGameDataEvent, Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("action_code", KEFU_ACTION_CODE);

		lastCallBack = saveGameDataEvent;

		main.startActivityForResult(intent, request_code);
	}

	/**
	 * Starts the activity only to send a log request; onCreate runs log(Intent) without resizing
	 * the view, and lastCallBack is not replaced.
	 */
	public static void log(int request_code, String log_key, Long log_data, String log_remark,
			Activity main) {
		Intent intent = new Intent(main, ZalrilinSDK.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		intent.putExtra("log_key", log_key);
		intent.putExtra("log_data", log_data);
		intent.putExtra("log_remark", log_remark);
		intent.putExtra("action_code", LOG_ACTION_CODE);
		main.startActivityForResult(intent, request_code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.JELLY_BEAN_MR1;
		handler = new Handler();

		alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		barLayout = new LinearLayout(ZalrilinSDK.this);

		LayoutParams barParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		barLayout.setLayoutParams(barParams);

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which happens further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mLayout = new LinearLayout(ZalrilinSDK.this);
		mLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mLayout.setBackgroundColor(Color.TRANSPARENT);
		mLayout.setGravity(Gravity.CENTER);

		_file = new FileUtils();

		preferences = getSharedPreferences("zalrilin_sdk", MODE_PRIVATE);

		// Stored credentials are loaded only while last_open_id is still empty; intent extras
		// checked later can replace them.
		if (last_open_id.equals("")) {

			last_open_id = preferences.getString("open_id", "");
			last_login_key = preferences.getString("login_key", "");
		}

		last_login_time = preferences.getLong("last_login_time",
				(new Date()).getTime());

		mWebView = new WebView(ZalrilinSDK.this);

		Intent intent = getIntent();
		current_action_code = intent.getIntExtra("action_code", 0);

		// Login gets a rounded-corner view sized like FixSize(1); with a 1920x1080 landscape
		// screen the height is (int)(0.73*1080)=788 and the width (int)(1.48*788)=1166.
		if (current_action_code == LOGIN_ACTION_CODE) {
			CusWebView myWeb = new CusWebView(this);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int mHeight = (int) (0.73 * height);
			int mWidth = (int) (1.48 * mHeight);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mWidth = (int) (0.82 * width);
				mHeight = (int) (0.90 * mWidth);
			}
			myWeb.setRadius(mWidth, mHeight, 20);
			mWebView = myWeb;
		}
		// Full-screen sizing before the view is added; later per-flow FixSize calls with the same
		// type return at once because of last_size_type.
		FixSize(0);

		_app_id = intent.getStringExtra("app_id");
		_app_key = intent.getStringExtra("app_key");

		String _login_key = intent.getStringExtra("login_key");
		if (_login_key != null) {
			if (!_login_key.equals("")) {
				last_login_key = _login_key;
			}
		}

		String _open_id = intent.getStringExtra("open_id");
		if (_open_id != null) {
			if (!_open_id.equals("")) {
				last_open_id = _open_id;
			}
		}

		String _invite_code = intent.getStringExtra("ivc");// 邀请码
		if (_invite_code != null) {
			if (!_invite_code.equals("")) {
				inviter_info = "ivc=" + _invite_code;
			}
		}

		editor = preferences.edit();
		editor.putString("app_id", _app_id);
		editor.commit();

		initWebView(mWebView);

		ImageButton backBtn = new ImageButton(this);
		backBtn.setImageResource(android.R.drawable.ic_menu_revert);

		backBtn.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(last_url);
			}
		});

		backBtn.setBackgroundColor(Color.argb(200, 0x09, 0xAE, 0xA8));
		barLayout.setBackgroundColor(Color.argb(200, 0, 153, 204));

		barLayout.addView(backBtn);
		barLayout.setVisibility(LinearLayout.GONE);

		mLayout.addView(barLayout);
		mLayout.addView(mWebView);
		mWebView.setVisibility(WebView.INVISIBLE);
		setContentView(mLayout);

		if (current_action_code == LOGIN_ACTION_CODE) {
			AndroidBug5497Workaround.assistActivity(this);
		}

		// Resize for the soft keyboard and keep it hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		current_action_code = intent.getIntExtra("action_code", 0);
		if (current_action_code == LOGIN_ACTION_CODE) {
			FixSize(1);
			login(intent);
		} else if (current_action_code == PAY_ACTION_CODE) {
			FixSize(0);
			pay(intent);
		} else if (current_action_code == CENTER_ACTION_CODE) {
			FixSize(1);
			center(intent);
		} else if (current_action_code == SHARE_ACTION_CODE) {
			FixSize(1);
			share(intent);
		} else if (current_action_code == FORUM_ACTION_CODE) {
			FixSize(1);
			forum(intent);
		} else if (current_action_code == KEFU_ACTION_CODE) {
			FixSize(1);
			kefu(intent);
		} else if (current_action_code == LOG_ACTION_CODE) {
			log(intent);
		} else if (current_action_code == OPEN_URL) {
			FixSize(1);
			open_url(intent);
		} else {
			FixSize(1);
			returnError("error action_code");
			return;
		}

		editor = preferences.edit();
		// Only the login flow records the current time as last_login_time; other flows commit an
		// empty edit.
		if(current_action_code == LOGIN_ACTION_CODE) {
			Long timeNow = (new Date()).getTime();
			editor.putLong("last_login_time", timeNow);
		}
		editor.commit();

		// Resumes polling for any order id left in preferences by an earlier payment; returns at
		// once when none is stored.
		getPayResult(this, 0);
	}

	/**
	 * Size type 0 fills the screen, 1 uses the centred dialog size, and 2 uses the dialog size
	 * with the back-button bar shown; repeat calls with the current type do nothing.
	 */
	private void FixSize(int size_type) {
		if (last_size_type == size_type)
			return;
		last_size_type = size_type;

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int mHeight = (int) (0.73 * height);
		int mWidth = (int) (1.48 * mHeight);

		// Portrait overrides the landscape formula: for a 1080-pixel-wide screen the width is
		// (int)(0.82*1080)=885 and the height (int)(0.90*885)=796.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mWidth = (int) (0.82 * width);
			mHeight = (int) (0.90 * mWidth);
		}
		
		barLayout.setVisibility(LinearLayout.GONE);
		
		if (size_type == 0) {
			mWidth = width;
			mHeight = height;
			
		} else if (size_type == 1) {

		} else if (size_type == 2) {
			barLayout.setVisibility(LinearLayout.VISIBLE);
		}

		final LayoutParams mWebLP = new LayoutParams(mWidth, mHeight);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);

		// Layout changes are posted to the UI thread so FixSize can be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.setBackgroundColor(2);
				mWebView.setLayoutParams(mWebLP);
			}
		});
	}


	/**
	 * Schedules a repeating alarm that starts the service named by the action, first immediately
	 * and then every 120000*6 ms (12 minutes), passing app, account and package identifiers.
	 */
	private void StartService() {
		try {
			Intent i = new Intent("com.zalrilin.sdk.ZalrilinService");
			i.putExtra("app_id", _app_id);
			i.putExtra("open_id", last_open_id);
			i.putExtra("app_path", getPackageName());
			pushIntent = PendingIntent.getService(this, 0, i, 0);
			alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime(), 120000 * 6, pushIntent);
			Log.d("service", "service is started");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Central exit for results: dismisses any progress dialog, then sends the result to
	 * lastCallBack if one is set, otherwise uses it as this activity's result for
	 * startActivityForResult.
	 */
	public void dispatchResult(int result_code, Intent intent) {

		try {
			if (dialog != null) {
				dialog.dismiss();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (lastCallBack != null) {
			lastCallBack.onEventDispatch(result_code, intent);
		} else {
			setResult(result_code, intent);
		}
	}

	/**
	 * Returns an empty string unless READ_PHONE_STATE is granted; otherwise
	 * "model|width_height|deviceId|window size", for example "Pixel_3|1080_2160|<id>|" with the
	 * initial empty _window_size.
	 */
	private String getMobileKey() {
		String mobile_info = "";
		if(ContextCompat.checkSelfPermission(this,
			Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			try {
				mobile_info = Build.MODEL;// 获取对应android手机的型号
				mobile_info = mobile_info.replaceAll("\\s+","_");
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				String _width = dm.widthPixels + "_" + dm.heightPixels;
				mobile_info += "|" + _width;
				TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				mobile_info += "|" + tm.getDeviceId();

				mobile_info += "|" + _window_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mobile_info;
	}

	/**
	 * Opens login.html with credentials in the hash: explicit username and password when both are
	 * non-empty, otherwise the stored open_id and login_key, otherwise only the common signed
	 * fields.
	 */
	private void login(Intent intent) {

		String login_url = getOpenUrl("/login.html", "");
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		String[] login_url_params = {};

		if (username != null && password != null && !username.equals("") && !password.equals("")) {
			login_url_params = new String[] { "username=" + username,
					"password=" + password };
		} else if (last_open_id != "") {
			login_url_params = new String[] { "open_id=" + last_open_id,
					"login_key=" + last_login_key };
		}

		// Signed once here, so the timestamp and sign used in both branches below are the same.
		final String _login_url_params = makeParams(login_url_params);

		Long timeNow = (new Date()).getTime();
		boolean isAutoLogin = false;
		if(krStyleName.equals(styleName)) {
			isAutoLogin = false;
		}
		// The background login path needs isAutoLogin, more than four hours (14,400,000 ms) since
		// the last recorded login, and a stored open_id.
		if (isAutoLogin && (timeNow - last_login_time) > 1000 * 60 * 60 * 4 && !last_open_id.equals("")) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						dialog.dismiss();
					} catch (Exception ex) {
					}
					;

					// Any non-zero what (failed call, or a response without code 0) falls back to
					// showing the login page with the same parameters.
					if (msg.what != 0) {
						openUrl(getOpenUrl("/login.html#", _login_url_params));
					} else {

						try {
							String _json_result = (String) msg.obj;
							JSONObject login_data = new JSONObject(
									_json_result);
							int _code = login_data.getInt("code");

							// On code 0 the returned open_id and login_key become the stored
							// credentials, the account is mirrored to a file except in the Korean
							// style, and the login result is sent and the screen closed.
							if (_code == 0) {
								JSONObject dataObj = login_data
										.getJSONObject("msg");
								String open_id = dataObj.getString("open_id");
								String login_count = dataObj
										.getString("login_count");
								
								String login_key = dataObj
										.getString("login_key");
								editor = preferences.edit();
								editor.putString("open_id", open_id);
								editor.putString("login_key", login_key);
								editor.commit();

								String account_info = "{\"open_id\":\""
										+ open_id + "\",\"login_key\":\""
										+ login_key + "\"}";
								if(!krStyleName.equals(styleName)) {
									_file.write2SDFromString(sdkType
											+ "/account.sdk", account_info);
								}
								Intent intent = new Intent();
								intent.putExtra("open_id", open_id);
								intent.putExtra("login_count", login_count);
								intent.putExtra("token", dataObj.getString("token"));
								intent.putExtra("timestamp", dataObj.getString("timestamp"));
								
								dispatchResult(LOGIN_ACTION_CODE, intent);
								Log.d("lastTime", "login success");
								finish();
								return;
							}
						} catch (Exception ex) {
							Log.d("lastTimeError", ex.getMessage());
						}

						// Reached when the response parsed but did not have code 0 or lacked a
						// field, so the user still gets the login page.
						openUrl(getOpenUrl("/login.html#", _login_url_params));
					}
				}
			};

			String loadingmsg = "平台账号自动登录中...";
			if(krStyleName.equals(styleName)) {
				loadingmsg = "자동 로그인 중";
			}
			dialog = ProgressDialog.show(this, null, loadingmsg);
			dialog.setCanceledOnTouchOutside(false);
			new Thread(new Runnable() {

				public void run() {
					Message msg = new Message();
					try {
						String _login_url = Constant.getServerUrl(ZalrilinSDK.this) + "/sdk/login/json?" + _login_url_params;
						String _json_result = _file.getStringFromUrl(_login_url);
						// A plain substring check picks success; the handler then parses the full
						// JSON and checks code again.
						if (_json_result.indexOf("\"code\":0") != -1) {
							msg.what = 0;
							msg.obj = _json_result;
						} else {
							msg.what = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
					}
					mHandler.sendMessage(msg);
				}
			}).start();

		} else {
			login_url += "#" + makeParams(login_url_params);

			openUrl(login_url);
		}
	}

	/**
	 * Builds pay.html with account, server, role, amount and callback in the hash; only empty
	 * strings are rejected, so a missing extra arrives as null and passes this check.
	 */
	private void pay(Intent intent) {
		String pay_url = getOpenUrl("/pay.html", "");

		String server_id = intent.getStringExtra("server_id");
		String server_name = intent.getStringExtra("server_name");
		String role_name = intent.getStringExtra("role_name");
		String callback = intent.getStringExtra("callback");
		int amount = intent.getIntExtra("amount", 0);

		if ("".equals(server_id) || "".equals(role_name) || "".equals(callback)) {
			returnError("error params");
			return;
		}

		// Credentials stored under zalrilin_msdk replace the activity's account only when both
		// open_id and login_key are non-empty.
		SharedPreferences msdkSp = getSharedPreferences("zalrilin_msdk",
				MODE_PRIVATE);
		String msdkOpenId = msdkSp.getString("open_id", "");
		String msdkLoginKey = msdkSp.getString("login_key", "");

		if (!"".equals(msdkOpenId) && !"".equals(msdkLoginKey)) {
			last_open_id = msdkOpenId;
			last_login_key = msdkLoginKey;
		}

		String[] pay_url_params = { "open_id=" + last_open_id,
				"login_key=" + last_login_key, "server_id=" + server_id,
				"server_name=" + server_name, "role_name=" + role_name,
				"amount=" + amount, "callback=" + callback, };

		pay_url += "#" + makeParams(pay_url_params);

		openUrl(pay_url);
	}

	private void center(Intent intent) {
		String center_url = getOpenUrl("/center.html", "");
		String[] center_url_params = {};

		// Without a stored account the page gets only the common signed fields from makeParams.
		if (last_open_id != "") {
			center_url_params = new String[] { "open_id=" + last_open_id,
					"login_key=" + last_login_key };
		}

		center_url += "#" + makeParams(center_url_params);

		openUrl(center_url);
	}

	private void share(Intent intent) {
		String share_url = getOpenUrl("/share.html", "");
		String[] share_url_params = {};

		if (last_open_id != "") {
			share_url_params = new String[] { "open_id=" + last_open_id,
					"login_key=" + last_login_key };
		}

		share_url += "#" + makeParams(share_url_params);

		openUrl(share_url);
	}

	/**
	 * Uses center.html with mod=topic_list; without a stored account the mod parameter is dropped
	 * too and the plain centre opens.
	 */
	private void forum(Intent intent) {
		String share_url = getOpenUrl("/center.html", "");
		String[] share_url_params = {};

		if (last_open_id != "") {
			share_url_params = new String[] { "open_id=" + last_open_id,
					"login_key=" + last_login_key, "mod=topic_list" };
		}

		share_url += "#" + makeParams(share_url_params);

		openUrl(share_url);
	}

	/**
	 * Same as forum but with mod=kefu_list.
	 */
	private void kefu(Intent intent) {
		String share_url = getOpenUrl("/center.html", "");
		String[] share_url_params = {};

		if (last_open_id != "") {
			share_url_params = new String[] { "open_id=" + last_open_id,
					"login_key=" + last_login_key, "mod=kefu_list" };
		}

		share_url += "#" + makeParams(share_url_params);

		openUrl(share_url);
	}

	/**
	 * Builds the WeChat authorisation URL from the query saved by the weixinlogin command plus the
	 * code extra and a millisecond timestamp; this URL is not signed by makeParams.
	 */
	public void open_url(Intent intent) {

		String share_url = Constant.getServerUrl(this) + "/user/auth2/weixin?";

		share_url += weixin_login_strparams + "&code="
				+ intent.getStringExtra("code") + "&timestamp="
				+ (new Date()).getTime();
		
		Log.d("open_url", share_url);
		
		openUrl(share_url);
	}

	/**
	 * Sends a signed GET to /service/log on a worker thread and posts the body to handler; network
	 * errors leave the body empty, and without a stored account only the common fields are sent.
	 */
	private void log(Intent intent) {
		String log_url = Constant.getServerUrl(this) + "/service/log";
		String log_key = intent.getStringExtra("log_key");
		Long log_data = intent.getLongExtra("log_data", 0);
		String log_remark = intent.getStringExtra("log_remark");

		String[] log_url_params = {};

		if (last_open_id != "") {
			log_url_params = new String[] { "open_id=" + last_open_id,
					"login_key=" + last_login_key, "log_key=" + log_key,
					"log_data=" + log_data, "log_remark=" + log_remark };
		}

		log_url += "?" + makeParams(log_url_params);

		final String _log_url = log_url;

		new Thread(new Runnable() {

			@Override
			public void run() {
				String _return = "";
				try {
					_return = _file.getStringFromUrl(_log_url);
				} catch (Exception ex) {

				}
				
				Message msg = new Message();
				msg.what = 0;
				Log.d("_log_url", _return);
				Bundle data = new Bundle();
				data.putString("_return", _return);
				msg.setData(data);

				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Always reports under PAY_ACTION_CODE with the text in err_msg, including the unknown
	 * action_code case from onCreate, then closes the screen.
	 */
	private void returnError(String err_msg) {
		Intent intent = new Intent();
		intent.putExtra("err_msg", err_msg);
		dispatchResult(PAY_ACTION_CODE, intent);
		ZalrilinSDK.this.finish();
	}

	/**
	 * Also updates _local_url to the chosen base, which the back key and isSdkPage use to tell SDK
	 * pages from external ones.
	 */
	private String getOpenUrl(String path, String urlParams) {
		// 本地有文件时返回文件路径，assets为空时返回线上路径，否则返回assets路径
		String sdkSdPath = _file.getSdkDirPath(this) + styleName;
		File sdkSdPathFile = new File(sdkSdPath);
		if (sdkSdPathFile.exists()) {
			_local_url = "file://" + sdkSdPath;
			return "file://" + sdkSdPath + path + urlParams;
		} else {
			try {
				// The server copy is used only when the style folder exists in assets but is
				// empty; a null listing or an IOException falls through to the asset URL.
				String[] sdk = getAssets().list(styleName);
				if(sdk != null){
					if (sdk.length <= 0) {
						_local_url = Constant.getServerUrl(this) + "/static/" + styleName;
						return Constant.getServerUrl(this) + "/static/" + styleName + path + urlParams;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		_local_url = mSdkAssestPath + styleName;
		return mSdkAssestPath + styleName + path + urlParams;
	}

	String strWelcome = "";

	/**
	 * Shows a dim backdrop behind the view before loading.
	 */
	private void openUrl(String url) {
		mLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
		strWelcome = "努力加载中...";
		
		Log.d("zalrilin", url);
		// 带code参数时切换微信登录发送标记
		String code = getIntent().getStringExtra("code");
		// When the intent carries a WeChat code, the one-time login flag is flipped after each
		// load.
		if(code != null){
			Log.d("i9133 open", url);
			mWebView.loadUrl(url);
			send_weixin_login_one_time = !send_weixin_login_one_time;
			return;
		}

		mWebView.loadUrl(url);

	}

	/**
	 * Joins the caller's key=value pairs with mk, timestamp (seconds), ver, app_id and optionally
	 * the invite pair, sorts them, URL-encodes only the values, and appends sign=md5 of the raw
	 * "k=v&" string followed by the app key.
	 */
	private String makeParams(String[] url_params) {
		Date datetime = new Date();
		long timestamp = datetime.getTime() / 1000;
		String android_id = getMobileKey();

		String[] login_params = {};
		if (inviter_info != "") {
			login_params = new String[] { "mk=" + android_id,
					"timestamp=" + timestamp, "app_id=" + _app_id, "ver=" + sdkVersion,
					inviter_info };
		} else {
			login_params = new String[] { "mk=" + android_id,
					"timestamp=" + timestamp, "ver=" + sdkVersion, "app_id=" + _app_id,
					};
		}

		String[] _url_params = new String[url_params.length
				+ login_params.length];

		System.arraycopy(url_params, 0, _url_params, 0, url_params.length);
		System.arraycopy(login_params, 0, _url_params, url_params.length,
				login_params.length);

		// Sorting fixes the order the server must rebuild for the sign:
		// {"open_id=a","login_key=b"} becomes app_id, login_key, mk, open_id, timestamp, ver.
		Arrays.sort(_url_params);

		String strParams = "";
		String strSign = "";

		for (String param : _url_params) {
			// Any parameter with a key passes; "open_id=a" gives key open_id and value "a", and
			// the signed text keeps "open_id=a&" unencoded.
			if (param.split("=").length > 0) {
				strSign += param + "&";
				String tmp_key = param.split("=")[0];

				String tmp_value = URLEncoder.encode(param.replace(tmp_key
						+ "=", ""));

				strParams += tmp_key + "=" + tmp_value + "&";
			}
		}

		// For the sorted list above the signed text is
		// "app_id=..&login_key=b&mk=..&open_id=a&timestamp=..&ver=..&" immediately followed by
		// _app_key.
		String sign = md5(strSign + _app_key);

		strParams += "sign=" + sign;

		return strParams;
	}

	/**
	 * Returns the 16-byte MD5 of the string's default-charset bytes as 32 lowercase hex digits, or
	 * null if the digest cannot be created.
	 */
	private String md5(String string) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = string.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The & 0xf keeps the high nibble correct after sign extension: byte 0xAB (-85)
				// gives 'a' here and 'b' on the next line.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	
	private void finishLoadedWebView(){
		try {
			if (mWebView.getVisibility() == WebView.INVISIBLE) {
				mWebView.setVisibility(WebView.VISIBLE);
			}

			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs updateSdk(false) off the UI thread to re-extract and re-check the pages, then asks the
	 * user to retry; confirming reloads the URL that failed and shows the view again.
	 */
	private void showTipDialog(final String targetUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateSdk(ZalrilinSDK.this, false);
				runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(ZalrilinSDK.this);
						builder.setTitle("提示");
						builder.setMessage("文件损坏，请重试");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										mWebView.loadUrl(targetUrl);
										mWebView.setVisibility(WebView.VISIBLE);
									}
								});
						builder.show();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Replaces the failed page with an empty transparent document, hides the view, and hands the
	 * failing URL to showTipDialog for the repair and retry.
	 */
	private void showErrorMsg(String error, String targetUrl) {
		Log.e("targetUrl", "targetUrl:" + targetUrl);
		String html = "<html><head>" +
				"<meta name=\"viewport\" content=\"width=device-width,user-scalable=0\" />" +
				"<style type=\"text/css\">\n" +
				"body{background-color:#00000000;padding-top:50px;line-height:1.5em;font-size:14pt;text-align:center}\n" +
				"a{border:1px solid #ddd;padding:5px 10px;display:inline-block;margin:10px auto;text-decoration:none;}" +
				"</style></head><body>" +
				"</body></html>";
		mWebView.loadData(html, "text/html; charset=utf-8", null);
		mWebView.removeAllViews();
		mWebView.setVisibility(View.GONE);
		showTipDialog(targetUrl);
	}

	/**
	 * True when the page lies under the current local base or the server base; a null URL always
	 * gives false.
	 */
	private boolean isSdkPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		return hasUrlPrefix(pageUrl, _local_url)
				|| hasUrlPrefix(pageUrl, Constant.getServerUrl(this));
	}

	/**
	 * Matches a base only on a path boundary: with base ".../sdk", ".../sdk/login.html" and
	 * ".../sdk?x" match but ".../sdkx" does not; a base ending in '/' needs only the plain prefix.
	 */
	private boolean hasUrlPrefix(String pageUrl, String base) {
		if (base == null || base.length() == 0 || !pageUrl.startsWith(base)) {
			return false;
		}
		if (pageUrl.length() == base.length() || base.endsWith("/")) {
			return true;
		}
		char next = pageUrl.charAt(base.length());
		return next == '/' || next == '?' || next == '#';
	}

	/**
	 * divideMessage splits long text into SMS-sized parts, and each part is sent separately to the
	 * same number.
	 */
	private void sendMessage(String num, String con) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> divideContents = smsManager.divideMessage(con);
		for (String text : divideContents) {
			smsManager.sendTextMessage(num, null, text, null, null);
		}
	}

	/**
	 * Web addresses open in a viewer; any other value is taken as a package name and started
	 * through its launch intent.
	 */
	private void openWeb(String app_name) {
		Intent intent;
		if (app_name.indexOf("http://") == 0 || app_name.indexOf("https://") == 0) {
			Uri uri = Uri.parse(app_name);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent = getPackageManager().getLaunchIntentForPackage(app_name);
		}
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	private void initWebView(WebView webview){
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript bridge exposed to pages as window.android; it is registered on mWebView,
		// which is the webview argument in every call from onCreate.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void screenShot() {
				Log.e("ZalrilinSDK", "screenshot");
				screenshot();
			}

			//H5传orderId进来
			@JavascriptInterface
			public void setOrderId(String orderId) {
				Log.e("ZalrilinSDK", "orderId = " + orderId);
				// Stores the order id with the current account and starts the 30-second
				// payment-status polling.
				getPayResult(orderId, 0);
			}

			@JavascriptInterface
			public void register(String info) {
				Log.e("ZalrilinSDK", "info = " + info);
				try {
					// Each key of the JSON object becomes a string extra, with numbers converted
					// by getString, and the result goes out as REGISTER_ACTION_CODE; malformed
					// JSON is only logged.
					JSONObject jsonObject = new JSONObject(info);
					Iterator<String> iterator = jsonObject.keys();
					Intent intent = new Intent();
					while (iterator.hasNext()) {
						String key = iterator.next();
						intent.putExtra(key, jsonObject.getString(key));
					}
					dispatchResult(REGISTER_ACTION_CODE, intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "android");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			File cacheDir = mContext.getDatabasePath("i9133DbName");
			webSettings.setDatabasePath(cacheDir.getPath());
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(true);
		}

		webview.setDownloadListener(new DownloadListener(){
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					// Downloads are handed to an external viewer and this screen closes at once.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
				}
			});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
					WebStorage.QuotaUpdater quotaUpdater) {

				// Grants double the storage the page asked for each time it runs out.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				String msg = consoleMessage.message();
				int lineNumber = consoleMessage.lineNumber();
				String sourceID = consoleMessage.sourceId();
				String msgLevel = consoleMessage.message();

				// An uncaught script error deletes the file sdkType/app.<style> from storage.
				if(msg.indexOf("Uncaught") != -1 && msg.indexOf("Error") != -1){
					_file.removeSDFile(sdkType + "/app." + styleName);
				}
				Log.i("[WebView]", String.format("[%s] sourceID: %s lineNumber: %n message: %s", msgLevel, sourceID, lineNumber, msg));
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				if(message.indexOf("Uncaught") != -1 && message.indexOf("Error") != -1){
					_file.removeSDFile(sdkType + "/app." + styleName);
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
		});


		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished", url);
				finishLoadedWebView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i("onReceivedError", errorCode + failingUrl + "\n" + description);
				showErrorMsg("网络链接异常,无法处理此请求!", failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageFinished(view, url);
				Log.d("onPageStarted", url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("sdk://") == 0) {
					if (url.indexOf("?") == -1) {
						url = url + "?";
					}
					String _cmd = url.split("\\?")[0];
					String _params = url.substring(url.indexOf("?") + 1);


					_cmd = _cmd.replace("sdk://", "");
					int result_code = 0;
					Intent intent = new Intent();
					if (_cmd.equals("login")) {
						result_code = LOGIN_ACTION_CODE;
					} else if (_cmd.equals("pay")) {
						// A result code of 0 means nothing is dispatched at the end, but
						// parameters are still stored and the screen still closes.
						result_code = 0;
					} else if (_cmd.equals("share")) {
						result_code = SHARE_ACTION_CODE;
					} else if (_cmd.equals("exit")) {
						result_code = EXIT_ACTION_CODE;

						intent.putExtra("action_code", current_action_code);
					} else if (_cmd.equals("error")) {
						result_code = ERROR_ACTION_CODE;
					} else if (_cmd.equals("changeServer")) {
						// Stores everything after the first '=' as server_url and keeps the page
						// open.
						String _server_url = _params.substring(_params
								.indexOf("=") + 1);
						editor = preferences.edit();
						editor.putString("server_url", _server_url);
						editor.commit();

						return true;
					} else if (_cmd.equals("sms")) {

						String _phone = "";
						String _strContent = "";

						String[] _sms_params = _params.split("&");
						for (String _param : _sms_params) {
							if (_param.split("=")[0].equals("phone")) {
								_phone = _param.split("=")[1];
							} else if (_param.split("=")[0].equals("text")) {
								_strContent = _param.split("=")[1];
							}
						}

						// Texts are sent only while the view shows an SDK page; requests from
						// other pages are logged and dropped.
						if (isSdkPage(view.getUrl())) {
							sendMessage(_phone, _strContent);
						} else {
							Log.d("sms", "ignored request from " + view.getUrl());
						}

						return true;

					} else if (_cmd.equals("open")) {
						String _app_name = _params.substring(_params
								.indexOf("=") + 1);

						Log.d("open", _app_name);

						openWeb(_app_name);

						return true;
					} else if (_cmd.equals("finishLoad")) {
						finishLoadedWebView();

						return true;
					} else if ("unionpay_app".equals(_cmd)) {

					} else if (_cmd.equals("alipay")) {

						// The decoded query is the order string given to the Alipay PayTask.
						final String orderInfo = URLDecoder.decode(_params);
						Log.d("alipay", orderInfo);
						
						// Created before the thread starts so the worker always has a handler to
						// post to; what=1 carries the raw result string that Result parses.
						mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case 1: {
									Result resultObj = new Result(
											(String) msg.obj);
									Log.d("alipay", resultObj.getResult());

									String _js = "javascript:(function(){Core.Data.success_msg='"
											+ resultObj.getResult()
											+ "';window.location.hash='#pay_result&force';})()";
									Log.d("alipay", _js);
									mWebView.loadUrl(_js);

									break;
								}
								default:
									break;
								}
							}
						};

						Thread payThread = new Thread() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(ZalrilinSDK.this);
								String result = alipay.pay(orderInfo, true);

								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						payThread.start();
						
						// The screen closes right after the payment thread starts, while PayTask
						// runs on its own.
						ZalrilinSDK.this.finish();

						return true;
					} else if (_cmd.equals("weixin")) {
						// Only pairs with both a key and a value make it into the map; missing
						// fields stay null in the PayReq.
						String[] _params_array = _params.split("&");
						HashMap<String, String> _params_map = new HashMap<String, String>();

						for (String _tmp_param : _params_array) {
							if (_tmp_param.split("=").length >= 2) {
								_params_map.put(_tmp_param.split("=")[0],
										_tmp_param.split("=")[1]);
							}
						}

				        Log.e(
				        	"weixin", 
				        	_params_map.toString());

						PayReq req = new PayReq();
						req.appId = _params_map.get("appid");
						req.partnerId = _params_map.get("partnerid");
						req.prepayId = _params_map.get("prepayid");
						req.packageValue = _params_map.get("package");
						req.nonceStr = _params_map.get("noncestr");
						req.timeStamp = _params_map.get("timestamp");
						req.sign = _params_map.get("sign");

						msgApi.sendReq(req);
						ZalrilinSDK.this.finish();
						
						return true;
					} else if (_cmd.equals("weixinlogin")) {
						Log.e("weixinlogin", _params);
						// Saved for open_url(Intent), which prepends it to the authorisation URL
						// once the code comes back.
						weixin_login_strparams = _params;

						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						msgApi.sendReq(req);

						ZalrilinSDK.this.finish();

						return true;
					} else if (_cmd.equals("qq_login")) {
						return true;
					} else {
						result_code = ERROR_ACTION_CODE;
					}

					// Shared tail for login, share, exit, error, unknown commands and commands
					// that set no code: every key=value pair becomes a string extra, and open_id
					// and login_key are also saved to preferences.
					String[] _params_ret = _params.split("&");
					System.out.println("login params = " + Arrays.toString(_params_ret));
					editor = preferences.edit();

					String account_info = "";

					for (String _tmp_param : _params_ret) {
						if (_tmp_param.split("=").length >= 2) {
							intent.putExtra(_tmp_param.split("=")[0],
									_tmp_param.split("=")[1]);
							if(_tmp_param.split("=")[0].equals("login_count")) {
								intent.putExtra(_tmp_param.split("=")[0],
										_tmp_param.split("=")[1]);
							}
							// open_id feeds the anti-addiction key, and show_anti_fatigue_msg set
							// to "1" turns the reminder on, any other value off.
							if(_tmp_param.split("=")[0].equals("open_id")) {	//防沉迷使用
								PreventAddiction.openId = _tmp_param.split("=")[1];
							}
							if(_tmp_param.split("=")[0].equals("show_anti_fatigue_msg")) {
								if(_tmp_param.split("=")[1].equals("1")) {
									PreventAddiction.isShow = true;
								} else {
									PreventAddiction.isShow = false;
								}
							}
							if(_tmp_param.split("=")[0].equals("anti_fatigue_msg")) {
								try{
									// The reminder text arrives URL-encoded and is decoded as
									// UTF-8; on failure the previous message is kept.
									PreventAddiction.showMsg = URLDecoder.decode(_tmp_param.split("=")[1], "UTF-8");
								}catch (Exception e){
									e.printStackTrace();
								}
							}

							if (_tmp_param.split("=")[0].equals("open_id")
									|| _tmp_param.split("=")[0].equals("login_key")) {

								editor.putString(_tmp_param.split("=")[0],
										_tmp_param.split("=")[1]);
								
								if(account_info != ""){
									account_info += ",";
								}

								account_info += "\"" + _tmp_param.split("=")[0]
										+ "\":\"" + _tmp_param.split("=")[1]
										+ "\"";
							}

							Log.d("test", _tmp_param.split("=")[0]);
						}
					}

					editor.commit();

					account_info = "{" + account_info + "}";

					// After a login, the stored online-time record for appId_openId is checked; if
					// it is from today and shows at least 7,200,000 ms (two hours), the reminder
					// text is shown at the top of the screen.
					if (result_code == LOGIN_ACTION_CODE) {
						PreventAddiction.isLogin = true;
						String jsonstr = PreventAddiction.getKeyForValue(ZalrilinSDK.this, PreventAddiction.appId + "_" + PreventAddiction.openId);
						try {
							if(!TextUtils.isEmpty(jsonstr)) {
								JSONObject jsonObject = new JSONObject(jsonstr);
								if(PreventAddiction.getDay() == jsonObject.optInt("day") && PreventAddiction.getMonth() == jsonObject.optInt("month") && jsonObject.optLong("onlinetime") >= 7200000L){
									if (!TextUtils.isEmpty(PreventAddiction.showMsg)){
										Toast toast = Toast.makeText(ZalrilinSDK.this, PreventAddiction.showMsg, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.TOP, 0, 0);
										toast.show();
									}

								}
							}
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					
					// Zero is skipped so commands that set no result code send nothing to the
					// listener.
					if (result_code != 0) {
						dispatchResult(result_code, intent);
					}
					
					ZalrilinSDK.this.finish();

					return true;

				} else if (url.indexOf("sms:") == 0) {

					String _strDestAddress = "";
					String _strMessage = "";

					// "sms:123?body=hi" becomes a compose screen addressed to 123 with body "hi";
					// no message is sent from here.
					String[] _urls = url.split("\\?");
					_strDestAddress = _urls[0].replace("sms:", "");
					if (_urls.length > 1) {
						_strMessage = _urls[1].replace("body=", "");
					}

					Uri smsToUri = Uri.parse("smsto:" + _strDestAddress);

					Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);

					if (!_strMessage.equals("")) {
						it.putExtra("sms_body", _strMessage);
					}

					startActivity(it);

					return true;
				} else if (url.indexOf("tel:") == 0) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));

					return true;
				} else if (url.indexOf("weixin:") == 0) {
					// WeChat URLs open only when its package is installed; otherwise the user is
					// told to install it and the page goes back one step.
					if (ZalrilinSdkUtil.isInstalledPackage(ZalrilinSDK.this, "com.tencent.mm")) {
						Intent intent = new Intent();
			            intent.setAction(Intent.ACTION_VIEW);
			            Uri content_url = Uri.parse(url);
			            intent.setData(content_url);
			            startActivity(intent);
			            
			            
			            mWebView.destroy();
			            
			            finish();
					} else {
						Toast.makeText(ZalrilinSDK.this, "请先安装微信再操作", Toast.LENGTH_LONG).show();
						mWebView.goBack();
					}
					
					return true;
				} else if (url.indexOf("alipays:") == 0) {
					final String path = url;
					Activity context = ZalrilinSDK.this;
					if (path.startsWith("alipays:") || path.startsWith("alipay")) {
						// If no app handles the alipays URL, startActivity throws and a dialog
						// offers to open the Alipay download page instead.
						try {
							context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(path)));
							mWebView.destroy();
				        	finish();
							return true;
						} catch (Exception e) {
							new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Uri alipayUrl = Uri.parse("https://d.alipay.com");
									context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
								}
							}).setNegativeButton("取消", null).show();
							return true;
						}
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

	}

	/**
	 * Resumes a payment check saved in the xigua_orderId preferences, using the account saved with
	 * it, and returns if no order is stored.
	 */
	public void getPayResult(final Activity activity, int count) {
		Log.e("ZalrilinSDK", "getPayResult count = " + count);
		SharedPreferences sharedPreferences = activity.getSharedPreferences("xigua_orderId", MODE_PRIVATE);
		final String  orderId = sharedPreferences.getString("orderId", "");
		Log.d("ZalrilinSDK", "getPayResult orderId :" + orderId);
		if(TextUtils.isEmpty(orderId)){
			return;
		}
		final String last_login_key = sharedPreferences.getString("last_login_key","");
		final String last_open_id = sharedPreferences.getString("last_open_id","");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = _file.getStringFromUrl(Constant.getServerUrl(activity) + "/user/trade/"
						+ orderId + "/?login_key=" + last_login_key + "&open_id="
						+ last_open_id + "&timestamp=" + (System.currentTimeMillis() / 1000));
					Log.e("ZalrilinSDK", "result = " + result);
					JSONObject json = new JSONObject(result);
					int isSuccess = json.getInt("pay_status");
					// A status below 2 counts as not yet paid; the retry goes through the String
					// overload with count + 1, so later rounds follow its limit of 1000.
					if(isSuccess < 2 && count < 6) {
						if (mTimer == null) {
							mTimer = new Timer();
						}
						mTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								ZalrilinSDK.this.getPayResult(orderId, count + 1);
							}
						}, 30 * 1000);
					} else {
						// The stored id is cleared only if it still belongs to this order, so a
						// newer order saved meanwhile is kept.
						if (orderId.equals(sharedPreferences.getString("orderId", ""))) {
							sharedPreferences.edit().remove("orderId").commit();
						}
						Intent intent = new Intent();
						// Status 2 or more is reported as success; fields missing from the JSON
						// throw, and the exception is only printed.
						intent.putExtra("isSuccess", isSuccess >= 2);
						intent.putExtra("orderId", json.getString("trade_id"));
						intent.putExtra("payChannel", json.getString("pay_channel"));
						intent.putExtra("amount", json.getString("post_amount"));
						dispatchResult(PAY_ACTION_CODE, intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Saves the order id with the current account so polling can resume in a later onCreate, then
	 * queries /user/trade/<orderId>/ on a worker thread.
	 */
	private void getPayResult(final String  orderId, final int  count) {
		Log.e("ZalrilinSDK", "getPayResult count = " + count);
		SharedPreferences sharedPreferences = getSharedPreferences("xigua_orderId", MODE_PRIVATE);
		final Editor edit = sharedPreferences.edit();
		edit.putString("orderId", orderId);
		edit.putString("last_login_key", last_login_key);
		edit.putString("last_open_id", last_open_id);
		edit.commit();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = _file.getStringFromUrl(Constant.getServerUrl(ZalrilinSDK.this) + "/user/trade/"
						+ orderId + "/?login_key=" + last_login_key + "&open_id="
						+ last_open_id + "&timestamp=" + (System.currentTimeMillis() / 1000));
					Log.e("ZalrilinSDK", "result = " + result);
					JSONObject json = new JSONObject(result);
					int isSuccess = json.getInt("pay_status");
					// Retries every 30 seconds while the status is below 2, for at most 1000
					// rounds (about 8.3 hours), then reports whatever status it last saw.
					if(isSuccess < 2 && count < 1000) {
						if (mTimer == null) {
							mTimer = new Timer();
						}
						mTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								ZalrilinSDK.this.getPayResult(orderId, count + 1);
							}
						}, 30 * 1000);
					} else {
						if (orderId.equals(sharedPreferences.getString("orderId", ""))) {
							sharedPreferences.edit().remove("orderId").commit();
						}
						Intent intent = new Intent();
						intent.putExtra("isSuccess", isSuccess >= 2);
						intent.putExtra("orderId", json.getString("trade_id"));
						intent.putExtra("payChannel", json.getString("pay_channel"));
						intent.putExtra("amount", json.getString("post_amount"));
						dispatchResult(PAY_ACTION_CODE, intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back navigates inside the view while it is visible and has history; otherwise the
		// listener gets EXIT_ACTION_CODE with the current action code and the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack() && mWebView.getVisibility() == WebView.VISIBLE) {
				String the_url = mWebView.getUrl();
				Log.e("the_url", "the_url:" + the_url);
				// Pages outside both the server and the local base go back in history; SDK pages
				// get Core.back() so the page handles its own navigation.
				if (the_url.indexOf(Constant.getServerUrl(this)) == -1
						&& the_url.indexOf(_local_url) == -1) {
					mWebView.goBack();

				} else {
					mWebView.loadUrl("javascript:Core.back()");
				}

				return true;
			}else{
				Intent intent = new Intent();
				intent.putExtra("action_code", current_action_code);
				dispatchResult(EXIT_ACTION_CODE, intent);
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key calls the page's Core.menu() and is marked handled.
			mWebView.loadUrl("javascript:Core.menu()");

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the progress dialog with the activity so it is not left attached to a destroyed
		// window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 截图
	 */
	private void screenshot() {
		// 生成路径
		File fileFolder = new File(Environment.getExternalStorageDirectory(), sdkType);
		// Screenshots go to an external-storage folder named after sdkType, one file per capture
		// named with the millisecond time.
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}
		// 唯一的图片名称，使用时间戳
		File file = new File(fileFolder, sdkType + "_" + System.currentTimeMillis() + ".png");
		@SuppressWarnings("deprecation")
		String fname = file.getAbsolutePath();
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// Captures the whole window through the decor view's drawing cache; if no bitmap is
		// produced, nothing is written, but the gallery insert below is still tried.
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			System.out.println("bitmap got!");
			try {
				FileOutputStream out = new FileOutputStream(fname);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				System.out.println("file" + fname + "output done.");
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			System.out.println("bitmap is NULL!");
		try {
			// Also copies the image into the media gallery; a missing file is only printed.
			MediaStore.Images.Media.insertImage(getContentResolver(), fname, file.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The confirmation toast appears only when the PNG exists on storage.
		if (file.exists()) {
			Toast.makeText(this, "游客账号已截图保存", Toast.LENGTH_SHORT).show();
		}
		// Asks the media scanner to index the new file so gallery apps list it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fname)));
	}
}
