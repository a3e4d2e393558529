/*
 * Shows the tutorial layout and, when its button is tapped, stores the first-launch settings,
 * opens the login screen and finishes itself. Like the splash screen, it fixes the orientation
 * from portrait_only and resets the analytics identity before the layout appears. savePreferences
 * reads the flag through loadPreferences and writes the default login fields plus firstTime=false
 * only while the flag is still "true". As a result the defaults are stored once, and later taps
 * leave the stored values alone.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylatec.R;
import com.sylatec.constants.DAXLoginConstants;
import com.sylatec.utility.AnalyticsHandler;

public class TutorialScreenActivity extends Activity {

    // Inisialisasi variabel untuk share preferense
    private String firstime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        AnalyticsHandler.getInstance(TutorialScreenActivity.this).resetIdentifier();
        AnalyticsHandler.getInstance(TutorialScreenActivity.this).setIdentifier("Anonymous");
        DAXLoginConstants.defcustomerVal = AnalyticsHandler.getInstance(TutorialScreenActivity.this).getCutomerName(TutorialScreenActivity.this);
        AnalyticsHandler.getInstance(TutorialScreenActivity.this).trackEvent("launch");

        setContentView(R.layout.tutorial);

        Button gotit = (Button) findViewById(R.id.gotitbtn);
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving before leaving makes the splash screen route to login on the next launch.
                savePreferences();
                Intent i = new Intent(TutorialScreenActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    private void savePreferences() {

        String status = loadPreferences();
        // Requires the flag to be present; the splash screen writes it as true on the first
        // launch, before this screen opens.
        if (status.equals("true")) {
            SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("username", "administrator");
            editor.putString("domain", "contoso.com");
            editor.putString("company", "USMF");
            editor.putString("firstTime", "false");
            editor.putString("middleware", "http://middleware.example:8087/service.svc/json");
            // commit writes synchronously, so the values are stored before the login screen
            // starts.
            editor.commit();

        }
    }


    private String loadPreferences() {
        SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
        settings.edit();
        // Returns the stored first-launch flag, or null when the key is absent.
        String status = settings.getString("firstTime", firstime);
        return status;
    }
}
