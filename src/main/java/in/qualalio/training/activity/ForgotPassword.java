/*
 * Lets a user ask for a password-reset email. The submit button disables itself, checks
 * connectivity and validates the typed address with a regex, and only then calls resetPassword.
 * That method POSTs email and apikey through the app-wide Volley queue. Each path that stays on
 * this screen re-enables the button and restores the "RESET PASSWORD" label. Only a reply with
 * error false and result "1" clears the field, opens LoginActivity and finishes.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
	
	/**
	 * Assigned only in the click handler, just before resetPassword runs. The success path that
	 * clears it depends on that order.
	 */
	EditText fp_email_et;
	LinearLayout fp_progressbar_layout,fp_form_layout;
	TextView fp_link_signin;
	Button fp_submit_btn;
	String apiKey = "YOUR_API_KEY";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_layout);
		
		// initiate controls
		fp_progressbar_layout = (LinearLayout) findViewById(R.id.fp_progressbar_layout);
		fp_link_signin = (TextView) findViewById(R.id.fp_link_signin);
		fp_submit_btn = (Button) findViewById(R.id.fp_submit_btn);
		
		// hide progressbar
		fp_progressbar_layout.setVisibility(View.INVISIBLE);
		
		// submit button click
		fp_submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// disable submit button
				fp_submit_btn.setEnabled(false);
				// Disabling the button while a check or request is running prevents duplicate
				// submissions. Every failure branch below turns it back on.
				fp_submit_btn.setText("Please wait..");
				
				if(NetworkUtil.isInternetAvailable(ForgotPassword.this)){
					// fetch email
					fp_email_et = (EditText) findViewById(R.id.fp_email_et);
					
					String email = fp_email_et.getText().toString().trim();
					
					// validate email
					if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
						Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
						// enable submit button
						fp_submit_btn.setEnabled(true);
						fp_submit_btn.setText("RESET PASSWORD");
					}
					else{
						// initiate forgot password service
						resetPassword(email);
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "Network Connection Error!!", Toast.LENGTH_SHORT).show();
					// enable submit button
					fp_submit_btn.setEnabled(true);
					fp_submit_btn.setText("RESET PASSWORD");
				}

			}
		});
		
		
		// signin link
		fp_link_signin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// redirect to signin page
				Intent mIntent = new Intent(ForgotPassword.this, LoginActivity.class);
				startActivity(mIntent);
			}
		});
		
	}
	
	
	/**
	 * Expects a JSON reply with a boolean "error" and a string "result". Any reply that does not
	 * parse, or lacks "error", lands in the JSONException branch and shows "Something went
	 * wrong.".
	 */
	private void resetPassword(final String email){
		StringRequest strReq = new StringRequest(Request.Method.POST, ApiConfig.URL_FORGOT_PASSWORD, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("Volley Response : " + response);
				
				// Parsing json
				try {
					JSONObject json = new JSONObject(response);
					// error true is treated as an unregistered email. With error false, only a
					// result of exactly "1" counts as sent. Any other value, such as "0", shows
					// "Email sending failed.".
					boolean error = json.getBoolean("error");
					System.out.println("json: " + json);
					// check for error flag
					if (!error) {
						String responseMessage = json.getString("result");
								
						if(responseMessage.equals("1")){
							// reset password email successfully sent
							Toast.makeText(getApplicationContext(), "Reset Password link has been sent to your Email Id.", Toast.LENGTH_LONG).show();
							// clear form fields
							fp_email_et.setText("");
							// redirect to signin page
							Intent mIntent = new Intent(ForgotPassword.this, LoginActivity.class);
							startActivity(mIntent);
							// Finishing removes this screen, so back does not return to the filled
							// form.
							finish();
						}
						else{
							// failed to send reset password email
							Toast.makeText(getApplicationContext(), "Email sending failed.", Toast.LENGTH_LONG).show();
							// enable submit button
							fp_submit_btn.setEnabled(true);
							fp_submit_btn.setText("RESET PASSWORD");
						}
					}
					else{
						// email is not registered
						// Forgot password form error message
						Toast.makeText(getApplicationContext(), "Email Id is not registered with us.", Toast.LENGTH_LONG).show();
						// enable submit button
						fp_submit_btn.setEnabled(true);
						fp_submit_btn.setText("RESET PASSWORD");
					}

				} catch (JSONException e) {
					// JSON error
					e.printStackTrace();
					System.out.println("Json error: " + e.getMessage());

					Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
					// enable reset button
					fp_submit_btn.setEnabled(true);
					fp_submit_btn.setText("RESET PASSWORD");
				}


			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server error only logs and restores the button. No toast is shown
				// on this path.
				Log.e(AppController.TAG, "Login Error: " + error.getMessage());
				// enable submit button
				fp_submit_btn.setEnabled(true);
				fp_submit_btn.setText("RESET PASSWORD");
			}
		}) {

			// Volley reads these when it builds the POST body. email is the trimmed address that
			// passed the regex.
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to forgot password url
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				params.put("apikey", apiKey);

				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "tag_forgot_password");
	}

}
