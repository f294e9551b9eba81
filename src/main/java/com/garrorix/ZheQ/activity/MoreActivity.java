/*
 * Builds the "more" screen: a list of tools fetched from the server for the current city and user,
 * the city logo, the cache size, and buttons for sharing, city selection, clearing the cache,
 * about, contact, recommending, rating in the market and logging out. onCreate wires the buttons
 * to onClick and starts loadCityLogo, which also starts ToolsLoadTask; onResume refreshes the
 * cache size and reloads the logo and tools when AppFlags.cityChanged is set. State is shared
 * through the static AppState.INSTANCE user and activity list and the static
 * WeChatShare.socialService.
 */
package com.garrorix.ZheQ.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.CrashApplication.AppFlags;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.util.CacheUtils;
import com.garrorix.ZheQ.share.WeChatShare;
import com.garrorix.ZheQ.widget.ProgressAsyncTask;
import com.garrorix.zkxlib.beans.Tool;
import com.garrorix.zkxlib.beans.User;
import com.garrorix.zkxlib.data.UserStore;
import com.garrorix.zkxlib.net.RequestClient;
import com.garrorix.zkxlib.json.JsonHelper;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 更多模块
 */
public class MoreActivity extends ExBottomActivity implements OnClickListener{
    private LinearLayout toolContainer;
    private ImageView cityLogo;
    private TextView cacheSizeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		toolContainer = (LinearLayout) findViewById(R.id.tabTool);
		
		TextView newSignLabel = (TextView) findViewById(R.id.tvNew);
		// The "new" label stays at its layout visibility unless AppState.hasUpdate is set.
		if(AppState.hasUpdate){
			newSignLabel.setVisibility(View.VISIBLE);
		}
		cityLogo = (ImageView) findViewById(R.id.city_logo);
		RelativeLayout btnClearCache = (RelativeLayout)findViewById(R.id.btn_clear_cache);
		btnClearCache.setOnClickListener(this);
		cacheSizeText=(TextView)findViewById(R.id.more_cache_size);
		
		RelativeLayout btnRecommend = (RelativeLayout)findViewById(R.id.btn_recommend);
		btnRecommend.setOnClickListener(this);
		
		RelativeLayout btnShare = (RelativeLayout)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		
		RelativeLayout btnAbout = (RelativeLayout)findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(this);
		RelativeLayout btnCitySel = (RelativeLayout)findViewById(R.id.btnCitySel);
		btnCitySel.setOnClickListener(this);
		
		RelativeLayout btnLogout = (RelativeLayout)findViewById(R.id.logout);
		
		btnLogout.setOnClickListener(this);
		
		RelativeLayout btnContact = (RelativeLayout)findViewById(R.id.btnContact);
		btnContact.setOnClickListener(this);
		
