/*
 * Hosts a web page in a WebView and links it to native coupon, merchant and group actions.
 * onCreate reads the page URL and context values from the intent extras, then registers the
 * JavaScript bridge "garrorix". Through that bridge the page pushes JSON, which fills mer, disc,
 * group or groupD. When a page finishes loading, the JSON after '#' in its URL decides which top
 * and bottom part views to build. It also decides which bridge callback the page is asked to
 * invoke. Links with the cmd or ncmd scheme go to NWLinkDemo, and other links open a new NWView.
 * User actions arrive as Messages on iHandler, which opens dialogs or starts LoadingTask
 * subclasses that post JSON requests through RequestClient. Static flags set elsewhere are read
 * and cleared in onResume.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.CrashApplication;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.util.LocationHolder;
import com.garrorix.ZheQ.util.PasswordUtil;
import com.garrorix.ZheQ.share.WeChatShare;
import com.garrorix.ZheQ.activity.ExActivity;
import com.garrorix.ZheQ.activity.TicketPackActivity;
import com.garrorix.ZheQ.widget.LoadingTask;
import com.garrorix.zkxlib.api.ZkxApi;
import com.garrorix.zkxlib.beans.CheckBy;
import com.garrorix.zkxlib.beans.DownCoupons;
import com.garrorix.zkxlib.beans.GroupCoupons;
import com.garrorix.zkxlib.beans.GrouponInfo;
import com.garrorix.zkxlib.beans.Image;
import com.garrorix.zkxlib.beans.Merchant;
import com.garrorix.zkxlib.beans.StateCode;
import com.garrorix.zkxlib.net.RequestClient;
import com.garrorix.zkxlib.json.JsonHelper;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;

/**
 * JavaScript is switched on for the WebView in onCreate, so the lint warning for that call is
 * suppressed for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NWView extends ExActivity implements INWView{
	/**
	 * Private message codes used only inside this activity: one shows the password dialog, the
	 * other refreshes the top bar title.
	 */
	private static final int MSG_SHOW_PASSWORD_DIALOG = 4681;
	private static final int MSG_SHOW_REFESH = 4688;
	/**
	 * Public message codes that iHandler dispatches. The part views or other classes can post them
	 * to trigger calls, feedback, maps, favourites, using or buying a coupon, the capture page,
	 * and barcode checks.
	 */
	public static final int MSG_DO_TEL = 4673, MSG_DO_FB = 4674, MSG_DO_GPS = 4675, MSG_DO_FAV = 4676, MSG_DO_COP_USE = 4677,
			MSG_DO_COP_BUY = 4678, MSG_GO_2CODE = 4679, CHECK_COUPONS_BY_BARCODE_DONE = 4680;
	/**
	 * Containers in the layout that hold the top and bottom part views; buildPartView replaces
	 * their contents.
	 */
	private LinearLayout topView, footView;
	private WebView webView;
	/**
	 * id and merID come from the extras and are passed to part views. iPos selects which ACT_*
	 * object the page describes. fromAct sets discType (6, 12 or 23). isDownType is 1 for a plain
	 * buy and 2 for a buy made as part of using a coupon.
	 */
	int id = 0, merID = 0, iPos = 0, fromAct = -1, discType = 6, isDownType = 1;
	/**
	 * These four stay null until the page calls the matching bridge method. Handler cases and
	 * tasks read them, and the whole handler switch is wrapped in a catch for that reason.
	 */
	Merchant mer = null;
	DownCoupons disc = null;
	GrouponInfo group=null;
	GroupCoupons groupD=null;
	/**
	 * Compressed JPEG bytes produced in onActivityResult and read by AddPicTask; AddPicTask sends
	 * nothing when it is null.
	 */
	private byte[] imgeBuf;
	/**
	 * The URL this instance was opened with. shouldOverrideUrlLoading compares links against it to
	 * decide whether to stay on this page.
	 */
	String localUrl;
	/**
	 * Shown by goCapture and dismissed when the delayed MSG_GO_2CODE message is handled.
	 */
	ProgressDialog mProgressDialog;
	String mPwd;
	/**
	 * The current top (tpar) and bottom (fpar) part views, or null when the page asked for none.
	 * The bridge methods only post MSG_SHOW_REFESH and MSG_DO_FAV while these are non-null.
	 */
	INWPartView fpar = null, tpar = null;
	/**
	 * These static flags are shared by every NWView instance. Other screens set them, and onResume
	 * reads and clears them. onCreate resets all of them except isShowPw.
	 */
	public static boolean isNotDo=false;
	public static boolean isRefresh_TICKET=false;
	public static boolean isRefresh_GROUP=false;
	/**
	 * Four consecutive codes, 0x2201 to 0x2204, compared against iPos. The default iPos of 0
	 * matches none of them.
	 */
	public static final int ACT_MER = 0x2201, ACT_DISC = ACT_MER + 1, ACT_GROUP = ACT_DISC
			+ 1, ACT_GROUP_DISC = ACT_GROUP + 1;
	public static boolean isRefreshCom = false;
	public static boolean isShowPw=false;
	public static String isTradeNo=null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// addMessageHandler runs before the page starts loading, so iHandler already exists by the
		// time bridge callbacks or handler-posting code can run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nwview);
		isRefreshCom = false;
		isRefresh_TICKET=false; 
		isRefresh_GROUP=false;
		isTradeNo=null;
		isNotDo=false;
		addMessageHandler();
		topView = (LinearLayout) findViewById(R.id.topView);
		footView = (LinearLayout) findViewById(R.id.bottomView);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(webClient);

		// Every extra is optional, and a missing one keeps its field default. Without "web_url",
		// localUrl stays null and request() loads nothing.
		Bundle b = getIntent().getExtras();
		if (null != b) {
			if (b.containsKey("merID")) {
				merID = b.getInt("merID");
			}
			if (b.containsKey("id")) {
				id = b.getInt("id");
			}
			if (b.containsKey("web_url")) {
				localUrl = b.getString("web_url");
			}
			if (b.containsKey("iPos")) {
				iPos = b.getInt("iPos");
			}
			// fromAct 2003 or 2004 gives discType 12, and 2005 or 2006 gives 23. Any other value
			// that is present gives 6, which is also the default when the extra is missing.
			// feedbackTask and fbDiscClickListener both send discType as the object type.
			if (b.containsKey("fromAct")) {
				fromAct = b.getInt("fromAct");
				if (fromAct == 2003
						|| fromAct == 2004) {
					discType = 12;
				} else if (fromAct == 2005
						|| fromAct == 2006) {
					discType = 23;
				} else {
					discType = 6;
				}
			}
		}
		request(localUrl, true);
		// Bridge methods run on a WebView background thread, not the UI thread. They therefore
		// only store the parsed bean and post Messages, so that iHandler updates the views on the
		// main thread.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getM(String d) {
				if (d != null && d.length() != 0) {
					mer = JsonHelper.json2Bean(d, Merchant.class);
					if (fpar != null) {
						Message msg = new Message();
						msg.what = MSG_DO_FAV;
						iHandler.sendMessage(msg);
					}
					if (tpar != null) {
						Message msg = new Message();
						msg.what = MSG_SHOW_REFESH;
						iHandler.sendMessage(msg);
					}
				}
			}

			@JavascriptInterface
			public void getD(String d) {
				Log.i("garrorix","getD");
				if (d != null && d.length() != 0) {
					Log.i("garrorix","gen disc");
					disc = JsonHelper.json2Bean(d, DownCoupons.class);
					if(disc!=null){
						Log.i("garrorix","gen disc over");
					}
					if (tpar != null) {
						Message msg = new Message();
						msg.what = MSG_SHOW_REFESH;
						iHandler.sendMessage(msg);
					}
				}
			}

			@JavascriptInterface
			public void getG(String d) {
				if (d != null && d.length() != 0) {
					group = JsonHelper.json2Bean(d, GrouponInfo.class);
					if (tpar != null) {
						Message msg = new Message();
						msg.what = MSG_SHOW_REFESH;
						iHandler.sendMessage(msg);
					}
				}
			}

			@JavascriptInterface
			public void getGD(String d) {
				if (d != null && d.length() != 0) {
					groupD = JsonHelper.json2Bean(d, GroupCoupons.class);
					if (tpar != null) {
						Message msg = new Message();
						msg.what = MSG_SHOW_REFESH;
						iHandler.sendMessage(msg);
					}
				}
			}

		}, "garrorix");

		final ProgressBar bar = (ProgressBar) findViewById(R.id.mProgressBar);
		final Animation an = AnimationUtils.loadAnimation(this,
				R.anim.progress_bar_alpha);
		bar.setMax(100);
		// Any progress below 100 shows the bar and updates it. Reaching 100 plays the fade
		// animation and hides the bar, so it reappears only when the next load reports progress.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100) {
					if (bar.getVisibility() == View.GONE)
						bar.setVisibility(View.VISIBLE);
					bar.setProgress(progress);
				} else {
					bar.setProgress(100);
					bar.startAnimation(an);
					bar.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Routes every navigation the page starts: it loads the page in place, hands it to a command
	 * handler, or opens a new NWView.
	 */
	WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The URL is decoded first, so the '#' JSON and the scheme are read from plain text.
			// If decoding fails, _url stays null and returning false lets the WebView load the raw
			// URL itself.
			String _url = null;
			try {
				_url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (_url == null) {
				return false;
			}
			Uri uri = Uri.parse(_url);
			HashMap<String, Object> msg = null;
			// The fragment is parsed only when '#' comes after the first character. msg stays null
			// for links without a fragment and is passed to exeCMD unchanged.
			if (_url.indexOf('#') > 0) {
				msg = getMsg(_url);
			}
			if (_url.indexOf("javascript") == 0) {
				return false;
			}
			// A link back to this page's own URL loads in this WebView instead of opening a new
			// activity.
			if (_url.equals(localUrl)) {
				return false;
			}
			// A link to this page's URL without its fragment reloads the full localUrl, so
			// onPageFinished sees the '#' JSON again. For example, localUrl "a.html#{...}" and a
			// link to "a.html" reload "a.html#{...}".
			int p = localUrl.indexOf('#');
			if (p > 0 && _url.equals(localUrl.substring(0, p))) {
				view.loadUrl(localUrl);
				return false;
			}
			String fix = uri.getScheme();
			// cmd and ncmd links never load. exeCMD receives the URI host as the command name and
			// the fragment map as its arguments.
			if (fix.equals("cmd") || fix.equals("ncmd")) {
				NWLinkDemo.G().exeCMD(NWView.this,
						uri.getHost(), msg);
				return true;
			} else {
				// Any other link opens a new NWView carrying only web_url. That instance therefore
				// starts with iPos 0 and fromAct -1.
				Intent intent = new Intent(NWView.this, NWView.class);
				intent.putExtra("web_url", _url);
				NWView.this.startActivity(intent);
				return true;
			}
		}

	

		@Override
		public void onPageFinished(WebView view, String url) {
			String _url = null;
			try {
				_url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (_url == null) {
				return;
			}
			if (_url.indexOf('#') > 0) {
				HashMap<String, Object> msg = getMsg(_url);
				if (msg == null) {
					return;
				}
				// id and merID are added to the fragment map, so the part views built from it also
				// receive this activity's identifiers.
				msg.put("id", id);
				msg.put("merID", merID);
				buildPartView(msg);
				// Asks the page to push the object that iPos names by calling its JavaScript
				// function, which in turn calls a bridge method. An object that is already filled
				// is not requested again on later page loads.
				if (iPos == ACT_MER && mer == null) {
					view.loadUrl("javascript:cmd_AndroGetMerInfo();");
				} else if (iPos == ACT_DISC && disc == null) {
					view.loadUrl("javascript:cmd_AndroGetCoupInfo();");
				} else if (iPos == ACT_GROUP && group == null) {
					view.loadUrl("javascript:cmd_AndroGetGroupInfo();");
				} else if (iPos == ACT_GROUP_DISC && groupD == null) {
					view.loadUrl("javascript:cmd_AndroGetUserGroupInfo();");
				}
			}
		}

	};

	/**
	 * Parses everything after the first '#' as a JSON object. For "p.html#{\"topbar\":2}" this
	 * gives a map with topbar = 2. A parse error is printed and null is returned, and both callers
	 * treat null as no fragment.
	 */
	final HashMap<String, Object> getMsg(String url) {
		String s = url.substring(url.indexOf('#') + 1);
		HashMap<String, Object> hs = null;
		try {
			hs = JSONHelper.parseObject(s, HashMap.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hs;
	}

	/**
	 * A missing "topbar" or "bottombar" key, or a value of 0 or less, leaves that bar empty.
	 * Values go through toString before parseInt, so stored numbers and numeric strings are read
	 * the same way.
	 */
	public void buildPartView(HashMap<String, Object> msg) {
		int bar = 0, bbar = 0;
		if (msg.containsKey("topbar")) {
			bar = Integer.parseInt(msg.get("topbar").toString());
		}
		if (msg.containsKey("bottombar")) {
			bbar = Integer.parseInt(msg.get("bottombar").toString());
		}
		// The old views are detached and both references cleared before rebuilding. A bar absent
		// from the new map therefore ends up null, which stops the bridge from posting updates for
		// it.
		if (tpar != null) {
			topView.removeView(tpar.getView());
		}
		if (fpar != null) {
			footView.removeView(fpar.getView());
		}
		tpar = fpar = null;
		if (bar > 0) {
			// getPartView may return null, and the null checks below then skip adding a view for
			// that bar.
			tpar = NWLinkDemo.G().getPartView(this, bar, msg);
		}
		if (bbar > 0) {
			fpar = NWLinkDemo.G().getPartView(this, bbar, msg);
		}
		if (tpar != null) {
			View v = tpar.getView();
			v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			topView.addView(v);
		}
		if (fpar != null) {
			View v = fpar.getView();
			v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			footView.addView(v);
		}

	}

	@Override
	public void request(String url, Boolean recvLinkInfo) {
		if (url == null) {
			return;
		}
		String fix = Uri.parse(url).getScheme();
		if (fix.equals("cmd") || fix.equals("ncmd")) {
			// escape the command so it stays inside the JavaScript string literal
			url = "javascript:$CMD('" + url.replace("\\", "\\\\").replace("'", "\\'") + "')";
		}
		webView.loadUrl(url);
	}

	private void addMessageHandler() {
		// All cases run on the main thread. Any exception, for example from an object that is
		// still null, is caught and logged so the activity keeps running.
		iHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MSG_DO_TEL: {
						// Numbers of 7 characters or fewer count as no number, and a toast is
						// shown instead of opening the dialer.
						if (mer != null && mer.tel.length() > 7) {
							Intent PhoneCallit = new Intent(
									Intent.ACTION_DIAL, Uri.parse("tel:"
											+ mer.tel));
							startActivity(PhoneCallit);

						} else {
							AppState.showToast("暂无电话");
						}
						break;
					}
					// The menu items depend on iPos and on whether the object has a ctel. The call
					// entry is added last, so its index (3 for merchants, 4 for coupons) matches
					// the call case in the listener. items is a field because fbDiscClickListener
					// reads items[0..2] back as the report text.
					case MSG_DO_FB: {
						if (iPos == ACT_MER) {
							if (mer != null && mer.ctel != null
									&& !"".equals(mer.ctel)) {
								items = new String[] { "商户不存在", "商家位置不对",
										"留言", "拨打电话" };
								new AlertDialog.Builder(NWView.this).setItems(
										items, fbMerClickListener).show();

							} else {
								if (mer != null) {
									items = new String[] { "商户不存在", "商家位置不对",
											"留言" };
									new AlertDialog.Builder(NWView.this)
											.setItems(items, fbMerClickListener)
											.show();

								}
							}
						} else if (iPos == ACT_DISC) {
							if (disc != null && disc.ctel != null
									&& !"".equals(disc.ctel)) {
								items = new String[] { "使用时商家不承认折扣券",
										"消费时二维码扫描失败", "商家的优惠和折扣券上不符", "留言",
										"拨打电话" };
								new AlertDialog.Builder(NWView.this).setItems(
										items, fbDiscClickListener).show();

							} else {
								if (disc != null) {
									items = new String[] { "使用时商家不承认折扣券",
											"消费时二维码扫描失败", "商家的优惠和折扣券上不符",
											"留言" };
									new AlertDialog.Builder(NWView.this)
											.setItems(items, fbDiscClickListener)
											.show();

								}
							}
						}else if (iPos == ACT_GROUP_DISC) {
							if (groupD != null && groupD.ctel != null
									&& !"".equals(groupD.ctel)) {
								items = new String[] { "使用时商家不承认折扣券",
										"消费时二维码扫描失败", "商家的优惠和折扣券上不符", "留言",
										"拨打电话" };
								new AlertDialog.Builder(NWView.this).setItems(
										items, fbDiscClickListener).show();

							} else {
								if (groupD != null) {
									items = new String[] { "使用时商家不承认折扣券",
											"消费时二维码扫描失败", "商家的优惠和折扣券上不符",
											"留言" };
									new AlertDialog.Builder(NWView.this)
										.setItems(items, fbDiscClickListener)
										.show();

								}
							}
						}else if (iPos == ACT_GROUP) {
							if (group != null && group.ctel != null
									&& !"".equals(group.ctel)) {
								items = new String[] { "留言",
								"拨打电话" };
								new AlertDialog.Builder(NWView.this).setItems(
										items, fbGroupClickListener).show();

							} else {
								// For a group with no ctel there is only one choice, so page 46
								// opens directly with objType 22 instead of showing a one-item
								// menu.
								if (group != null) {
									Bundle bundle = new Bundle();
									bundle.putInt("merID", group.info.id);
									bundle.putInt("objType", 22);
									bundle.putString("objName", group.info.mer);
									AppState.INSTANCE.startPage(46, bundle);

								}
							}
						}
						break;
					}
					case MSG_DO_GPS:
						// If AppState.iAllActi holds an entry at index 8, this activity finishes
						// before the map page opens. A latitude or longitude of exactly 0.0 counts
						// as no location.
						if (null != AppState.INSTANCE.iAllActi.get(8)) {
							NWView.this.finish();
						}
						if (mer != null && mer.lat != 0.0 && mer.lng != 0.0) {
							Bundle bundle = new Bundle();
							bundle.putDouble("lng", mer.lng);
							bundle.putDouble("lat", mer.lat);
							bundle.putString("title" /* 名称 */, mer.name);
							bundle.putString("address" /* 地址 */, mer.add);
							AppState.INSTANCE.startPage(30,
							bundle);
						} else {
							AppState.showToast(AppState.INSTANCE.getString(
									R.string.stores_location_null));
						}
						break;
					case MSG_DO_FAV:
						// This case is only posted from getM after mer was set and while fpar
						// existed. The bottom bar then receives the merchant's isAtt value.
						fpar.doFun(mer.isAtt, null);
						break;
					case MSG_DO_COP_USE:
						// Group coupons in state 2 or 3 stop with a toast; otherwise the capture
						// page opens. Other coupons also stop when showCheck is 0. They then set
						// isDownType to 2, so a later download continues to goCapture. For fromAct
						// 2002 the coupon first goes through goBuy.
						if (iPos == ACT_GROUP_DISC) {
							if (2 == groupD.state) {
								AppState.showToast("已使用");
								break;
							}
							if (3 == groupD.state) {
								AppState.showToast("已过期");
								break;
							}
							goCapture();
						}else{
							if (2 == disc.state) {
								// 已使用
								AppState.showToast("已使用");
								return;
							}
							if (3 == disc.state) {
								// 已过期
								AppState.showToast("已过期");
								return;
							}
							if (disc.showCheck == 0) {
								AppState.showToast("此券展示即可");
								return;
							}
							isDownType = 2;
							if (fromAct == 2002) {
								goBuy();
							} else {
								goCapture();
							}
						}
						break;
					case MSG_DO_COP_BUY:
						isDownType = 1;
						goBuy();
						break;
					// Posted by goCapture after a 100 ms delay. It opens page 47 and then closes
					// the progress dialog that goCapture opened.
					case MSG_GO_2CODE:
						AppState.INSTANCE.startPage(47, null); // 二维码
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						break;
					case MSG_SHOW_PASSWORD_DIALOG:
						showPw();
						break;
					case CHECK_COUPONS_BY_BARCODE_DONE:
						// The barcode arrives in the message's data Bundle under "barcode". Only
						// codes accepted by AppState.isBarcodeValid start a check request, and an
						// exception shows the same mismatch toast as a rejected code.
						String barcode = msg.getData().getString("barcode");
						try {
							if (fromAct == 2005) {
								if (AppState.isBarcodeValid(barcode)) {
									new CheckCouponsByBarcodeTask(NWView.this,
											R.string.loading, R.string.load_fail)
											.execute(barcode);
								} else {
									AppState.INSTANCE.showToast(NWView.this,
											"条码不匹配");
								}
							} else {
								String[] sbcodes = (disc.brandID + "").toString()
										.split("");
								String[] smcodes = (disc.merID + "").toString()
										.split("");
								if (AppState.isBarcodeValid(barcode)) {
									new CheckCouponsByBarcodeTask(NWView.this,
											R.string.loading, R.string.load_fail)
											.execute(barcode);
								} else {
									AppState.INSTANCE.showToast(NWView.this,
											"条码不匹配");
								}
							}
						} catch (Exception e) {
							AppState.INSTANCE.showToast(NWView.this, "条码不匹配");
						}
						break;
					case MSG_SHOW_REFESH:
						// Passes the object's merchant name to the top bar with code 0. A case
						// whose object is still null does nothing.
						if (iPos == ACT_MER&&mer!=null) {
							tpar.doFun(0, mer.name);
						}else if (iPos == ACT_DISC&&disc!=null) {
							tpar.doFun(0, disc.merName);
						}else if (iPos == ACT_GROUP&&group!=null) {
							tpar.doFun(0, group.info.mer);
						}
						else if (iPos == ACT_GROUP_DISC&&groupD!=null) {
							tpar.doFun(0, groupD.info.mer);
						}
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error.NWView", e.toString());
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * The which index follows the order of items built for ACT_MER. Indexes 0 and 1 send a
	 * correction with cls 0 or 1, index 2 opens page 46 with objType 4, and index 3 dials ctel.
	 * Index 3 appears only when ctel is non-empty.
	 */
	DialogInterface.OnClickListener fbMerClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// "商家不存在;"
				new InfoRectifyTask(NWView.this, R.string.loading,
						R.string.load_fail).execute(0);
				break;
			case 1:
				// "商家位置不对;"
				new InfoRectifyTask(NWView.this, R.string.loading,
						R.string.load_fail).execute(1);
				break;
			case 2:
				if (mer != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("merID", mer.id);
					bundle.putInt("objType", 4);
					bundle.putString("objName", mer.name);
					AppState.INSTANCE.startPage(46, bundle);
				}else if (iPos == ACT_DISC) {
					if (disc != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("merID", mer.id);
						bundle.putInt("objType", 4);
						bundle.putString("objName", mer.name);
						AppState.INSTANCE.startPage(46, bundle);
					}
				}
				break;
			case 3:
				Intent PhoneCallit = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + mer.ctel));
				startActivity(PhoneCallit);
				break;
			}

		}
	};

	DialogInterface.OnClickListener fbDiscClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// Indexes 0 to 2 send the label the user tapped as the report text. This relies on
				// items still holding the array built by the last MSG_DO_FB.
				new feedbackTask(NWView.this, R.string.loading,
						R.string.load_fail).execute(items[0]);
				break;
			case 1:
				new feedbackTask(NWView.this, R.string.loading,
						R.string.load_fail).execute(items[1]);
				break;
			case 2:
				new feedbackTask(NWView.this, R.string.loading,
						R.string.load_fail).execute(items[2]);
				break;
			case 3:
				if (disc != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("merID", disc.coupID);
					bundle.putInt("objType", discType);
					// A disc with merID 0 is named by its brand, and any other by its merchant.
					if (disc.merID == 0) {
						bundle.putString("objName", disc.brandName);
					} else {
						bundle.putString("objName", disc.merName);
					}
					AppState.INSTANCE.startPage(46, bundle);
				}
				break;
			case 4:
				Intent PhoneCallit = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + (iPos == ACT_GROUP_DISC ? groupD.ctel : disc.ctel)));
				startActivity(PhoneCallit);
				break;
			}

		}
	};

	String[] items;
	/**
	 * Used only for ACT_GROUP with a ctel: index 0 opens page 46 with objType 22, and index 1
	 * dials the group's ctel.
	 */
	DialogInterface.OnClickListener fbGroupClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if (group != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("merID", group.info.id);
					bundle.putInt("objType", 22);
					bundle.putString("objName", group.info.mer);
					AppState.INSTANCE.startPage(46, bundle);
				}
				break;
			case 1:
				Intent PhoneCallit = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + group.ctel));
				startActivity(PhoneCallit);
				break;
			}

		}
	};
	Dialog pwDialog;

	/**
	 * Builds a new blurred dialog on each call and keeps it in pwDialog, so CommitCouponsTask can
	 * close it after a successful confirmation. The EditText is stored as the confirm button's
	 * tag, so the click handler can read it.
	 */
	final void showPw() {
		pwDialog = new Dialog(this, R.style.dialog);
		pwDialog.setContentView(R.layout.ticket_sure_dialog);
		pwDialog.setOwnerActivity(this);
		pwDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		pwDialog.show();
		EditText etPwd = (EditText) pwDialog.findViewById(R.id.etDialogPwd);
		TextView btnSure = (TextView) pwDialog.findViewById(R.id.btnDialogSure);
		TextView btnCancel = (TextView) pwDialog.findViewById(R.id.btnDialogCancel);
		btnSure.setTag(etPwd);
		// 确定
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etPwd = (EditText) v.getTag();
				mPwd = etPwd.getText().toString().trim();
				PasswordUtil.init();
				// The password must be exactly 5 characters, since both bounds are 5. Only then is
				// the listener called directly with BUTTON_POSITIVE to start CommitCouponsTask.
				// The dialog stays open while the request runs.
				if (!PasswordUtil.checkLength(5, 5, mPwd)) {
					AppState.showToast("确认密码为5位数字");
				} else {
					DialogInterface.OnClickListener commitCodeClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ("".equals(mPwd)) {
								AppState
										.showToast(
												getString(R.string.input_pwd_hint));
							} else {
								new CommitCouponsTask(NWView.this, R.string.loading,
										R.string.load_fail).execute(mPwd);
							}
						}
					};
					commitCodeClickListener.onClick(pwDialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling dismisses the dialog. For fromAct 2002 it also shows a toast, and the
				// OnCancelListener below does the same when the dialog is cancelled by the back
				// key.
				DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						if (fromAct == 2002) {
							AppState.INSTANCE.showToast(NWView.this, "此券尚未使用，已加入券包");
						}

					}
				};
				cancelClickListener.onClick(pwDialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		// 取消
		pwDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (fromAct == 2002) {
					AppState.INSTANCE.showToast(NWView.this, "此券尚未使用，已加入券包");
				}
			}

		});
	}

	/**
	 * Confirms spending a coupon with the 5-digit password through request "L.2.2"; the password
	 * comes in as params[0].
	 */
	class CommitCouponsTask extends LoadingTask<String, CheckBy> {
		public CommitCouponsTask(Activity activity, int loadingTextId,
				int failTextId) {
			super(activity, loadingTextId, failTextId);
		}

		@Override
		public CheckBy doInBackground(String... params) {
			int downID;
			String downType;
			// Group coupons send groupD.info.id with downType "23", and all others send disc.id
			// with "12". So the object for the current iPos must already be loaded.
			if (iPos == ACT_GROUP_DISC) {
				downID = groupD.info.id;
				downType = "23";
			} else {
				downID = disc.id;
				downType = "12";
			}
			long userID = AppState.INSTANCE.getUser().userID;
			// Without a known location, 0 is sent for both coordinates.
			double lng = 0;
			double lat = 0;
			if (LocationHolder.location != null) {
				lng = LocationHolder.location.getLongitude();
				lat = LocationHolder.location.getLatitude();
			}
			String password = params[0];
			// L.2.2 确认优惠券消费
			JsonObject body = new JsonObject();
			body.addProperty("userID", userID);
			body.addProperty("downID", downID);
			body.addProperty("downType", downType);
			body.addProperty("password", password);
			body.addProperty("lng", lng);
			body.addProperty("lat", lat);
			String resp = RequestClient.request("L.2.2", body.toString());
			CheckBy disChecks = JsonHelper.json2Bean(resp, CheckBy.class);
			return disChecks;
		}

		@Override
		public void doStuffWithResult(final CheckBy result) {
			// Code 1 means success: the dialog closes, the page refreshes its pack count, and the
			// ticket pack screen is marked for refresh. The footer is hidden for fromAct 2003 and
			// 2005.
			if (result != null && 1 == result.code) {
				if (pwDialog.isShowing()) {
					pwDialog.dismiss();
				}
				webView.loadUrl("javascript:cmd_refreshPackNum();");
				TicketPackActivity.needRefresh = true;
				AppState.showToast("确认成功。" + result.msg);
				if (fromAct == 2003 || fromAct == 2005) {
					footView.setVisibility(View.GONE);
				}
			} else if (result != null && result.msg != null && result.msg.length() != 0) {
				String errorMsg = "";
				// The server message is shown only with code 0x42; other failures that carry a
				// message still get only the generic failure text.
				if (result != null && result.code == 0x42) {
					errorMsg = result.msg;
				}
				AppState.INSTANCE.showToast(NWView.this, "密码确认失败。" + errorMsg);
			} else {
				AppState.showToast("密码确认失败。");
			}
		}
	}

	/**
	 * Same flow as CommitCouponsTask, but it sends the scanned barcode (with isB64 0) to request
	 * "L.2.1" instead of a password, and it has no dialog to close.
	 */
	class CheckCouponsByBarcodeTask extends LoadingTask<String, CheckBy> {
		public CheckCouponsByBarcodeTask(Activity activity, int loadingTextId, int failTextId) {
			super(activity, loadingTextId, failTextId);
		}

		@Override
		public CheckBy doInBackground(String... params) {
			int downID;
			String downType;
			if (iPos == ACT_GROUP_DISC) {
				downID = groupD.info.id;
				downType = "23";
			} else {
				downID = disc.id;
				downType = "12";
			}
			long userID = AppState.INSTANCE.getUser().userID;
			double lng = 0;
			double lat = 0;
			if (LocationHolder.location != null) {
				lng = LocationHolder.location.getLongitude();
				lat = LocationHolder.location.getLatitude();
			}
			String barcode = params[0];
			// L.2.1 通过条码确认优惠券消费
			JsonObject body = new JsonObject();
			body.addProperty("userID", userID);
			body.addProperty("downID", downID);
			body.addProperty("downType", downType);
			body.addProperty("lng", lng);
			body.addProperty("lat", lat);
			body.addProperty("barcode", barcode);
			body.addProperty("isB64", 0);
			String resp = RequestClient.request("L.2.1", body.toString());
			CheckBy disChecks = JsonHelper.json2Bean(resp, CheckBy.class);
			return disChecks;
		}

		@Override
		public void doStuffWithResult(final CheckBy result) {
			if (result != null && 1 == result.code) {
				webView.loadUrl("javascript:cmd_refreshPackNum();");
				TicketPackActivity.needRefresh = true;
				AppState.showToast("确认成功！" + result.msg);
				if (fromAct == 2003 || fromAct == 2005) {
					footView.setVisibility(View.GONE);
				}
			} else if (result != null && result.msg != null && result.msg.length() != 0) {
				String errorMsg = "";
				if (result != null && result.code == 0x42) {
					errorMsg = result.msg;
				}
				AppState.INSTANCE.showToast(NWView.this, "扫描失败" + errorMsg);
			} else {
				AppState.showToast("扫描失败");
			}
		}
	}

	/**
	 * Uploads imgeBuf in two steps. It first sends the image through ZkxApi.uploadImage, then
	 * links the returned URL to mer.id through request "L.0.8". Null is returned when there is no
	 * buffer or the upload does not return code 1, and both cases show the failure toast.
	 */
	private class AddPicTask extends AsyncTask<Void, Void, StateCode> {
		@Override
		protected StateCode doInBackground(Void... params) {
			// L.0.8 上传商户图片
			
			if(imgeBuf!=null){
				Image uploadResult = ZkxApi.uploadImage(AppState.INSTANCE.getUser().userID, "jpg", 5, imgeBuf);
				StateCode sc = null;
				if (uploadResult != null && 1 == uploadResult.code) {
					long userID = AppState.INSTANCE.getUser().userID;
					int merID = mer.id;
					String imgUrl = uploadResult.url;
					//再添加商家图片接口
					double lng = -1;
					// Here -1 marks an unknown location, while the coupon tasks send 0.
					double lat = -1;
					if (LocationHolder.location != null) {
						lng = LocationHolder.location.getLongitude();
						lat = LocationHolder.location.getLatitude();
					}
					JsonObject body = new JsonObject();
					body.addProperty("userID", userID);
					body.addProperty("merID", merID);
					body.addProperty("imgUrl", imgUrl);
					body.addProperty("lng", lng);
					body.addProperty("lat", lat);
					String resp = RequestClient.request("L.0.8", body.toString());
					sc = JsonHelper.json2Bean(resp, StateCode.class);
				}
				return sc;
				
			}else{
				return null;
			}
			
		}

		@Override
		protected void onPostExecute(StateCode result) {
			// On success the page is told to reload its images.
			if (result != null && 1 == result.code) {
				webView.loadUrl("javascript:cmd_refreshimg();");
				AppState.showToast("上传成功！" + result.msg);
			} else {
				AppState.showToast("上传失败");
			}
		}
	}

	@Override
	public void goback() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public Context context() {
		return this;
	}

	/**
	 * With fromAct 2002 and isDown 0, the coupon's downTip is shown as a long centred toast and
	 * nothing is bought. A price of 0 downloads at once. Otherwise a confirmation shows the price:
	 * munit 0 uses the raw count (price 30 shows "30个贝壳"), and other units use
	 * AppState.formatPrice.
	 */
	final void goBuy() {
		if (disc.isDown==0&&fromAct == 2002) {
			Toast toast = Toast.makeText(CrashApplication.getInstance().getApplicationContext(), disc.downTip, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if(disc.price==0){
			downBeike();
			return;
		}else{
			int price=disc.price;
			int munit=disc.munit;//：0是贝壳；1是元
			if(munit==0){
				String sprice=price+"";
				downBeikeDialog(sprice+"个贝壳");
				return;
			}else{
				String sprice=AppState.formatPrice(price)+"";
				downBeikeDialog(sprice+"元");
				return;
			}
		}
	}

		/**
		 * The prompt wording depends on isDownType. The positive button only dismisses the dialog,
		 * and the action runs from the negative button.
		 */
		private void downBeikeDialog(String sprice){
			String msg = "加入券包需要"+sprice;
			if(isDownType == 2){
				msg = "使用需要"+sprice;
			}
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// munit 0 downloads directly. Any other unit opens page 36 with a payment bundle
				// for one coupon (object type 6), priced at disc.price.
				if(disc.munit==0){
					downBeike();
				}else{
					Bundle b = new Bundle();
					b.putInt("PAYMENT_FROM", 262);
					b.putInt("PAYMENT_OBJID", disc.coupID);
					b.putInt("PAYMENT_MERID", disc.merID);
					b.putInt("PAYMENT_PARAM_PRICE", disc.price);
					b.putInt("PAYMENT_OBJTYPE", 6);
					b.putInt("PAYMENT_OBJCOUNT", 1);
					b.putString("PAYMENT_PARAM_SUBJECT",disc.title);
					b.putString("PAYMENT_PARAM_BODY", disc.detail);
					b.putInt("PAYMENT_WP", disc.WP);
					b.putInt("PAYMENT_SP", 0);
					AppState.INSTANCE.startPage(36,b);
				}
				return;
			}
			};
			new android.app.AlertDialog.Builder(NWView.this)
			.setMessage(msg)
			.setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton("确认", clickListener).show();
			return;

	}

	final void goCapture() {
		// Opens the cancelable loading dialog unless one is already showing, so repeated calls
		// reuse it. The delayed message gives the dialog 100 ms to appear before page 47 opens.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, true, null);
		}
		Message msg = new Message();
		msg.what = MSG_GO_2CODE;
		iHandler.sendMessageDelayed(msg, 100);

	}

	final void downBeike() {
		new downCoupons_Task(NWView.this, R.string.loading, R.string.load_fail).execute();

	}

	/**
	 * Downloads disc into the user's pack through request "L.1.3", with fixed source values of 0.
	 */
	private class downCoupons_Task extends LoadingTask<Integer, DownCoupons> {

		public downCoupons_Task(Activity activity, int loadingText, int failText) {
			super(activity, loadingText, failText);
		}

		@Override
		public DownCoupons doInBackground(Integer... params) {
			long userID = AppState.INSTANCE.getUser().userID;
			int cityID = AppState.INSTANCE.getUser().cityID;
			int coupID = disc.coupID;
			int inMerID = disc.merID;
			int source = 0, sourceID = 0;
			// L.1.3 下载优惠(券)
			JsonObject body = new JsonObject();
			body.addProperty("userID", userID);
			body.addProperty("cityID", cityID);
			body.addProperty("coupID", coupID);
			body.addProperty("inMerID", inMerID);
			body.addProperty("source", source);
			body.addProperty("sourceID", sourceID);
			String resp = RequestClient.request("L.1.3", body.toString());
			DownCoupons downCoupons = JsonHelper.json2Bean(resp, DownCoupons.class);
			return downCoupons;
		}

		@Override
		public void doStuffWithResult(DownCoupons result) {
			if (result != null && result.code == 1) {
				Log.i("garrorix","downCoupons success");
				TicketPackActivity.needRefresh = true;
				webView.loadUrl("javascript:cmd_refreshPackNum();");
				// A non-empty hint is shown and ends the flow, so disc.id is not updated and the
				// capture page does not open.
				if (result.hint != null && result.hint.length() != 0) {
					AppState.showToast(result.hint);
					return;
				} else {
					// disc.id takes the id of the downloaded copy, so a later L.2.1 or L.2.2
					// confirmation refers to it. isDownType 2 continues straight to goCapture.
					disc.id = result.coupInfo.id;
					if (isDownType == 1) {
						AppState.showToast("加入券包成功");
					} else {
						goCapture();
					}
					return;
				}
			} else if (result != null && !"".equalsIgnoreCase(result.msg)) {
				AppState.showToast(result.msg);
			} else {
				AppState.showToast("下载失败,请重试！");
			}
		}
	}
	/**
	 * Reloads the user's coupon through request "U.L.10" with coupID and downID set to 0. The
	 * static isTradeNo is added only when it is non-empty. On success it replaces disc and then
	 * either toasts or continues to capture, depending on isDownType.
	 */
	private class GetMuCouponInfoTask2 extends LoadingTask<String, DownCoupons> {
		public GetMuCouponInfoTask2(Activity activity, int loadingText, int failText) {
			super(activity, loadingText, failText);
		}
		@Override
		public DownCoupons doInBackground(String... params) {
			long userID = AppState.INSTANCE.getUser().userID;
			double lng = -1;
			double lat = -1;
			if (LocationHolder.location != null) {
				lng = LocationHolder.location.getLongitude();
				lat = LocationHolder.location.getLatitude();
			}
			int cityID=AppState.INSTANCE.getUser().cityID;
			String tradeno=isTradeNo;
			JsonObject body = new JsonObject();
			body.addProperty("userID", userID);
			body.addProperty("cityID", cityID);
			body.addProperty("coupID", 0);
			body.addProperty("downID", 0);
			body.addProperty("lng", lng);
			body.addProperty("lat", lat);
			if(tradeno!=null&&!"".equals(tradeno)){
				body.addProperty("tradeNo", tradeno);
			}
			body.addProperty("outs", "info");
			String resp = RequestClient.request("U.L.10", body.toString());
			DownCoupons downCoupons = JsonHelper.json2Bean(resp, DownCoupons.class);
			return downCoupons;
		}

		@Override
		public void doStuffWithResult(DownCoupons d) {
			if (d != null && 1 == d.code) {
				disc = d;
				if(isDownType == 1){
					AppState.showToast("加入券包成功");
				}else{
					goCapture();
				}
			} else if (d == null || d.msg == null || d.msg.length() == 0) {
				AppState.showToast(AppState.INSTANCE.getString(R.string.load_fail));
			} else {
				AppState.showToast(d.msg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results for a social login handler registered on WeChatShare.socialService are
			// passed to it first. The image handling below still runs for every request code.
			if (WeChatShare.socialService != null) {
				UMSsoHandler ssoHandler = WeChatShare.socialService.getConfig().
						getSsoHandler(requestCode);
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}

			ByteArrayOutputStream baos = null;
			String filePath = null;
			// For request 6001 the image is read from temp.jpg in the upload folder when external
			// storage is mounted. Otherwise it comes from the Bitmap in the result extras under
			// "data", and a missing extra ends the method.
			if(requestCode == 6001){
				filePath = AppState.INSTANCE.DEFAULT_UPLOAD_IMG_PATH + File.separator + "temp.jpg";
				Bitmap bitmap = null;
				// sd card mount
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					try{
						// Read in image file and do downSample
						BitmapFactory.Options options = new BitmapFactory.Options();
						// This is a two-pass decode. The first pass reads only the bounds.
						// AppState.calcSampleSize then picks inSampleSize for a 150*1024 target,
						// and the second pass decodes the reduced bitmap.
						options.inJustDecodeBounds = true;		
						BitmapFactory.decodeFile(filePath,options);		
						options.inSampleSize = AppState.calcSampleSize(options,150*1024);		
						options.inJustDecodeBounds = false;			
						// decode bitmap again
						bitmap = BitmapFactory.decodeFile(filePath,options);
					}catch(Exception e){
						e.printStackTrace();
					}	
				}else{
					if(data == null || data.getExtras() == null){
						return;
					}

					bitmap = (Bitmap)data.getExtras().get("data");
				}

				if(bitmap!=null){
					try{
						baos = new ByteArrayOutputStream(1024);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
						imgeBuf = baos.toByteArray();
						// Uploads only when the JPEG at quality 90 is at most 1024*1024 bytes. The
						// finally block closes the stream and deletes the temp file whether or not
						// the upload started.
						if(imgeBuf.length <= 1024*1024){
							AppState.showToast("上传中，请稍后！");
							new AddPicTask().execute();
						} else {
							Toast.makeText(NWView.this, getString(R.string.upload_image_large), Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						try{
							if (baos != null){	
								baos.close();	
								baos = null;	
							}
							AppState.deleteFile(filePath, true);
						}catch(IOException e){
							e.printStackTrace();
							Log.e("error.record","onActivityResult1##"+e.toString());
						}
					}	
				}	
			}else if(requestCode == 6002){
				if(data == null || data.getData() == null){
					return;
				}

				Uri uri = data.getData();
				String pathFile = uri.toString();
				String name = "";
				if(pathFile.contains("file://")){
					name = pathFile.substring(pathFile.lastIndexOf("/"),pathFile.length());
					if(name.endsWith(".jpg") || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".png")){
					}else{
						Toast.makeText(NWView.this, R.string.upload_image_file_error, Toast.LENGTH_LONG).show();
						return;
					}
					filePath = uri.getPath();
				}else if(pathFile.contains("content://")){
					ContentResolver resolver = this.getContentResolver();
					Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
					try {
						cursor.moveToFirst();
						filePath = cursor.getString(0);
					} finally {
						cursor.close();
					}
				}

				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;		
					BitmapFactory.decodeFile(filePath,options);		
					options.inSampleSize = AppState.calcSampleSize(options,150*1024);		
					options.inJustDecodeBounds = false;			
					// decode bitmap again
					Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
					baos = new ByteArrayOutputStream(1024);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					imgeBuf = null;
					imgeBuf = baos.toByteArray();
					// Above 5 MiB shows the too-large message, and from 1 MiB up shows a warning;
					// both stop. So only images under 1048576 bytes upload. Exactly 1048576 bytes
					// is accepted for 6001 but warned about here.
					if(imgeBuf.length > 5 *1024 * 1024){
						Toast.makeText(NWView.this, getString(R.string.upload_image_large), Toast.LENGTH_SHORT).show();
						return;
					}else if(imgeBuf.length >= 1024 * 1024){
						Toast.makeText(NWView.this, getString(R.string.upload_image_warn), Toast.LENGTH_LONG).show();
						return;
					}
					AppState.showToast("上传中，请稍后！");
					new AddPicTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try{
						if (baos != null){	
							baos.close();	
							baos = null;	
						}
					}catch(IOException e){
						Log.e("error.record","onActivityResult2##"+e.toString());
					}	
				}
			}
		} catch (Exception e) {
			Log.e("error.record","onActivityResult##"+e.toString());
		}
	}

	/**
	 * Sends a merchant correction through request "L.0.9". cls comes from the menu index (0 or 1),
	 * and every other correction field is sent empty or -1.
	 */
	class InfoRectifyTask extends LoadingTask<Integer, StateCode> {
		public InfoRectifyTask(Activity activity, int loadingText, int failText) {
			super(activity, loadingText, failText);
		}

		@Override
		public StateCode doInBackground(Integer... params) {
			long userID = AppState.INSTANCE.getUser().userID;
			int merID = mer.id;
			int cityID = AppState.INSTANCE.getUser().cityID;
			int cls = params[0];
			double lng = 0;
			double lat = 0;
			String name = "";
			int areaID = -1;
			int trade = -1;
			String addr = "";
			String tel = "";
			String txt = "";
			String mail = "";
			JsonObject body = new JsonObject();
			body.addProperty("userID", userID);
			body.addProperty("cityID", cityID);
			body.addProperty("merID", merID);
			body.addProperty("cls", cls);
			body.addProperty("lng", lng);
			body.addProperty("lat", lat);
			body.addProperty("name", name);
			body.addProperty("areaID", areaID);
			body.addProperty("trade", trade);
			body.addProperty("addr", addr);
			body.addProperty("tel", tel);
			body.addProperty("txt", txt);
			body.addProperty("mail", mail);
			// L.0.9 商户信息纠错
			String resp = RequestClient.request("L.0.9", body.toString());
			StateCode stateCode = JsonHelper.json2Bean(resp, StateCode.class);
			return stateCode;
		}

		@Override
		public void doStuffWithResult(StateCode result) {
			if (result != null && 1 == result.code) {
				AppState.showToast("提交成功");
			} else if (result == null || result.msg == null || result.msg.length() == 0) {
				AppState.showToast("提交失败");
			} else {
				AppState.showToast(result.msg);
			}
		}
	}

	/**
	 * Sends a coupon report through ZkxApi.submitReport. The report text is the tapped menu label,
	 * cls is discType, and no image URL is attached.
	 */
	class feedbackTask extends LoadingTask<String, StateCode> {
		public feedbackTask(Activity activity, int loadingText, int failText) {
			super(activity, loadingText, failText);
		}

		@Override
		public StateCode doInBackground(String... params) {
			long userID = AppState.INSTANCE.getUser().userID;
			int cityID = AppState.INSTANCE.getUser().cityID;
			// Group coupons report groupD.info.id and the group's merchant; others report
			// disc.coupID with the brand name when merID is 0.
			int coupID = iPos == ACT_GROUP_DISC ? groupD.info.id : disc.coupID;
			int cls = discType;
			String objName = "";
			if (iPos == ACT_GROUP_DISC) {
				objName = groupD.info.mer;
			} else if (disc.merID == 0) {
				objName = disc.brandName;
			} else {
				objName = disc.merName;
			}
			String msg = params[0];
			String imgUrl = "";
			StateCode resp = ZkxApi.submitReport(userID, cityID, coupID, cls, objName, msg, imgUrl);
			return resp;
		}

		@Override
		public void doStuffWithResult(StateCode result) {
			if (result != null && 1 == result.code) {
				AppState.showToast("提交成功");
			} else if (result == null || result.msg == null || result.msg.length() == 0) {
				AppState.showToast("提交失败");
			} else {
				AppState.showToast(result.msg);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is refreshed while AppState.MY_PID is 0. Each flag is cleared before its action
		// runs, so one setting triggers one refresh.
		if(AppState.MY_PID!=0){
			if (isRefreshCom) {
				isRefreshCom = false;
				webView.loadUrl("javascript:cmd_refreshcomment();");
			}
			// After a ticket change the page count and ticket pack are refreshed, and disc is
			// reloaded through GetMuCouponInfoTask2.
			if (isRefresh_TICKET) {
				isRefresh_TICKET = false;
				webView.loadUrl("javascript:cmd_refreshPackNum();");
				TicketPackActivity.needRefresh = true;
				new GetMuCouponInfoTask2(NWView.this, R.string.loading, R.string.load_fail).execute();
			}
			if (isRefresh_GROUP) {
				isRefresh_GROUP = false;
				webView.loadUrl("javascript:cmd_AndroGetGroupInfo();");
			}
			// The password dialog is requested through iHandler rather than by calling showPw
			// directly, so it opens after onResume returns.
			if (isShowPw) {
				isShowPw = false;
				Message msg = new Message();
				msg.what = MSG_SHOW_PASSWORD_DIALOG;
				iHandler.sendMessage(msg);
			}
			if(isNotDo){
				isNotDo=false;
				if(fromAct == 2002){
					AppState.INSTANCE.showToast(NWView.this, "此券尚未使用，已加入券包");
				}
			}
		}
	}
}
