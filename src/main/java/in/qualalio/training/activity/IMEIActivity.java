/*
 * Reads this device's Settings.Secure.ANDROID_ID once in onCreate, prints it to standard output
 * and shows it in the msg5 text view after the "Your Unique Number : " prefix.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.TextView;

import in.qualalio.training.R;

public class IMEIActivity extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imei_layout);
		
		// get ANDROID Unique ID
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		System.out.println("android id : "+android_id);
		TextView yourUniqueNumber = (TextView) findViewById(R.id.msg5);
		yourUniqueNumber.setText("Your Unique Number : "+android_id);
	}

}
