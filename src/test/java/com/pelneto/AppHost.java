package com.pelneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelneto.api.HistoryManager;
import com.pelneto.player.PlayerBackgroundService;
import com.pelneto.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does what Android does for the app under Robolectric: starts the stand-in API server, runs the
 * player service and hands its binder to bindService, and starts tab activities with Pelneto as
 * their parent, as LocalActivityManager would.
 */
public class AppHost {

	/** Starts a stand-in API server and points the app at it. */
	public static String startApiServer() throws Exception {
		// A static field, so this address holds for the rest of the JVM until the next start.
		NetworkConfig.apiBaseUrl = ApiServer.start();
		return NetworkConfig.apiBaseUrl;
	}

	/** The service the last test started; a new start stops it, as a new process would. */
	private static PlayerBackgroundService running;

	/**
	 * Creates and starts the player service with the default settings and a new history manager,
	 * as in a new process; later bindService calls get its binder.
	 */
	public static PlayerBackgroundService startService() {
		// Stops the previous test's playback so it does not carry into this test.
		if (running != null)
			running.stopPlayback();
		// Clearing the cached instance makes the service build a new history manager.
		ReflectionHelpers.setStaticField(HistoryManager.class, "instance", null);
		// Settings are static and shared between tests, so each start resets them. Tests rely on
		// these values; for example, high bitrate with AAC picks the aacp-high playlist.
		Settings.highBitrate = true;
		Settings.channelView = 2;
		Settings.songOrder = 0;
		Settings.aacSupport = true;
		Settings.wifiOnly = false;
		ServiceController<PlayerBackgroundService> service =
				Robolectric.buildService(PlayerBackgroundService.class).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		// Without this, Robolectric's bindService delivers no binder and activities bound to the
		// service never connect.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, PlayerBackgroundService.class), service.get().onBind(null));
		return running = service.get();
	}

	/** The main screen as the splash starts it, with the service running. */
	public static Pelneto startMain(Intent intent) {
		startService();
		Pelneto pelneto = Robolectric.buildActivity(Pelneto.class, intent).setup().get();
		idle();
		return pelneto;
	}

	/** A tab activity with Pelneto as its parent, created, started and resumed. */
	public static <T extends Activity> T startTab(Class<T> tab, Pelneto pelneto) {
		ActivityController<T> controller = Robolectric.buildActivity(tab);
		shadowOf(controller.get()).setParent(pelneto);
		return controller.setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper 100 ms of its clock at a time until the condition holds, giving
	 * background threads up to 10 s.
	 */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of a 50 ms sleep give about 10 s of real time and 20 s of looper clock.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return true;
			// The looper clock does not move background threads, so a real sleep gives them time
			// to finish.
			Thread.sleep(50);
		}
		return false;
	}
}
