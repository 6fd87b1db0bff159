/*
 * Checks the reply side of a look-up. SmsRead gets an incoming SMS only after MainActivity has
 * sent a search. ShowSms lays out a reply with several records as paragraphs. Its exit button
 * disables SmsRead and ends the process. receiveSms broadcasts only when the package manager finds
 * an enabled receiver, so a null started activity means no receiver got the message.
 */
package in.gov.jalrelor.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsMessage;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmsReplyTest {
	final Application app = RuntimeEnvironment.getApplication();
	final ComponentName smsRead = new ComponentName(app, SmsRead.class);

	/** An SMS arrives as on a phone: only receivers that are enabled get it. */
	Intent receiveSms(String body) {
		byte[] submit = SmsMessage.getSubmitPdu(null, "9223166166", body, false).encodedMessage;
		byte[] pdu = new byte[submit.length + 1]; // a leading 0: no service centre address
		// The copy starts at index 1, so the new array's first byte stays 0.
		System.arraycopy(submit, 0, pdu, 1, submit.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu });
		// Checking first keeps the result null while SmsRead is disabled, as it would be on a
		// phone.
		if (!app.getPackageManager().queryBroadcastReceivers(sms, 0).isEmpty()) {
			app.sendBroadcast(sms);
			ShadowLooper.idleMainLooper();
		}
		// SmsRead starts ShowSms with the joined body as "msg"; this returns that intent, or null
		// if nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	String shown(ShowSms screen) {
		return ((TextView) screen.findViewById(R.id.textsms)).getText().toString();
	}

	@Test
	public void replyToASentLookUpOpensShowSmsInParagraphs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.phoneCanSendSms(app);
		shadowOf(app).clearNextStartedActivities(); // the permission request
		String multiple = "Multiple records have been found. 1. Name: Ram Kumar, Part 12 2. Name: Ram Kumar, Part 40";
		// Before any send SmsRead is not enabled, so this reply opens nothing.
		assertNull(receiveSms(multiple));

		MainActivityTest.type(main.getWindow().getDecorView(), R.id.EditTextEpicNo, "ABC1234567");
		MainActivityTest.click(main.getWindow().getDecorView(), R.id.Submit);
		Intent started = receiveSms(multiple);
		assertEquals(ShowSms.class.getName(), started.getComponent().getClassName());

		ShowSms screen = Robolectric.buildActivity(ShowSms.class, started).setup().get();
		// Each numbered record starts after a blank line, and the space after its number is
		// dropped: "1. Name" becomes "1.Name".
		assertEquals("Multiple records have been found. \n\n1.Name: Ram Kumar, Part 12 \n\n2.Name: Ram Kumar, Part 40",
				shown(screen));
		MainActivityTest.click(screen.getWindow().getDecorView(), R.id.againsms);
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Sending again starts MainActivity and finishes this screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void singleOrNoRecordIsShownAsReceivedAndExitDisablesSmsRead() {
		String none = "No records are found for the given details";
		// A reply with no numbered records is shown exactly as received, like the single record
		// below.
		assertEquals(none, shown(Robolectric.buildActivity(ShowSms.class,
				new Intent(app, ShowSms.class).putExtra("msg", none)).setup().get()));
		String single = "Name: Ram Kumar, Part 12, Poll Station: Govt School, Panaji";
		ShowSms screen = Robolectric.buildActivity(ShowSms.class,
				new Intent(app, ShowSms.class).putExtra("msg", single)).setup().get();
		assertEquals(single, shown(screen));

		// SmsRead is enabled first so the test can see exit disable it.
		app.getPackageManager().setComponentEnabledSetting(smsRead,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		// Exit calls System.exit(0). This security manager turns that call into a
		// SecurityException so the test JVM keeps running, and it allows every other permission
		// check so nothing else fails.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			MainActivityTest.click(screen.getWindow().getDecorView(), R.id.exitsms);
			fail("Exit should end the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The manager is removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(smsRead));
		assertTrue(screen.isFinishing());
	}
}
