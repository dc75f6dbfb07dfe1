/*
 * Runs the sign-up screen. A user who is already logged in is sent to the dashboard. Otherwise the
 * submit button reads five text fields, checks them locally and posts them to the register
 * endpoint through the shared Volley queue. The click handler disables the button before any
 * check, so each rejecting branch and each request callback has to restore the REGISTER label. On
 * success the session is marked logged in, the returned user is stored in SQLite and the dashboard
 * replaces this screen.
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

public class RegisterActivity extends Activity {

    Button register_submit_btn;
    /**
     * Sent as the apikey form field with every register request that registerUser builds.
     */
    String apiKey="YOUR_API_KEY";
    /**
     * Assigned only inside the submit click handler, after the network check passes, so they stay
     * null until the first click made while online.
     */
    EditText register_name_et,register_email_et,register_mobile_et,register_password_et,register_confirm_password_et;
    TextView register_link_signin;
    /**
     * Created in onCreate, where it drives the logged-in redirect; the success branch of
     * registerUser's response handler sets it to logged in.
     */
    private SessionManager session;
    /**
     * Receives the registered user's row through addUser once the server accepts the registration.
     */
    private SQLiteHandler db;
    LinearLayout register_progressbar_layout,register_form_layout;

    /**
     * Creates the database and session helpers first so the logged-in check can redirect a
     * returning user. finish() only schedules the close, so the view setup below still runs in
     * that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Session manager
        session = new SessionManager(getApplicationContext());

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(RegisterActivity.this,
                        DashboardActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so Back from the dashboard does not return to
            // registration.
            finish();
        }

        register_progressbar_layout=(LinearLayout) findViewById(R.id.register_progressbar_layout);
        register_submit_btn=(Button)findViewById(R.id.register_submit_btn);
        register_link_signin=(TextView) findViewById(R.id.register_link_signin);

        // Hidden on start; nothing else in this class changes its visibility.
        register_progressbar_layout.setVisibility(View.INVISIBLE);
        register_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first keeps a second tap from queuing a duplicate request while the
                // checks and the network call run.
                register_submit_btn.setEnabled(false);
                register_submit_btn.setText("Please wait..");


                // When offline, the click fails at once with a toast and never reaches the form
                // checks.
                if(NetworkUtil.isInternetAvailable(RegisterActivity.this)== true) {
                    // The fields are looked up on each click, just before their text is read.
                    register_name_et = (EditText) findViewById(R.id.register_name_et);
                    register_email_et = (EditText) findViewById(R.id.register_email_et);
                    register_mobile_et = (EditText) findViewById(R.id.register_mobile_et);
                    register_password_et = (EditText) findViewById(R.id.register_password_et);
                    register_confirm_password_et = (EditText) findViewById(R.id.register_confirm_password_et);

                    // All five values are trimmed, so input made only of spaces counts as empty,
                    // and the passwords are compared without surrounding spaces.
                    String name = register_name_et.getText().toString().trim();
                    String email = register_email_et.getText().toString().trim();
                    String mobile = register_mobile_et.getText().toString().trim();
                    String pass = register_password_et.getText().toString().trim();
                    String confirm_pass = register_confirm_password_et.getText().toString().trim();

                    // The checks run in order: password match, then emptiness, then email shape.
                    // For example, two empty passwords match and fall through to the "All fields
                    // are required!" branch.
                    if (pass.equals(confirm_pass)) {

                        if (!name.isEmpty() && !email.isEmpty() && !mobile.isEmpty() && !pass.isEmpty() && !confirm_pass.isEmpty()) {
                            //check email pattern

                            if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                                Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                                register_submit_btn.setEnabled(true);
                                register_submit_btn.setText("REGISTER");
                            } else {
                                // The button stays disabled here; the request's response or error
                                // callback restores it.
                                registerUser(name, email, mobile, pass);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "All fields are required!", Toast.LENGTH_LONG).show();
                            register_submit_btn.setEnabled(true);
                            register_submit_btn.setText("REGISTER");

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Password mismatch!!", Toast.LENGTH_SHORT).show();
                        register_submit_btn.setEnabled(true);
                        register_submit_btn.setText("REGISTER");
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Network Connection Error!!", Toast.LENGTH_SHORT).show();
                    register_submit_btn.setEnabled(true);
                    register_submit_btn.setText("REGISTER");
                }
            }
        });

        // Link to Login Screen
        register_link_signin.setOnClickListener(new View.OnClickListener() {

            // Starts login on top of this activity without finishing it, so Back returns to the
            // registration form.
            public void onClick(View view) {
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);

            }
        });
    }
    /**
     * Builds a form-encoded POST to ApiConfig.URL_REGISTER and hands it to the app-wide queue. The
     * outcome arrives later on the callbacks below, not as a return value.
     */
    private void registerUser(final String name, final String email,
                              final String mobile, final String password) {

        System.out.println("name:" + name);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.URL_REGISTER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONObject json_arr_resp;
                        try {
                            // Parsing the body or reading the error key can throw JSONException,
                            // for example on a non-JSON body. That lands in the catch, which
                            // re-enables the button.
                            json_arr_resp = new JSONObject(response);
                            boolean error = json_arr_resp.getBoolean("error");
                            System.out.println("json: " + json_arr_resp);

                            // Check for error node in json
                            if (!error) {
                                // user successfully registered
                                // Create login session
                                session.setLogin(true);

                                // The stored user fields come from the server's result object, not
                                // from the values the user typed.
                                JSONObject resultObj = json_arr_resp.getJSONObject("result");
                                // Now store the user in SQLite
                                String uid = resultObj.getString("user_id");
                                // These locals shadow the method's parameters, so the saved row
                                // holds the server's name and email.
                                String name = resultObj.getString("name");
                                String email = resultObj.getString("email");
                                String mobile_no = resultObj.getString("mobile_no");
                                String created_at = resultObj
                                        .getString("created_at");

                                // Inserting row in users table
                                db.addUser(name, email, uid, created_at);

                                // Launch main activity
                                Intent intent = new Intent(RegisterActivity.this,
                                        DashboardActivity.class);
                                startActivity(intent);
                                // Finishing removes the form, so Back from the dashboard does not
                                // return to it.
                                finish();
                            } else {

                                // Error in registration. Get the error message
                                String errorMsg = json_arr_resp.getString("error_message");
                                // Shows the server's error_message text; the button is then
                                // re-enabled for another attempt.
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                                register_submit_btn.setEnabled(true);
                                register_submit_btn.setText("REGISTER");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("Json error: " + e.getMessage());
                            // Any parse failure, including a missing key in a success reply,
                            // re-enables the button without showing a message.
                            register_submit_btn.setEnabled(true);
                            register_submit_btn.setText("REGISTER");

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures reported by Volley only write a log line and re-enable
                // the button; no message is shown to the user.
                Log.e(AppController.TAG, "Login Error: " + error.getMessage());
                register_submit_btn.setEnabled(true);
                register_submit_btn.setText("REGISTER");
            }
        }) {

            // Volley calls this when it encodes the request body, so the captured parameters and
            // apiKey are read at send time.
            @Override
            protected Map<String, String> getParams() {

                // Posting parameters to register url
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("password", password);
                params.put("apikey", apiKey);

                return params;
            }

        };

        // Queued with the tag req_login through the app-wide AppController instance.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
}
