/*
 * Lets a logged-in user view and change their profile. onCreate checks connectivity, the session
 * and the local user row, then asks the server for the profile keyed by the stored uid. The
 * profile reply fills the name, mobile and address fields and keeps the stored country, state and
 * city so the three spinners can preselect them. The spinners form a cascade, each fed by its own
 * POST: countries, then states for a country, then cities for a state, with each selection
 * listener fetching the next level. The floating button reads the form, rejects blanks and
 * placeholder entries, and posts the update, moving to the profile screen on success.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.activity.listener.CustomOnItemSelectedListener;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.NetworkUtil;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends Activity {
    /**
     * Endpoints for reading and updating the profile. The country, state and city lists use their
     * own ApiConfig URLs directly.
     */
    private static final String url_updateProfile = ApiConfig.URL_UPDATE_USER_PROFILE,
            url_getProfile = ApiConfig.URL_GET_USER_PROFILE;
    /**
     * apiKey goes into every request body. db_uid stays null until onCreate reads the stored user,
     * and it keys both the profile fetch and the update.
     */
    String apiKey = "YOUR_API_KEY", db_uid = null;
    RelativeLayout pBar_layout_profile_display;
    LinearLayout profile_display_progressbar_layout;
    /**
     * The server's saved location, filled by the profile reply. The spinner callbacks read these
     * to choose the initial selection when each list arrives.
     */
    String user_country, user_state, user_city = null;
    /**
     * Form values captured on each button press. The update request's getParams reads them when
     * Volley builds the body, so they must be set before the request is queued.
     */
    String new_name, new_mobile, new_country, new_state, new_city, new_address, new_email;
    EditText et_name, et_mobile, et_email, et_address;
    /**
     * Spinners are looked up again in each list callback and on each button press, so these fields
     * hold whichever lookup ran last.
     */
    Spinner et_country1, et_state1, et_city1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_layout);

        ScrollView mScrollView = (ScrollView) findViewById(R.id.profile_edit_layout_scrollview);
        pBar_layout_profile_display = (RelativeLayout) findViewById(R.id.pBar_layout_profile_display);
        pBar_layout_profile_display.setVisibility(View.INVISIBLE);

        // Check for network connectivity
        if (NetworkUtil.isInternetAvailable(ProfileEditActivity.this)) {

            // db and session are only created on the online path, so while offline neither exists
            // and no profile or list request is sent.
            db = new SQLiteHandler(getApplicationContext());
            session = new SessionManager(getApplicationContext());

            //Check if user already logged in
            System.out.println("SESSION CHECK : " + session.isLoggedIn());
            // A user without a login flag goes to the dashboard. The return skips the profile
            // request, and finish keeps this screen off the back stack.
            if (!session.isLoggedIn()) {
                Intent intent = new Intent(ProfileEditActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            //Fetch DB data
            HashMap<String, String> dbUser = db.getUserDetails();
            System.out.println("DBUSER=>" + dbUser);
            // No stored user row, or an empty one, means there is no uid to send, so the login
            // screen takes over instead.
            if (dbUser == null || dbUser.isEmpty()) {
                System.out.println("USER NOT FOUND");
                startActivity(new Intent(ProfileEditActivity.this, LoginActivity.class));
                finish();
                return;
            }
            System.out.println("USER FOUND");
            // The map's entries become JSON members; if "uid" is absent getString throws, and
            // the login screen replaces this one.
            JSONObject jsonObject_dbUser = new JSONObject(dbUser);
            System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);
            try {
                // db_uid must be set before getUserDetail runs, because that request's getParams
                // reads it.
                db_uid = jsonObject_dbUser.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
                startActivity(new Intent(ProfileEditActivity.this, LoginActivity.class));
                finish();
                return;
            }
            System.out.println("DB UID " + db_uid);
            // Starts the chain: the profile reply triggers the country and state loads, and
            // spinner selections then trigger the later loads.
            getUserDetail();
        } else {
            // When offline, only this toast appears. The edit button is still wired below, but
            // with no list loaded the spinners read as empty and the form check refuses to send.
            Toast.makeText(getApplicationContext(), "Network Connection Error!!", Toast.LENGTH_SHORT).show();
        }

        FloatingActionButton profile_display_edit = (FloatingActionButton) findViewById(R.id.profile_display_edit);
        // The listener is attached on every path through onCreate, whether or not the profile
        // loaded.
        profile_display_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs validation and, if the form passes, the update request on each tap.
                UpdateUserDetail();
            }
        });
    }

    private SQLiteHandler db;
    private SessionManager session;

    //Get User Details from Server
    private void getUserDetail() {
        // Posts user_id and apikey. The reply is read as {error, result{...}} on success or
        // {error, error_message} on failure.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url_getProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Volley Response : " + response);
                        Log.d(AppController.TAG, "Login Response: " + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A missing or non-boolean "error" member throws here and ends in the
                            // JSON error toast.
                            boolean error = jsonObj.getBoolean("error");
                            System.out.println("json: " + jsonObj);
                            if (!error) {
                                // A successful profile fetch sets the session's login flag again.
                                session.setLogin(true);

                                JSONObject UserInfo = jsonObj.getJSONObject("result");
                                // Each of these keys must be present in result. The first missing
                                // one throws, and nothing is shown or stored.
                                String uid = UserInfo.getString("user_id");
                                String name = UserInfo.getString("name");
                                String email = UserInfo.getString("email");
                                String address = UserInfo.getString("address");
                                String city = UserInfo.getString("city");
                                String state = UserInfo.getString("state");
                                String pincode = UserInfo.getString("pincode");
                                String country = UserInfo.getString("country");
                                String mobile_no = UserInfo.getString("mobile_no");
                                String created_at = UserInfo.getString("created_at");
                                // Only name, mobile and address are written to views here.
                                // profile_name and the others are later read as EditText, which
                                // works because EditText extends TextView.
                                TextView tv_name = (TextView) findViewById(R.id.profile_name), tv_email = (TextView) findViewById(R.id.profile_email),
                                        tv_mobile = (TextView) findViewById(R.id.profile_mobile), tv_address = (TextView) findViewById(R.id.profile_address);
                                tv_name.setText(name);
                                tv_mobile.setText(mobile_no);
                                tv_address.setText(address);
                                System.out.println("country : " + country);
                                // These must be stored before the list requests below, since their
                                // callbacks read them to choose the preselected entry.
                                user_country = country;
                                user_state = state;
                                user_city = city;
                                System.out.println("USER COUNTRY : " + user_country);
                                // Both requests run at once and may finish in either order. States
                                // are requested for the stored country directly, and the country
                                // spinner's listener requests them again once its selection is
                                // set.
                                getCountries();
                                getState(user_country);
                            } else {
                                // The server's own message is shown as is, and the fields stay as
                                // the layout left them.
                                String errorMsg = jsonObj.getString("error_message");
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(AppController.TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, not when the request object is made. db_uid
                // was set in onCreate before this method was called.
                params.put("user_id", db_uid);
                params.put("apikey", apiKey);
                return params;
            }
        };
        // The update request uses this same queue tag.
        AppController.getInstance().addToRequestQueue(postRequest, "user_profile");
    }


    //Edit User Details to server
    private void UpdateUserDetail() {
        // The views are looked up on every press, so the values below always reflect the current
        // screen.
        et_name = (EditText) findViewById(R.id.profile_name);
        et_mobile = (EditText) findViewById(R.id.profile_mobile);
        et_address = (EditText) findViewById(R.id.profile_address);
        et_country1 = (Spinner) findViewById(R.id.profile_country1);
        et_state1 = (Spinner) findViewById(R.id.profile_state1);
        et_city1 = (Spinner) findViewById(R.id.profile_city1);

        new_name = et_name.getText().toString().trim();
        new_mobile = et_mobile.getText().toString().trim();
        // getSelectedItem returns null while a spinner has no adapter or no items; that counts as
        // an empty field.
        new_country = et_country1.getSelectedItem() == null ? "" : et_country1.getSelectedItem().toString().trim();
        new_state = et_state1.getSelectedItem() == null ? "" : et_state1.getSelectedItem().toString().trim();
        new_city = et_city1.getSelectedItem() == null ? "" : et_city1.getSelectedItem().toString().trim();
        new_address = et_address.getText().toString().trim();

        System.out.println("NEW COUNTRY: "+ new_country);
        // Check for empty data in the form
        if (!new_name.equals("") && !new_mobile.equals("") && !new_country.equals("") && !new_country.equals("Select Country") && !new_state.equals("") && !new_state.equals("Select State") && !new_city.equals("") && !new_city.equals("Select City") && !new_address.equals("")) {
            System.out.println(url_updateProfile);
            // Posts user_id, the edited fields and apikey, and expects the same error and
            // error_message reply shape as the profile fetch.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url_updateProfile,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("Profile Volley Response : " + response);
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                boolean error = jsonObj.getBoolean("error");
                                System.out.println("profile edit json: " + jsonObj);
                                // On success the screen moves to the profile view, and finish
                                // keeps this form off the back stack.
                                if (!error) {
                                    session.setLogin(true);
                                    Toast.makeText(getApplicationContext(),
                                            "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ProfileEditActivity.this, ProfileActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A server-side refusal leaves the form open so the user can
                                    // correct it and tap again.
                                    String errorMsg = jsonObj.getString("error_message");
                                    Toast.makeText(getApplicationContext(),
                                            errorMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error.getMessage() can be empty for some Volley errors, so the toast text
                    // depends on the error type.
                    error.printStackTrace();
                    Log.e(AppController.TAG, "Error: " + error);
                    Toast.makeText(getApplicationContext(),
                            error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The values come from the fields captured just before queueing, so a later
                    // edit only counts after another tap.
                    params.put("user_id", db_uid);
                    params.put("name", new_name);
                    params.put("mobile", new_mobile);
                    params.put("address", new_address);
                    params.put("country", new_country);
                    params.put("state", new_state);
                    params.put("city", new_city);
                    // Logged before the API key is added so the key stays out of the log
                    System.out.println("PARAM: " + params);
                    params.put("apikey", apiKey);
                    return params;
                }
            };
            // It is queued only when validation passes, so no request is made for an incomplete
            // form.
            AppController.getInstance().addToRequestQueue(postRequest, "user_profile");
        } else {
            Toast.makeText(getApplicationContext(),
                    "All fields are mandatory.", Toast.LENGTH_LONG).show();
        }
    }

    //get countries to spinner
    private void getCountries() {
        System.out.println("URL: " + ApiConfig.URL_GET_COUNTRIES);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.URL_GET_COUNTRIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Volley Response : " + response);
                        // The spinner is looked up here because this callback can run before any
                        // button press has set the field.
                        et_country1 = (Spinner) findViewById(R.id.profile_country1);
                        List<String> countries = new ArrayList<String>();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error = jsonObj.getBoolean("error");
                            System.out.println("json: " + jsonObj);
                            if (!error) {
                                JSONArray jArray = jsonObj.getJSONArray("result");
                                System.out.println("USER: " + jArray.length());
                                // The placeholder sits at index 0, ahead of the server names. For
                                // example, the result [{"name":"India"},{"name":"Nepal"}] becomes
                                // ["Select Country","India","Nepal"].
                                countries.add("Select Country");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject c = (JSONObject) jArray.get(i);
                                    // An element without "name" throws, the whole list is dropped,
                                    // and the spinner keeps its previous adapter.
                                    String cname = c.getString("name");
                                    System.out.println("cname: " + cname);
                                    countries.add(cname);
                                }

                                // add country list to spinner
                                ArrayAdapter<String> countrysplArray = new ArrayAdapter<String>(ProfileEditActivity.this, android.R.layout.simple_spinner_item, countries);
                                countrysplArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Setting a new adapter replaces any earlier list, so a repeated
                                // call simply rebuilds the spinner.
                                et_country1.setAdapter(countrysplArray);
                                // Android reports the first selection to the listener, and every
                                // later one too. Each selection, including the "Select Country"
                                // placeholder, sends a fresh state request for that name.
                                et_country1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                        Object changed_country = parentView.getItemAtPosition(position);
                                        System.out.println("changed_country: " + changed_country);
                                        getState((String) changed_country);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                    }
                                });

                                System.out.println("USER COUNTRY : " + user_country);
                                // Moves the spinner to the saved country. That selection reaches
                                // the listener above and triggers another state load for it.
                                int index = CustomOnItemSelectedListener.getIndexByString(et_country1, user_country);
                                System.out.println("Index for country : " + index);
                                et_country1.setSelection(index);
                            } else {
                                // On a server error the spinner is left without a new list, so the
                                // form check treats the country as missing if no earlier list was
                                // set.
                                String errorMsg = jsonObj.getString("error_message");
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load shows the Volley message and leaves the spinner as it was.
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Logged before the API key is added so the key stays out of the log
                System.out.println("PARAMS: " + params);
                params.put("apikey", apiKey);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "tag_profile_country");
    }

    //get states to spinner
    private void getState(final String selected_country) {
        System.out.println("URL: " + ApiConfig.URL_GET_STATES);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.URL_GET_STATES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Volley Response : " + response);
                        et_state1 = (Spinner) findViewById(R.id.profile_state1);
                        List<String> states = new ArrayList<String>();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error = jsonObj.getBoolean("error");
                            System.out.println("json: " + jsonObj);
                            if (!error) {
                                JSONArray jArray = jsonObj.getJSONArray("result");
                                System.out.println("USER: " + jArray.length());
                                // As with countries, index 0 holds the placeholder that the form
                                // check rejects.
                                states.add("Select State");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject c = (JSONObject) jArray.get(i);
                                    String sname = c.getString("name");
                                    System.out.println("sname: " + sname);
                                    states.add(sname);
                                }
                                // add state list to spinner
                                ArrayAdapter<String> statesplArray = new ArrayAdapter<String>(ProfileEditActivity.this, android.R.layout.simple_spinner_item, states);
                                statesplArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                et_state1.setAdapter(statesplArray);
                                // Each state selection, including the placeholder and the one set
                                // below, requests cities for that state name.
                                et_state1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                        Object changed_state = parentView.getItemAtPosition(position);
                                        System.out.println("changed_state: " + changed_state);
                                        getCity((String) changed_state);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                    }
                                });
                                System.out.println("USER STATE : " + user_state);
                                // user_state keeps the saved value even after the user picks
                                // another country, so the index found here comes from
                                // getIndexByString matching against the new list.
                                int index = CustomOnItemSelectedListener.getIndexByString(et_state1, user_state);
                                System.out.println("Index for state : " + index);
                                // This selection is reported to the listener above and starts the
                                // city load.
                                et_state1.setSelection(index);
                            } else {
                                String errorMsg = jsonObj.getString("error_message");
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The country is sent by name, exactly as shown in the spinner.
                params.put("country", selected_country);
                // Logged before the API key is added so the key stays out of the log
                System.out.println("PARAMS: " + params);
                params.put("apikey", apiKey);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "tag_string_state");
    }

    //get city to spinner
    private void getCity(final String selected_state) {
        System.out.println("URL: " + ApiConfig.URL_GET_CITIES);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.URL_GET_CITIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Volley Response : " + response);
                        et_city1 = (Spinner) findViewById(R.id.profile_city1);
                        List<String> cities = new ArrayList<String>();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error = jsonObj.getBoolean("error");
                            System.out.println("json: " + jsonObj);
                            if (!error) {
                                JSONArray jArray = jsonObj.getJSONArray("result");
                                System.out.println("USER: " + jArray.length());
                                // The placeholder at index 0 keeps the form check from accepting a
                                // city until the user picks a real one.
                                cities.add("Select City");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject c = (JSONObject) jArray.get(i);
                                    String ctyname = c.getString("name");
                                    System.out.println("ctyname: " + ctyname);
                                    cities.add(ctyname);
                                }
                                // add city list to spinner
                                ArrayAdapter<String> citysplArray = new ArrayAdapter<String>(ProfileEditActivity.this, android.R.layout.simple_spinner_item, cities);
                                citysplArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                et_city1.setAdapter(citysplArray);
                                // The city listener only logs. It ends the cascade, since nothing
                                // depends on the city choice.
                                et_city1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                        Object changed_city = parentView.getItemAtPosition(position);
                                        System.out.println("changed_city: " + changed_city);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                    }
                                });
                                System.out.println("USER CITY : " + user_city);
                                // Preselects the saved city in the freshly built list, using the
                                // value kept from the profile reply.
                                int index = CustomOnItemSelectedListener.getIndexByString(et_city1, user_city);
                                System.out.println("Index for state : " + index);
                                et_city1.setSelection(index);
                            } else {
                                String errorMsg = jsonObj.getString("error_message");
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The state is sent by name, exactly as shown in the state spinner.
                params.put("state", selected_state);
                // Logged before the API key is added so the key stays out of the log
                System.out.println("PARAMS: " + params);
                params.put("apikey", apiKey);
                return params;
            }
        };
        // Each call queues a new request, so quick changes of state can have several city requests
        // in flight, and the last reply to arrive sets the list.
        AppController.getInstance().addToRequestQueue(stringRequest, "tag_string_city");
    }

    /**
     * Selects by substring rather than exact text, and it does not stop at the first match, so the
     * last matching item wins. For example, with ["Select City","Delhi","New Delhi"] and text
     * "Delhi", index 2 ends up selected. Empty text matches every item, so the last item is
     * selected.
     */
    public void setSpinnerText(Spinner spin, String text) {
        for (int i = 0; i < spin.getAdapter().getCount(); i++) {
            if (spin.getAdapter().getItem(i).toString().contains(text)) {
                spin.setSelection(i);
            }
        }
    }

}
