/*
 * Calls the ZkxApi client and its lower-level helpers against the test server and checks the
 * stored rows. The tests cover accounts, orders and reviews, lookups, and the URL, escaping and
 * file paths. row reads a store table by position. orders fetches user 5's order list as raw text
 * through RequestClient with method M.1.6, so tests can search it.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.*;

import com.garrorix.zkxlib.AppConfig;
import com.garrorix.zkxlib.api.ZkxApi;
import com.garrorix.zkxlib.beans.*;
import com.garrorix.zkxlib.json.JsonHelper;
import com.garrorix.zkxlib.net.HttpHelper;
import com.garrorix.zkxlib.net.RequestClient;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.junit.Test;

public class ZkxApiTest extends AppTestBase {
	private JsonObject row(String t, int i) {
		return server.store().getAsJsonArray(t).get(i).getAsJsonObject();
	}

	private static String orders() {
		return RequestClient.request("M.1.6", "{\"userID\":5,\"start\":1,\"rows\":8}");
	}

	@Test
	public void accountCalls() {
		// A wrong password gives code 0 rather than user 5. The password containing + and ' is
		// later used to log in, so it must arrive unchanged.
		assertEquals(5, ZkxApi.login("d", 1, 1, "13800138000", "123456", 0, 0).userID);
		assertEquals(0, ZkxApi.login("d", 1, 1, "13800138000", "12345", 0, 0).code);
		assertEquals(1, ZkxApi.updateProfile(5, null, null, "阿张", -1, null, null, null, null).code);
		assertEquals("阿张", row("users", 0).get("nickname").getAsString());
		assertEquals(0, ZkxApi.changePassword(5, "x", "y").code);
		ZkxApi.changePassword(5, "123456", "a+b'c");
		assertEquals(5, ZkxApi.login("d", 1, 1, "13800138000", "a+b'c", 0, 0).userID);
		assertEquals(1, ZkxApi.changePassword(5, "a+b'c", "abc").code);
	}

	@Test
	public void ordersReviewsAndReports() {
		assertEquals(3, ZkxApi.getDishes(101, 5, 0).list.size());
		// id is "\"id\":" plus the new order id. substring(5) drops those five characters, so
		// deleteOrders gets the bare number.
		String id = "\"id\":" + ZkxApi.createOrder(5, "501", 0, 101).orderID;
		assertTrue(orders().contains(id));
		assertEquals(1, ZkxApi.deleteOrders(5, id.substring(5)).code);
		assertFalse(orders().contains(id));
		assertEquals(1, ZkxApi.addReview(5, 101, 4, null, "好吃", 0, 0).code);
		assertEquals("好吃", row("reviews", 0).get("content").getAsString());
		assertEquals(1, ZkxApi.submitReport(5, 1, 101, 1, "外婆家", "电话错了", "1").code);
		assertEquals("电话错了", row("reports", 0).get("content").getAsString());
	}

	@Test
	public void cityAndMerchantLookups() {
		// Categories of city 1 and areas of city 2 are checked by list position, and the given
		// coordinates resolve to city 2.
		assertEquals("休闲娱乐", ZkxApi.getCategories(1).list.get(1).name);
		assertEquals("黄浦区", ZkxApi.getAreas(2).list.get(0).name);
		assertEquals(2, ZkxApi.getCity(121.4, 31.2).id);
		assertEquals(2, ZkxApi.searchSuggests(1, 5, "外婆家").list.size());
		assertEquals(103, ZkxApi.searchMerchants(1, 5, "餐厅", 0, 0, 11, 1, 1, -1, null).list.get(0).id);
		// The nearby search returns two merchants, with 104 first.
		Merchant near = ZkxApi.getNearbyMerchants(1, 5, 120.172, 30.2566, -1, 2000, 8, 1, -1, null);
		assertEquals(2, near.list.size());
		assertEquals(104, near.list.get(0).id);
	}

	@Test
	public void signedUrlsEscapingAndFiles() throws Exception {
		// Merchant row 3's name gets a quote and full-width ampersand and question marks. A query
		// made of quote, ampersand, question mark and plus must still find 104.
		row("merchants", 3).addProperty("name", "书店\\'\uFF06\uFF1F");
		assertEquals(104, ZkxApi.searchSuggests(1, 5, "'&?+").list.get(0).id);
		// A hand-built URL with the 0a1b segment is answered with code 0.
		String bad = "http://api.deals.example/S.0.9/202/" + AppConfig.appId + "/0a1b/JSON?%7B%7D";
		assertEquals(0, JsonHelper.json2Bean(HttpHelper.get(bad), StateCode.class).code);
		String trade = JsonHelper.json2Bean(RequestClient.request("P.B.1", "{\"userID\":5,\"amount\":100}"), Order.class).tradeNo;
		// The part after the first ? is URL-encoded whole and sent back, and the answer must
		// contain the trade number.
		String[] pay = ZkxApi.getPayParams(5, trade).split("\\?");
		assertTrue(HttpHelper.get(pay[0] + "?" + URLEncoder.encode(pay[1], "UTF-8")).contains(trade));
		String url = ZkxApi.uploadImage(5, "jpg", 1, "JPEG".getBytes()).url;
		// The regex strips everything up to the last slash and the .jpg suffix. getJpgUrl rebuilds
		// the same URL from that name, and fetching it returns the four uploaded bytes.
		assertEquals(url, ZkxApi.getJpgUrl(url.replaceAll(".*/|\\.jpg", "")));
		assertEquals("JPEG", HttpHelper.get(url));
		assertNotNull(HttpHelper.get(ZkxApi.getPngUrl(5)));
	}
}
