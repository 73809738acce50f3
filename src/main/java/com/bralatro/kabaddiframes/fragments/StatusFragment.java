/*
 * Lists media files from two status folders under external storage and shows them in a one-column
 * RecyclerView. onCreateView finds the views, reads the "type" argument into mediaType and calls
 * loadFiles. loadFiles gathers paths into filePaths, keeps images when mediaType is "Image" and
 * every other extension otherwise, inserts "ad" markers, and hands the list to ImageListAdapter or
 * AdStringAdapter. When nothing is kept, showNoData swaps the list for a message. onResume calls
 * loadFiles again only while the static AppConfig.reloadImageLists flag is 1.
 */
package com.bralatro.kabaddiframes.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapter.AdStringAdapter;
import com.bralatro.kabaddiframes.adapter.ImageListAdapter;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class StatusFragment extends Fragment {
    RecyclerView recyclerView;
    String mediaType = "";
    TextView errorText;
    ImageView errorImage;
    MyApplication app;
    ImageListAdapter imageAdapter;
    AdStringAdapter videoAdapter;
    LinearLayout messageLayout;
    ArrayList<String> filePaths;

    /**
     * onCreateView Method
     *
     * @param inflater           Layout Inflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.anil_activity_image_status, container, false);
        recyclerView = rootView.findViewById(R.id.rvListing); // Assigning Id
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        messageLayout = rootView.findViewById(R.id.msgLayout);
        // Up to 30 off-screen rows stay cached, so scrolling back to them does not rebind them.
        recyclerView.setItemViewCacheSize(30);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        app = MyApplication.getInstance();
        // Must exist before loadFiles, which clears it and then fills it.
        filePaths = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getString gives null when the key is absent, and the "Image".equals checks in
            // loadFiles treat null like the default empty string, as the non-image case.
            mediaType = bundle.getString("type");
        }
        loadFiles();
        return rootView;
    }

    /**
     * Load Media Files
     */
    void loadFiles() {
        // The configured path is appended to the storage root as-is; no separator is added here.
        String path = Environment.getExternalStorageDirectory().toString() +
                AppConfig.whatsAppStatusesPath;
        // Cleared first so a reload from onResume replaces the old paths instead of appending to
        // them.
        filePaths.clear();
        File directory = new File(path);
        // exists is also true for a plain file; listFiles then gives null and the loop adds
        // nothing.
        if (directory.exists()) {
            // listFiles gives null when a folder cannot be listed (e.g. no storage permission):
            // that folder adds nothing.
            File[] files = directory.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Only names with a dot after the first character: not ".nomedia", not
                // names without an extension.
                if (files[i].getName().indexOf(".") > 0)
                    filePaths.add(files[i].getAbsolutePath());
            }
        }
        // Business paths are added after those of the first folder; neither listing is sorted, and
        // listFiles guarantees no order.
        String businessPath = Environment.getExternalStorageDirectory().toString() +
                AppConfig.whatsAppBusinessStatusesPath;
        File businessDirectory = new File(businessPath);
        if (businessDirectory.exists()) {
            File[] businessFiles = businessDirectory.listFiles();
            for (int i = 0; businessFiles != null && i < businessFiles.length; i++) {
                // Only names with a dot after the first character: not ".nomedia", not
                // names without an extension.
                if (businessFiles[i].getName().indexOf(".") > 0)
                    filePaths.add(businessFiles[i].getAbsolutePath());
            }
        }
        if (filePaths != null && filePaths.size() >= 0) {
            ArrayList<String> newFilePathList = new ArrayList<>();
            for (String filePath : filePaths) {
                // Every name kept above has a dot.
                String extension = filePath.substring(filePath.lastIndexOf("."));
                // Lower-casing lets ".JPG" or ".PNG" match the image checks.
                extension = extension.toLowerCase();
                // Only the exact, case-sensitive value "Image" selects images; any other value,
                // including null, keeps every non-image extension instead.
                if ("Image".equals(mediaType)) {
                    if (extension.equals(".jpg") || extension.equals(".jpeg") ||
                            extension.equals(".png"))
                        newFilePathList.add(filePath);
                } else {
                    if (extension.equals(".jpg") || extension.equals(".jpeg") ||
                            extension.equals(".png")) {
                    } else
                        newFilePathList.add(filePath);
                }
            }
            if (newFilePathList.size() > 0) {
                messageLayout.setVisibility(View.GONE);
                // Both visibilities are set because an earlier empty result may have hidden the
                // list.
                recyclerView.setVisibility(View.VISIBLE);
                // Starting at 9 with a period of 10, item 2 sees 10 and item 12 sees 20, so an
                // "ad" goes before items 2, 12, 22 and so on; 3 files give f1, ad, f2, f3, and 12
                // files give 14 entries.
                int index = 9;
                ArrayList<String> adStringList = new ArrayList<>();
                for (String filePath : newFilePathList) {
                    if (index % 10 == 0) {
                        adStringList.add("ad");
                    }
                    adStringList.add(filePath);
                    index += 1;
                }
                if ("Image".equals(mediaType)) {
                    // Every load builds a new adapter, which replaces the previous one.
                    imageAdapter = new ImageListAdapter(getActivity(), adStringList, app);
                    recyclerView.setAdapter(imageAdapter);
                } else {
                    videoAdapter = new AdStringAdapter(getActivity(), adStringList, app);
                    recyclerView.setAdapter(videoAdapter);
                }
            } else showNoData();
        } else showNoData();
    }

    /**
     * No Data Display Method
     */
    void showNoData() {
        // Runs on each empty load, so each reload that finds nothing shows the toast again.
        recyclerView.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.no_data);
        String message = getResources().getString(R.string.whatsapp) + " "
                + getResources().getString(R.string.msg_status_not_found);
        errorText.setText(message);
        messageLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), getResources().getString(R.string.msg_no_data_found),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Fragment onCreate Method
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads the files when the refresh flag is set
     */
    @Override
    public void onResume() {
        // SavedMediaFragment reads the same static flag; whichever of the two resumes first resets
        // it, so the other does not reload. Resetting before loadFiles makes one setting of the
        // flag cause one reload.
        if (AppConfig.reloadImageLists == 1) {
            AppConfig.reloadImageLists = 0;
            loadFiles();
        }
        super.onResume();
    }

}
