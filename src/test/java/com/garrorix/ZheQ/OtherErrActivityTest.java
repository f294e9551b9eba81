/*
 * Fills OtherErrActivity's report form with content and a contact, submits it, and checks what the
 * server stored. submit signs in and opens the activity for merchant 101 with objType 1 and a
 * name. It then waits until the activity finishes, so both the success and the failure path must
 * finish it.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.garrorix.ZheQ.activity.OtherErrActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OtherErrActivityTest extends AppTestBase {
	private static void submit(String content) {
		signIn(5, 1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherErrActivity.class).putExtra("merID", 101)
				.putExtra("objType", 1).putExtra("objName", "外婆家(湖滨店)");
		OtherErrActivity a = Robolectric.buildActivity(OtherErrActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.etErrorContent)).setText(content);
		((EditText) a.findViewById(R.id.etErrorEmail)).setText("a@b.cn");
		a.findViewById(R.id.tvErrorCommit).performClick();
		waitFor(a::isFinishing);
	}

	@Test
	public void storesTheReportWithContactAndFinishes() {
		submit("电话已变更");
		// The contact field's text is stored under tel, and the merID extra is stored as objID.
		assertEquals("提交成功", toast());
		JsonObject r = server.store().getAsJsonArray("reports").get(0).getAsJsonObject();
		assertEquals("电话已变更", r.get("content").getAsString());
		assertEquals("a@b.cn", r.get("tel").getAsString());
		assertEquals(101, r.get("objID").getAsInt());
		assertEquals("外婆家(湖滨店)", r.get("objName").getAsString());
	}

	@Test
	public void emptyContentFails() {
		// Empty content still finishes the activity, but it shows the failure toast and no reports
		// array is created.
		submit("");
		assertEquals("提交失败", toast());
		assertFalse(server.store().has("reports"));
	}
}
