/*
 * Lets a logged-in user set a new password, which is sent to the server together with the user id
 * stored in the local SQLite database. onCreate resolves that user id only when a network
 * connection is present. A session that is not logged in is sent to the dashboard, and a missing
 * stored user or uid is sent to login. Each of those exits returns before the button is wired. The
 * floating action button checks the two password fields and then calls updatePassword, which posts
 * a form through the shared Volley queue. A success reply opens the dashboard and closes this
 * screen; any failure only shows a toast.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.NetworkUtil;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {
    EditText et_change_password_new_password;
    EditText et_change_password_confirm_password;
    private SQLiteHandler db;
    private SessionManager session;
    LinearLayout change_password_progressbar_layout;
    RelativeLayout pBar_layout_change_password;
    private static final String url_updatePassword = ApiConfig.URL_UPDATE_PASSWORD;
    /**
     * Sent as the apikey form field with every update request.
     */
    String apiKey = "YOUR_API_KEY";
    /**
     * Set from the stored user's uid in onCreate. It stays null when the screen opened offline,
     * and the click handler checks for that before sending.
     */
    String db_uid = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        pBar_layout_change_password = (RelativeLayout) findViewById(R.id.pBar_layout_change_password);
        // The progress layout starts hidden, and nothing in this class shows it again.
        pBar_layout_change_password.setVisibility(View.INVISIBLE);

        // When offline, the database and session lookups are skipped and only a toast is shown.
        // The button is still set up below, so db_uid stays null.
        if (NetworkUtil.isInternetAvailable(this)) {
            db = new SQLiteHandler(getApplicationContext());

            // session manager
            session = new SessionManager(getApplicationContext());
            System.out.println("SESSION CHECK : "+session.isLoggedIn());

            // A logged-out session goes to the dashboard, not to login. The return stops onCreate
            // so the button is never wired on a finishing activity.
            if (!session.isLoggedIn()) {
                Intent nintent=new Intent(ChangePasswordActivity.this,DashboardActivity.class);
                startActivity(nintent);
                finish();
                return;
            }

            // Fetching user details from sqlite
            HashMap<String, String> dbUser = db.getUserDetails();
            System.out.println("DBUSER=>" + dbUser);
            // Either a null or an empty map means no stored user, and both cases lead to login.
            if(dbUser==null||dbUser.isEmpty())
            {
                System.out.println("USER NOT FOUND");
                startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                finish();
                return;
            }
            System.out.println("USER FOUND");
            // Wrapping the map in a JSONObject makes getString throw JSONException when the uid
            // key is absent, and the catch below turns that into a redirect to login.
            JSONObject jsonObject_dbUser = new JSONObject(dbUser);
            System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);


            try {
                db_uid = jsonObject_dbUser.getString("uid");

            } catch (JSONException e) {
                e.printStackTrace();
                startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                finish();
                return;
            }
            System.out.println("DB UID " + db_uid);
        }else {
            Toast.makeText(getApplicationContext(),"Network Connection Error!!",Toast.LENGTH_SHORT).show();
        }

        FloatingActionButton editFab = (FloatingActionButton) findViewById(R.id.change_password_edit);
        editFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are looked up on every click. Values are trimmed, so input made only
                // of spaces counts as empty.
                et_change_password_new_password = (EditText) findViewById(R.id.et_change_password_new_password);
                et_change_password_confirm_password = (EditText) findViewById(R.id.et_change_password_confirm_password);

                String new_password = et_change_password_new_password.getText().toString().trim();
                String confirm_password = et_change_password_confirm_password.getText().toString().trim();
                // For example, "abc" and "abc " both trim to "abc" and pass, while "abc" and "abd"
                // give the mismatch toast. A blank field in either box gives the prompt in the
                // outer else branch.
                if (!new_password.isEmpty() && !confirm_password.isEmpty()) {
                    if (!new_password.equals(confirm_password)) {
                        Toast.makeText(getApplicationContext(), "Password mismatch!", Toast.LENGTH_LONG).show();
                    } else if (db_uid == null) {
                        // The screen opened without a connection, so the user id was never read.
                        Toast.makeText(getApplicationContext(), "Network Connection Error!!", Toast.LENGTH_SHORT).show();
                    } else {
                        updatePassword(new_password);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter new password and confirm password both!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Update Password after validation
     */
    private void updatePassword(final String new_password) {
        // Sends one POST. The listener receives the raw body on the main thread and expects JSON
        // with a boolean error field.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url_updatePassword, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                System.out.println("Profile Volley Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when error is missing or not a boolean, so a malformed
                    // reply reaches the catch and its toast instead of either branch.
                    boolean error = jsonObject.getBoolean("error");
                    System.out.println("change password json: "+jsonObject);
                    // Check for error node in json
                    if (!error) {
                        // Success opens the dashboard and finishes this screen, so pressing back
                        // does not return to the form.
                        Toast.makeText(getApplicationContext(), "Password Updated Successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ChangePasswordActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Error in api. Get the error message
                        String errorMsg = jsonObject.getString("error_message");
                        // getString also throws if error_message is absent, which ends in the JSON
                        // error toast.
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // Network and HTTP failures arrive here instead of onResponse, so the JSON
                // branches above never run for them.
                Log.e(AppController.TAG, "Error: " + error);
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the request body and encodes these entries as form
            // fields. new_password comes from the method argument, and db_uid is read from the
            // field at that moment.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to update password url
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",db_uid);
                params.put("password", new_password);
                params.put("apikey", apiKey);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "change_password");
    }
}
