/*
 * Lists the frame images saved in the app's folder on external storage as a one-column grid with
 * "ad" entries mixed in. loadCreations scans the folder, keeps files whose path contains "frame_"
 * and ends in .jpg, .jpeg or .png, reverses the order and hands the list to ImageListAdapter, or
 * shows an empty state. onCreate binds the views, sets up the toolbar and list, creates paths and
 * runs the first load; onResume loads again only when AppConfig.reloadImageLists is 1.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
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
import com.bralatro.kabaddiframes.adapter.ImageListAdapter;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AnilMyCreationActivity extends AppCompatActivity {

  MyApplication app;
  String title;
  @BindView(R.id.msgLayout)
  LinearLayout msgLayout;
  @BindView(R.id.txtError)
  TextView txtError;
  @BindView(R.id.imgError)
  ImageView imgError;
  @BindView(R.id.rvListing)
  RecyclerView rvListing;
  ImageListAdapter creationAdapter;
  /**
   * Paths found by the last scan; onCreate must create it before loadCreations runs.
   */
  ArrayList<String> paths;
  File storageDir; // path of storage
  private File[] files;// array to hold n files in one directory

  //	 load saved frame images from the app folder
  void loadCreations() {
    // Folder named after the app_name string, directly under external storage.
    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources()
        .getString(R.string.app_name)
        + File.separator);

    // collect the paths of the saved frame files in this directory
    if (storageDir.isDirectory()) {
      // listFiles returns null if the folder cannot be read; then nothing is listed.
      files = storageDir.listFiles();
      // Cleared only when the folder exists, so each scan lists files afresh instead of adding to
      // the last result.
      paths.clear();
      for (int i = 0; files != null && i < files.length; i++) {
        // Now iterate the files and list the name
        if (files[i].getAbsolutePath().indexOf(".") > 0 && files[i].getAbsolutePath().indexOf("frame_") > 0)
          paths.add(files[i].getAbsolutePath());
      }
    }
    // Only paths kept by the scan above reach this extension filter; a missing folder leaves none
    // and shows the empty state.
    if (paths != null && paths.size() >= 0) {
      // filterout images
      ArrayList<String> filePaths = new ArrayList<String>();
      for (String path : paths) {
        // Extension is compared in lower case, so "IMG.PNG" passes as ".png".
        String ext = path.substring(path.lastIndexOf(".")).toLowerCase();
        if (ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png")) {
          filePaths.add(path);
        }
      }

      if (filePaths.size() > 0) {
        msgLayout.setVisibility(View.GONE);
        rvListing.setVisibility(View.VISIBLE);
        // resorting paths in reverse order
        Collections.reverse(filePaths);

        // insert an "ad" placeholder entry every seven items
        int adPos = 6;
        // Starting adPos at 6 puts the first "ad" before the 2nd image and then one before every
        // 7th after it: 2nd, 9th, 16th and so on.
        ArrayList<String> data = new ArrayList<String>();
        for (String item : filePaths) {
          if ((adPos % 7) == 0) {
            data.add("ad");
          }
          data.add(item);

          adPos++;
        }
        // refresh listing
        creationAdapter = new ImageListAdapter(this, data, app);
        // A new adapter is set on each load, so a reload replaces the whole list.
        rvListing.setAdapter(creationAdapter);
      } else {
        showEmptyState();
      }
    } else {
      showEmptyState();
    }
  }

  /**
   * Hides the list, shows the no-data layout and a toast.
   */
  void showEmptyState() {
    rvListing.setVisibility(View.GONE);
    imgError.setImageResource(R.drawable.no_data);
    txtError.setText("My Creation Not Found!");
    msgLayout.setVisibility(View.VISIBLE);
    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void onBackPressed() {
    // Shows an ad on the way out, when the ad cool-down allows one.
    app.showAdIfAllowed(1);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.anil_frame_activity_mycreation);
    // This method binds all @BindView variables
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (getIntent().getStringExtra("title") != null) {
      title = getIntent().getStringExtra("title");
    }
    toolbar.setTitle(title != null ? title : getResources().getString(R.string.activity_mycreation_title));

    setSupportActionBar(toolbar);

    app = (MyApplication) getApplication();
    /** add back button to toolbar */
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
    // One span, so the grid lays out as a single column.
    rvListing.setLayoutManager(new GridLayoutManager(this, 1));
    rvListing.setItemAnimator(new DefaultItemAnimator());

    // Created before loadCreations, which clears and fills it.
    paths = new ArrayList<String>();
    loadCreations();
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

    // A static flag; resetting it before reloading makes one setting cause one reload.
    if (AppConfig.reloadImageLists == 1) {
      AppConfig.reloadImageLists = 0;// reset the flag
      // refresh
      loadCreations();
    }
    super.onResume();
  }

}