		RelativeLayout btnComment = (RelativeLayout)findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		
		loadCityLogo();
		//初始化微信分享
		if(WeChatShare.socialService==null){
			WeChatShare.configureWeChat(this);
		}
	}
	
	private void loadCityLogo(){
		int cityID = AppState.INSTANCE.getUser().cityID;
		// Screen width is appended as the query string, so the URL differs per screen width as
		// well as per city.
		String url = "http://api.citydeals.example/S.P.10/"+cityID+".png?"+AppState.widthPixels;
		// Clears the previous city's logo so it is not shown while the new one loads.
		cityLogo.setImageBitmap(null);
		Picasso.with(this).load(url).delet();
		Picasso.with(this).loadTransparent(url).into(cityLogo);
		// Tools are reloaded together with the logo, so a city change refreshes both.
		new ToolsLoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			// socialService is static and may not yet be configured when this activity is reached
			// another way, so it is set up before use.
			if(WeChatShare.socialService==null){
				WeChatShare.configureWeChat(this);
			}
			WeChatShare.socialService.openUserCenter(this, 16);
			break;
		case R.id.btnCitySel:
			AppState.INSTANCE.startPage(13,null);
			break;
		case R.id.btn_clear_cache:
			new ClearCacheTask(this).execute();
			break;
		case R.id.btnAbout:
			AppState.INSTANCE.startPage(20, null);
			break;
		case R.id.btnContact:
			String url = "http://m.citydeals.example/contact.aspx?handNo="+AppState.INSTANCE.getUser().handNo+"&city="+AppState.INSTANCE.getUser().cityID;
			Bundle args = new Bundle();
			args.putString("web_url", url);
			AppState.INSTANCE.startPage(6, args);
			break;
		case R.id.btn_recommend:
			WeChatShare.socialService.setShareContent("最生活，http://m.citydeals.example");
			WeChatShare.socialService.setShareMedia(null);
			// 弹出分享选择面板
			WeChatShare.socialService.openShare(this, false);
			break;
		case R.id.btnComment:
			Uri uri=Uri.parse("market://search?q=pname:com.garrorix.ZheQ");
	        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(goMarket);
			break;
		case R.id.logout:
			// The positive button carries the cancel label and CancelClickListener; the negative
			// button carries the confirm label and LogoutConfirmListener.
			AlertDialog dialog = new AlertDialog.Builder(MoreActivity.this).setMessage("您确认要注销吗？")
			.setPositiveButton("取消", new CancelClickListener(MoreActivity.this))
			.setNegativeButton("确认", new LogoutConfirmListener(MoreActivity.this))
			.show();
			break;
		}
	}
	
	/** 注销当前用户，并关闭除首个之外的所有页面 */
	static void logout(MoreActivity activity) {
		User user = UserStore.load(activity);
		// Only userID is reset to 0 before saving; the rest of the stored user, such as cityID, is
		// kept.
		user.userID = 0L;
		UserStore.save(activity, user);
		AppState.INSTANCE.clearUser();
		WeChatShare.socialService.deleteOauth(activity, SHARE_MEDIA.SINA, null);
		WeChatShare.socialService.deleteOauth(activity, SHARE_MEDIA.QZONE, null);
		// Set before starting page 12 so that page can read it when it opens.
		AppState.LOGIN_GO_ACTIVITY = 2;
		AppState.INSTANCE.startPage(12, null);
		int size = AppState.INSTANCE.getActivityList().size();
		// Starts at 1 so the first activity in the list survives; for a list of 4 entries, indices
		// 1, 2 and 3 are finished.
		for (int i = 1; i < size; i++) {
			Activity opened = AppState.INSTANCE.getActivityList().get(i);
			if (opened != null) {
				// The slot is nulled rather than removed, so the list keeps its size and the loop
				// indices stay valid.
				AppState.INSTANCE.getActivityList().set(i, null);
				opened.finish();
			}
		}
	}
	
	private final class ClearCacheTask extends ProgressAsyncTask{

		public ClearCacheTask(Context context) {
			// The two empty strings are passed as the progress texts.
			super(context, true, "", "");
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return CacheUtils.clearCache();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Boolean doResult = (Boolean) result;
			super.onPostExecute(doResult);
			if(doResult){
				AppState.INSTANCE.showMessage("清除缓存成功","");
				// Shows 0KB directly instead of asking CacheUtils for the size again.
				cacheSizeText.setText("0KB");
			}else{
				AppState.INSTANCE.showMessage("清除缓存失败","");
			}
		}
		
	}
	
	final class ToolsLoadTask extends AsyncTask {

		@Override
		protected final Object doInBackground(final Object... v) {
			// Reads the current user while running in the background, so the request uses the city
			// and user at the time the task runs.
			int cityID = AppState.INSTANCE.getUser().cityID;
			long userID = AppState.INSTANCE.getUser().userID;
			JsonObject json = new JsonObject();
			json.addProperty("cityID", cityID);
			json.addProperty("userID", userID);
			// The request body is a JSON object such as {"cityID":5,"userID":42}.
			String data = RequestClient.request("S.0.11",
					json.toString());
			Tool rs = JsonHelper
					.json2Bean(data, Tool.class);
			return rs;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Tool rs = (Tool) result;
			super.onPostExecute(rs);
			// Old items are removed before the checks, so a failed or empty response leaves the
			// container empty.
			toolContainer.removeAllViews();
			if (null == rs)
				return;
			// A code of 1 with a non-null list is the only case that builds items.
			if (1 != rs.code || null == rs.list)
				return;
			LayoutInflater inflater = LayoutInflater.from(MoreActivity.this);
			int toolsSize = rs.list.size();
			for (int i = 0; i < toolsSize; i++) {
				View toolItem = inflater
						.inflate(R.layout.more_tool_item, null);
				// The tool's link is stored as the view tag for ToolItemClickListener to read.
				toolItem.setTag(rs.list.get(i).link);
				toolItem.setOnClickListener(new ToolItemClickListener(this));
				ImageView imgView = (ImageView) toolItem
						.findViewById(R.id.toolIco);
				TextView lblName = (TextView) toolItem
						.findViewById(R.id.tool_name);
				// Items with a null or empty icon path keep the layout's default image.
				if(rs.list.get(i).path!=null&&!"".equals(rs.list.get(i).path)){
					Picasso.with(MoreActivity.this).loadTransparent(rs.list.get(i).path).into(imgView);
				}
				lblName.setText(rs.list.get(i).name);
				toolContainer.addView(toolItem);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
        UMSsoHandler ssoHandler = WeChatShare.socialService.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the size stays current after returning from other pages.
		cacheSizeText.setText(CacheUtils.getCacheSize());
		if(AppFlags.cityChanged){
			// The flag is cleared before reloading, so each city change triggers only one reload.
			AppFlags.cityChanged=false;
			loadCityLogo();
		}
	}

}
