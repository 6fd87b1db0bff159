/*
 * Finds the app's launcher activity through the package manager and takes it through its full
 * start-up under Robolectric. It then walks the window's view tree depth-first and prints one line
 * per visible view, indented two spaces for each level.
 */
package in.gov.jalrelor.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, and prints the screen: each shown view's
 * class, id name and text. Not a test: run it with mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity only as a string, so the class is loaded by name
		// and checked to be an Activity before Robolectric can build it.
		Class<? extends Activity> main = Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		print(activity.getWindow().getDecorView(), "");
	}

	private void print(View view, String indent) {
		// Returning here skips the view's whole subtree, so no child of a hidden group is printed.
		if (!view.isShown()) {
			return;
		}
		String id = "";
		try {
			id = view.getId() == View.NO_ID ? "" : view.getResources()
					.getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			// An id with no resource entry is printed as its number instead of leaving the column
			// blank.
			id = String.valueOf(view.getId());
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
