/*
 * Records an offline course subscription. onCreate reads the stored user's uid, name and email,
 * sending the user to login when any of them is missing, and reads the course extras. The pay
 * button posts these with the API key to the offline-payment endpoint. The button is disabled
 * during the request. A parsed reply of either outcome shows a toast and moves to the dashboard,
 * while a parse or network failure goes through enablePayButton so the user can retry.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.DeleteCache;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeOfflineActivity extends Activity {
    private static final String url = ApiConfig.URL_POST_OFFLINE_PAYMENT;
    String TAG = "OFFLINE PAYMENT";
    String apiKey="YOUR_API_KEY";
    private SessionManager session;
    private SQLiteHandler db;
    /**
     * These three are filled from the SQLite user row in onCreate and read by getParams when the
     * request is sent.
     */
    String db_uid=null;
    String db_name=null;
    String db_email=null;
    String course_id,course_fee,course_title,cat_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_offline_layout);
        DeleteCache.deleteCache(SubscribeOfflineActivity.this);
        // getStringExtra gives null for any course key the caller omitted, and that null is then
        // posted as is.
        course_id=getIntent().getStringExtra("COURSE_ID");
        course_fee=getIntent().getStringExtra("COURSE_FEE");
        course_title=getIntent().getStringExtra("COURSE_TITLE");
        db = new SQLiteHandler(getApplicationContext());
        System.out.println("DB=>" + db);
        // The only gate is the stored user row; an absent or empty row sends the user to login.
        HashMap<String, String> user = db.getUserDetails();
        System.out.println("DBUSER=>" + user);
        if (user == null || user.isEmpty()) {
            System.out.println("USER NOT FOUND");
            Intent i = new Intent(SubscribeOfflineActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
            return;
        }
        System.out.println("USER FOUND");

        JSONObject jsonObject_dbUser = new JSONObject(
                user);
        System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);

        // getString throws for a missing key, so a row lacking uid, name or email also ends at the
        // login screen.
        try {
            db_uid = jsonObject_dbUser.getString("uid");
            db_name = jsonObject_dbUser.getString("name");
            db_email = jsonObject_dbUser.getString("email");

        } catch (JSONException e) {
            e.printStackTrace();
            Intent i = new Intent(SubscribeOfflineActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
            return;
        }
        System.out.println("DB UID " + db_uid);

        final Button btn_subscribe_offline_pay = (Button) findViewById(R.id.btn_subscribe_offline_pay);

        btn_subscribe_offline_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before posting so repeated taps cannot queue duplicate payments;
                // enablePayButton restores it on failure.
                btn_subscribe_offline_pay.setEnabled(false);
                btn_subscribe_offline_pay.setText("Please wait..");
                postOfflinePayment();
            }
        });

    }
    private void postOfflinePayment() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                System.out.println("Volley Response : " + response);

                try {
                    jsonObject = new JSONObject(response);
                    System.out.println("resultObj => " + jsonObject);

                    // error is read as a string, so a boolean false and the text "false" both
                    // count as success. Any other value gets the failure toast.
                    String json_str = jsonObject.getString("error");
                    System.out.println("json_str => " + json_str);

                    if(json_str.equals("false")){
                        Toast.makeText(getApplicationContext(),
                                "Course successfully subscribed.", Toast.LENGTH_LONG)
                                .show();
                    }else{
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG)
                                .show();
                    }

                    // Both outcomes leave for the dashboard; only parse or network failures keep
                    // the user on this screen.
                    Intent intent = new Intent(SubscribeOfflineActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    finish();


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON or lacks the error key lets the user retry.
                    enablePayButton();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network and HTTP failures here; the button is then restored for a
                // retry.
                Log.e(TAG, "Login Error: " + error.getMessage());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                enablePayButton();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apikey", apiKey);
                params.put("user_id", db_uid);
                params.put("course_id", course_id);
                params.put("firstname", db_name);
                params.put("amount", course_fee);
                params.put("productinfo", course_title);
                params.put("email", db_email);

                // Log the parameters without the API key
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("apikey");
                System.out.println("params: " + loggedParams);

                return params;
            }

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "tag_offline_payment");
    }

    /** Lets the user try again after the payment could not be posted. */
    private void enablePayButton() {
        // The button is looked up again because the one in onCreate is a local. The label is reset
        // to PAY OFFLINE, and the toast text matches the failure branch in onResponse.
        Button btn_subscribe_offline_pay = (Button) findViewById(R.id.btn_subscribe_offline_pay);
        btn_subscribe_offline_pay.setEnabled(true);
        btn_subscribe_offline_pay.setText("PAY OFFLINE");
        Toast.makeText(getApplicationContext(),
                "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
    }

}
