/*
 * Lists text statuses or text stories for the category given in the "catid" extra, reading a JSON
 * cache file first and falling back to the server. loadStatuses chooses the source, and
 * fetchFromServer sends an asynchronous request. Its callback caches a non-null result, records an
 * expiry and passes the JSON to displayList. displayList parses and shuffles the items, inserts
 * empty TextStatus entries at fixed intervals, and picks a story adapter or a plain text adapter
 * according to the "type" extra. Every empty or failed result ends in showError.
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
import com.bralatro.kabaddiframes.adapter.StoryListAdapter;
import com.bralatro.kabaddiframes.adapter.TextStatusAdapter;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.model.TextStatusResponse;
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

public class AnilTextStatusListActivity extends AppCompatActivity {
    /**
     * Gives both the cache file name, catId + ".json", and the expiry key in Prefs.
     */
    String catId;
    Prefs cacheManager;
    MyApplication app;
    /**
     * Supplies the cache directory through getDirPath(), checks whether a file exists through
     * exists, reads through read and writes through write.
     */
    FileCache fileStorage;
    @BindView(R.id.imgError)
    ImageView imgError;
    ArrayList<TextStatus> textStatusList;
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    APIService apiService;
    String title;
    @BindView(R.id.txtError)
    TextView txtError;
    /**
     * Defaults to "textstatus"; it selects the adapter and the counter start and is sent to the
     * server.
     */
    String type;
    /**
     * Set from the "is_portrait" extra only when that value is nonzero, and passed only to
     * StoryListAdapter.
     */
    int isPortrait = 0;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Goes through onBackPressed, so the toolbar arrow also calls showAdIfAllowed.
            AnilTextStatusListActivity.this.onBackPressed();
        }
    }

    class StatusListCallback implements Callback<TextStatusResponse> {
        StatusListCallback() {
        }

        @Override
        public void onResponse(Call<TextStatusResponse> call, Response<TextStatusResponse> response) {
            if (response.isSuccessful()) {
                // Re-serializes the data list so that server and cache results follow the same
                // displayList path; Gson writes a null list as the text "null".
                String jsonResponse = new Gson().toJson(response.body().getData());
                String filePath = AnilTextStatusListActivity.this.fileStorage.getDirPath() + "/" + AnilTextStatusListActivity.this.catId + ".json";
                // A "null" result is neither cached nor given an expiry, so the next open asks the
                // server again.
                if (!(jsonResponse == null || jsonResponse.equals("null"))) {
                    AnilTextStatusListActivity.this.fileStorage.write(filePath, jsonResponse);
                    // Text lists record 24.0f as their expiry value through Prefs, while the video
                    // list uses 6.0f.
                    AnilTextStatusListActivity.this.cacheManager.setExpiry(AnilTextStatusListActivity.this.catId, 24.0f);
                }
                AnilTextStatusListActivity.this.displayList(jsonResponse);
            } else {
                AnilTextStatusListActivity.this.showError();
            }
        }

        @Override
        public void onFailure(Call<TextStatusResponse> call, Throwable t) {
            AnilTextStatusListActivity.this.showError();
        }
    }

    // Uses the cached JSON file unless it has expired or is missing
    void loadStatuses() {
        String filePath = this.fileStorage.getDirPath() + "/" + this.catId + ".json";
        // An expired entry or a missing file goes straight to the server without reading the file.
        if (this.cacheManager.isExpired(this.catId) || !this.fileStorage.exists(filePath)) {
            fetchFromServer();
            return;
        }
        String fileContent = this.fileStorage.read(filePath);
        // A file that exists but holds nothing usable, including "[]", triggers a fresh fetch
        // instead of an error.
        if (fileContent == null || fileContent.equals("null") || fileContent.length() <= 0 || fileContent.equals("[]")) {
            fetchFromServer();
        } else {
            displayList(fileContent);
        }
    }

    void displayList(String jsonResponse) {
        // Uses the same emptiness tests as loadStatuses, but here they end in the error view
        // because no other source remains.
        if (jsonResponse == null || jsonResponse.equals("null") || jsonResponse.length() == 0 || jsonResponse.equals("[]")) {
            showError();
            return;
        }
        try {
            // Parsing into a JSONArray first makes any input that is not a JSON array throw and
            // reach the catch.
            JSONArray jsonArray = new JSONArray(jsonResponse);
            Type type = new TypeToken<ArrayList<TextStatus>>() {}.getType();
            this.textStatusList = new Gson().fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
        // A parse that yields no items also ends in the error view.
        if (this.textStatusList == null || this.textStatusList.size() <= 0) {
            showError();
            return;
        }
        // Order is randomized on every display, including cached loads.
        Collections.shuffle(this.textStatusList);
        this.msgLayout.setVisibility(View.GONE);
        ArrayList<TextStatus> itemsWithAdSlots = new ArrayList();
        // A start of 8 puts the first empty item before the third status; story and link-service
        // types start at 6, which puts it before the fifth.
        int i = 8;
        if (this.type.equals(AppConfig.textStoryType) || this.type.equals(AppConfig.textLinkServiceType)) {
            i = 6;
        }
        // An empty item is inserted whenever the counter reaches a multiple of ten
        Iterator<TextStatus> it = this.textStatusList.iterator();
        while (it.hasNext()) {
            TextStatus status = it.next();
            // Example with a start of 8 and 13 statuses s0..s12: i reaches 10 at s2 and 20 at s12,
            // giving s0, s1, empty, s2..s11, empty, s12, which is 15 items.
            if (i % 10 == 0) {
                itemsWithAdSlots.add(new TextStatus());
            }
            itemsWithAdSlots.add(status);
            i++;
        }
        RecyclerView.Adapter textStatusAdapter;
        if (this.type.equals(AppConfig.textStoryType) || this.type.equals(AppConfig.textLinkServiceType)) {
            // Story and link-service types get StoryListAdapter, which also receives the type and
            // isPortrait; every other type gets TextStatusAdapter.
            textStatusAdapter = new StoryListAdapter(this, itemsWithAdSlots, this.app, this.type, this.isPortrait);
        } else {
            textStatusAdapter = new TextStatusAdapter(this, itemsWithAdSlots, this.app);
        }
        this.rvListing.setAdapter(textStatusAdapter);
    }

    void fetchFromServer() {
        this.apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
        // enqueue returns at once, and the outcome arrives later through StatusListCallback.
        this.apiService.getTextStatusList(this.type, this.catId).enqueue(new StatusListCallback());
    }

    void showError() {
        this.imgError.setImageResource(R.drawable.no_data);
        this.txtError.setText(getResources().getString(R.string.texts) + " " + getResources().getString(R.string.msg_status_not_found));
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
        setContentView(R.layout.anil_activity_text_status_list);
        // Must follow setContentView so that the bound views exist in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Needs both the key and a non-null value; otherwise type keeps the "textstatus" default.
        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type") != null) {
            this.type = getIntent().getStringExtra("type");
        } else {
            this.type = "textstatus";
        }
        if (getIntent().hasExtra("catid") && getIntent().getStringExtra("catid") != null) {
            this.catId = getIntent().getStringExtra("catid");
        }
        if (getIntent().hasExtra("title") && getIntent().getStringExtra("title") != null) {
            this.title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("is_portrait") && getIntent().getIntExtra("is_portrait", 0) != 0) {
            this.isPortrait = getIntent().getIntExtra("is_portrait", 0);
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
        // Both helpers are created before loadStatuses, which uses them immediately.
        this.fileStorage = new FileCache(getApplicationContext());
        this.cacheManager = new Prefs(getApplicationContext());
        this.rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        this.rvListing.setItemAnimator(new DefaultItemAnimator());
        this.textStatusList = new ArrayList();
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
