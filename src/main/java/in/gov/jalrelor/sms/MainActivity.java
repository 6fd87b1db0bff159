/*
 * Builds a poll-station lookup screen that turns form input into a text query and sends it by SMS
 * to one fixed number. onCreate wires two search modes that radio buttons switch between. The EPIC
 * search may add a state. The name search adds a relation name, the optional fields chosen in
 * loadDialogAdvnc, and a location taken either from the state and constituency spinners or from
 * coordinates that MapActivity returns through onActivityResult. Choices shared between these
 * steps are kept in static fields such as advancedFields, age, dob and gender, so a choice made in
 * the advanced dialog carries into every later name search while the process lives. onCreate also
 * schedules a daily repeating alarm that starts CheckUpdateService, and from API 23 it asks for
 * runtime permissions, which sendSMS needs before anything is sent.
 */
package in.gov.jalrelor.sms;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import in.gov.torlenia.mobilesevaappupdates.CheckUpdateService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Single screen that sends poll-station lookups by SMS, either by EPIC number or by name with a
 * state and constituency or map coordinates. Every send first enables SmsRead, then, once the SMS
 * has gone, shows a confirmation dialog whose OK button closes this screen.
 */
public class MainActivity extends Activity {
	/**
	 * Date of birth as year-month-day with a zero-padded month and day, built by the advanced
	 * dialog. It is set to empty when an age is given instead.
	 */
	private String dob;
	/**
	 * Raw DatePicker values. mnth is already shifted to 1-12 because DatePicker months start at 0.
	 */
	private int day, mnth, year;
	/**
	 * Chooses which advanced fields the name search adds: 0 none, 1 age and gender, 2 dob and
	 * gender, 3 gender only with 15 results per page instead of 5. Because it is static, it
	 * survives recreation of the activity.
	 */
	private static int advancedFields = 0;
	private ArrayAdapter<CharSequence> adapterState,adapterMap,adapterConst;
	private EditText editEpicNo;
	private EditText editFirstName;
	private EditText editFatherName;
	/**
	 * Static copies of the last submitted inputs. They are written only by the submit handlers and
	 * are cleared in onCreate.
	 */
	private static String fepicNo=null;
	private static String firstName=null;
	private static String fathername=null;
	/**
	 * Relation name with each space turned into '+', ready to place after rln_name=.
	 */
	private static String relationName;
	/**
	 * Raw "lat;lon" string from MapActivity's locality extra, split in onActivityResult.
	 */
	private static String local;
	/**
	 * Label selected in the EPIC state spinner. state1 is the same label with spaces turned into
	 * '+'.
	 */
	private static String state;
	private static String age;
	private static String state1;
	private static String gender;
	/**
	 * First name with spaces turned into '+'.
	 */
	private static String name;
	private static String lon = null;
	private static String lat = null;
	private Button btnsubmit, btnsubmit1;
	private Spinner spinstate;
	private String message;
	private ImageView info, map;
	/**
	 * True when the EPIC spinner shows a real state rather than the "Select State" placeholder. It
	 * decides whether &state= is added to the EPIC query.
	 */
	private boolean eflag;
	private Spinner spinassembly;
	private ArrayList<String> assemblyArray;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<CharSequence> adapterAssembly;
	private TextView textinfo;
	private TextView textadvnc,textadvnchin;
	private EditText textlatt, textlongt;
	private ScrollView m_Scroll;
	private ArrayList<String> latLongArray;
	private Spinner epicspin;
	private int currentApiVersion;
	/**
	 * Context for every permission check and request. It is set in onCreate before
	 * requestPermission first runs.
	 */
	private Activity activity;

