/*
 * Shows the media found in two AppConfig status folders under external storage as one RecyclerView
 * column, with images or non-image files chosen by mediaType. onCreateView binds the views, takes
 * mediaType from the "type" argument and runs loadFiles. loadFiles rebuilds filePaths from both
 * folders, filters them by extension and mixes in "ad" entries. It then sets ImageListAdapter or
 * AdStringAdapter, or calls showNoData when nothing matches. onResume can force mediaType to
 * "Video" and reload while AppConfig.reloadVideoLists is 1.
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

public class StatusTabFragment extends Fragment {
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
        // The view is returned unattached; the fragment's container attaches it.
        View rootView = inflater.inflate(R.layout.anil_activity_image_status, container, false);
        recyclerView = rootView.findViewById(R.id.rvListing); // Assigning Id
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        messageLayout = rootView.findViewById(R.id.msgLayout);
        // Up to 30 off-screen rows stay cached for reuse without rebinding.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        app = MyApplication.getInstance();
        // Created before loadFiles runs, since loadFiles clears it first.
        filePaths = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key gives null, which the "Image".equals checks treat as non-image, the
            // same as the default empty string.
            mediaType = bundle.getString("type");
        }
        loadFiles();
        return rootView;
    }

    /**
     * Load Media Files
     */
    void loadFiles() {
        // AppConfig.whatsAppStatusesPath is appended to the storage root as-is; no separator is
        // inserted here.
        String path = Environment.getExternalStorageDirectory().toString() +
                AppConfig.whatsAppStatusesPath;
        File directory = new File(path);
        // Emptied on each call so paths from an earlier load are neither kept nor repeated.
        filePaths.clear();
        // A plain file at this path also exists; listFiles on it gives null and nothing is added.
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
        // Business entries come after the others; the list is not sorted and listFiles promises no
        // order, so display order follows the file system.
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
                // Lower case makes ".JPEG" and ".Png" compare equal to the image extensions.
                extension = extension.toLowerCase();
                // Case-sensitive: "image" or null goes to the non-image branch, which keeps
                // everything except .jpg, .jpeg and .png.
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
                // The list is shown again in case an earlier empty load hid it.
                recyclerView.setVisibility(View.VISIBLE);
                // Period 10 from 9: the check sees 9 for item 1 and 10 for item 2, so an "ad"
                // precedes items 2, 12, 22 and onward; 11 files give f1, ad, then f2 to f11, 12
                // entries in all.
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
                    // Each load builds a fresh adapter over the new list, replacing any earlier
                    // one.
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
        // The toast appears on every empty load, including reloads from onResume.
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
     * Switches to videos and reloads the files when the refresh flag is set
     */
    @Override
    public void onResume() {
        // Uses reloadVideoLists, the same flag SavedVideoFragment reads. The flag is reset before
        // reloading so the reload runs once.
        if (AppConfig.reloadVideoLists == 1) {
            AppConfig.reloadVideoLists = 0;
            // The switch stays in mediaType, so this load and every later load of this fragment
            // list non-image files, whatever the "type" argument said.
            mediaType = "Video";
            loadFiles();
        }
        super.onResume();
    }
}
