/*
 * Shows sticker categories as swipeable tabs, one FrameOnlineSingleCatFragment per category.
 * loadCategories first tries a JSON cache file keyed by category type and falls back to
 * fetchCategories, which asks the server through Retrofit, writes the reply to the cache and sets
 * its expiry. Both paths end in showCategories, which parses the JSON into categories and hands
 * the list to CategoryPagerAdapter. Any empty, unreadable or failed result goes to showError,
 * which hides the progress bar and shows the message layout.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.framefragments.FrameOnlineSingleCatFragment;
import com.bralatro.kabaddiframes.model.Category;
import com.bralatro.kabaddiframes.model.CategoryResponse;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.Prefs;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.storage.cache.FileCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

// All Online Stickers
public class AnilFrameAllOnlineStickerActivity extends AppCompatActivity {
  @BindView(R.id.catViewPager)
  ViewPager catViewPager;
  @BindView(R.id.tabLayout)
  SmartTabLayout tabLayout;
  @BindView(R.id.progress)
  ProgressBar progress;
  @BindView(R.id.msgLayout)
  LinearLayout msgLayout;
  @BindView(R.id.txtError)
  TextView txtError;
  @BindView(R.id.imgError)
  ImageView imgError;
  APIService apiService;
  MyApplication app;
  /**
   * File cache helper; the JSON file is built from its getDirPath() directory and the cache key.
   */
  FileCache fileCache;
  Prefs cacheHelper;
  String title;
  /**
   * Category type sent to the server and to each fragment; onCreate replaces it with the "type"
   * extra when one is given.
   */
  String categoryType = AppConfig.statusImagesFolder;
  /**
   * Name of the cache entry; onCreate makes it "cat_" plus the type, so each type gets its own
   * JSON file and expiry.
   */
  String cacheKey = "cat_";
  ArrayList<Category> categories;
  CategoryPagerAdapter pagerAdapter;

  //load sticker categories, from the cache while it is still valid, else from server
  void loadCategories() {
    //read from cache if available
    String jsonFile = fileCache.getDirPath() + "/" + cacheKey + ".json";
    // The cache is used only if its expiry has not passed and the file exists.
    boolean isOldCache = cacheHelper.isExpired(cacheKey);
    if (isOldCache == false && fileCache.exists(jsonFile)) {
      //load from cache
      String jsonString = fileCache.read(jsonFile);
      // A cache file holding "null", "[]" or nothing counts as no cache, so the server is asked
      // instead.
      if (jsonString != null && jsonString.equals("null") == false && jsonString.length() > 0 && !jsonString.equals("[]")) {
        showCategories(jsonString);
        return;
      }
    }
    fetchCategories();
  }

  //parse categories json and show them as tabs
  public void showCategories(String jsonString) {
    // Same emptiness test as for the cache, since the server path can pass the text "null" here.
    if (jsonString == null || jsonString.equals("null") || jsonString.length() == 0 || jsonString.equals("[]")) {
      showError(title + " " + getResources().getString(R.string.msg_not_available_found));
    } else {
      try {
        JSONArray jsonArray = new JSONArray(jsonString);
        Type listType = new TypeToken<ArrayList<Category>>() {
        }.getType();
        // Round-trips through JSONArray before Gson, so text that is not a JSON array fails here
        // and reaches the catch.
        categories = new Gson().fromJson(jsonArray.toString(), listType);
      } catch (Exception e) {
        showError(title + " " + getResources().getString(R.string.msg_not_available_found));
        e.printStackTrace();
      }
      progress.setVisibility(View.GONE);
      // After a parse failure categories keeps its earlier value (null on first load), so this
      // check decides between tabs and the error.
      if (categories != null && categories.size() > 0) {
        msgLayout.setVisibility(View.GONE);
        // Tabs are built only after the list is known, so the pager never shows while categories
        // is null.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
        catViewPager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(false);
        tabLayout.setViewPager(catViewPager);

      } else {
        showError(title + " " + getResources().getString(R.string.msg_not_available_found));
      }
    }
  }

  //fetch categories from server
  public void fetchCategories() {
    // The call is asynchronous; the callbacks below run later and update the views.
    apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
    Call<CategoryResponse> categoryCall = apiService.getCategoryStatus(categoryType);
    categoryCall.enqueue(new Callback<CategoryResponse>() {
      @Override
      public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
        if (response.isSuccessful() == true) {
          //Create string from json
          String jsonCache = new Gson().toJson(response.body().getItems());
          //write string to cache file
          String jsonFile = fileCache.getDirPath() + "/" + cacheKey + ".json";
          // Gson turns null items into the text "null", which is neither cached nor given an
          // expiry; showCategories then shows the not-found message.
          if (jsonCache != null && jsonCache.equals("null") == false) {
            fileCache.write(jsonFile, jsonCache);
            // Marks the cache fresh with a value of 1f, as Prefs.setExpiry takes it.
            cacheHelper.setExpiry(cacheKey, 1f);
          }

          showCategories(jsonCache);
        } else {
          showError("Error Occured.!");
        }
      }

      @Override
      public void onFailure(Call<CategoryResponse> call, Throwable t) {
        showError("Error.");
      }
    });

  }

  /**
   * Shared by every failure path: hides the progress bar and shows the error layout with the given
   * text.
   */
  void showError(String msg) {
    imgError.setImageResource(R.drawable.no_data);
    txtError.setText(msg);
    msgLayout.setVisibility(View.VISIBLE);
    progress.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.anil_frame_activity_online_sticker_cat);
    // This method binds all @BindView variables
    ButterKnife.bind(this);
    // The type extra must be read before loadCategories, since it picks both the server query and
    // the cache file.
    if (getIntent().hasExtra("type")) {
      categoryType = getIntent().getStringExtra("type");
      cacheKey = "cat_" + categoryType;
    }
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (getIntent().hasExtra("title")) {
      title = getIntent().getStringExtra("title");
      toolbar.setTitle(title);
    }
    setSupportActionBar(toolbar);

    app = (MyApplication) getApplication();
    // The cache helpers are created before loadCategories, which reads both of them.
    fileCache = new FileCache(this);
    cacheHelper = new Prefs(this);
    loadCategories();
  }

  /**
   * getItem reads the activity's category list while getCount and getPageTitle use the adapter's
   * copy; showCategories passes the same list to both.
   */
  public class CategoryPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Category> categories = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm, ArrayList<Category> categories) {
      super(fm);
      this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
      // Each page gets a new fragment built from the category id and the shared category type.
      return FrameOnlineSingleCatFragment.newInstance(
          AnilFrameAllOnlineStickerActivity.this.categories.get(position).getId(), categoryType);
    }

    @Override
    public int getCount() {
      return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return categories.get(position).getName();
    }
  }

}
