package in.gov.jalrelor.sms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShowSms extends Activity {

	TextView text;
	String msg, sms;
	Button exit, again;
	int countEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_sms);
		text = (TextView) findViewById(R.id.textsms);
		exit = (Button) findViewById(R.id.exitsms);
		again = (Button) findViewById(R.id.againsms);

		// The launching intent must carry a "msg" string extra, because msg is dereferenced below.
		msg = getIntent().getExtras().getString("msg");

		sms = msg;

		if(msg.contains("Multiple records have been found"))
		{

			// Index of the character just before the last ". Name", e.g. the '3' in "3. Name".
			// The digits ending there, e.g. "12" in "12. Name", give the count.
			countEnd = msg.lastIndexOf(". Name") - 1;
			int count = Integer.parseInt(msg.substring(0, countEnd + 1).replaceAll(".*\\D", ""));
			// String.replace rewrites every occurrence, so each "N. Name" starts a new paragraph
			// as "N.Name". The highest goes first, so "1. Name" no longer matches in "11. Name".
			for (int i = count - 1; i >= 0; i--)
				sms = sms.replace((i + 1) + ". Name", "\n\n" + (i + 1) + ".Name");
		}
		else if(msg.contains("records are found"))
		{
			// A reply with no "N. Name" entries, such as "No records are found", is shown as it is.
			countEnd = msg.lastIndexOf(". Name") - 1;
			int count = countEnd < 0 ? 0 : Integer.parseInt(msg.substring(0, countEnd + 1).replaceAll(".*\\D", ""));
			for (int i = count - 1; i >= 0; i--)
				sms = sms.replace((i + 1) + ". Name", "\n\n" + (i + 1) + ".Name");
		}

		text.setMovementMethod(new ScrollingMovementMethod());
		text.setText(sms);

		// Disables the SmsRead component, closes this screen and then ends the whole process.
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PackageManager pm = getPackageManager();
				ComponentName componentName = new ComponentName(
						ShowSms.this, SmsRead.class);
				pm.setComponentEnabledSetting(componentName,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);

				ShowSms.this.finish();
				System.exit(0);
			}
		});
		again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShowSms.this, MainActivity.class);
				startActivity(intent);
				ShowSms.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_sms, menu);
		return true;
	}

	/**
	 * Any key release, whatever the key, disables SmsRead and ends the process, so the return is
	 * never reached.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		PackageManager pm = getPackageManager();
		ComponentName componentName = new ComponentName(this, SmsRead.class);
		pm.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		finish();
		System.exit(0);
		return false;
	}

}
