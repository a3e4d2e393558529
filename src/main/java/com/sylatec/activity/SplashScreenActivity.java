/*
 * Shows the splash layout for three seconds, then opens the tutorial on the first launch or the
 * login screen otherwise, and finishes itself. Before the delay it sets the orientation from the
 * portrait_only resource, resets the analytics identity and logs a launch event. The first-launch
 * flag lives in the private "preferences" store under "firstTime". loadPreferences writes it as
 * "true" when it is absent, and the tutorial screen later sets it to "false", so routing depends
 * on that screen having run.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.sylatec.R;
import com.sylatec.constants.DAXLoginConstants;
import com.sylatec.utility.AnalyticsHandler;

public class SplashScreenActivity extends Activity {

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Static, so it outlives this instance; it starts null and serves as the default when the
     * stored flag is read.
     */
    private static String firstime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        AnalyticsHandler.getInstance(SplashScreenActivity.this).resetIdentifier();
        AnalyticsHandler.getInstance(SplashScreenActivity.this).setIdentifier("Anonymous");
        // Publishes the analytics customer name through a static field on DAXLoginConstants.
        DAXLoginConstants.defcustomerVal = AnalyticsHandler.getInstance(SplashScreenActivity.this).getCutomerName(SplashScreenActivity.this);
        AnalyticsHandler.getInstance(SplashScreenActivity.this).trackEvent("launch");

        setContentView(R.layout.activity_splash_screen);

        // The runnable runs on this thread's looper once the delay has passed; calling finish()
        // afterwards keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                loadPreferences();
                // This method will be executed once the timer is over
                // First launch shows the tutorial, otherwise go to login
                if (firstime.equals("true")) {
                    Intent i = new Intent(SplashScreenActivity.this, TutorialScreenActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    startActivity(i);
                }
                // Close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);


    }

    private void loadPreferences() {

        SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // While firstime is still null, a missing key returns null, so the flag is written as true
        // only when it was never stored.
        if (settings.getString("firstTime", firstime) == null) {
            editor.putString("firstTime", "true");
            editor.commit();
        }

        firstime = settings.getString("firstTime", firstime);

    }
}
