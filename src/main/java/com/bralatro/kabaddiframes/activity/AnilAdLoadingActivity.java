/*
 * Shows the ad-loading layout, then closes itself after a fixed delay set up in onCreate. Back
 * presses are swallowed, so only that timer ends the screen.
 */
package com.bralatro.kabaddiframes.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bralatro.kabaddiframes.R;

public class AnilAdLoadingActivity extends AppCompatActivity {
    /**
     * Milliseconds before finish runs: 1200 keeps the screen up for about 1.2 seconds.
     */
    int delay = 1200;

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anil_adloading);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }
}
