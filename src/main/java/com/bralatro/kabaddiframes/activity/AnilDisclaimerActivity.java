/*
 * Applies the stored language before inflating the disclaimer layout, then makes the layout's
 * toolbar the action bar, with a back arrow that finishes the activity.
 */
package com.bralatro.kabaddiframes.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.utils.MyApplication;

/** Shows the app's disclaimer; the toolbar's back arrow closes it. */
public class AnilDisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).applyLanguage();
        setContentView(R.layout.anil_activity_disclaimer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.disclaimer_title);
        setSupportActionBar(toolbar);
        // The arrow and its listener are set up only when the toolbar has become the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Set after setSupportActionBar, so this listener is the one the arrow uses.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
