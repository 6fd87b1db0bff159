package in.gov.jalrelor.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows a Google map. The point the user taps goes back to MainActivity as the "locality" extra,
 * latitude and longitude separated by ';'.
 */
public class MapActivity extends Activity implements OnMapReadyCallback,
		OnMapClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMapAsync(this);
	}

	public void onMapReady(GoogleMap map) {
		map.setOnMapClickListener(this);
	}

	public void onMapClick(LatLng point) {
		Intent data = new Intent();
		data.putExtra("locality", point.latitude + ";" + point.longitude);
		setResult(RESULT_OK, data);
		finish();
	}
}
