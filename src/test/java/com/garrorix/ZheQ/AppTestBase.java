/*
 * The shared JUnit base for the Robolectric tests, run by RobolectricTestRunner. Each test starts
 * a new DealsApiServer and stops it afterwards, and AppState's page lists and user are reset. It
 * offers helpers to sign a user in, pump the main looper, and take the next started intent or the
 * latest toast.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garrorix.ZheQ.app.AppState;
import com.garrorix.zkxlib.beans.User;
import com.garrorix.zkxlib.data.UserStore;

import dealsapi.DealsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Each test gets a fresh API stand-in and an AppState with no pages left from an earlier test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected DealsApiServer server;

	@Before
	public void startServer() {
		server = DealsApiServer.start();
		// Iterates over a copy because onDestroyed may change the live list; null entries are
		// skipped.
		for (Activity a : new ArrayList<>(AppState.INSTANCE.getActivityList())) {
			if (a != null) {
				AppState.INSTANCE.onDestroyed(a);
			}
		}
		AppState.INSTANCE.getActivityList().clear();
		AppState.INSTANCE.iAllActi.clear();
		AppState.INSTANCE.clearUser();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a seeded user as the signed-in one (user 5: city 1, orders 601 to 610). */
	protected static void signIn(long userID, int cityID) {
		User user = new User();
		user.userID = userID;
		user.cityID = cityID;
		// Only userID and cityID are set, so handNo and nickname are saved as null and their keys
		// are cleared.
		UserStore.save(RuntimeEnvironment.getApplication(), user);
		// Runs after the save so that AppState's next getUser sees the new user.
		AppState.INSTANCE.clearUser();
	}

	/** Runs the main looper until done holds, while background tasks finish. */
	protected static void waitFor(BooleanSupplier done) {
		// Polls for up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds, before failing
		// with "timed out". Because the check runs right after each idle, work that is already
		// queued passes without any sleep.
		for (int i = 0; i < 200; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStarted() {
		// Pops one recorded start per call and returns null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
