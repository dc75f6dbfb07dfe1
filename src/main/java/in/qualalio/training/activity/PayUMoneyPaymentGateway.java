/*
 * Runs one course payment without a layout of its own. onCreate reads the course and buyer details
 * from the intent and the user id from SQLiteHandler, makes a transaction id and calls
 * PayUmoneyCheckout.pay. When pay returns true, postPayment reports the payment to the server. The
 * response listener goes on to DashboardActivity whether or not the server accepted the payment,
 * while a network error only closes the screen.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.payumoney.PayUmoneyCheckout;

import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.SQLiteHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a course payment from SubscribeActivity to the PayUMoney checkout. A paid one is posted to
 * the payment-success URL, which subscribes the course; an unpaid one only closes this screen.
 */
public class PayUMoneyPaymentGateway extends Activity {
    private static final String TAG = PayUMoneyPaymentGateway.class.getSimpleName();
    String apiKey = "YOUR_API_KEY";
    /**
     * These are set in onCreate and read later by getParams when Volley builds the request body,
     * so they must be fields rather than locals.
     */
    String db_uid, course_id, amount, txnid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        course_id = intent.getStringExtra("COURSE_ID");
        amount = intent.getStringExtra("RECHARGE_AMT");
        db_uid = new SQLiteHandler(getApplicationContext()).getUserDetails().get("uid");
        // Milliseconds since the epoch give ids such as "TXN1700000000000".
        txnid = "TXN" + System.currentTimeMillis();

        // The same txnid and amount passed here are sent again in postPayment, which ties the
        // server record to this checkout.
        boolean paid = PayUmoneyCheckout.pay(txnid, amount, intent.getStringExtra("COURSE_TITLE"),
                intent.getStringExtra("FIRST_NAME"), intent.getStringExtra("EMAIL"),
                intent.getStringExtra("PHONE_NUMBER"));
        if (paid) {
            postPayment();
        } else {
            Toast.makeText(getApplicationContext(), "Payment failed.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void postPayment() {
        // The server's JSON reply carries a boolean error field. When it is false the server has
        // subscribed the course; when it is true, error_message says why not.
        StringRequest strReq = new StringRequest(Request.Method.POST, ApiConfig.URL_PAYUMONEYSUCCESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getBoolean("error")) {
                                Toast.makeText(getApplicationContext(), "Payment successful. Course subscribed.",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("error_message"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after either message and also after a malformed reply, so the
                        // user lands back on the dashboard once the server answers.
                        startActivity(new Intent(PayUMoneyPaymentGateway.this, DashboardActivity.class));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Payment Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again after sometime..",
                        Toast.LENGTH_LONG).show();
                // Unlike the response path, this does not open the dashboard; it returns to
                // whatever screen lies below.
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apikey", apiKey);
                params.put("user_id", db_uid);
                params.put("course_id", course_id);
                params.put("txnid", txnid);
                params.put("amount", amount);
                // The status is always sent as "success", because this method runs only after pay
                // returned true.
                params.put("status", "success");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "tag_payumoney_success");
    }
}
