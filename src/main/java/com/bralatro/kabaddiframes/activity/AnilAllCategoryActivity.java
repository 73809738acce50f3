/*
 * Lists the categories of one content type in a single-column RecyclerView. The type comes from
 * the intent or defaults to AppConfig.statusImagesFolder. loadCategories first tries a JSON file
 * cached under a type-specific key; if that is expired, missing or empty, fetchCategories calls
 * the server instead. A successful response is written back to that file with a fresh expiry and
 * then shown. Both paths end in showCategories, which parses the JSON, adds native-ad placeholders
 * between items and installs the adapter, or shows the no-data message.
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

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapter.CategoryListAdapter;
import com.bralatro.kabaddiframes.model.Category;
import com.bralatro.kabaddiframes.model.CategoryResponse;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.storage.cache.FileCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class AnilAllCategoryActivity extends AppCompatActivity {

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;

    @BindView(R.id.txtError)
    TextView txtError;

    @BindView(R.id.imgError)
    ImageView imgError;

    @BindView(R.id.recyclerViewCategories)
    RecyclerView recyclerViewCategories;

    APIService apiService;
    /**
     * Sent to the server as the category type and passed on to the adapter; an intent extra named
     * type replaces this default.
     */
    String type = AppConfig.statusImagesFolder;

    //cache
    Prefs prefs;
    FileCache fileCache;
    /**
     * The same key names both the cache file and the prefs expiry entry. For a type of love it
     * becomes cat_love, giving the file cat_love.json.
     */
    String cacheKeyPrefix = "cat_";

    //data
    ArrayList<Category> categories;

    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_all_category);

        ButterKnife.bind(this);

        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            cacheKeyPrefix = cacheKeyPrefix + type;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        if (getIntent().hasExtra("title")) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }

        setSupportActionBar(toolbar);

        app = (MyApplication) getApplication();
        // Runs before the list is loaded, so the category screen uses the app's chosen language.
        app.applyLanguage();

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

        fileCache = new FileCache(getApplicationContext());
        prefs = new Prefs(getApplicationContext());

        // A GridLayoutManager with a span count of 1 lays the items out as one column.
        recyclerViewCategories.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewCategories.setItemAnimator(new DefaultItemAnimator());

        categories = new ArrayList<>();
        loadCategories();

        app.showRateDialog(this);
    }

    /**
     * The cache is used only when prefs says the key is not expired, the file exists and its text
     * is not empty, "null" or "[]". In every other case the network is asked.
     */
    void loadCategories() {
        String path = fileCache.getDirPath() + "/" + cacheKeyPrefix + ".json";
        if (!prefs.isExpired(cacheKeyPrefix) && fileCache.exists(path)) {
            String json = fileCache.read(path);
            if (json != null && !json.equals("null") && json.length() > 0 && !json.equals("[]")) {
                showCategories(json);
            } else {
                fetchCategories();
            }
        } else {
            fetchCategories();
        }
    }

    /**
     * Parses by way of JSONArray and then Gson into Category objects. If parsing throws, the
     * no-data state is shown and the categories list keeps its earlier contents.
     */
    public void showCategories(String response) {

        if (response != null && !response.equals("null") && response.length() != 0 && !response.equals("null") && !response.equals("[]")) {
            try {
                JSONArray array = new JSONArray(response);
                final Type type = new TypeToken<ArrayList<Category>>() {
                }.getType();
                categories = new Gson().fromJson(array.toString(), type);
            } catch (Exception e) {
                showNoData();
                e.printStackTrace();
            }

            ArrayList<Category> itemsWithAdSlots = new ArrayList<>();

            if (categories != null && categories.size() > 0) {

                // an empty entry marks a native ad slot
                int i = 7;
                for (Category item : categories) {
                    if (i % 10 == 0)
                        itemsWithAdSlots.add(new Category());
                    itemsWithAdSlots.add(item);
                    i++;
                }

                recyclerViewCategories.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.GONE);

                // The adapter receives the list with ad slots, the content type and the file
                // cache.
                CategoryListAdapter categoryListAdapter = new CategoryListAdapter(this, itemsWithAdSlots, app, type, fileCache);
                recyclerViewCategories.setAdapter(categoryListAdapter);

            } else {
                recyclerViewCategories.setVisibility(View.GONE);
                showNoData();
            }
        } else {
            recyclerViewCategories.setVisibility(View.GONE);
            showNoData();
        }
    }

    /**
     * Shows the coming-soon message and image and a short no-data toast. The RecyclerView itself
     * is hidden by the caller.
     */
    void showNoData() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText(getResources().getString(R.string.msg_coming_soon));
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the API service for AppConfig.serverBaseUrl on every call and runs the request
     * asynchronously. Retrofit on Android delivers the callbacks on the main thread, so they may
     * touch the views directly.
     */
    public void fetchCategories() {
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
        Call<CategoryResponse> call = apiService.getCategoryStatus(type);

        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                if (response.isSuccessful()) {

                    // Only a successful response is cached and shown; failures and network errors
                    // show the no-data state.
                    String json = new Gson().toJson(response.body().getItems());
                    String path = fileCache.getDirPath() + "/" + cacheKeyPrefix + ".json";

                    if (json != null && !json.equals("null")) {
                        fileCache.write(path, json);
                        // Refreshes the expiry for this key, so loadCategories reads the file
                        // until prefs reports it expired again.
                        prefs.setExpiry(cacheKeyPrefix, 1.0F);
                    }

                    showCategories(json);
                } else {
                    showNoData();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                showNoData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Gives the application a chance to show an ad, passing 1, before the activity closes.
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
}
