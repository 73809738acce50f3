/*
 * Shows the user's saved media as two swipeable tabs, an image list and a video list, and tells
 * each fragment its kind through a "type" argument. onCreate inflates the layout, applies the app
 * language and titles the toolbar from the "title" extra or a default string. It then builds the
 * pager adapter before linking the TabLayout, because the tabs take their labels from the
 * adapter's page titles. The back key first calls the application's showAdIfAllowed(1), but the
 * toolbar's up arrow calls finish() directly and skips that call.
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
import com.bralatro.kabaddiframes.fragments.SavedMediaFragment;
import com.bralatro.kabaddiframes.fragments.SavedVideoFragment;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AnilSavedStatusActivityMain extends AppCompatActivity {
    MyApplication app;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // The application hook runs before super.onBackPressed(), which finishes the activity.
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_all_type_status);
        app = (MyApplication) getApplication();
        app.applyLanguage();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // hasExtra only checks the key, so an extra that is present with a null value gives a null
        // title rather than the default.
        toolbar.setTitle(getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : getResources().getString(R.string.activity_savedstatus_main_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls finish() instead of onBackPressed(), so this path never reaches
                    // showAdIfAllowed.
                    AnilSavedStatusActivityMain.this.finish();
                }
            });
        }
        this.viewPager = findViewById(R.id.viewpager);
        // Must run before setupWithViewPager, which reads the adapter's count and page titles to
        // build the tabs.
        setupViewPager(this.viewPager);
        this.tabLayout = findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Tabs follow insertion order: position 0 is images and position 1 is videos.
     */
    private void setupViewPager(ViewPager viewPager) {
        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putString("type", "Image");
        SavedMediaFragment imageListFragment = new SavedMediaFragment();
        imageListFragment.setArguments(bundle);
        adapter.addFragment(imageListFragment, getResources().getString(R.string.images));
        // Each fragment gets its own Bundle, so the image fragment's "Image" type is not
        // overwritten with "Video" through a shared argument object.
        bundle = new Bundle();
        bundle.putString("type", "Video");
        SavedVideoFragment videoListFragment = new SavedVideoFragment();
        videoListFragment.setArguments(bundle);
        adapter.addFragment(videoListFragment, getResources().getString(R.string.videos));
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and tab titles in two parallel lists that addFragment grows together, so a
     * single position indexes both.
     */
    class StatusPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public int getCount() {
            // The page count comes only from the fragment list, and titleList always holds the
            // same number of entries.
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    /**
     * These lifecycle overrides add nothing beyond the superclass.
     */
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
}
