/*
 * Runs the app's daily update check from start to end against a local HTTPS server process started
 * from stubs/UpdateServer.java. That server answers from a temporary version table. Each test
 * writes the table, starts MainActivity to schedule the alarm, and runs CheckUpdateService with
 * the alarm's intent. The server starts once for the class and stops afterwards. It reads the
 * table again for each request, so rewriting the file changes the answer.
 */
package in.gov.jalrelor.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import in.gov.torlenia.mobilesevaappupdates.CheckUpdateService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** Runs the update check against the stand-in in stubs/, started here. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	static Path table;
	static Process server;

	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		table = Files.createTempFile("versions", ".txt");
		// The current JVM's launcher runs the single source file directly, and redirectErrorStream
		// merges its errors into the output read below.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/UpdateServer.java", table.toString()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Start-up waits for a line holding "listening" and echoes earlier lines, such as
		// keytool's; if the process ends first, readLine gives null and the loop throws.
		for (String line = out.readLine(); !line.contains("listening"); line = out.readLine()) {
			System.out.println(line);
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The server process is killed first, then its table file is deleted.
		server.destroy();
		Files.delete(table);
	}

	/** Starts the app and fires the daily alarm it schedules, as the phone does. */
	CheckUpdateService fireDailyCheck() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm repeats daily, and its intent carries the package name, version name and icon
		// that the service uses.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("in.gov.jalrelor.sms", intent.getStringExtra("packageName"));
		assertEquals("1.0", intent.getStringExtra("versionName"));
		assertEquals(R.drawable.ic_launcher, intent.getIntExtra("notificationIcon", 0));

		CheckUpdateService service = Robolectric.buildService(CheckUpdateService.class, intent)
				.create().startCommand(0, 1).get();
		// The check finishes off the main thread. This loop sleeps 20 ms and idles the looper up
		// to 500 times, about 10 seconds, until the service stops itself; the assertion fails if
		// it never does.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		return service;
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newerVersionPostsAnUpdateNotification() throws Exception {
		// One table line gives the package, latest versionCode 2 and app id 4711; that is newer
		// than the installed version, so the reply carries appid=4711.
		Files.write(table, "in.gov.jalrelor.sms 2 4711\n".getBytes());
		fireDailyCheck();

		// The notification is read under the id the service posts it with, and its link ends with
		// the app id from the table.
		Notification notification = shadowOf(notifications()).getNotification(341474);
		assertEquals("Update Available", shadowOf(notification).getContentTitle());
		assertEquals("Tap to download the update", shadowOf(notification).getContentText());
		assertEquals("https://apps.torlenia.gov.in/descp.do?appid=4711",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void currentVersionOrNoNetworkPostsNothing() throws Exception {
		// With latest version 1 the server answers "uptodate" and nothing is posted.
		Files.write(table, "in.gov.jalrelor.sms 1 4711\n".getBytes());
		fireDailyCheck();
		assertEquals(0, shadowOf(notifications()).size());

		Files.write(table, "in.gov.jalrelor.sms 2 4711\n".getBytes());
		ConnectivityManager connectivity = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// All three network infos are cleared; the table says 2, so a notification would appear if
		// a request went out.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Stopped within onStartCommand: no request was started.
		fireDailyCheck();
		assertEquals(0, shadowOf(notifications()).size());
	}
}
