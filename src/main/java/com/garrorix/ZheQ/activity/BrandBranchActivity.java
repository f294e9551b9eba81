/*
 * Lists the branch merchants of one brand. onCreate takes the brand id, name and optional position
 * from the intent, binds a MerchantAdapter to the merchants list, hides the list and starts
 * BrandBranchLoadTask. The task sends city, user, brand id, any known coordinates and the output
 * field list as the "B.0.1" request, then parses a BrandMerchants result. On code 1 it appends the
 * merchants and shows the list; any other outcome leaves the list hidden.
 */
package com.garrorix.ZheQ.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.adapter.MerchantAdapter;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.util.LocationHolder;
import com.garrorix.ZheQ.widget.LoadingTask;
import com.garrorix.zkxlib.beans.BrandMerchants;
import com.garrorix.zkxlib.beans.Merchant;
import com.garrorix.zkxlib.json.JsonHelper;
import com.garrorix.zkxlib.net.RequestClient;

import java.util.ArrayList;

public class BrandBranchActivity extends ExActivity {
	
	private ListView branchList;
	
	private MerchantAdapter branchAdapter;
	
	private BrandMerchants brandMerchants;
	
	private TextView titleText;
	
	private ImageView mapButton;
	
	private int brandId = -1;
	
	private String brandName = null;
	
	ArrayList<Merchant> merchants = new ArrayList<Merchant>();
	
	private int selectedPos = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.brand_branch);

		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null) {
			// Bundle.getInt returns 0 when brandID is absent from a non-null bundle, so -1 remains
			// only when the intent has no extras at all.
			brandId = bundle.getInt("brandID");
			brandName = bundle.getString("brandName");
			
			if(bundle.containsKey("pos")){
				selectedPos = bundle.getInt("pos");
			}
		}

		branchList = (ListView) this.findViewById(R.id.lvBrandBranch);
    	branchList.setDivider(null);
    	branchAdapter = new MerchantAdapter(this, merchants);
    	branchList.setAdapter(branchAdapter);
    	branchList.setOnItemClickListener(new BrandBranchItemClickListener(this));
    	titleText = (TextView) findViewById(R.id.tvTitle);
    	titleText.setText(brandName);

    	mapButton = (ImageView) this.findViewById(R.id.btnShowOnMap);
    	mapButton.setOnClickListener(new BrandBranchMapClickListener(this));
    	
    	iHandler = new BrandBranchHandler(this);
    	updateListVisibility(-1);
		new BrandBranchLoadTask(this).execute();
	}


	// -1: 加载中, 2: 加载成功
	private void updateListVisibility(final int mode) {
		// Modes other than -1 and 2, such as the -2 passed on failure, match no case and leave the
		// list hidden.
		try {
			switch (mode) {
			case -1:
				branchList.setVisibility(View.GONE);
				break;
			case 2:
				branchList.setVisibility(View.VISIBLE);
				branchAdapter.notifyDataSetChanged();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private final class BrandBranchLoadTask extends LoadingTask {
		public BrandBranchLoadTask(Activity activity){
			super(activity, R.string.loading, R.string.load_fail);
		}

		@Override
		public Object doInBackground(Object... params) {
			// A missing location gives -1 for both values, which the checks below use to omit lng
			// and lat; with no fix the request holds only cityID, userID, brandID and outs.
			double curLng = null == LocationHolder.location ? -1 : LocationHolder.location.getLongitude();
			double curLat = null == LocationHolder.location ? -1 : LocationHolder.location.getLatitude();

			int cityId = AppState.INSTANCE.getUser().cityID;
			long userId = AppState.INSTANCE.getUser().userID;
			int brandId = BrandBranchActivity.this.brandId;
			
			JsonObject req = new JsonObject();

			req.addProperty("cityID", cityId);
			req.addProperty("userID", userId);
			req.addProperty("brandID", brandId);

			if (curLng != -1) {
				req.addProperty("lng", curLng);
			}

			if (curLat != -1) {
				req.addProperty("lat", curLat);
			}
			
			String outs = "area,ico,add,coupons,discounts,cats,dists,CPP, isCoup, isCard, isUnion, isMenu";

			req.addProperty("outs", outs);
			
			String respStr = RequestClient.request("B.0.1", req
					.toString());

			// The parsed bean is stored in brandMerchants as well as returned, so the list read in
			// doStuffWithResult comes from the same object whose code is checked there.
			return brandMerchants = JsonHelper.json2Bean(respStr, BrandMerchants.class);
		}
	
		@Override
		public void doStuffWithResult(Object result) {
			BrandMerchants nearMerchants = (BrandMerchants)result;
			
			if (nearMerchants != null && nearMerchants.code == 1) {
				// merchants is the adapter's own list, so appending here and calling
				// notifyDataSetChanged in mode 2 is enough to redraw.
				merchants.addAll(brandMerchants.list);

				// The server's brandName becomes the title only when no brandName extra was
				// passed.
				if(brandName == null || brandName.length() == 0){
					titleText.setText(nearMerchants.brandName);
				}
				
				updateListVisibility(2);
			} else {
				updateListVisibility(-2);
			}
		}
	}
}
