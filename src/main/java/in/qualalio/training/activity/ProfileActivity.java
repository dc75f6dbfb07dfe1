/*
 * Shows the signed-in user's profile. On create it checks the network, then confirms the session
 * is logged in and a user row is stored locally, and reads that row's "uid". It then posts the uid
 * and an api key to the profile endpoint through Volley, and fills text views from the "result"
 * object of the JSON reply. A missing login sends the user to the dashboard, and a missing or
 * uid-less stored user sends them to the login screen; either way this activity closes. The field
 * db_uid is shared state: onCreate sets it, and getParams reads it later when the queued request
 * is sent.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ProfileActivity extends Activity{
    /**
     * Fixed when the class loads, and every profile request in this class is posted to it.
     */
    private static final String url = ApiConfig.URL_GET_USER_PROFILE;
    RelativeLayout pBar_layout_profile_display;
    LinearLayout profile_display_progressbar_layout;
    private SessionManager session;
    /**
     * Stays null until onCreate reads the stored uid; the request carries whatever value it holds
     * when getParams runs.
     */
    String db_uid = null;
    /**
     * Sent as the "apikey" form field with every profile request.
     */
    String apiKey = "YOUR_API_KEY";
    private SQLiteHandler db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        ScrollView scrollView=(ScrollView)findViewById(R.id.profile_layout_scrollview);
        // setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(true);
        }
        pBar_layout_profile_display=(RelativeLayout)findViewById(R.id.pBar_layout_profile_display);
        pBar_layout_profile_display.setVisibility(View.INVISIBLE);

        // The database and session objects are created only when online; offline, no request is
        // made and only the edit button gets wired below.
        boolean isConnected= NetworkUtil.isInternetAvailable(ProfileActivity.this);
        if (isConnected){
            db = new SQLiteHandler(getApplicationContext());
            session = new SessionManager(getApplicationContext());

            // The early return here also skips wiring the edit button, which is harmless because
            // this activity is finishing.
            if (!session.isLoggedIn())
            {
                Intent intent=new Intent(ProfileActivity.this,DashboardActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            HashMap<String, String> dbUser = db.getUserDetails();
            System.out.println("DBUSER=>"+dbUser);
            // A null or empty map means no user is stored locally, so the login screen takes over.
            if(dbUser==null||dbUser.isEmpty()){
                System.out.println("USER NOT FOUND");
                Intent intent=new Intent(ProfileActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            else
            {
                System.out.println("USER FOUND");
                // getString throws when the stored map has no "uid" key, and the catch then opens
                // the login screen and closes this one.
                JSONObject jsonObject_dbUser = new JSONObject(dbUser);
                System.out.println("jsonObject_dbUser=>"+jsonObject_dbUser);
                try {
                    db_uid=jsonObject_dbUser.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent=new Intent(ProfileActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            System.out.println("DB UID "+db_uid);
            // Must come after db_uid is set, because the request's form fields are built from it.
            getUserDetail();
        }
        else
        {
            Toast.makeText(getApplicationContext(),
                    "Network Connection Error!!", Toast.LENGTH_SHORT).show();
        }
        // Reached on the offline path and on the online path once the request has been queued.
        FloatingActionButton profile_display_edit=(FloatingActionButton)findViewById(R.id.profile_display_edit);
        profile_display_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProfileActivity.this,ProfileEditActivity.class);
                startActivity(intent);
                // Closing the profile means pressing back in the edit screen does not return to
                // this screen.
                finish();
            }
        });
    }
    /**
     * Builds a POST request with form fields from getParams and hands it to the app-wide Volley
     * queue; the reply is handled asynchronously on the listeners below.
     */
    private void getUserDetail(){
        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(StringRequest.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String  response) {
                System.out.println("Volley Response : "+response);
                Log.d(AppController.TAG, "Login Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A reply with no "error" key throws and ends up in the catch, which shows the
                    // JSON error.
                    boolean error = jObj.getBoolean("error");
                    System.out.println("json: "+ jObj);
                    // Check for error node in json
                    if (!error) {
                        // A successful reply marks the session as logged in again.
                        session.setLogin(true);

                        // Every getString throws when its key is absent, even the ones whose value
                        // is dropped (user_id, pincode, created_at). A reply missing any of them
                        // jumps to the catch and fills no view.
                        JSONObject user = jObj.getJSONObject("result");
                        user.getString("user_id");
                        String user_name = user.getString("name");
                        String email = user.getString("email");
                        String user_address = user.getString("address");
                        String user_city = user.getString("city");
                        String user_state = user.getString("state");
                        user.getString("pincode");
                        String user_country = user.getString("country");
                        String user_mobile_no = user.getString("mobile_no");
                        user.getString("created_at");

                        // The views are looked up only after all fields are read, so a partial
                        // reply leaves every one of them unchanged.
                        TextView profile_name_display=(TextView)findViewById(R.id.profile_name);
                        TextView profile_email_display=(TextView)findViewById(R.id.profile_email);
                        TextView profile_mobile_display=(TextView)findViewById(R.id.profile_mobile);
                        TextView profile_country_display=(TextView)findViewById(R.id.profile_country);
                        TextView profile_state_display=(TextView)findViewById(R.id.profile_state);
                        TextView profile_city_display=(TextView)findViewById(R.id.profile_city);
                        TextView profile_address_display=(TextView)findViewById(R.id.profile_address);


                        profile_name_display.setText(user_name);
                        profile_email_display.setText(email);
                        profile_mobile_display.setText(user_mobile_no);
                        profile_country_display.setText(user_country);
                        profile_state_display.setText(user_state);
                        profile_city_display.setText(user_city);
                        profile_address_display.setText(user_address);


                    }
                    else
                    {
                        // If "error_message" is absent this throws, so the JSON error toast shows
                        // instead of "Error Occured".
                        jObj.getString("error_message");
                        Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Json error:"+e.getMessage());
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Handles Volley network or HTTP failures; this code only logs and shows a toast,
                // with no retry.
                Log.e(AppController.TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Login Error", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to profile url
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", db_uid);
                params.put("apikey", apiKey);

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "user_profile");

    }
}
