/*
 * Shows a single-column list of images for one category, which is passed in the launching intent.
 * onCreate binds the views, reads the intent extras and calls loadImages. loadImages uses a cached
 * JSON file when its expiry has not passed and it holds data, and otherwise calls fetchImages. A
 * fetch writes the response data to that cache file, records an expiry and hands the same JSON to
 * showImages. showImages parses and shuffles the items and fills the list adapter, or shows the
 * error panel.
 */
package com.bralatro.kabaddiframes.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapter.ImageListAdapter;
import com.bralatro.kabaddiframes.model.DownloadList;
import com.bralatro.kabaddiframes.model.ImageStatus;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.Prefs;
import com.storage.cache.FileCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class AnilImageDpListActivity extends AppCompatActivity {

    /**
     * Application object, set in onCreate; onBackPressed needs it, and it is passed to the list
     * adapter.
     */
    MyApplication app;

    String title;
    String type;
    String catId;
    FileCache cache;
    Prefs expiryStore;
    APIService apiService;
    /**
     * Parsed list; it starts empty in onCreate and is replaced on each successful parse in
     * showImages.
     */
    ArrayList<ImageStatus> items;

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;

    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.imgError)
    ImageView imgError;

    @BindView(R.id.rvListing)
    RecyclerView rvListing;

    @Override
    public void onBackPressed() {
        // The ad call runs before super.onBackPressed, which finishes the activity.
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    void loadImages() {
        // The cache file is named after the category id inside the cache directory; fetchImages
        // builds the same path, so the two must change together.
        String cacheFileName = cache.getDirPath() + "/" + catId + ".json";

        // The cache is used only if this category's expiry has not passed and the file exists; the
        // content check below also sends empty, "null" or "[]" content to the network.
        if (!expiryStore.isExpired(catId) && cache.exists(cacheFileName)) {
            String imagePacks = cache.read(cacheFileName);

            if (imagePacks != null && !imagePacks.equals("null") && imagePacks.length() > 0 && !imagePacks.equals("[]")) {
                showImages(imagePacks);
                return;
            }

        }
        fetchImages();
    }

    void showImages(String imagePacks) {

        if (imagePacks != null && !imagePacks.equals("null") && imagePacks.length() != 0 && !imagePacks.equals("[]")) {

            try {
                // Parsing through JSONArray first makes any text that is not an array throw here,
                // which leads to showError.
                JSONArray jsonArray = new JSONArray(imagePacks);
                Type type = new TypeToken<ArrayList<ImageStatus>>() {
                }.getType();
                items = (new Gson()).fromJson(jsonArray.toString(), type);
            } catch (Exception ex) {
                showError();
                ex.printStackTrace();
            }

            if (items != null && items.size() > 0) {
                msgLayout.setVisibility(View.GONE);
                ArrayList<String> imagesList = new ArrayList<String>();
                // The order is randomised on every display, so cached and freshly fetched lists
                // both appear in a new order.
                Collections.shuffle(items);
                // The counter starts at 8, so the first "ad" entry goes before the third image
                // (count 10) and later ones before the 13th, 23rd and so on; e.g. 5 images give
                // image1, image2, ad, image3, image4, image5.
                int adPositionCount = 8;

                // an ad placeholder goes in at every tenth count
                for (ImageStatus imgStatus : items) {
                    if (adPositionCount % 10 == 0)
                        imagesList.add("ad");
                    // The adapter receives only download URLs mixed with "ad" markers, not the
                    // ImageStatus objects.
                    imagesList.add(imgStatus.getDownloadUrl());
                    adPositionCount++;
                }

                ImageListAdapter adapter = new ImageListAdapter(this, imagesList, app);
                rvListing.setAdapter(adapter);
                return;
            }
        }
        showError();
    }

    void fetchImages() {

        // A new service is created on every fetch from the configured base URL.
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);

        apiService.getImagesDpList(type, catId).enqueue(new Callback<DownloadList>() {
            @Override
            public void onResponse(Call<DownloadList> call, Response<DownloadList> response) {
                // A non-successful HTTP response shows the error view, as a failed call does.
                if (response.isSuccessful()) {
                    // The body's data is re-serialised to JSON, so the cache and showImages get
                    // the same string form as a cached read.
                    String json = new Gson().toJson(response.body().getData());
                    String cacheFileName = cache.getDirPath() + "/" + catId + ".json";
                    // Gson renders a null data field as "null"; that case is neither cached nor
                    // given an expiry, and showImages then shows the error.
                    if (json != null && !json.equals("null")) {

                        cache.write(cacheFileName, json);
                        // The expiry is recorded per category id; its unit is defined by Prefs.
                        expiryStore.setExpiry(catId, 6.0F);
                    }
                    showImages(json);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<DownloadList> call, Throwable t) {
                showError();
            }
        });
    }

    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        // The message is the images label and the not-found text joined by a space.
        txtError.setText(getResources().getString(R.string.images) + " " + getResources().getString(R.string.msg_status_not_found));
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_image_dp_list);
        // Binding must come before any use of the annotated views below, such as rvListing.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // A missing "type" extra defaults to "statusimages"; it is sent with catId in the list
        // request.
        type = (getIntent().getStringExtra("type") != null) ? getIntent().getStringExtra("type") : "statusimages";

        if (getIntent().getStringExtra("catid") != null) {
            catId = getIntent().getStringExtra("catid");
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        if (title != null) {
            toolbar.setTitle(title);
        }

        setSupportActionBar(toolbar);
        app = (MyApplication) getApplication();
        app.applyLanguage();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // The cache and the expiry store must exist before loadImages, which reads both.
        cache = new FileCache(this.getApplicationContext());
        expiryStore = new Prefs(this.getApplicationContext());
        // A span count of 1 gives a single column.
        rvListing.setLayoutManager(new GridLayoutManager(AnilImageDpListActivity.this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());

        items = new ArrayList<>();
        loadImages();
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
}
