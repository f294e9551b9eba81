package com.garrorix.ZheQ;

import static com.garrorix.ZheQ.NWViewTest.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.app.AppState;

import org.junit.Test;

public class NWLinkDemoTest extends AppTestBase {
	static final String M = "http://m.citydeals.example/";

	static NWView run(String[][] cases) {
		NWView a = open(() -> AppState.INSTANCE.openMerchant(101)).get();
		for (String[] k : cases) {
			assertTrue(link(a, "cmd://" + k[0]));
			Intent i = nextStarted();
			// Rows of length one expect no started intent. Any other length is read as four
			// elements.
			if (k.length == 1) {
				assertNull(k[0], i);
			} else {
				// The page key defaults to 0 when the extra is absent, so an intent without it
				// fails against any nonzero expected page.
				assertEquals(k[0], Integer.parseInt(k[1]), i.getIntExtra(AppState.PAGE_KEY, 0));
				assertEquals(k[0], k[3], i.getStringExtra(k[2]));
			}
		}
		return a;
	}

	@Test
	public void commandsOpenTheirPages() {
		NWView a = run(new String[][] {
				{"web#{url:'" + M + "a'}", "6", "web_url", M + "a"},
				{"allmer#{brandID:1,title:'外婆家'}", "10", "brandName", "外婆家"},
				{"mer#{merID:102,title:'t'}", "7", "web_url", M + "merchant.aspx?id=102"},
				{"photoM#{merID:101,title:'t'}"}, {"comments#{merID:101,title:'t'}"},
				{"mycomment#{merID:101,title:'t'}"}, {"discount#{merID:101,title:'t'}"},
				{"nearmer#{title:'t',lng:120.16,lat:30.26}"},
				{"buy#{price:100,title:'t',groupID:301,intro:'i',wp:0,sp:0}"}});
		// The menu command is expected to finish the activity rather than start one, so it is
		// checked through isFinishing instead of as a row.
		link(a, "cmd://menu#{merID:101}");
		assertTrue(a.isFinishing());
	}

	@Test
	public void oneCouponOrGroupOpensItselfOtherCountsOpenTheList() {
		// A count of exactly one opens the item itself. With an empty webUrl the page key is 7 and
		// the URL is built from the id. With a webUrl the key is 54 and that URL is used as given.
		// Counts of 3 or 0 start nothing.
		run(new String[][] {
				{"coupon#{merID:101,title:'t',coupNum:1,webUrl:'',coupID:401}", "7", "web_url", M + "coupon.aspx?id=401"},
				{"coupon#{merID:101,title:'t',coupNum:1,webUrl:'" + M + "c',coupID:401}", "54", "web_url", M + "c"},
				{"coupon#{merID:101,title:'t',coupNum:3,webUrl:'',coupID:401}"},
				{"group#{groupNum:1,webUrl:'',groupID:301,merID:101,title:'t'}", "7", "web_url", M + "groupon.aspx?id=301"},
				{"group#{groupNum:1,webUrl:'" + M + "g',groupID:301,merID:101,title:'t'}", "54", "web_url", M + "g"},
				{"group#{groupNum:0,webUrl:'',groupID:301,merID:101,title:'t'}"},
				{"call#{tel:'1234'}"}});
		// The call row starts no intent, and this is the toast left after the last row.
		assertEquals("暂无电话", toast());
	}
}
