/*
 * Shows the user's favorites in three swipeable tabs: images, videos and text statuses. onCreate
 * applies the language, sets the toolbar title and builds the pager. setupPager adds a fragment
 * for each favorite type to a small FragmentPagerAdapter, whose list order is the tab order. The
 * TabLayout is linked to the pager afterwards, so it takes its tab names from the adapter's
 * titles. Back shows an ad if the application allows it, then closes.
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

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.fragments.FavoriteStatusFragment;
import com.bralatro.kabaddiframes.fragments.FavoriteVideoFragment;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AnilFavoriteMainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_all_type_status);
        ButterKnife.bind(this);

        app = (MyApplication) getApplication();
        app.applyLanguage();

        final Toolbar toolbar = findViewById(R.id.toolbar);

        // The title defaults to the favorites string; a title extra in the intent replaces it.
        String sTitle = getResources().getString(R.string.activity_favorite_title);
        if (getIntent().hasExtra("title")) {
            sTitle = getIntent().getExtras().getString("title");
        }
        toolbar.setTitle(sTitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The adapter must be set before setupWithViewPager below, because the tabs are created
        // from the adapter's page titles.
        viewPager = findViewById(R.id.viewpager);
        setupPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Each fragment gets a favType argument of image, video or text, which tells it which
     * favorites to show. The image and text pages share FavoriteStatusFragment and differ only in
     * that argument. The order of the addFragment calls fixes the tab order: Images, Videos,
     * Status.
     */
    private void setupPager(ViewPager viewPager) {
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getSupportFragmentManager());

        Bundle imageArgs = new Bundle();
        imageArgs.putString("favType", "image");
        FavoriteStatusFragment imageFragment = new FavoriteStatusFragment();
        imageFragment.setArguments(imageArgs);
        adapter.addFragment(imageFragment, getResources().getString(R.string.images));


        Bundle videoArgs = new Bundle();
        videoArgs.putString("favType", "video");
        FavoriteVideoFragment videoFragment = new FavoriteVideoFragment();
        videoFragment.setArguments(videoArgs);
        adapter.addFragment(videoFragment, getResources().getString(R.string.videos));

        Bundle textArgs = new Bundle();
        textArgs.putString("favType", "text");
        FavoriteStatusFragment textFragment = new FavoriteStatusFragment();
        textFragment.setArguments(textArgs);
        adapter.addFragment(textFragment, getResources().getString(R.string.status));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Passes 1 to the application's ad check before the normal back handling finishes the
        // activity.
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps fragments and titles in two parallel lists. Each addFragment appends to both, so one
     * index gives a page and its tab title. Fragments must be added before the adapter is
     * attached, since getCount is read from the list size.
     */
    class FavoritePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FavoritePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
