package com.garrorix.ZheQ;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreActivityTest extends AppTestBase {
	@Test
	public void showsTheCityToolsAndOpensOneAsAWebPage() {
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		LinearLayout tools = activity.findViewById(R.id.tabTool);
		waitFor(() -> tools.getChildCount() == 3);
		assertEquals("天气", ((TextView) tools.getChildAt(0).findViewById(R.id.tool_name)).getText().toString());
		tools.getChildAt(0).performClick();
		Intent started = nextStarted();
		assertEquals(NWView.class.getName(), started.getComponent().getClassName());
	}
}
