/*
 * A launch check rather than an assertion test. It starts the server and MoreActivity, then pumps
 * the looper until the tools and the city logo appear or time runs out. It then prints the text of
 * every visible, non-empty TextView in depth-first order, followed by whether the logo loaded.
 */
package com.garrorix.ZheQ;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorix.ZheQ.activity.MoreActivity;

import dealsapi.DealsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher MoreActivity under Robolectric, against the API stand-in; prints what the
 * screen shows. Run: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		DealsApiServer server = DealsApiServer.start();
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		LinearLayout tools = activity.findViewById(R.id.tabTool);
		ImageView logo = activity.findViewById(R.id.city_logo);
		// Runs up to 100 rounds of a 100 ms sleep followed by idle, ending early once the tool
		// strip has a child and the logo has a drawable. A timeout doesn't fail the test; the
		// output then shows "none".
		for (int i = 0; i < 100 && (tools.getChildCount() == 0 || logo.getDrawable() == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + activity.getString(R.string.app_name) + ": More ==");
		print(activity.getWindow().getDecorView());
		System.out.println("city logo: " + (logo.getDrawable() != null ? "loaded" : "none"));
		server.stop();
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
