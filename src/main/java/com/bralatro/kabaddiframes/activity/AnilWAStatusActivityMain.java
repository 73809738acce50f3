/*
 * Shows statuses in two swipeable tabs, images and videos, under a toolbar titled from the "title"
 * extra or a default string. onCreate builds the pager adapter with both fragments first and then
 * links the TabLayout, whose tab labels come from the adapter's page titles. Each fragment learns
 * which kind it lists only from the "type" argument in its bundle. Back offers an ad through the
 * application object before leaving.
 */
package com.bralatro.kabaddiframes.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.fragments.StatusFragment;
import com.bralatro.kabaddiframes.fragments.StatusTabFragment;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AnilWAStatusActivityMain extends AppCompatActivity {

    MyApplication app;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.anil_activity_all_type_status);

        app = (MyApplication) getApplication();
        app.applyLanguage();

        Toolbar toolbar = findViewById(R.id.toolbar);

        // hasExtra guarantees that getExtras is non-null here.
        String title = (getIntent().hasExtra("title")) ?
                getIntent().getExtras().getString("title") : getResources().getString(R.string.activity_wa_status_main_title);
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so that the tabs are built from its
        // titles.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Page order follows the addFragment calls: images at index 0, videos at index 1.
     */
    private void setupViewPager(ViewPager viewPager) {

        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        bundle.putString("type", "Image");
        StatusFragment statusFragment = new StatusFragment();
        statusFragment.setArguments(bundle);
        adapter.addFragment(statusFragment, getResources().getString(R.string.images));

        Bundle videoBundle = new Bundle();
        videoBundle.putString("type", "Video");
        StatusTabFragment statusVideoFragment = new StatusTabFragment();
        statusVideoFragment.setArguments(videoBundle);
        adapter.addFragment(statusVideoFragment, getResources().getString(R.string.videos));

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two lists that stay index-aligned, because addFragment appends
     * to both together.
     */
    class StatusPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position must be below getCount(); the pager asks only for indices in that range.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * Call before the adapter is given to the pager; later additions are not seen until the
         * adapter is notified of the change.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so each tab's label matches its page.
            return titleList.get(position);
        }
    }
}
