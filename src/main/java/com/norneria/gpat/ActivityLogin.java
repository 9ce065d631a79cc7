/*
 * Signs a user in from an email and password form and can also send a forgot-password request for
 * the typed email. A valid form is posted to the login endpoint together with device identifiers.
 * A "success" reply copies the user's profile fields into prefs, opens ActivityHome and finishes
 * this screen, while a "failed" reply only shows the server message. Both requests carry the LOGIN
 * tag, so onDestroy cancels whichever is still pending. The sign-up link and the two extra login
 * buttons all open MainActivity.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.bean.User;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;
import module.http.ResponseData;
import module.validation.Validation;

public class ActivityLogin extends ActivityBase implements View.OnClickListener
{

    /**
     * Used both as the tracker name and as the request-queue tag, so the cancel in onDestroy
     * reaches every request this screen queues.
     */
    private String                    LOGIN                          = "LOGIN";

    private TextView                  textViewSignUpHere;
    private TextView                  textViewLoginForgotPW;
    private EditText                  editTextLoginEmail;
    private EditText                  editTextLoginPW;
    private Button                    buttonLogin;
    private Button                    buttonLoginFacebook;
    private Button                    buttonLoginGooglePlus;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTracker(LOGIN);
        // Relies on the actionBar field from ActivityBase being ready by this point, after
        // super.onCreate and setContentView.
        createActionBar();
        initUI();
    }

    private void createActionBar()
    {
        // The custom title view is inflated without a parent and placed by the params:
        // wrap-content width, full height, centred.
        View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarName);
        textViewTitle.setText(getResources().getString(R.string.login));
        actionBar.setCustomView(viewActionBar, params);
        // Home, up and default title are all hidden, so the custom view is the only thing left in
        // the bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI()
    {
        textViewSignUpHere = (TextView) findViewById(R.id.textViewSignUpHere);
        textViewLoginForgotPW = (TextView) findViewById(R.id.textViewLoginForgotPW);
        editTextLoginEmail = (EditText) findViewById(R.id.editTextLoginEmail);
        editTextLoginPW = (EditText) findViewById(R.id.editTextLoginPW);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLoginFacebook = (Button) findViewById(R.id.buttonLoginFacebook);
        buttonLoginGooglePlus = (Button) findViewById(R.id.buttonLoginGooglePlus);

        // One listener, this activity, serves all five views, and onClick tells them apart by view
        // id.
        textViewSignUpHere.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        buttonLoginFacebook.setOnClickListener(this);
        buttonLoginGooglePlus.setOnClickListener(this);
        textViewLoginForgotPW.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.textViewSignUpHere:
            // Sign-up and login go ahead only when isOnline() returns true; a false result leaves
            // the screen as it is.
            if (isOnline())
            {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.buttonLogin:
            if (isOnline())
            {
                processLogin();
            }
            break;
        case R.id.textViewLoginForgotPW:
            // Forgot-password has no online check here and goes straight to its own email
            // validation.
            processForgot();
            break;
        // buttonLoginFacebook and buttonLoginGooglePlus only log and open MainActivity, the same
        // screen as sign-up, with no online check.
        case R.id.buttonLoginFacebook:
            LogUtil.debug("Facebook Click");
            Intent intentFacebook = new Intent(this, MainActivity.class);
            startActivity(intentFacebook);
            break;
        case R.id.buttonLoginGooglePlus:
            LogUtil.debug("GPlush Click");
            Intent intentGPlush = new Intent(this, MainActivity.class);
            startActivity(intentGPlush);
            break;
        }
    }

    /**
     * Both checks always run, even after the first one fails, so each field is validated on every
     * call. The result is true only when the email passes Validation.isEmailAddress and the
     * password field has text.
     */
    private boolean checkLoginValidation()
    {
        boolean check = true;

        if (!Validation.isEmailAddress(editTextLoginEmail, true))
        {
            check = false;
        }

        if (!Validation.hasText(editTextLoginPW))
        {
            check = false;
        }

        return check;
    }


    /**
     * Builds the login POST body with four keys: email, password, udid (the stored GCM
     * registration id) and device_id (the platform ANDROID_ID). If anything throws while the map
     * is filled, the error is logged and null is returned in place of the map.
     */
    private Map<String, String> getHttpLogin(String email, String password)
    {
        Map<String, String> map;

        try
        {
            map = new HashMap<>();

            map.put("email", email);
            map.put("password", password);
            LogUtil.debug("------- GCM ID : " + prefs.getGCMRegistrationId());
            map.put("udid", prefs.getGCMRegistrationId());
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            map.put("device_id", deviceId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            map = null;
            LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
        }
        return map;
    }

    private void processLogin()
    {
        if (checkLoginValidation())
        {
            String email = editTextLoginEmail.getText().toString();
            String password = editTextLoginPW.getText().toString();
            // The progress dialog opened here is closed in both the response listener and the
            // error listener, so every outcome clears it.
            showProgressDialog();
            Class<User> c = User.class;
            Map<String, String> params = getHttpLogin(email, password);

            final BaseHttpRequest<User> strReq = new BaseHttpRequest<User>(ServerHelper.LOGIN, c, params,
                    new Response.Listener<User>()
                    {
                        @Override
                        public void onResponse(User response)
                        {

                            LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
                            dismissProgressDialog();
                            // The result string is compared without regard to case. Any value
                            // other than "success" or "failed" only closes the dialog and shows
                            // nothing.
                            if (response.getResult().equalsIgnoreCase("success"))
                            {

                                Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();

                                //Write Data 
                                prefs.setUserId(response.user_id);
                                prefs.setFirstName(response.fname);
                                prefs.setLastName(response.lname);
                                prefs.setEmailId(response.email);
                                prefs.setMobileNo(response.mobile);
                                prefs.setStudyYear(response.study_year);
                                prefs.setAddress(response.address);
                                prefs.setStateName(response.statename);

                                Intent intent = new Intent(ActivityLogin.this, ActivityHome.class);
                                startActivity(intent);
                                // Finishing after startActivity takes the login screen off the
                                // back stack, so Back from home does not return here.
                                backActivity();
                            }
                            if (response.getResult().equalsIgnoreCase("failed"))
                            {
                                Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            VolleyLog.d("ExamPortal", "Error: " + error.getMessage());
                            dismissProgressDialog();
                            LogUtil.debug("<<< Error >>>" + error.getMessage());
                        }
                    }, new BaseDeserializer<User>(User.class));

            // The request is queued under the LOGIN tag, so onDestroy can cancel it if the screen
            // closes before the reply arrives.
            AppController.getInstance().addToRequestQueue(strReq, LOGIN);
        }
    }


    /**
     * Forgot-password needs only the email; a failure while building the map returns null.
     */
    private Map<String, String> getHttpForgot(String email)
    {
        Map<String, String> map;
        try
        {
            map = new HashMap<>();
            map.put("email", email);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private void processForgot()
    {
        // The text is read before validation, but it is used only when Validation.isEmailAddress
        // accepts the field.
        String email = editTextLoginEmail.getText().toString();
        if (Validation.isEmailAddress(editTextLoginEmail, true))
        {
            showProgressDialog();

            final Class<ResponseData> c = ResponseData.class;
            Map<String, String> params = getHttpForgot(email);

            final BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(ServerHelper.FORGOT_PASSWORD, c, params,
                    new Response.Listener<ResponseData>()
                    {
                        @Override
                        public void onResponse(ResponseData response)
                        {

                            LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
                            dismissProgressDialog();
                            if (response.getResult().equalsIgnoreCase("success"))
                            {
                                LogUtil.debug(response.getMessage());
                                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (response.getResult().equalsIgnoreCase("failed"))
                            {
                                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            VolleyLog.d("ExamPortal", "Error: " + error.getMessage());
                            dismissProgressDialog();
                            LogUtil.debug("<<< Error >>>" + error.getMessage());
                            // Unlike the login error path, a network error here is also shown to
                            // the user as a toast.
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, new BaseDeserializer<ResponseData>(ResponseData.class));

            // This request also uses the LOGIN tag, so the same cancel in onDestroy covers it.
            AppController.getInstance().addToRequestQueue(strReq, LOGIN);
        }
    }


    private void backActivity()
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // View references are cleared, then requests still queued under LOGIN are cancelled, and
        // only then does super.onDestroy run.
        textViewSignUpHere = null;
        textViewLoginForgotPW = null;
        editTextLoginEmail = null;
        editTextLoginPW = null;
        buttonLogin = null;
        buttonLoginFacebook = null;
        buttonLoginGooglePlus = null;
        AppController.getInstance().cancelPendingRequests(LOGIN);
        super.onDestroy();
    }

}
