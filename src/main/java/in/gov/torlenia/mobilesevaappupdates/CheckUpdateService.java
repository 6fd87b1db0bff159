/*
 * Checks whether a newer build of the calling app exists and offers it through a notification. The
 * start intent supplies the package name, version name, version code and icon. These are kept in
 * fields that the background task reads later. If a network is connected, CheckUpdate sends the
 * three version values through DownloadFromUrl. If the reply contains "appid=", a notification
 * opens a page built from that reply. The service calls stopSelf on every path: no network, a null
 * reply, a reply without "appid=", or after notifying.
 */
package in.gov.torlenia.mobilesevaappupdates;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import in.gov.torlenia.sslclasses.DownloadFromUrl;
import in.gov.torlenia.sslclasses.URLWithParams;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckUpdateService extends Service {
	private String packageName, versionName;
	private int versionCode, iconID;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		packageName = intent.getStringExtra("packageName");
		versionName = intent.getStringExtra("versionName");
		// A missing version code is sent as 1, and a missing icon becomes resource id 0.
		versionCode = intent.getIntExtra("versionCode", 1);
		iconID = intent.getIntExtra("notificationIcon", 0);
		// Without a network there is nothing to check, so the service stops at once.
		if(hasConnection())
			new CheckUpdate().execute("https://apps.torlenia.gov.in/appupdate/appversionupdate");
		else
			stopSelf();
		// START_NOT_STICKY means the system will not recreate the service after killing it. It
		// only runs again on a new start request.
		return START_NOT_STICKY;
	}

	/**
	 * Method prompts whether the Device is ready to connect to the internet or
	 * not
	 * 
	 * @return boolean value whether the device is connected to internet ornot.
	 */
	public boolean hasConnection() {
		// Tries Wi-Fi first, then mobile, then whatever network is active, and returns true on the
		// first one that is connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	private class CheckUpdate extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String jsonString = null;
			ArrayList<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			namevaluepair.add(new BasicNameValuePair("packagename", packageName));
			namevaluepair.add(new BasicNameValuePair("appversion", versionName));
			namevaluepair.add(new BasicNameValuePair("versionCode", "" + versionCode));
			try {
				// This sets the process-wide http.keepAlive property, so connections are not
				// reused for this request or any later one in the process.
				System.setProperty("http.keepAlive", "false");

				URLWithParams url = new URLWithParams(namevaluepair);
				url.setUrl(params[0]);
				try {
					DownloadFromUrl downloadFromURL = new DownloadFromUrl();

					jsonString = downloadFromURL.downloadFromUrl(url);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null if building the request or the download throws, and onPostExecute treats
			// null as "no update".
			return jsonString;
		}

		@Override
		protected void onPostExecute(String jsonString) {
			super.onPostExecute(jsonString);
			if (jsonString != null) {
				if(jsonString.contains("appid=")){
				// The reply is appended unchanged as the query string. For example, a reply of
				// "appid=42" gives "descp.do?appid=42".
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.torlenia.gov.in/descp.do?"+jsonString));
				PendingIntent pendingIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						getApplicationContext()).setSmallIcon(iconID)
						.setContentTitle("Update Available")
						.setContentText("Tap to download the update")
						.setContentIntent(pendingIntent);
				// The notification is dismissed once it is tapped.
				mBuilder.setAutoCancel(true);
				// Because the id is fixed, a later update notice replaces the earlier one instead
				// of stacking.
				mNotificationManager.notify(341474, mBuilder.build());
				stopSelf();
				}
				else
					stopSelf();
			}
			else
				stopSelf();
		}
	}
}
