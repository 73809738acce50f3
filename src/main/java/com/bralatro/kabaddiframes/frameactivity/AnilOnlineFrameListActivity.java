/*
 * Shows a two-column grid of frames for one category and starts the photo pick and editing flow
 * when a frame is chosen. onCreate reads the intent extras, sets up the grid and calls loadFrames.
 * loadFrames either shows the list from a JSON file cache, or fetches it with Retrofit, writes it
 * to the cache, sets its expiry and then shows it. A chosen frame goes through onSelected, an
 * optional storage permission request, the gallery pick and onActivityResult, which decodes the
 * photo and opens the landscape or portrait editor with the frame path. The catId extra keys both
 * the cache file and its expiry.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapters.FrameDownloadAdapter;
import com.bralatro.kabaddiframes.listeners.FrameListener;
import com.bralatro.kabaddiframes.models.FrameItem;
import com.bralatro.kabaddiframes.models.FrameListResponse;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AnilOnlineFrameListActivity extends AppCompatActivity implements FrameListener {

    /**
     * Holds the last decoded gallery photo; being static, it belongs to the class and stays set
     * after this activity finishes.
     */
    public static Bitmap selectedBitmap;

    /**
     * Error panel, shown by showNoFrames and hidden by showFrames when the list has items.
     */
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.imgError)
    ImageView imgError;

    @BindView(R.id.rvListing)
    RecyclerView rvListing;

    /**
     * Replaced wholesale by the Gson result in showFrames; the adapter gets a padded copy, not
     * this list.
     */
    ArrayList<FrameItem> frameList;

    APIService apiService;

    /**
     * catId names the cache file and the expiry key, type is sent to the server with it, and
     * imagePath is the frame chosen through onSelected, later passed on to the editor.
     */
    String catId, imagePath, type, title;

    FileCache fileCache;
    Prefs prefManager;
    MyApplication app;
    private Uri imageUri;

    /**
     * 0, also the value when the extra is absent, picks the landscape editor; any other value
     * picks the portrait one.
     */
    int isPortrait=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window is fullscreen from the first layout pass.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_frame_activity_frame_list);
        // Must follow setContentView, since binding looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a type extra, the frame images folder from AppConfig is sent as the request
        // type; catId and title stay null when their extras are missing.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        } else {
            type = AppConfig.frameImagesFolder;
        }
        if (getIntent().getStringExtra("catid") != null) {
            catId = getIntent().getStringExtra("catid");
        }
        if(getIntent().hasExtra("is_portrait")){
            isPortrait= getIntent().getIntExtra("is_portrait", 0);
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        if (title != null) {
            toolbar.setTitle(title);
        }
        // The toolbar becomes the action bar after its title is set; its navigation arrow is
        // routed through onBackPressed, so the ad call there also runs for the arrow.
        setSupportActionBar(toolbar);
        app = (MyApplication) getApplication();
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
        prefManager = new Prefs(getApplicationContext());

        // With two columns and the lookup below, positions 6, 13, 20 and so on fill a whole row,
        // since (6 + 1) % 7 is 0. The empty items showFrames adds after each sixth frame land on
        // exactly those positions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // every seventh position spans both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch ((position + 1) % 7) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }

            }
        });
        rvListing.setLayoutManager(gridLayoutManager);
        rvListing.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        frameList = new ArrayList<>();
        // Runs last because showFrames may run at once from the cache and needs the grid already
        // set up.
        loadFrames();
    }

    /**
     * Fetches from the server when the expiry for catId has passed or its cache file is missing;
     * otherwise it shows the cached file.
     */
    void loadFrames() {
        String filename = fileCache.getDirPath() + "/" + catId + ".json";
        if (prefManager.isExpired(catId) || !fileCache.exists(filename)) {
            fetchFrames();
        } else {
            showFrames();
        }
    }

    /**
     * Asynchronous. On success, the callback writes the data to the cache file, sets an expiry of
     * 6.0 for catId and then calls showFrames, which reads the file, so the screen only ever shows
     * data that went through the cache. A non-2xx response or a network failure shows the error
     * panel.
     */
    void fetchFrames() {
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);

        Call<FrameListResponse> call = apiService.getFrameList(type, catId);
        call.enqueue(new Callback<FrameListResponse>() {
            @Override
            public void onResponse(Call<FrameListResponse> call, Response<FrameListResponse> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // getData is turned back into JSON text, so the cache file holds the same
                    // format that showFrames parses on later loads.
                    String json = gson.toJson(response.body().getData());
                    String filename = fileCache.getDirPath() + "/" + catId + ".json";
                    fileCache.write(filename, json);
                    prefManager.setExpiry(catId, 6.0F);
                    showFrames();
                } else {
                    showNoFrames();
                }
            }

            @Override
            public void onFailure(Call<FrameListResponse> call, Throwable t) {
                showNoFrames();
            }
        });
    }

    /**
     * Shows the error image, text and a toast; it leaves any adapter already set in place.
     */
    void showNoFrames() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("Frames Not Found!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * A null or empty read does nothing, and the screen stays as it is. The text is parsed as a
     * JSONArray first, so text that is not a JSON array throws and is caught. Gson then maps the
     * array to FrameItem objects.
     */
    void showFrames() {
        String filename = fileCache.getDirPath() + "/" + catId + ".json";
        String filedata = fileCache.read(filename);
        if (filedata != null && filedata.length() != 0) {
            try {
                JSONArray root = new JSONArray(filedata);
                Type listType = new TypeToken<ArrayList<FrameItem>>() {
                }.getType();
                Gson gson = new Gson();
                this.frameList = gson.fromJson(root.toString(), listType);

            } catch (Exception ex) {
                showNoFrames();
                ex.printStackTrace();
            }
            // The order is random on every display, so the same cached list can appear differently
            // each time.
            Collections.shuffle(frameList);

            if (frameList != null && frameList.size() > 0) {
                msgLayout.setVisibility(View.GONE);
                // Worked example: 13 frames become 15 items. These are frames 1 to 6, an empty
                // item, frames 7 to 12, another empty item, then frame 13. The empty FrameItem
                // objects are left for the adapter to handle.
                ArrayList<FrameItem> tmpFrameList = new ArrayList<>();
                int tmpCount = 1;
                // an empty item follows every sixth frame
                for (FrameItem tmpItem : this.frameList) {
                    tmpFrameList.add(tmpItem);
                    if (tmpCount % 6 == 0) {
                        tmpItem = new FrameItem();
                        tmpFrameList.add(tmpItem);
                    }
                    tmpCount++;
                }
                // This activity is passed as the FrameListener, so a tap on a frame reaches
                // onSelected.
                FrameDownloadAdapter downloadAdapter = new FrameDownloadAdapter(this, tmpFrameList, app, this, catId);
                rvListing.setAdapter(downloadAdapter);
            } else {
                showNoFrames();
            }

        }

    }

    /**
     * Request code 1 is the one matched in onActivityResult.
     */
    private void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }

    @Override
    public void onSelected(String imgPath) {
        this.imagePath = imgPath;
        // Before API 23 permissions are granted at install, so the gallery opens straight away.
        // From 23 on, storage read access is requested under code 2, and onRequestPermissionsResult
        // opens the gallery once it is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for code 2 opens the gallery; a denial leaves the screen unchanged, with no
        // message.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled pick, is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    imageUri = data.getData();
                    try {
                        // The decoded image is kept in a static field for the editing screen to
                        // read, not sent in the intent. If decoding fails, no editor opens.
                        selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The frame path from onSelected goes under the imagepath extra, while the
                    // photo itself travels through selectedBitmap.
                    Intent intent;
                    if(isPortrait==0) {
                         intent = new Intent(this, AnilImageEditingLandscapeActivity.class);
                    }
                    else {
                        intent = new Intent(this, AnilImageEditingPortraitActivity.class);
                    }
                    intent.putExtra("imagepath", imagePath);
                    startActivity(intent);
                    app.showInterstitial();

                    break;
                // Code 111 sets RESULT_OK on this activity and finishes it, which passes success
                // back to whatever started it.
                case 111:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // app.showAdIfAllowed(1) runs before super finishes the activity, for both the system back
        // button and the toolbar arrow.
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }
}
