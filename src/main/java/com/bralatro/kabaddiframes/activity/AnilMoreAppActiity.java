/*
 * Shows a shuffled three-column grid of other apps read from a cached JSON file. onCreate sets up
 * the toolbar and FileCache, then loadMoreApps reads moreappdata.json from the cache directory,
 * parses it into AppItem objects and hands them to MoreAppsAdapter. Nothing is downloaded here, so
 * the file must already be in the cache for the grid to fill.
 */
package com.bralatro.kabaddiframes.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapter.MoreAppsAdapter;
import com.bralatro.kabaddiframes.model.AppItem;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.storage.cache.FileCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class AnilMoreAppActiity extends AppCompatActivity {
    RecyclerView recyclerView;
    MoreAppsAdapter adapter;
    FileCache fileCache;
    ArrayList<AppItem> apps;
    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_moreapp_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.more_apps));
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

        fileCache = new FileCache(getApplicationContext());
        app = (MyApplication) getApplication();

        loadMoreApps();
    }

    /**
     * A missing file shows a toast and returns with no adapter set. Any read or parse error is
     * printed and falls through to the empty-list case below.
     */
    private void loadMoreApps() {
        recyclerView = findViewById(R.id.moreAppList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            String filePath = fileCache.getDirPath() + "/" + "moreappdata.json";
            if (!fileCache.exists(filePath)) {
                Toast.makeText(getApplicationContext(), "MoreApp Data Not Found", Toast.LENGTH_SHORT).show();
                return;
            }
            String json = fileCache.read(filePath);
            Gson gson = new Gson();
            // Parsing into a JSONArray first rejects input that is not a JSON array, before Gson
            // maps its text onto AppItem fields.
            JSONArray jsonArray = new JSONArray(json);
            Type listType = new TypeToken<ArrayList<AppItem>>() {
            }.getType();
            apps = gson.fromJson(jsonArray.toString(), listType);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed read or parse leaves apps null; the empty list then takes the no-data toast.
        if (apps == null) {
            apps = new ArrayList<>();
        }
        // Shuffled each time the screen opens, so the order differs per visit.
        Collections.shuffle(apps);
        if (apps.size() > 0) {
            adapter = new MoreAppsAdapter(AnilMoreAppActiity.this, apps);
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(AnilMoreAppActiity.this, getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
        }

    }
}
