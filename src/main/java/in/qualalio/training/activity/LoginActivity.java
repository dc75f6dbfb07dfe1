/*
 * Signs a user in with an email and password posted to the login URL, and records the result in
 * two places: the logged-in flag in SessionManager and the user's details in SQLiteHandler.
 * onCreate first checks the flag and, when it is set, jumps to the dashboard without building the
 * form. Otherwise the submit button disables itself, validates the input locally and calls
 * checkLogin, whose Volley callbacks either open the dashboard or re-enable the button. Each
 * failure path shown ends in enableLogin, so the button comes back after every rejected attempt.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

/**
 * The launcher: an email and password form. A user who is already logged in goes straight to the
 * dashboard.
 */
public class LoginActivity extends Activity {

    Button login_submit_btn;
    String apiKey = "YOUR_API_KEY";
    EditText login_email_et, login_password_et;
    TextView login_link_register, login_link_forgot_password;
    private SessionManager session;
    private SQLiteHandler db;
    LinearLayout login_progressbar_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Session manager
        session = new SessionManager(getApplicationContext());

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // The return matters because finish only schedules the close. Without it the rest of
            // onCreate would still wire up the form on a screen that is going away.
            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
            finish();
            return;
        }

        login_progressbar_layout = (LinearLayout) findViewById(R.id.login_progressbar_layout);
        login_submit_btn = (Button) findViewById(R.id.login_submit_btn);
        login_link_register = (TextView) findViewById(R.id.login_link_register);
        login_link_forgot_password = (TextView) findViewById(R.id.login_link_forgot_password);
        login_email_et = (EditText) findViewById(R.id.login_email_et);
        login_password_et = (EditText) findViewById(R.id.login_password_et);

        // The progress layout starts hidden. INVISIBLE still keeps its space in the layout, unlike
        // GONE.
        login_progressbar_layout.setVisibility(View.INVISIBLE);
        login_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so that a second tap cannot send another request
                // while this one runs. Each check below that fails restores the button through
                // enableLogin.
                login_submit_btn.setEnabled(false);
                login_submit_btn.setText("Please wait..");

                if (NetworkUtil.isInternetAvailable(LoginActivity.this)) {
                    String email = login_email_et.getText().toString().trim();
                    // Both fields are trimmed, so a password with leading or trailing spaces is
                    // sent without them.
                    String pass = login_password_et.getText().toString().trim();

                    if (!email.isEmpty() && !pass.isEmpty()) {
                        if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                            Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                            enableLogin();
                        } else {
                            checkLogin(email, pass);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "All fields are required!", Toast.LENGTH_LONG).show();
                        enableLogin();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Network Connection Error!!", Toast.LENGTH_SHORT).show();
                    enableLogin();
                }
            }
        });

        // Link to Register Screen
        login_link_register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        // Link to Forgot Password Screen
        login_link_forgot_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
            }
        });
    }

    /**
     * Puts the button back into its tappable state with its normal label, undoing the change made
     * at the start of onClick.
     */
    private void enableLogin() {
        login_submit_btn.setEnabled(true);
        login_submit_btn.setText("LOGIN");
    }

    /**
     * Posts the credentials as form fields and handles the reply on the main thread through
     * Volley's listeners. The reply is a JSON object whose boolean error field decides which path
     * runs.
     */
    private void checkLogin(final String email, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.URL_LOGIN,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json_arr_resp = new JSONObject(response);
                            boolean error = json_arr_resp.getBoolean("error");

                            // On success the flag is saved before the user row is written.
                            // PaymentInfo treats a missing stored user as logged out.
                            if (!error) {
                                // user successfully logged in
                                session.setLogin(true);

                                // Now store the user in SQLite
                                JSONObject resultObj = json_arr_resp.getJSONObject("result");
                                // The keys name, email, user_id and created_at must all be present
                                // in result; a missing one throws JSONException, which is caught
                                // below and re-enables the button. The server's user_id is stored
                                // in the uid column, which PaymentInfo and the payment screen read
                                // back.
                                db.addUser(resultObj.getString("name"), resultObj.getString("email"),
                                        resultObj.getString("user_id"), resultObj.getString("created_at"));

                                // Launch main activity
                                startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                                finish();
                            } else {
                                // Error in login. Get the error message
                                String errorMsg = json_arr_resp.getString("error_message");
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                                enableLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            enableLogin();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and non-success HTTP replies land here. Only a log entry is
                // written and no message is shown to the user.
                Log.e(AppController.TAG, "Login Error: " + error.getMessage());
                enableLogin();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                params.put("apikey", apiKey);
                return params;
            }
        };

        // The tag lets queued login requests be found or cancelled by that name.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
}
