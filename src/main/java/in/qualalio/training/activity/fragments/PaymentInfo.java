/*
 * Loads and shows the stored user's payments. onCreateView sets up the list, the spinner and an
 * empty-state text, then posts the user id to the payment info URL. The response listener rebuilds
 * paymentList, which is the list the adapter was given, and then notifies the adapter; both
 * listeners hide the spinner. After a well-formed reply, exactly one of the list or the "no
 * payments" text is visible.
 */
package in.qualalio.training.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.activity.LoginActivity;
import in.qualalio.training.activity.adapter.PaymentInfoCustomListAdapter;
import in.qualalio.training.activity.model.PaymentInfoModel;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing the stored user's payments from ApiConfig.URL_PAYMENT_INFO. It needs a stored
 * user, and without one it opens LoginActivity.
 */
public class PaymentInfo extends Fragment {
    private static final String TAG = PaymentInfo.class.getSimpleName();
    private static final String url = ApiConfig.URL_PAYMENT_INFO;
    /**
     * This list is created with the fragment and handed to the adapter by reference, so the
     * response listener fills it in place. Assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<PaymentInfoModel> paymentList = new ArrayList<PaymentInfoModel>();
    private ListView listView;
    private RelativeLayout pBar_layout_payments;
    private TextView tv_noPayments;

    String apiKey = "YOUR_API_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_info, container, false);
        // The adapter is final so the anonymous listener below can call notifyDataSetChanged on
        // it.
        final PaymentInfoCustomListAdapter adapter = new PaymentInfoCustomListAdapter(getActivity(), paymentList);

        tv_noPayments = (TextView) rootView.findViewById(R.id.tv_no_payments);
        // Both the list and the empty text start hidden, leaving only the spinner on screen until
        // a reply comes.
        tv_noPayments.setVisibility(View.GONE);
        pBar_layout_payments = (RelativeLayout) rootView.findViewById(R.id.pBar_layout_payments);
        listView = (ListView) rootView.findViewById(R.id.list_fragment_all_payments);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);

        // A missing user counts as logged out, as in the other tabs.
        final String db_uid = new SQLiteHandler(getActivity()).getUserDetails().get("uid");
        // getUserDetails returns an empty map when no row is stored, so get yields null here. The
        // fragment then opens the login screen, closes its host activity and returns its view
        // without sending a request.
        if (db_uid == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
            return rootView;
        }

        StringRequest paymentReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The list is cleared before parsing so that a second load does not
                            // append duplicates to the entries already shown.
                            paymentList.clear();
                            // Each entry in result needs the fields transaction_id, payment_date,
                            // amount and status; a missing one throws JSONException and ends the
                            // loop.
                            JSONArray result = new JSONObject(response).getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.getJSONObject(i);
                                paymentList.add(new PaymentInfoModel(obj.getString("transaction_id"),
                                        obj.getString("payment_date"), obj.getString("amount"),
                                        obj.getString("status")));
                            }
                            pBar_layout_payments.setVisibility(View.GONE);
                            // An empty result array shows the text instead of the list: zero
                            // entries give list GONE and text VISIBLE.
                            listView.setVisibility(paymentList.isEmpty() ? View.GONE : View.VISIBLE);
                            tv_noPayments.setVisibility(paymentList.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pBar_layout_payments.setVisibility(View.GONE);
                            Toast.makeText(listView.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // This runs after both the success branch and the JSON error branch, so
                        // the adapter redraws from paymentList's current contents either way.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error ends the loading and tells the user.
                Log.e(TAG, "Payment info error: " + error.getMessage());
                pBar_layout_payments.setVisibility(View.GONE);
                Toast.makeText(listView.getContext(),
                        "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // db_uid is captured from onCreateView and is non-null here, because the null case
                // returned before this request was built.
                params.put("user_id", db_uid);
                params.put("apikey", apiKey);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(paymentReq, "tag_fragment_payment_info");
        return rootView;
    }
}
