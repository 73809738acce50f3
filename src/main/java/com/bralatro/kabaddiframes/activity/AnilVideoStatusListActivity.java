/*
 * Lists video statuses for the category given in the "catid" extra, preferring a JSON cache file
 * and otherwise fetching from the server. loadStatuses chooses the source, and fetchFromServer
 * sends an asynchronous request. StatusListCallback caches a non-null result with an expiry before
 * passing the JSON to displayList. displayList parses the items into VideoStatus objects, shuffles
 * them, interleaves empty entries and shows them with AdItemAdapter; empty or failed results end
 * in showError.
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
import com.bralatro.kabaddiframes.adapter.AdItemAdapter;
import com.bralatro.kabaddiframes.model.VideoStatus;
import com.bralatro.kabaddiframes.model.VideoStatusResponse;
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
import java.util.Iterator;

import org.json.JSONArray;

public class AnilVideoStatusListActivity extends AppCompatActivity {
    /**
     * Gives the cache file name, catId + ".json", and the expiry key in Prefs, and is the only
     * filter sent to the server.
     */
    String catId;
    Prefs cacheManager;
    MyApplication app;
    FileCache fileStorage;
    @BindView(R.id.imgError)
    ImageView imgError;
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    APIService apiService;
    String title;
    @BindView(R.id.txtError)
    TextView txtError;
    ArrayList<VideoStatus> videoList;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Routes the toolbar arrow through onBackPressed, so it also calls showAdIfAllowed.
            AnilVideoStatusListActivity.this.onBackPressed();
        }
    }

    class StatusListCallback implements Callback<VideoStatusResponse> {
        StatusListCallback() {
        }

        @Override
        public void onResponse(Call<VideoStatusResponse> call, Response<VideoStatusResponse> response) {
            if (response.isSuccessful()) {
                // Gson writes a null data list as the text "null", which the next check treats as
                // no data.
                String jsonResponse = new Gson().toJson(response.body().getData());
                String filePath = AnilVideoStatusListActivity.this.fileStorage.getDirPath() + "/" + AnilVideoStatusListActivity.this.catId + ".json";
                if (!(jsonResponse == null || jsonResponse.equals("null"))) {
                    AnilVideoStatusListActivity.this.fileStorage.write(filePath, jsonResponse);
                    // Video lists record 6.0f as their expiry value through Prefs, while text
                    // lists use 24.0f.
                    AnilVideoStatusListActivity.this.cacheManager.setExpiry(AnilVideoStatusListActivity.this.catId, 6.0f);
                }
                // Runs even when nothing was cached, so displayList shows the error for a "null"
                // result.
                AnilVideoStatusListActivity.this.displayList(jsonResponse);
            } else {
                AnilVideoStatusListActivity.this.showError();
            }
        }

        @Override
        public void onFailure(Call<VideoStatusResponse> call, Throwable t) {
            // Network or conversion failures show the same error view as a non-2xx response.
            AnilVideoStatusListActivity.this.showError();
        }
    }

    // Uses the cached JSON file unless it has expired or is missing
    void loadStatuses() {
        String filePath = this.fileStorage.getDirPath() + "/" + this.catId + ".json";
        // An expired entry or a missing file skips the read and fetches directly.
        if (this.cacheManager.isExpired(this.catId) || !this.fileStorage.exists(filePath)) {
            fetchFromServer();
            return;
        }
        String fileContent = this.fileStorage.read(filePath);
        // An existing file with no usable content, "[]" included, triggers a fetch instead of an
        // error.
        if (fileContent == null || fileContent.equals("null") || fileContent.length() <= 0 || fileContent.equals("[]")) {
            fetchFromServer();
        } else {
            displayList(fileContent);
        }
    }

    void displayList(String jsonResponse) {
        // Uses the same emptiness tests as loadStatuses; here they end in the error view because
        // no other source remains.
        if (jsonResponse == null || jsonResponse.equals("null") || jsonResponse.length() == 0 || jsonResponse.equals("[]")) {
            showError();
            return;
        }
        try {
            // Parsing into a JSONArray first sends any input that is not an array to the catch.
            JSONArray jsonArray = new JSONArray(jsonResponse);
            Type type = new TypeToken<ArrayList<VideoStatus>>() {}.getType();
            this.videoList = new Gson().fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
        // Order is randomized on every display, including cached loads.
        Collections.shuffle(this.videoList);
        if (this.videoList == null || this.videoList.size() <= 0) {
            showError();
            return;
        }
        this.msgLayout.setVisibility(View.GONE);
        // Unlike the text list, this counter always starts at 8, so the first empty item comes
        // before the third video.
        int i = 8;
        ArrayList<VideoStatus> itemsWithAdSlots = new ArrayList();
        // An empty item is inserted whenever the counter reaches a multiple of ten
        Iterator<VideoStatus> it = this.videoList.iterator();
        while (it.hasNext()) {
            VideoStatus status = it.next();
            // Example with 5 videos v0..v4: i runs from 8 to 12 and reaches 10 at v2, so the list
            // is v0, v1, empty, v2, v3, v4, which is six items.
            if (i % 10 == 0) {
                itemsWithAdSlots.add(new VideoStatus());
            }
            itemsWithAdSlots.add(status);
            i++;
        }
        // The adapter receives the interleaved list, so its positions count the empty entries.
        this.rvListing.setAdapter(new AdItemAdapter(this, itemsWithAdSlots, this.app));
    }

    void fetchFromServer() {
        this.apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
        // enqueue returns immediately, and the outcome arrives through StatusListCallback.
        this.apiService.getVideoStatusList(this.catId).enqueue(new StatusListCallback());
    }

    void showError() {
        this.imgError.setImageResource(R.drawable.no_data);
        this.txtError.setText(getResources().getString(R.string.videos) + " " + getResources().getString(R.string.msg_status_not_found));
        this.msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        this.app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_video_status_list);
        // Must follow setContentView so that the bound views exist.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // getStringExtra returns null for an absent key, so catId stays null when no "catid" extra
        // is given.
        if (getIntent().getStringExtra("catid") != null) {
            this.catId = getIntent().getStringExtra("catid");
        }
        if (getIntent().getStringExtra("title") != null) {
            this.title = getIntent().getStringExtra("title");
        }
        if (this.title != null) {
            toolbar.setTitle(this.title);
        }
        setSupportActionBar(toolbar);
        this.app = (MyApplication) getApplication();
        this.app.applyLanguage();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new BackClickListener());
        }
        this.fileStorage = new FileCache(getApplicationContext());
        this.cacheManager = new Prefs(getApplicationContext());
        // A one-column grid lays the videos out as a single vertical list.
        this.rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        this.rvListing.setItemAnimator(new DefaultItemAnimator());
        this.videoList = new ArrayList();
        loadStatuses();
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
