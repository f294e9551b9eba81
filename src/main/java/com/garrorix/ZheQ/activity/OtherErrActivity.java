/*
 * Sends a user's error report about the merchant and object passed in the intent extras, using
 * ZkxApi.submitReport with the current user and city. The remark and contact fields are read by
 * SubmitErrorTask in the background, so they must hold the entered text before the task runs. On
 * either result it shows a toast and closes the screen.
 */
package com.garrorix.ZheQ.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.zkxlib.api.ZkxApi;
import com.garrorix.zkxlib.beans.StateCode;

public class OtherErrActivity extends ExActivity {
	private int merchantId;
	private int objectType;
	private String objectName = "";
	
	EditText errorContent;
	EditText errorEmail;
	
	private TextView commitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_error);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the ids stay 0 and objectName stays empty; a present bundle lacking
		// "objName" gives null, since Bundle.getString returns null for a missing key.
		if (bundle != null) {
			merchantId = bundle.getInt("merID"); 
			objectType = bundle.getInt("objType"); 
			objectName = bundle.getString("objName");
		}
		
		errorContent = (EditText) findViewById(R.id.etErrorContent);
		errorEmail = (EditText) findViewById(R.id.etErrorEmail);
		
		commitButton = (TextView) findViewById(R.id.tvErrorCommit);
		commitButton.setOnClickListener(new CommitErrorClickListener(this));
	}
	
	String remark;
	String contact;
	
	final class SubmitErrorTask extends AsyncTask {
		@Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object... params) {
            long userId = AppState.INSTANCE.getUser().userID;
            int cityId = AppState.INSTANCE.getUser().cityID;
            
            return ZkxApi.submitReport(userId, cityId,
            		merchantId, objectType, objectName, remark, contact);
        }

        @Override
        protected final void onPostExecute(Object result) {
        	StateCode stateCode = (StateCode) result;
            if (stateCode != null && 1 == stateCode.code)
                AppState.INSTANCE.showToast("提交成功");
            else
            	AppState.INSTANCE.showToast("提交失败");
        	// Closes the screen whether or not the report succeeded.
        	finish();
        }
	}
}
