/*
 * Builds the About screen and drives the in-app update download. It shows a version derived from
 * AppConfig.appId and marks the update row when AppState holds an update URL. PartnerLoadTask
 * loads up to four partner entries and binds each icon to its link. downloadApk runs on
 * DownloadThread: it streams the package to a file, posts progress, failure and completion
 * messages to iHandler, then opens the system installer. The close button hides the update panel
 * and clears downloading, which the download loop checks after every chunk so it can stop early.
 */
package com.garrorix.ZheQ.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.widget.LoadingTask;
import com.garrorix.zkxlib.AppConfig;
import com.garrorix.zkxlib.beans.Partner;
import com.garrorix.zkxlib.json.JsonHelper;
import com.garrorix.zkxlib.net.RequestClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutActivity extends ExActivity {

	private RelativeLayout updateRow;

	private LinearLayout partnerLayout;
	
	private TextView updateVersionText;
	
	private TextView newUpdateText;
	
	private TextView partnerTitle;
	
	private TextView partner1Text;
	
	private TextView partner2Text;
	
	private TextView partner3Text;
	
	private TextView partner4Text;
	
	private ImageView partner1Image;
	
	private ImageView partner2Image;
	
	private ImageView partner3Image;
	
	private ImageView partner4Image;
	
	TextView updateInfoText;
	
	ProgressBar progressBar;
	
	LinearLayout updateLayout;
	
	private ImageView closeButton;
	
	List<Partner> partners;
	
	/**
	 * Shared between the UI thread and the download thread: the close button clears it, and
	 * downloadApk sets it back to true on entry and returns false once it reads false after a
	 * chunk.
	 */
	boolean downloading = true;
	
	HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	
	/**
	 * Parallel to partnerTexts: index i of both lists is the slot for partner i, filled in slot
	 * order 1 to 4 in onCreate, so doStuffWithResult can address a slot by the partner's list
	 * position.
	 */
	List<ImageView> partnerImages = new ArrayList<ImageView>();
	
	private List<TextView> partnerTexts = new ArrayList<TextView>();
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.about);
		
		updateInfoText = (TextView) findViewById(R.id.updateInfo);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		updateLayout = (LinearLayout) findViewById(R.id.updateLayout);
		closeButton = (ImageView) findViewById(R.id.uClose);
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				updateLayout.setVisibility(View.GONE);
				downloading = false;
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if("http://api.shop.example/".contains("testapi")){
			tvTitle.setText("关于_TEST");
		}
		

		updateRow = (RelativeLayout) findViewById(R.id.rlyMoreAboutUpdate);
			
	
		partnerLayout = (LinearLayout) findViewById(R.id.llyMoreAboutPartner);
		
		updateVersionText = (TextView) findViewById(R.id.tvMoreAboutUpdate);
		
		newUpdateText = (TextView) findViewById(R.id.tvMoreAboutNewUpdate);
		
		partnerTitle = (TextView) findViewById(R.id.tvMoreAboutPartner);
		
		// Splits the numeric appId into decimal digits: last digit is the patch, tens digit the
		// minor, the rest the major, so "123" shows 1.2.3 and "1203" shows 12.0.3; Integer.valueOf
		// throws if appId is not a number.
		int appVerPatch = Integer.valueOf(AppConfig.appId) % 10;
		int appVerMinor = Integer.valueOf(AppConfig.appId) / 10 % 10;
		int appVerMajor = Integer.valueOf(AppConfig.appId) / 100;

		updateVersionText.setText(appVerMajor + "." + appVerMinor + "." + appVerPatch);
		
		partner1Text = (TextView) findViewById(R.id.tvPartner1);
		partner2Text = (TextView) findViewById(R.id.tvPartner2);
		partner3Text = (TextView) findViewById(R.id.tvPartner3);
		partner4Text = (TextView) findViewById(R.id.tvPartner4);
		
		partner1Image = (ImageView) findViewById(R.id.ivMoreAboutP1);
		partner2Image = (ImageView) findViewById(R.id.ivMoreAboutP2);
		partner3Image = (ImageView) findViewById(R.id.ivMoreAboutP3);
		partner4Image = (ImageView) findViewById(R.id.ivMoreAboutP4);
		
		partnerImages.add(partner1Image);
		partnerImages.add(partner2Image);
		partnerImages.add(partner3Image);
		partnerImages.add(partner4Image);
		
		partnerTexts.add(partner1Text);
		partnerTexts.add(partner2Text);
		partnerTexts.add(partner3Text);
		partnerTexts.add(partner4Text);
		
		// The row is marked as having a new version only when the flag is set and the URL is
		// longer than 8 characters; otherwise the marker is INVISIBLE and still keeps its space in
		// the layout.
		if(AppState.hasUpdate && AppState.hasUpdateUrl != null && AppState.hasUpdateUrl.length() > 8){
			newUpdateText.setVisibility(View.VISIBLE);
			updateRow.setBackgroundResource(R.drawable.btn_tag_stateful);
		}else{
			newUpdateText.setVisibility(View.INVISIBLE);
		}
			
		updateRow.setOnClickListener(new UpdateClickListener(this));
		
		// The handler must exist before any download starts, since downloadApk and
		// notifyDownloadFailed post to iHandler.
		iHandler = new AboutHandler(this);
		
		new PartnerLoadTask(this).execute();
	}
	
	//合作商点击监听器
	private final class PartnerLinkListener implements View.OnClickListener {

		private String url;
		
		public PartnerLinkListener(String url) {
			super();
			this.url = url;
		}

		public final void onClick(View view) {
			// A missing link, or one shorter than 5 characters, makes the tap do nothing instead
			// of starting an ACTION_VIEW intent.
			if(url == null || url.length() < 5) {
				return;
			}
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		
	}
	
	private final class PartnerLoadTask extends LoadingTask{

		public PartnerLoadTask(Activity activity) {
			super(activity, R.string.loading, R.string.load_fail);
		}

		@Override
		public Object doInBackground(Object... params) {
			int currCity = AppState.INSTANCE.getUser().cityID;

			JsonObject request = new JsonObject();
			request.addProperty("cityID", currCity);

			String respMsg = RequestClient.request("S.S.3", request.toString());
			
			return JsonHelper.json2Bean(respMsg, Partner.class);
		}		
		
		public void doStuffWithResult(Object result) {
			Partner partner = (Partner)result;
			
			// Code 1 counts as success; any other code or a null parse result ends in a toast
			// showing the server's msg, or the load_fail string when msg is empty.
			if(partner != null && partner.code == 1){
				partners = partner.list;
				if (partners!=null){
					final int partnerCount = partners.size();
					if (partnerCount > 0) { // 有合作商时才显示
						partnerLayout.setVisibility(View.VISIBLE);
						partnerTitle.setVisibility(View.VISIBLE);
						
						new PartnerIconThread(AboutActivity.this).start();
						
						for (int i = 0; i < partnerCount; i++) {
							if (i >= 4) { // 只显示4个图标
								break;
							}
							
							partnerImages.get(i)
								.setOnClickListener(new PartnerLinkListener(partners.get(i).url));
							// A missing or empty txt leaves the slot's caption as the layout set
							// it.
							String title = partners.get(i).txt;
							if(title != null && !"".equals(title)) {
								partnerTexts.get(i).setText(title);
							}
						}
					}
				}
            } else if (partner == null || partner.msg == null || partner.msg.length() == 0) {
                AppState.showToast(AppState.INSTANCE.getString(R.string.load_fail));
            } else {
            	AppState.showToast(partner.msg);
            }
		}
	}
	
	private void notifyDownloadFailed(){

		Message message = new Message();
    	message.what = 4656;
    	iHandler.sendMessage(message);
	}
	
	/**
	 * Returns true only after the file is fully written and the installer intent is started; a
	 * cancel or any exception returns false, and only exceptions post the failure message.
	 */
	private boolean downloadApk(String urlStr){
		
		downloading = true;
		
		File apkFile=null;
		
		InputStream stream = null;
		
		FileOutputStream fos = null;

		try{
			URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(1 * 1000); // 1 seconds
			
			stream = conn.getInputStream();
			
			// getContentLength is -1 when the server sends no length, which the progress step
			// turns into a reported 0.
			int total = conn.getContentLength();
			
            if (stream != null) {
            	
            	File dir = new File(AppState.INSTANCE.DEFAULT_UPLOAD_IMG_PATH);
				
				if(!dir.exists()){
					dir.mkdirs();	
				}
					
				// Every download writes the same file name, and FileOutputStream truncates it, so
				// each run replaces the previous package.
				apkFile = new File(AppState.INSTANCE.DEFAULT_UPLOAD_IMG_PATH + "/zkx.apk");
            			
				apkFile.createNewFile();
				
				fos = new FileOutputStream(apkFile);
				
				byte[] buffer = new byte[1024];
				
				int count = 0,progress = 0;
				
				while((progress = stream.read(buffer)) >= 0){
					fos.write(buffer,0,progress);
					count += progress;
					
					Message message = new Message();
	            	message.what = 4662;
	            	// 100L forces long arithmetic so the product cannot overflow int on files past
	            	// about 21 MB; for example 512000 of 1024000 bytes gives arg1 = 50.
	            	message.arg1 = total > 0 ? (int) (100L * count / total) : 0;
	            	iHandler.sendMessage(message);
	            	
	            	// The check comes after the write and the progress message, so a cancel takes
	            	// effect at the next chunk; finally still closes both streams.
	            	if(!downloading){
	            		return false;
	            	}
				}
			} else {
				throw new RuntimeException("stream is null");
			}
		}catch (MalformedURLException e) {
			Log.i("devlog", "---------------1");
			notifyDownloadFailed();
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			Log.i("devlog", "---------------2");
			notifyDownloadFailed();
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			Log.i("devlog", "---------------3");
			notifyDownloadFailed();
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			Log.i("devlog", "---------------4");
			notifyDownloadFailed();
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (stream != null) {
					stream.close();
				}
			} 
			catch (Exception se) {
				Log.i("devlog", "---------------5");
				Log.e("dlAndInstallPkg", "##error: " + se.getMessage(), se);
			}
		}
		
		SystemClock.sleep(500);
				
		Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context used is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
        "application/vnd.android.package-archive");
        
        AppState.INSTANCE.getContext().startActivity(intent); 
	
        Message finishMsg = new Message();
        finishMsg.what = 4657;
    	iHandler.sendMessage(finishMsg);
		
		return true;
	}
	
	/**
	 * Reads AppState.hasUpdateUrl when it runs and ignores the boolean result, since outcomes
	 * reach the UI only as iHandler messages.
	 */
	final class DownloadThread extends Thread{

		@Override
		public void run() {

			downloadApk(AppState.hasUpdateUrl);
		}
	}
}
