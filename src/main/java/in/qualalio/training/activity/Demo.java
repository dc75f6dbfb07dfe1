/*
 * Shows the demo1 layout and nothing else, with no views wired up, no state and no callbacks.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import in.qualalio.training.R;

public class Demo extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo1);
	}
}
