/*
 * Prepares a course checkout. It needs a network connection, a logged-in session and a stored user
 * id, and it redirects to the dashboard or the login screen when the session or the id is missing.
 * With an id in hand it posts it to the user-profile endpoint. From the response it fills the form
 * with the profile plus the caller's course fee, and enables only the fields the profile left
 * blank. The pay button is wired only after that successful response; it checks four values and
 * forwards them with the course extras to PayUMoneyPaymentGateway.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.DeleteCache;
import in.qualalio.training.helper.NetworkUtil;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends Activity {

    EditText et_subscribe_fullname,et_subscribe_mobile,et_subscribe_email,et_subscribe_amount,et_subscribe_address;
    /**
     * Course extras copied from the launching intent in onCreate and forwarded to the payment
     * screen.
     */
    String course_id,course_fee,course_title,cat_name;
    Button btn_subscribe_paynow;
    /**
     * Holds the user-profile endpoint that getUserDetail posts to.
     */
    private static final String url = ApiConfig.URL_GET_USER_PROFILE;
    String apiKey="YOUR_API_KEY";
    private SessionManager session;
    private SQLiteHandler db;
    /**
     * Set from the stored user's uid in onCreate and sent as user_id; it stays null until then.
     */
    String db_uid=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_layout);
        DeleteCache.deleteCache(SubscribeActivity.this);

        // getStringExtra returns null for any key the caller did not set.
        course_id=getIntent().getStringExtra("COURSE_ID");
        course_fee=getIntent().getStringExtra("COURSE_FEE");
        course_title=getIntent().getStringExtra("COURSE_TITLE");
        cat_name=getIntent().getStringExtra("CATEGORY_NAME");


        // When offline at start, only a toast is shown; the form is not filled and no pay handler
        // is attached.
        if(NetworkUtil.isInternetAvailable(SubscribeActivity.this)== true){

            db = new SQLiteHandler(getApplicationContext());
            session = new SessionManager(getApplicationContext());
            // A missing session sends the user to the dashboard, and the return stops the rest of
            // onCreate.
            if (!session.isLoggedIn()) {
                // User is not logged in. Take him to main activity
                Intent intent = new Intent(SubscribeActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            HashMap<String, String> user = db.getUserDetails();
            System.out.println("DBUSER=>" + user);

            // With no stored user row there is no id to send, so the login screen is shown
            // instead.
            if (user == null || user.isEmpty()) {
                System.out.println("USER NOT FOUND");
                Intent i = new Intent(SubscribeActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
                return;
            }
            System.out.println("USER FOUND");

            // Wrapping the map lets getString throw when uid is absent, and the catch below turns
            // that into a trip to login.
            JSONObject jsonObject_dbUser = new JSONObject(
                    user);
            System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);

            try {
                db_uid = jsonObject_dbUser.getString("uid");

            } catch (JSONException e) {
                e.printStackTrace();
                Intent i = new Intent(SubscribeActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
                return;
            }
            System.out.println("DB UID " + db_uid);
        // Called only after db_uid is set, because getParams reads it when the request is sent.
        getUserDetail();
        }else{
            Toast.makeText(getApplicationContext(), "Network Connection Error!!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts the user id to the profile endpoint. All form setup and the pay handler happen inside
     * the success callback, so an error reply, a parse failure or a network failure leaves the
     * button without a listener.
     */
    private void getUserDetail() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject json_arr_resp;
                System.out.println("Volley Response : " + response);
                Log.d(AppController.TAG, "Login Response: " + response);
                try {
                    json_arr_resp=new JSONObject(response);

                    // Check for error node in json
                    boolean error = json_arr_resp.getBoolean("error");
                    System.out.println("json: " + json_arr_resp);

                    // When error is false, result holds the profile; otherwise a generic toast is
                    // shown.
                    if (!error) {
                        // user is logged in
                        session.setLogin(true);

                        // getString on a JSON null returns the text "null", which is why the
                        // checks below compare against that string.
                        JSONObject resultObj = json_arr_resp.getJSONObject("result");

                        String uid = resultObj.getString("user_id");
                        String fullname = resultObj.getString("name");
                        String email = resultObj.getString("email");
                        String address = resultObj.getString("address");
                        String city = resultObj.getString("city");
                        String state = resultObj.getString("state");
                        String pincode = resultObj.getString("pincode");
                        String country = resultObj.getString("country");
                        String mobile_no = resultObj.getString("mobile_no");
                        String created_at = resultObj.getString("created_at");

                        et_subscribe_fullname=(EditText)findViewById(R.id.et_subscribe_fullname);
                        et_subscribe_mobile=(EditText)findViewById(R.id.et_subscribe_mobile);
                        et_subscribe_email=(EditText)findViewById(R.id.et_subscribe_email);
                        et_subscribe_amount=(EditText)findViewById(R.id.et_subscribe_amount);
                        et_subscribe_address=(EditText)findViewById(R.id.et_subscribe_address);
                        btn_subscribe_paynow=(Button)findViewById(R.id.btn_subscribe_paynow);
                        // The fee shown and sent is read from the extras again here, under the
                        // same COURSE_FEE key as the course_fee field.
                        Bundle bundle = getIntent().getExtras();
                        final String cus_fee=bundle.getString("COURSE_FEE");

                        System.out.println("MOBILE NO : " + mobile_no);

                        System.out.println(mobile_no!=null && !mobile_no.isEmpty() && !mobile_no.equals("null"));

                        // Each field is enabled only when its profile value is null, empty or the
                        // text "null", so the user can supply what the server lacks. The amount
                        // field is not enabled anywhere in this class.
                        if(fullname==null || fullname.isEmpty() || fullname.equals("null")){
                            et_subscribe_fullname.setEnabled(true);

                        }

                        if(mobile_no==null || mobile_no.isEmpty() || mobile_no.equals("null")){
                            et_subscribe_mobile.setEnabled(true);
                        }
                        if(email==null || email.isEmpty() || email.equals("null")){
                            et_subscribe_email.setEnabled(true);

                        }
                        if(address==null || address.isEmpty() || address.equals("null")){
                            et_subscribe_address.setEnabled(true);
                        }

                        // Values are written as received, so a JSON null shows as the text "null"
                        // in its field until the user edits it.
                        et_subscribe_fullname.setText(fullname);
                        et_subscribe_mobile.setText(mobile_no);
                        et_subscribe_email.setText(email);
                        et_subscribe_amount.setText(cus_fee);
                        et_subscribe_address.setText(address);

                        btn_subscribe_paynow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String fullname=et_subscribe_fullname.getText().toString().trim();
                                String mobileno=et_subscribe_mobile.getText().toString().trim();
                                String email=et_subscribe_email.getText().toString().trim();
                                // The amount comes from cus_fee, not from the amount field's text.
                                String amount=cus_fee;
                                String address=et_subscribe_address.getText().toString().trim();

                                // The literal text "null" counts as missing, so a profile null
                                // left in a field blocks payment until the user replaces it.
                                if((fullname!=null && !fullname.isEmpty() && !fullname.equals("null")) && (mobileno!=null && !mobileno.isEmpty() && !mobileno.equals("null")) && (email!=null && !email.isEmpty() && !email.equals("null")) && (address!=null && !address.isEmpty() && !address.equals("null"))) {
                                    // RECHARGE_AMT carries the fee read in the callback, while
                                    // COURSE_FEE carries the copy taken in onCreate.
                                    Intent intent = new Intent(getApplicationContext(), PayUMoneyPaymentGateway.class);
                                    intent.putExtra("FIRST_NAME", fullname);
                                    intent.putExtra("PHONE_NUMBER", mobileno);
                                    intent.putExtra("EMAIL", email);
                                    intent.putExtra("RECHARGE_AMT", amount);
                                    intent.putExtra("ADDRESS", address);
                                    intent.putExtra("COURSE_ID",course_id);
                                    intent.putExtra("COURSE_FEE",course_fee);
                                    intent.putExtra("COURSE_TITLE",course_title);
                                    intent.putExtra("CATEGORY_NAME",cat_name);
                                    startActivity(intent);
                                    // Finishing removes the checkout form, so Back from the
                                    // payment screen skips it.
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(),
                                            "All fields are required.", Toast.LENGTH_LONG)
                                            .show();
                                }

                            }
                        });
                    } else {

                        // Error in login. Get the error message
                        String errorMsg = json_arr_resp.getString("error_message");
                        // The toast shows fixed text, not the server's error_message.
                        Toast.makeText(getApplicationContext(),
                                "Error Occured", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    System.out.println("Json error: " + e.getMessage());
                    // Parse failures, including a missing profile key, show the exception message
                    // and leave the pay button without a handler.
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(AppController.TAG, "Login Error: " + error.getMessage());
                // Network or HTTP failures get a generic toast, and the form stays unfilled.
                Toast.makeText(getApplicationContext(),
                        "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // db_uid has been assigned by the time this runs, since onCreate queues the
                // request only after reading uid.
                params.put("user_id", db_uid);
                params.put("apikey", apiKey);

                return params;
            }

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "user_profile");
    }
}
