package com.bralatro.kabaddiframes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bralatro.kabaddiframes.MainActivity;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.utils.MyApplication;

/**
 * The launcher: shows the logo and the app's name for a moment in the stored language, then
 * opens the home screen and closes itself.
 */
public class SplashScreen extends AppCompatActivity {
    /** How long the splash stays on screen, in milliseconds. */
    public static final long SPLASH_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MyApplication) getApplication()).applyLanguage();
        setContentView(R.layout.anil_activity_splash);
        handler.postDelayed(openHome, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early (back) must not open the home screen afterwards.
        handler.removeCallbacks(openHome);
        super.onDestroy();
    }
}
