/*
 * Robolectric tests of AboutActivity against the local DealsApiServer. They cover the version text
 * derived from AppConfig.appId and the partner list with its click-through. They also cover the
 * failure toast and the update row, which downloads an APK and then launches the installer, or
 * stops partway when closed. Each test builds a new activity through start and reads the outcome
 * with the AppTestBase helpers.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrorix.ZheQ.activity.AboutActivity;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.zkxlib.AppConfig;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

public class AboutActivityTest extends AppTestBase {
	private AboutActivity start() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private static String text(AboutActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsVersionAndUpToFourPartners() {
		// Appends two city-1 partners, P5 and P6, to the partners array in the server's store
		// before the activity loads.
		for (int i = 5; i < 7; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("cityID", 1);
			p.addProperty("txt", "P" + i);
			server.store().getAsJsonArray("partners").add(p);
		}
		// appId "213" is shown as 2.1.3. The finally block restores "100" so later tests see it
		// even if starting the activity throws.
		AppConfig.appId = "213";
		AboutActivity a;
		try {
			a = start();
		} finally {
			AppConfig.appId = "100";
		}
		assertEquals("2.1.3", text(a, R.id.tvMoreAboutUpdate));
		// Partners arrive from a background request, so the test polls until the fourth slot shows
		// P5.
		waitFor(() -> "P5".equals(text(a, R.id.tvPartner4)));
		assertEquals("西湖旅游", text(a, R.id.tvPartner1));
		// Clicking the first partner's image must start an ACTION_VIEW intent for that partner's
		// page.
		a.findViewById(R.id.ivMoreAboutP1).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.citydeals.example/partner/1", view.getDataString());
	}

	@Test
	public void showsAToastWhenTheServerFails() {
		// The test relies on an http.proxyPort of 1 to make the activity's request fail. It then
		// waits for the load-failure toast.
		System.setProperty("http.proxyPort", "1");
		start();
		waitFor(() -> "加载失败，请稍后重试".equals(toast()));
	}

	@Test
	public void updateRowDownloadsAndStartsTheInstall() {
		// These static AppState fields mark an update as available, so the new-update marker is
		// visible as soon as the activity starts.
		AppState.hasUpdate = true;
		AppState.hasUpdateUrl = "http://api.deals.example/update/zkx.apk";
		AboutActivity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvMoreAboutNewUpdate).getVisibility());
		a.findViewById(R.id.rlyMoreAboutUpdate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.updateLayout).getVisibility());
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda hand the polled intent back to the test.
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The saved file must be exactly 48 * 1024 = 49152 bytes.
		assertEquals(48 * 1024, new File(install[0].getData().getPath()).length());
		waitFor(() -> a.findViewById(R.id.updateLayout).getVisibility() == View.GONE);
		// When updateLayout hides, the progress text has stopped at 100%.
		assertEquals("正在下载 100%", text(a, R.id.updateInfo));
	}

	@Test
	public void closeStopsTheDownload() throws Exception {
		// The latch holds the server after its first 1024-byte chunk until the test has pressed
		// close, so the download is always mid-stream when it is stopped.
		CountDownLatch closed = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which is read back below to build the update
		// address.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			// Announces the full 49152-byte length but sends only one chunk before blocking.
			ex.sendResponseHeaders(200, 48 * 1024);
			OutputStream out = ex.getResponseBody();
			for (int i = 0; i < 48; i++) {
				out.write(new byte[1024]);
				out.flush();
				try {
					closed.await();
				} catch (InterruptedException e) {
				}
			}
			ex.close();
		});
		slow.start();
		AppState.hasUpdate = true;
		AppState.hasUpdateUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/zkx.apk";
		AboutActivity a = start();
		a.findViewById(R.id.rlyMoreAboutUpdate).performClick();
		waitFor(() -> text(a, R.id.updateInfo).startsWith("正在下载"));
		a.findViewById(R.id.uClose).performClick();
		closed.countDown();
		// Joins every live thread whose class name ends in DownloadThread, so the file length is
		// final before it is checked.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("DownloadThread")) {
				t.join();
			}
		}
		slow.stop(0);
		// Runs the UI work the stopped download posted, such as hiding updateLayout.
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.updateLayout).getVisibility());
		// A file shorter than 49152 bytes and no install intent prove the download was cut short.
		assertTrue(new File(AppState.INSTANCE.DEFAULT_UPLOAD_IMG_PATH, "zkx.apk").length() < 48 * 1024);
		assertNull(nextStarted());
	}
}
