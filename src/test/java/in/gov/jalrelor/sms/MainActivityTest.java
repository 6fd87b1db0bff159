/*
 * Drives MainActivity under Robolectric as a user would, by typing, clicking, choosing spinner
 * items and answering dialogs. It checks the text each search sends through the shadow SmsManager.
 * Before each test the activity is built fresh, SMS is allowed and the last sent message is
 * cleared, so each assertion sees only what that test sent. The helpers idle the main looper after
 * each click or selection, so posted work and listeners have run before the next check.
 * SmsReplyTest reuses phoneCanSendSms, type and click.
 */
package in.gov.jalrelor.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every name search begins with this prefix: each space becomes '+', and the empty relation
	 * type still appears as "rln_type=".
	 */
	static final String NAME_SEARCH = "ECI POLLSTATION search_type=details&name=Ram+Kumar&rln_type=&rln_name=Shyam+Lal";

	MainActivity activity;

	@Before
	public void start() throws Exception {
		// A new process starts with no advanced search chosen; the sandbox keeps statics.
		Field advancedFields = MainActivity.class.getDeclaredField("advancedFields");
		// setAccessible lets the test write the field whatever its access, and the null target in
		// setInt works because the field is static.
		advancedFields.setAccessible(true);
		advancedFields.setInt(null, 0);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		phoneCanSendSms(activity.getApplication());
		// Clearing the record makes a later assertNull mean that this test itself sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/** The user allows SMS at the start's request, and the phone has an SMS service, which divideMessage asks for its subscription. */
	static void phoneCanSendSms(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		final Binder binder = new Binder();
		// The ISms.Default object answers every call with a default value; only asBinder is
		// overridden, so the service manager has a binder to hand out under "isms".
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			public IBinder asBinder() {
				return binder;
			}
		});
	}

	View screen() {
		return activity.getWindow().getDecorView();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling runs what the click posted, such as a toast or a dialog change, before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	static void select(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared with equals, so the text must match exactly; if nothing matches,
			// the test fails naming the item instead of going on with the old selection.
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(item + " not in the list");
	}

	static String sentSms() {
		// Only single-part sends are recorded here; a send in parts leaves this null and shows in
		// the multipart record, as the long-name test checks.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
	}

	void nameSearch() {
		click(screen(), R.id.radioname);
		type(screen(), R.id.EditTextFirstName, "Ram Kumar");
		type(screen(), R.id.EditTextFathername, "Shyam Lal");
	}

	View advanced() {
		click(screen(), R.id.TextViewAdvanced);
		// Clicking the Advanced text opens a dialog, and the dialog's own view tree is returned so
		// its fields can be found by id.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void idSearchSendsEpicNumberAndOkClosesTheScreen() {
		type(screen(), R.id.EditTextEpicNo, "ABC1234567");
		click(screen(), R.id.Submit);

		assertEquals("9223166166", shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getDestinationAddress());
		// With no state chosen, the whole message is "ECI" and the number; the later state search
		// appends "&state=" with '+' for the space.
		assertEquals("ECI ABC1234567", sentSms());
		Dialog confirmation = ShadowDialog.getLatestDialog();
		assertTrue(confirmation.isShowing());
		click(confirmation.getWindow().getDecorView(), R.id.advncok);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void idSearchAddsTheChosenStateAndNeedsANumber() {
		click(screen(), R.id.Submit);
		assertEquals("Please Enter EPIC NO", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// With SMS denied at the start's request, Submit asks again and sends nothing.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
		type(screen(), R.id.EditTextEpicNo, "ABC1234567");
		click(screen(), R.id.Submit);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("Please allow SMS to send the search", ShadowToast.getTextOfLatestToast());
		// The permission is granted back so the state part of this test can send.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);

		select(activity, R.id.EpicState, "Tamil Nadu");
		type(screen(), R.id.EditTextEpicNo, "ABC1234567");
		click(screen(), R.id.Submit);
		assertEquals("ECI ABC1234567&state=Tamil+Nadu", sentSms());
	}

	@Test
	public void nameSearchSendsStateAndConstituency() {
		nameSearch();
		select(activity, R.id.EditTextStatebyName, "Goa");
		Spinner constituency = (Spinner) activity.findViewById(R.id.EditTextAssembly);
		// Choosing Goa refills the constituency spinner, which then holds 3 items.
		assertEquals(3, constituency.getCount());
		select(activity, R.id.EditTextAssembly, "Panaji");
		click(screen(), R.id.SubmitName);

		// The location is the state, a comma, the constituency and an encoded comma "%2C"; a plain
		// search asks for page 1 with 5 results.
		assertEquals(NAME_SEARCH + "&location=Goa,Panaji%2C&page_no=1&results_per_page=5", sentSms());
	}

	@Test
	public void nameSearchNeedsANameAndSendsLongTextInParts() {
		click(screen(), R.id.radioname);
		click(screen(), R.id.SubmitName);
		assertEquals("Please Enter Your Name", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// A name in Devanagari needs 16-bit characters, so over 70 of them go in parts.
		type(screen(), R.id.EditTextFirstName, "\u0930\u093e\u092e \u0915\u0941\u092e\u093e\u0930");
		type(screen(), R.id.EditTextFathername, "\u0936\u094d\u092f\u093e\u092e \u0932\u093e\u0932");
		click(screen(), R.id.SubmitName);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		// With 16-bit characters the text goes in two parts, and no single-part message is
		// recorded.
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());

		String longName = "Ramachandran Venkataraman Subramaniam Krishnamurthy Iyer";
		type(screen(), R.id.EditTextFirstName, longName);
		type(screen(), R.id.EditTextFathername, longName);
		click(screen(), R.id.SubmitName);
		String sent = String.join("", shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams().getParts());
		// Latin text over 160 characters also goes in parts. Joined again, the parts start with
		// the same prefix, so nothing is lost at the front.
		assertTrue(sent.length() > 160);
		assertTrue(sent.startsWith("ECI POLLSTATION search_type=details&name=Ramachandran+Venkataraman"));
	}

	@Test
	public void advancedAgeAndDateOfBirthGoBeforeTheLocation() {
		nameSearch();
		View dialog = advanced();
		click(dialog, R.id.radioage);
		click(dialog, R.id.advncok);
		assertEquals("Please enter Age", ShadowToast.getTextOfLatestToast());
		// Choosing age with the age box empty shows a toast and keeps the dialog open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		type(dialog, R.id.editTextage, "35");
		click(dialog, R.id.radiogenderm);
		click(dialog, R.id.advncok);
		click(screen(), R.id.SubmitName);
		// Age and gender come before the location, which with no state chosen is just ",%2C".
		assertEquals(NAME_SEARCH + "&age=35&gender=M&location=,%2C&page_no=1&results_per_page=5", sentSms());

		dialog = advanced();
		click(dialog, R.id.radiodob);
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(1990, 2, 5);
		click(dialog, R.id.radiogenderf);
		click(dialog, R.id.advncok);
		click(screen(), R.id.SubmitName);
		assertEquals(NAME_SEARCH + "&dob=1990-03-05&gender=F&location=,%2C&page_no=1&results_per_page=5", sentSms());
	}

	@Test
	public void advancedGenderAloneAsksFifteenAndCancelGoesBackToPlain() {
		nameSearch();
		View dialog = advanced();
		click(dialog, R.id.radiogendero);
		click(dialog, R.id.advncok);
		click(screen(), R.id.SubmitName);
		// With gender alone the search asks for 15 results instead of 5.
		assertEquals(NAME_SEARCH + "&gender=O&location=,%2C&page_no=1&results_per_page=15", sentSms());

		click(advanced(), R.id.advnccancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(screen(), R.id.SubmitName);
		// After cancel the advanced parts are gone and the page size is back to 5.
		assertEquals(NAME_SEARCH + "&location=,%2C&page_no=1&results_per_page=5", sentSms());
	}

	@Test
	public void radioButtonsSwapPanelsAndInfoAndBackOpenDialogs() {
		click(screen(), R.id.radioname);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.namescroll).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.scrollid).getVisibility());
		click(screen(), R.id.radioid);
		assertEquals(View.GONE, activity.findViewById(R.id.namescroll).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollid).getVisibility());

		click(screen(), R.id.InformationImg);
		assertEquals("INFO", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Back arrives as a key-up and only opens a confirmation, so the activity is not finishing
		// yet.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Do you want to Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void mapPointBecomesTheLocationOfANameSearch() {
		// The map image starts MapActivity for result 0; the user's tap is handed to onMapClick.
		Intent pick = new Intent(activity, MapActivity.class);
		// Robolectric does not run the started activity. The test builds MapActivity with the same
		// intent, taps it, and passes its result code and intent back through receiveResult, so
		// MainActivity's result handling runs.
		activity.startActivityForResult(pick, 0);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
		map.onMapClick(new LatLng(12.9716, 77.5946));
		assertTrue(map.isFinishing());
		shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		// The "latitude;longitude" extra ends up split into these two fields.
		assertEquals("12.9716", ((TextView) activity.findViewById(R.id.TextViewLattitude)).getText().toString());
		assertEquals("77.5946", ((TextView) activity.findViewById(R.id.TextViewLongitude)).getText().toString());
		Spinner state = (Spinner) activity.findViewById(R.id.EditTextStatebyName);
		// A map point replaces the state choice with "Selected on Map".
		assertEquals("Selected on Map", state.getSelectedItem());
		nameSearch();
		click(screen(), R.id.SubmitName);
		// A map location is "latitude,longitude" with no trailing "%2C".
		assertEquals(NAME_SEARCH + "&location=12.9716,77.5946&page_no=1&results_per_page=5", sentSms());

		View dialog = advanced();
		type(dialog, R.id.editTextage, "35");
		click(dialog, R.id.radioage);
		click(dialog, R.id.radiogenderm);
		click(dialog, R.id.advncok);
		click(screen(), R.id.SubmitName);
		// With a map point the location comes before age and gender, the reverse of the order used
		// with a chosen state.
		assertEquals(NAME_SEARCH + "&location=12.9716,77.5946&age=35&gender=M&page_no=1&results_per_page=5", sentSms());

		select(activity, R.id.EditTextStatebyName, "Select State");
		// Choosing "Select State" again leaves the spinner with 36 items.
		assertEquals(36, state.getCount());
	}

	@Test
	public void mapImageNeedsPlayServicesAndNetwork() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(store);
		click(screen(), R.id.radioname);
		click(screen(), R.id.map);
		// This first tap gives the services-missing alert, which is dismissed so the next check
		// reads a new alert.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Googleplay services missing."));
		alert.dismiss();

		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With both mobile and Wi-Fi info cleared the app finds no connection, and the same tap
		// shows the no-connection alert instead.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		click(screen(), R.id.map);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