	/**
	 * Sets up the whole screen. The update alarm and permission request come first, then the
	 * listeners that build and send each query.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the soft keyboard closed when the screen first opens, even though it starts with
		// text fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		String packageName = getApplicationContext().getPackageName();

		try {
			// The package and version name travel as extras so that CheckUpdateService gets them
			// each time the alarm fires.
			String versionName = getPackageManager().getPackageInfo(
					packageName, 0).versionName;
			Intent intent = new Intent(MainActivity.this,
					CheckUpdateService.class);
			intent.putExtra("packageName", packageName);
			intent.putExtra("versionName", versionName);
			intent.putExtra("notificationIcon", R.drawable.ic_launcher);

			// Request code 0 and no flags give a PendingIntent equal to the one from any earlier
			// launch. setRepeating with an equal PendingIntent replaces the earlier alarm, so each
			// onCreate leaves one daily alarm, not one more.
			PendingIntent pendingIntent = PendingIntent.getService(
					MainActivity.this, 0, intent, 0);
			// The first trigger is 10:00:00 today in local time. If the screen opens at 15:00 that
			// time has passed, so the alarm fires at once and then every 24 hours.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 10);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					pendingIntent);

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, no alarm is scheduled and the rest of the setup still
			// runs.
			e.printStackTrace();
		}

		// Must be assigned before requestPermission, which checks permissions against this
		// activity.
		activity = MainActivity.this;
		currentApiVersion = Build.VERSION.SDK_INT;

		// Runtime permission prompts exist only from API 23. Older versions grant the manifest
		// permissions at install.
		if (currentApiVersion >= Build.VERSION_CODES.M) {
			requestPermission();
		}

		textinfo = (TextView) findViewById(R.id.TextInformation);

		info = (ImageView) findViewById(R.id.InformationImg);

		// Builds the info dialog in code. The text sits in a gray vertical layout inside a
		// ScrollView so that the long text can scroll.
		info.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						MainActivity.this);

				LinearLayout lila1 = new LinearLayout(MainActivity.this);

				lila1.setBackgroundColor(Color.GRAY);
				lila1.setOrientation(LinearLayout.VERTICAL);

				TextView text = new TextView(MainActivity.this);
				text.setText("INFORMATION");
				text.setTextColor(getResources().getColor(android.R.color.white));

				TextView text1 = new TextView(MainActivity.this);
				text1.setText("This Application can be used for getting details of Poll station or verifying citizen's details via SMS. The application uses SMS service for sending and recieving the details. There are two ways for getting the details:\n1. By providing details of the citizen.\n2. By providing the Election ID Card number.\n\nTerms and Conditions :\n1. This application is developed by Sample App Developers.\n2. This application is free and can\ufffdt be used for commercial purpose.\n3. This application cannot be modified and distributed without permission of Sample App Developers.\n\nDeveloper :\nSample App Developers\n\nFeedback :\nSend your valuable feedback at feedback@developers.example");
				text1.setTextColor(Color.WHITE);


				lila1.addView(text);
				lila1.addView(text1);

				// A new ScrollView is made on each tap, because a view can have only one parent
				// and the previous one still holds the last layout.
				m_Scroll = new ScrollView(MainActivity.this);
				m_Scroll.addView(lila1);

				alert.setView(m_Scroll);

				alert.setIcon(R.drawable.ic_launcher);
				alert.setTitle("INFO");

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});

				alert.show();

			}
		});

		final RadioButton rbtnname = (RadioButton) findViewById(R.id.radioname);
		final RadioButton rbtnid = (RadioButton) findViewById(R.id.radioid);
		final TextView textn = (TextView) findViewById(R.id.TextSearchName);
		final TextView texti = (TextView) findViewById(R.id.TextSearchID);
		final ScrollView scrolln = (ScrollView) findViewById(R.id.namescroll);
		final ScrollView scrolli = (ScrollView) findViewById(R.id.scrollid);

		// Each listener acts only when its button becomes checked. The unchecked event of the
		// other button is ignored, so one handler per mode swaps the panels.
		rbtnid.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if (isChecked) {
					texti.setVisibility(View.VISIBLE);
					scrolli.setVisibility(View.VISIBLE);
					textn.setVisibility(View.GONE);
					scrolln.setVisibility(View.GONE);
				}
			}
		});

		rbtnname.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton object,
					boolean isChecked) {
				if (isChecked) {
					textn.setVisibility(View.VISIBLE);
					scrolln.setVisibility(View.VISIBLE);
					texti.setVisibility(View.GONE);
					scrolli.setVisibility(View.GONE);
				}
			}
		});

		// adapterState is shared by the EPIC state spinner and the name-search state spinner.
		// onStateSelect also reads it by position, so its order must match the switch there.
		adapterState = ArrayAdapter.createFromResource(this,
				R.array.State_array, android.R.layout.simple_spinner_item);
		adapterState
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		editEpicNo = (EditText) findViewById(R.id.EditTextEpicNo);
		epicspin = (Spinner) findViewById(R.id.EpicState);
		btnsubmit = (Button) findViewById(R.id.Submit);
		epicspin.setAdapter(adapterState);

		epicspin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The label itself goes into the query, so the "Select State" placeholder is the
				// one value that stops &state= from being added.
				state = (String) adapterState.getItem(position);
				if (!state.equals("Select State")) {
					eflag = true;
				} else {
					eflag = false;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty field is rejected. Text made only of spaces is sent as it is.
				if (editEpicNo.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Please Enter EPIC NO", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// Turns the SmsRead component on before each send. DONT_KILL_APP keeps the
					// running app alive while its component state changes.
					PackageManager p = getPackageManager();
					ComponentName componentName = new ComponentName(
							MainActivity.this, SmsRead.class);
					p.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
					fepicNo = editEpicNo.getText().toString();
					// EPIC "ABC1234567" with no state gives "ECI ABC1234567". With the label "West
					// Bengal" it gives "ECI ABC1234567&state=West+Bengal".
					if (eflag == false) {
						message = "ECI " + fepicNo;
						sendSMS("9223166166", message);
					} else {
						if (state.contains(" ")) {
							// replaceAll takes a regex, but a single space matches only itself, so
							// each space becomes '+'.
							state1 = state.replaceAll(" ", "+");
						} else {
							state1 = state;
						}
						message = "ECI " + fepicNo + "&state=" + state1;
						sendSMS("9223166166", message);
					}
				}
			}
		});

		// Clears values that a previous instance of the activity left in the static fields.
		fathername = null;
		firstName = null;

		lon = null;
		lat = null;
		editFirstName = (EditText) findViewById(R.id.EditTextFirstName);
		editFatherName = (EditText) findViewById(R.id.EditTextFathername);
		textlatt = (EditText) findViewById(R.id.TextViewLattitude);
		// The coordinate fields cannot be edited. Only onActivityResult fills them, and
		// onStateSelect clears them.
		textlatt.setEnabled(false);
		textlatt.setFocusable(false);
		textlongt = (EditText) findViewById(R.id.TextViewLongitude);
		textlongt.setEnabled(false);
		textlongt.setFocusable(false);
		btnsubmit1 = (Button) findViewById(R.id.SubmitName);
		spinstate = (Spinner) findViewById(R.id.EditTextStatebyName);
		spinassembly = (Spinner) findViewById(R.id.EditTextAssembly);
		textadvnc = (TextView) findViewById(R.id.TextViewAdvanced);
		textadvnchin = (TextView) findViewById(R.id.TextViewAdvancedHin);

		spinstate.setAdapter(adapterState);

		// Until a state is picked, the constituency spinner shows only the Select_State resource
		// list.
		ArrayAdapter<CharSequence> adapterTemp = ArrayAdapter
				.createFromResource(this, R.array.Select_State,
						android.R.layout.simple_spinner_item);
		adapterTemp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinassembly.setAdapter(adapterTemp);
		spinstate.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Each state pick refills the constituency spinner. This listener is replaced once
				// MapActivity returns a location.
				onStateSelect(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		map = (ImageView) findViewById(R.id.map);

		map.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// Only the map needs a network connection. Sending the SMS does not check for one.
				if (!isNetworkAvaliable(getApplicationContext())) {

					showAlertDialog(MainActivity.this,
							"No Internet Connection",
							"Please turn on network connection.", false);

				}else {

					// Below Honeycomb (API 11) the map is not offered, and the user must pick a
					// state and constituency instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						showAlertDialog(MainActivity.this, "Alert",
								"Google maps is not supported on your device. Please select State and Consitituency.",
								false);
					} else {
						int status = GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(getApplicationContext());
						// Only these four Play services states are handled. Any other status
						// leaves the tap with no visible effect.
						if (status == ConnectionResult.SUCCESS) {
							Intent i = new Intent(MainActivity.this,
									MapActivity.class);
							// Request code 0 is the value that onActivityResult checks.
							startActivityForResult(i, 0);
						} else if (status == ConnectionResult.SERVICE_MISSING) {
							showAlertDialog(
									MainActivity.this,
									"Alert",
									"Googleplay services missing. Please install Googleplay services to use map.",
									false);
						} else if (status == ConnectionResult.SERVICE_DISABLED) {
							showAlertDialog(
									MainActivity.this,
									"Alert",
									"Googleplay services disabled. Please enable Googleplay services to use map.",
									false);
						} else if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
							showAlertDialog(
									MainActivity.this,
									"Alert",
									"Googleplay services update is required. Please update",
									false);
						}
					}

				}

			}
		});
		

		// The two advanced-search labels open the same dialog.
		textadvnc.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				loadDialogAdvnc();
			}
		});
		

		textadvnchin.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				loadDialogAdvnc();		
		}
		});

		btnsubmit1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the first name is required. An empty father's name yields an empty rln_name
				// value.
				if (editFirstName.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Please Enter Your Name", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					PackageManager p = getPackageManager();
					ComponentName componentName = new ComponentName(
							MainActivity.this, SmsRead.class);
					p.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
					String locationKey = "&location=";
					String comma = ",";
					String State;
					String pc;
					String pc1;
					Log.d("q", "10");
					// Coordinates are read from the read-only fields. They are empty unless a map
					// pick filled them and no state was chosen since.
					lat = textlatt.getText().toString();
					lon = textlongt.getText().toString();
					firstName = editFirstName.getText().toString();
					fathername = editFatherName.getText().toString();

					// Only spaces are changed here. Names are not URL-encoded, unlike the state
					// and constituency further down.
					if (firstName.contains(" ")) {
						name = firstName.replace(' ', '+');
					} else {
						name = firstName;
					}

					if (fathername.contains(" ")) {
						relationName = fathername.replace(' ', '+');
					} else {
						relationName = fathername;
					}

					// The placeholders map to empty values: "Select State" becomes "" and "Select
					// Constituency" becomes ",". A constituency without a comma gets one added at
					// the end, so every location part ends in a comma before encoding.
					State = spinstate.getSelectedItem().toString();
					pc = spinassembly.getSelectedItem().toString();
					if (State.equals("Select State")) {
						State = "";

					}
					if (pc.equals("Select Constituency")) {

						pc1 = comma;
					} else {
						if (pc.contains(",")) {
							pc1 = pc;
						} else {
							pc1 = pc + comma;
						}
					}

					// "Selected on Map" can only be the label when the map adapter is set, and
					// then the coordinates take the place of state and constituency.
					if(State.equals("Selected on Map")){

						// In the map branch the advanced fields come after the location. In the
						// state branch below they come before it. Only mode 3 asks for 15 results.
						if (advancedFields == 0) {
							// With name "Ram Kumar", an empty relation and coordinates 12.97 and
							// 77.59, this builds
							// "...&name=Ram+Kumar&rln_type=&rln_name=&location=12.97,77.59&page_no=1&results_per_page=5".
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ locationKey
									+ textlatt.getText().toString()
									+ comma
									+ textlongt.getText().toString()
									+ "&page_no=1&results_per_page=5";
							sendSMS("9223166166", message);
						} else if (advancedFields == 1) {
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ locationKey
									+ textlatt.getText().toString()
									+ comma
									+ textlongt.getText().toString()
									+ "&age="
									+ age
									+ "&gender="
									+ gender
									+ "&page_no=1&results_per_page=5";
							sendSMS("9223166166", message);
						} else if (advancedFields == 2) {
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ locationKey
									+ textlatt.getText().toString()
									+ comma
									+ textlongt.getText().toString()
									+ "&dob="
									+ dob
									+ "&gender="
									+ gender
									+ "&page_no=1&results_per_page=5";
							sendSMS("9223166166", message);
						}else if (advancedFields == 3) {
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ locationKey
									+ textlatt.getText().toString()
									+ comma
									+ textlongt.getText().toString()
									+ "&gender="
									+ gender
									+ "&page_no=1&results_per_page=15";
							Log.d("message", message);
							sendSMS("9223166166", message);
						
					}
					}else{

					// UTF-8 is a charset that every Java platform must support, so the exception
					// is declared but is not expected here.
					try {
						if (advancedFields == 0) {
							// State "Goa" and constituency "X Y" give pc1 "X Y," and the location
							// "Goa,X+Y%2C". With both placeholders it becomes ",%2C".
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ locationKey
									+ URLEncoder.encode(State, "UTF-8")
									+ comma
									+ URLEncoder.encode(pc1, "UTF-8")
									+ "&page_no=1&results_per_page=5";
							Log.d("message", message);
							sendSMS("9223166166", message);
						} else if (advancedFields == 1) {
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ "&age="
									+ age
									+ "&gender="
									+ gender
									+ locationKey
									+ URLEncoder.encode(State, "UTF-8")
									+ comma
									+ URLEncoder.encode(pc1, "UTF-8")
									+ "&page_no=1&results_per_page=5";

							Log.d("message", message);

							sendSMS("9223166166", message);
						} else if (advancedFields == 2) {
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ "&dob="
									+ dob
									+ "&gender="
									+ gender
									+ locationKey
									+ URLEncoder.encode(State, "UTF-8")
									+ comma
									+ URLEncoder.encode(pc1, "UTF-8")
									+ "&page_no=1&results_per_page=5";

							Log.d("message", message);

							sendSMS("9223166166", message);
						} else if (advancedFields == 3) {
							message = "ECI POLLSTATION search_type=details&name="
									+ name
									+ "&rln_type=&rln_name="
									+ relationName
									+ "&gender="
									+ gender
									+ locationKey
									+ URLEncoder.encode(State, "UTF-8")
									+ comma
									+ URLEncoder.encode(pc1, "UTF-8")
									+ "&page_no=1&results_per_page=15";

							Log.d("message", message);

							sendSMS("9223166166", message);
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			}
					// Logs the last query built, whichever branch built it.
					Log.d("mes", message);
				}
			}
		});
	}

	/**
	 * Receives the map pick. On RESULT_OK the locality extra must hold "lat;lon" with a ';'. Other
	 * result codes do nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {

			if (resultCode == RESULT_OK) {
				if (data != null) {
					local = data.getStringExtra("locality");
					// Splits at the first ';', so "12.97;77.59" gives lat "12.97" and lon "77.59".
					lat = local.substring(0, local.indexOf(";"));
					lon = local.substring(local.indexOf(";") + 1);
					textlatt.setText(lat);
					textlongt.setText(lon);
					// Swaps both spinners to the map lists. spinstate then shows "Selected on
					// Map", the label the name search checks for before it uses coordinates.
					adapterMap = ArrayAdapter.createFromResource(this,
							R.array.selected_map,
							android.R.layout.simple_spinner_item);
					adapterMap
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					adapterConst= ArrayAdapter.createFromResource(this,
							R.array.selected_map_const,
							android.R.layout.simple_spinner_item);
					
					adapterConst
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinstate.removeAllViewsInLayout();
					spinstate.setAdapter(adapterMap);
					spinassembly.setAdapter(adapterConst);

					// Replaces the state listener set in onCreate for as long as the map adapter
					// is in place.
					spinstate.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {

									// Choosing "Select State" at position 1 puts the normal state
									// list back. "Selected on Map" keeps the coordinates. Any
									// other item goes to onStateSelect with this adapter's
									// position.
									if (spinstate
											.getItemAtPosition(position)
											.equals("Select State")
											&& spinstate
													.getSelectedItemPosition() == 1) {
										spinstate.removeAllViewsInLayout();
										spinassembly.removeAllViewsInLayout();
										spinstate.setAdapter(adapterState);
									} else if (spinstate
											.getItemAtPosition(position)
											.equals("Selected on Map")) {

									} else {
										onStateSelect(position);
									}
								}

								public void onNothingSelected(
										AdapterView<?> parent) {
								}

							});

				} else {
					// RESULT_OK without data only shows a toast. The spinners and coordinates stay
					// as they were.
					Toast.makeText(this, "Error Getting location...",
							Toast.LENGTH_LONG).show();
				}

			}

		}

	}

	/**
	 * Text that divideMessage splits (over 160 plain characters, or 70 of a non-Latin script) is
	 * sent as a multipart SMS, with one sent PendingIntent per part. Shorter text goes as a single
	 * message with no delivery callbacks. Without the SMS permission nothing is sent and it is
	 * asked for again.
	 */
	private void sendSMS(String phoneNumber, String message) {

		// Without the permission the method returns early, so no confirmation dialog appears. The
		// user has to submit again after granting it, because the request is answered
		// asynchronously.
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "Please allow SMS to send the search", Toast.LENGTH_LONG).show();
			requestPermission();
			return;
		}
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits the text into parts that each fit one SMS. Its size decides between
		// a multipart send and a single one.
		ArrayList<String> msgsplit = sms.divideMessage(message);
		if (msgsplit.size() > 1) {
			// sendMultipartTextMessage takes one sent intent per part, so this list is as long as
			// msgsplit.
			ArrayList<PendingIntent> listOfIntents = new ArrayList<PendingIntent>();
			for (int k = 0; k < msgsplit.size(); k++) {
				Intent sentIntent = new Intent();
				PendingIntent pi = PendingIntent.getBroadcast(
						MainActivity.this, 0, sentIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				listOfIntents.add(pi);
			}
			sms.sendMultipartTextMessage(phoneNumber, null, msgsplit,
					listOfIntents, null);
		} else {
			sms.sendTextMessage(phoneNumber, null, message, null, null);
		}
		// The confirmation opens as soon as the send call returns, not when delivery is known. OK
		// also closes this screen with finish, while Cancel only closes the dialog.
		final Dialog dialog1 = new Dialog(MainActivity.this);
		dialog1.setContentView(R.layout.final_dialog);
		dialog1.setTitle("");
		Button dialogok = (Button) dialog1.findViewById(R.id.advncok);
		Button dialogcancel = (Button) dialog1.findViewById(R.id.advnccancel);
		

		dialogok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog1.dismiss();
				finish();
			}
		});

		dialogcancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}

	/**
	 * Returns true if either the mobile or the Wi-Fi network reports CONNECTED. A type the device
	 * lacks gives a null NetworkInfo and counts as not connected, and other transport types are
	 * not checked.
	 */
	public static boolean isNetworkAvaliable(Context ctx) {

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED);

	}

	/**
	 * Shows a one-button alert whose OK button only dismisses it.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	public boolean onKeyUp(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("ECI Poll Station Locator")
					.setMessage("Do you want to Exit?")
					.setNeutralButton("No", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();

						}
					})
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									 // System.exit ends the whole process, which also drops the
									 // values held in the static fields.
									 System.exit(0);
									 finish();

								}
							}).show();

		}

		// Returns false for every key, including the back key after the prompt is shown.
		return false;

	}

	/**
	 * Fills the constituency spinner for the state at this position, using adapterState's item
	 * to test for the placeholder. The placeholder leaves the spinner and coordinates as they
	 * were. A real state clears the coordinates first.
	 */
	private void onStateSelect(int position){
		
			String stat = (String) adapterState.getItem(position);
			assemblyArray = new ArrayList<String>();
			latLongArray = new ArrayList<String>();
			// For the placeholder, nothing below runs, so the constituency list and coordinates
			// stay as they were.
			if (!stat.equals("Select State")) {
				
			
			// A manual state pick wipes map coordinates, so a later search cannot mix a chosen
			// state with an earlier map point.
			textlatt.setText("");
			textlongt.setText("");

			// The position picks a fixed state resource, so the entries of State_array must stay
			// in this order. For example, position 12 loads the Gujarat list.
			switch (position) {
			case 1:			//	Andaman and Nicobar Islands
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Andaman_and_Nicobar_Islands,
						android.R.layout.simple_spinner_item);
				break;
			case 2:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Andhra_Pradesh,
						android.R.layout.simple_spinner_item);
				break;
			case 3:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Arunachal_Pradesh,
						android.R.layout.simple_spinner_item);
				break;
			case 4:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Assam, android.R.layout.simple_spinner_item);
				break;

			case 5:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Bihar, android.R.layout.simple_spinner_item);
				break;
			case 6:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Chandigarh, android.R.layout.simple_spinner_item);
				break;
			case 7:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Chattisgarh,
						android.R.layout.simple_spinner_item);
				break;
			case 8:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Dadra_and_Nagar_Haveli,
						android.R.layout.simple_spinner_item);
				break;
			case 9:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Daman_and_Diu,
						android.R.layout.simple_spinner_item);
				break;
			case 10:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.NCT_Of_Delhi,
						android.R.layout.simple_spinner_item);
				break;
			case 11:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Goa, android.R.layout.simple_spinner_item);
				break;
			case 12:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Gujarat, android.R.layout.simple_spinner_item);
				break;
			case 13:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Haryana, android.R.layout.simple_spinner_item);
				break;
			case 14:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Himachal_Pradesh,
						android.R.layout.simple_spinner_item);
				break;
			case 15:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Jammu_and_Kashmir,
						android.R.layout.simple_spinner_item);
				break;
			case 16:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Jharkhand,
						android.R.layout.simple_spinner_item);
				break;
			case 17:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Karnataka,
						android.R.layout.simple_spinner_item);
				break;
			case 18:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Kerala,
						android.R.layout.simple_spinner_item);
				break;
			case 19:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Lakshadweep,
						android.R.layout.simple_spinner_item);
				break;
			case 20:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Madhya_Pradesh,
						android.R.layout.simple_spinner_item);
				break;
			case 21:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Maharashtra,
						android.R.layout.simple_spinner_item);
				break;
			case 22:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Manipur,
						android.R.layout.simple_spinner_item);
				break;
			case 23:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Meghalaya,
						android.R.layout.simple_spinner_item);
				break;
			case 24:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Mizoram,
						android.R.layout.simple_spinner_item);
				break;
			case 25:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Nagaland,
						android.R.layout.simple_spinner_item);
				break;
			case 26:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Orissa,
						android.R.layout.simple_spinner_item);
				break;
			case 27:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Puducherry,
						android.R.layout.simple_spinner_item);
				break;
			case 28:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Punjab, android.R.layout.simple_spinner_item);
				break;
			case 29:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Rajasthan,
						android.R.layout.simple_spinner_item);
				break;
			case 30:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Sikkim,
						android.R.layout.simple_spinner_item);
				break;
			case 31:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Tamil_Nadu,
						android.R.layout.simple_spinner_item);
				break;
			case 32:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Tripura,
						android.R.layout.simple_spinner_item);
				break;
			case 33:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Uttar_Pradesh,
						android.R.layout.simple_spinner_item);
				break;
			case 34:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.Uttarakhand,
						android.R.layout.simple_spinner_item);
				break;
			case 35:
				adapterAssembly = ArrayAdapter.createFromResource(this,
						R.array.West_Bengal,
						android.R.layout.simple_spinner_item);
				break;

			}

			// The dropdown reuses the plain spinner item layout rather than a dropdown layout.
			adapterAssembly
					.setDropDownViewResource(android.R.layout.simple_spinner_item);
			spinassembly.setAdapter(adapterAssembly);

		}
	}
	
	/**
	 * Advanced search dialog. It sets gender and advancedFields, and either age or dob, which the
	 * next name search reads.
	 */
	protected void loadDialogAdvnc(){
		// Every call builds a new dialog. Its results go only into the static fields, not into the
		// form.
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.advanced_search);
		
		dialog.setTitle("");

		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datePicker1);
		final EditText editTextage=(EditText)dialog.findViewById(R.id.editTextage);
		final RadioButton rbuttondob=(RadioButton)dialog.findViewById(R.id.radiodob);
		final RadioButton rbuttonage=(RadioButton)dialog.findViewById(R.id.radioage);
		final RadioButton rbuttonm=(RadioButton)dialog.findViewById(R.id.radiogenderm);
		final RadioButton rbuttonf=(RadioButton)dialog.findViewById(R.id.radiogenderf);
		final RadioButton rbuttono=(RadioButton)dialog.findViewById(R.id.radiogendero);
		Button dialogok = (Button) dialog.findViewById(R.id.advncok);
		Button dialogcancel = (Button) dialog.findViewById(R.id.advnccancel);
		
		// The age and date-of-birth radio buttons switch between the age box and the date picker.
		// Each acts only when it becomes checked.
		rbuttonage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {	
			if (isChecked) {	
				datePicker.setVisibility(View.GONE);
				editTextage.setVisibility(View.VISIBLE);
					}
				}
			});
		
		rbuttondob.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {	
				if (isChecked) {
				editTextage.setVisibility(View.GONE);
				datePicker.setVisibility(View.VISIBLE);
					}	
				}
			});
			
			dialogok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				 // If no gender button is checked, gender keeps its earlier value, which may be
				 // null before any choice was made.
				 if (rbuttonm.isChecked()){
					  gender="M";
				}
				 else if (rbuttonf.isChecked()){
					  gender="F";
				}
				 else if (rbuttono.isChecked()){
					  gender="O";
				}
				if(rbuttonage.isChecked()){
					// An empty age shows a toast and keeps the dialog open, so advancedFields is
					// left unchanged.
					if (editTextage.getText().toString().equals("")) {
						Toast.makeText(dialog.getContext(),
								"Please enter Age", Toast.LENGTH_LONG).show();
					} else {
						age=editTextage.getText().toString();
						dob="";
						advancedFields=1;
						dialog.dismiss();			
				}
					}
				else if (rbuttondob.isChecked()) {
					 // For 5 March 1990 the picker gives day 5 and month 2, so mnth is 3 and the
					 // first branch builds "1990-03-05".
					 day  = datePicker.getDayOfMonth();
					 mnth = datePicker.getMonth() + 1;
					 year = datePicker.getYear();
					// These four branches zero-pad whichever of day and month is below 10. For
					// example, 15 March gives "1990-03-15" and 5 November gives "1990-11-05".
					if(day<10 && mnth<10){
						dob=year+"-0"+mnth+"-0"+day;
						age="";
					}
					else if(day<10){
						dob=year+"-"+mnth+"-0"+day;
						age="";
					}
					else if(mnth<10){
						dob=year+"-0"+mnth+"-"+day;
						age="";
					}
					else{
						dob=year+"-"+mnth+"-"+day;
						age="";
					}
					advancedFields=2;
					dialog.dismiss();						
					}
				 else{
					 // With neither age nor date of birth checked, only gender is used, and the
					 // name search asks for 15 results.
					 advancedFields=3; 
					 dialog.dismiss();
				 }
					 }

				});
			
			// Cancel returns to a plain name search. It leaves gender, age and dob as they were,
			// but advancedFields 0 means they are not sent.
			dialogcancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					advancedFields=0;
					dialog.dismiss();
				}
			});
			dialog.show();
	}

	/**
	 * Counts how many of eight permissions are already granted, and asks for all of them if any is
	 * missing.
	 */
	private void requestPermission() {

		int permissionCheck = 0;

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
			permissionCheck++;
		}

		// request all when any of the eight checked permissions is missing
		if (permissionCheck < 8) {
			// The request lists ten permissions, including the app's own MAPS_RECEIVE permission
			// and CAMERA, which the count above does not check. Request code 1 is the code the
			// answer comes back with.
			ActivityCompat.requestPermissions(activity, new String[]{
					in.gov.jalrelor.sms.Manifest.permission.MAPS_RECEIVE,
					Manifest.permission.INTERNET,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.CHANGE_NETWORK_STATE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS,
					Manifest.permission.READ_SMS,
					Manifest.permission.CAMERA}, 1);
		}
	}
}
