/*
 * Reacts to an item being chosen in an adapter view by showing a long toast with that item's text,
 * and offers a static helper that maps a string back to a spinner position, for example to
 * preselect a saved value.
 */
package in.qualalio.training.activity.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	
		Toast.makeText(parent.getContext(), "On Item Select : \n"+ parent.getItemAtPosition(pos).toString(), Toast.LENGTH_LONG).show();		
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

    public static int getIndexByString(Spinner spinner, String value) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            // Matching calls toString() on each item and ignores case; the first match wins, and
            // when nothing matches the index stays 0, so an unknown value selects the first item.
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
