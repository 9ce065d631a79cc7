/*
 * Shows the splash image, starts GCM push registration, and after a short delay sends the user to
 * the home or login screen. When the device is online and a user id is stored, processIsLoggedIn
 * first asks the server whether that user and device are still logged in. A "failed" reply clears
 * the stored id, and both the reply and an error then go on to processSplash. The static
 * isPushEnabled flag gates registerForPushNotification and releaseGCM and is cleared in onDestroy.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class ActivitySplash extends ActivityBase {

    /**
     * The flag is static, so its value is shared by every instance of this screen.
     */
    protected static boolean isPushEnabled = false;
    /** Duration of wait **/
    private final int SPLASH_DISPLAY_LENGTH = 500;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        actionBar.hide();
        
        isPushEnabled = true;
		prefs.setNextCouponDisplayTime("1");  
        // isPushEnabled was set just above, so registration always runs on this path.
        registerForPushNotification();
        
        AnimationDrawable animation = new AnimationDrawable();
        // A single 1000 ms frame that loops shows the splash drawable as a still image.
        animation.addFrame(getResources().getDrawable(R.drawable.splash),1000);
        animation.setOneShot(false);
        ImageView imageAnim = (ImageView) findViewById(R.id.splashScreen);
        imageAnim.setBackgroundDrawable(animation);
        animation.start();

        // check for offline user. if offline user, then directly start splash process
        if (isConnectingToInternet() && prefs.getUserId()!=null) {
            // check is for logged in user.
            processIsLoggedIn();
        } else {
            processSplash();
        }
    }

    /**
     * processSplash is the only way out of this screen. Each path calls finish, so Back from the
     * next screen does not return here.
     */
    public void processSplash() {
        // Open the next screen after a short delay and close this splash screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Logged-in users go to home, everyone else to login. */
                try {
                    if (prefs.isLogin()) {
                        Intent mainIntent = new Intent(ActivitySplash.this,ActivityHome.class);
                        startActivity(mainIntent);
                        finish();
                    } else {
                        Intent mainIntent = new Intent(ActivitySplash.this,ActivityLogin.class);
                        startActivity(mainIntent);
                        finish();
                    }
                } catch (Exception e) {
                    // If the login check throws, the user is sent to the login screen.
                    Toast.makeText(context,"some problem your side.\n please, Login again....", Toast.LENGTH_LONG).show();
                    Intent mainIntent = new Intent(ActivitySplash.this,ActivityLogin.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
    
	public void registerForPushNotification() {
		LogUtil.debug("Push Enable GCM: " + isPushEnabled);
		if (isPushEnabled) {
			// These two checks throw if the device or the manifest lacks GCM support, which ends
			// onCreate before the animation starts.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			final String regId = GCMRegistrar.getRegistrationId(this);

			// An empty id means the device is not registered yet; register starts an asynchronous
			// registration whose result is not handled in this method.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					LogUtil.debug("Already registered with GCM.");
				}
			}
		}
	}

	public void releaseGCM() {
		// Release runs only when registration was enabled; a GCM error here is logged rather than
		// stopping onDestroy.
		if (isPushEnabled) {
			try {
				GCMRegistrar.onDestroy(this);
			} catch (Exception e) {
				LogUtil.debug("GCMRegistrar**** : " + e.getMessage());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> getHttpIsLoggedIn(String userId,String deviceId) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			map.put("user_id", userId);
			map.put("device_id", deviceId);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private void processIsLoggedIn() {
		Class<ResponseData> responseClass = ResponseData.class;
		String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		Map<String, String> params = getHttpIsLoggedIn(prefs.getUserId(), deviceId);
		Response.Listener<ResponseData> successListener = new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				LogUtil.debug(response.toString()+"  "+response.getMessage()+"  "+ response.getResult());
				if (response.getResult().equalsIgnoreCase("success")) {
					LogUtil.debug(response.getMessage());
				} if (response.getResult().equalsIgnoreCase("failed")) {
					// Clearing the stored id means the next launch skips this server check, since
					// onCreate requires a non-null user id.
					prefs.setUserId(null);
				}
				processSplash();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("SampleApp", "Error: " + error.getMessage());
				LogUtil.debug("<<< Error >>>" + error.getMessage());
				// A network error does not block startup; the local login flag alone decides the
				// next screen.
				processSplash();
			}
		};  
		
		BaseDeserializer<ResponseData> deserializer 	=  new BaseDeserializer<ResponseData>(ResponseData.class);
		BaseHttpRequest<ResponseData> strReq 			= new BaseHttpRequest<ResponseData>(ServerHelper.IS_LOGGED_IN, responseClass,params, successListener, errorListener, deserializer);
		AppController.getInstance().addToRequestQueue(strReq, "Splash");
	}
    
    @Override
	protected void onDestroy() {  
    	// releaseGCM checks isPushEnabled itself, so it must run before the flag is cleared.
    	releaseGCM();
    	isPushEnabled = false;
		super.onDestroy();
	}
}
