/*
 * Holds app-wide state in one static instance: the application context, the logged-in user, the
 * open screens and the current one. Screens report their lifecycle through onCreated, onResumed
 * and onDestroyed, and screens started through startPage carry their page number in an extra, so
 * they can also be found by number in iAllActi. It also holds helpers for toasts, prices, image
 * sample sizes, file deletion and barcode checks. init must run before any method that needs the
 * context.
 */
package com.garrorix.ZheQ.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.AboutActivity;
import com.garrorix.ZheQ.activity.BrandBranchActivity;
import com.garrorix.ZheQ.activity.OtherErrActivity;
import com.garrorix.ZheQ.activity.PaymentActivity;
import com.garrorix.zkxlib.beans.User;
import com.garrorix.zkxlib.data.UserStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 应用状态: 当前用户, 打开的页面, 页面跳转及常用工具
 */
public final class AppState {

	public static final AppState INSTANCE = new AppState();

	/** Intent extra holding the page number an activity was started as */
	public static final String PAGE_KEY = "page_no";

	/**
	 * Update flags read by the about page's update button before it downloads.
	 */
	public static boolean hasUpdate = false;
	public static String hasUpdateUrl = null;
	public static int widthPixels = 0;
	public static int LOGIN_GO_ACTIVITY = 0;
	public static int MY_PID = 0;

	public String DEFAULT_UPLOAD_IMG_PATH;

	/** 打开的页面, 按页面编号 */
	public final SparseArray<Activity> iAllActi = new SparseArray<Activity>();

	private final ArrayList<Activity> activityList = new ArrayList<Activity>();
	private Activity currentActivity;
	private Context context;
	private User user;

	private AppState() {
	}

	public void init(Context context) {
		this.context = context;
		// The upload path sits under the app's external files folder.
		DEFAULT_UPLOAD_IMG_PATH = context.getExternalFilesDir(null) + File.separator + "upload";
	}

	public Context getContext() {
		return context;
	}

	public User getUser() {
		if (user == null) {
			// Loaded once and cached; clearUser drops the cache so the next call loads again.
			user = UserStore.load(context);
		}
		return user;
	}

	public void clearUser() {
		user = null;
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void onCreated(Activity activity) {
		activityList.add(activity);
		register(activity);
	}

	/** The screen shown again is the one its page number finds */
	public void onResumed(Activity activity) {
		currentActivity = activity;
		register(activity);
	}

	private void register(Activity activity) {
		// Screens not started through startPage have no page extra and get -1, so they are not
		// kept by number.
		int page = activity.getIntent().getIntExtra(PAGE_KEY, -1);
		if (page >= 0) {
			// put replaces any screen already stored under that number, so the latest created or
			// resumed screen wins.
			iAllActi.put(page, activity);
		}
	}

	public void onDestroyed(Activity activity) {
		activityList.remove(activity);
		// Only one entry is removed, even if this screen was stored under more than one number.
		int i = iAllActi.indexOfValue(activity);
		if (i >= 0) {
			iAllActi.removeAt(i);
		}
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	private static Class<?> pageClass(int page) {
		// Only the numbers listed here open a screen; pages 6, 7 and 54 all open the web view
		// class.
		switch (page) {
		case 6:
		case 7:
		case 54:
			return NWView.class;
		case 10:
			return BrandBranchActivity.class;
		case 20:
			return AboutActivity.class;
		case 36:
			return PaymentActivity.class;
		case 46:
			return OtherErrActivity.class;
		default:
			return null;
		}
	}

	public void startPage(int page, Bundle bundle) {
		Class<?> cls = pageClass(page);
		if (cls == null) {
			Log.i("AppState", "page " + page + " is not in this app");
			return;
		}
		// Starts from the current screen when there is one, else from the application context.
		Context from = currentActivity != null ? currentActivity : context;
		Intent intent = new Intent(from, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Put after the bundle, so it overrides any page number the bundle already held.
		intent.putExtra(PAGE_KEY, page);
		if (!(from instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	private void openDetail(String url, int id, int merID, int iPos, int fromAct) {
		Bundle bundle = new Bundle();
		// The id is appended to the query prefix, so id 12 ends the URL with ?id=12.
		bundle.putString("web_url", url + id);
		bundle.putInt("id", id);
		bundle.putInt("merID", merID);
		bundle.putInt("iPos", iPos);
		bundle.putInt("fromAct", fromAct);
		startPage(7, bundle);
	}

	public void openMerchant(int merID) {
		openDetail("http://m.citydeals.example/merchant.aspx?id=", merID, merID, NWView.ACT_MER, -1);
	}

	public void openCoupon(int id, int merID, String title, int fromAct) {
		openDetail("http://m.citydeals.example/coupon.aspx?id=", id, merID, NWView.ACT_DISC, fromAct);
	}

	public void openGroupon(int id) {
		openDetail("http://m.citydeals.example/groupon.aspx?id=", id, 0, NWView.ACT_GROUP, -1);
	}

	public static void showToast(String format, Object... args) {
		// The text is a format string, so a literal percent sign in it must be written as %%.
		Toast.makeText(INSTANCE.context, String.format(format, args), Toast.LENGTH_SHORT).show();
	}

	public void showToast(Activity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String title, String message) {
		Toast.makeText(context, title + message, Toast.LENGTH_SHORT).show();
	}

	public String getString(int id, Object... args) {
		return context.getString(id, args);
	}

	/** 元, 最多两位小数 */
	public static String formatPrice(double yuan) {
		// Up to two decimals with trailing zeros dropped: 12.5 gives "12.5", 10.0 gives "10",
		// 19.999 rounds to "20".
		return new DecimalFormat("0.##").format(yuan);
	}

	/** 分 → 元 */
	public static String formatPrice(int cents) {
		// Example: 1999 cents becomes 19.99, printed as "19.99".
		return formatPrice(cents / 100.0);
	}

	/** 缩小到 maxPixels 像素以内的 2 的幂采样率 */
	public static int calcSampleSize(BitmapFactory.Options options, int maxPixels) {
		int sampleSize = 1;
		// Doubles until the scaled size fits: 4000x3000 with 1,000,000 pixels tries 1 (12M), 2
		// (3M), then 4 (1000x750), giving 4; the long cast keeps the product from overflowing int.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static boolean deleteFile(String path, boolean recursive) {
		File file = new File(path);
		File[] children = file.listFiles();
		// Children are removed first because File.delete fails on a folder that is not empty.
		if (recursive && children != null) {
			for (File child : children) {
				deleteFile(child.getPath(), true);
			}
		}
		// Only the top file's result is returned; a child that failed shows up as this delete
		// failing.
		return file.delete();
	}

	/** 条码: 8 到 13 位数字 */
	public static boolean isBarcodeValid(String barcode) {
		// The whole string must be 8 to 13 digits: "12345678" passes, "1234567" and "1234567a"
		// fail, null fails.
		return barcode != null && barcode.matches("\\d{8,13}");
	}
}
