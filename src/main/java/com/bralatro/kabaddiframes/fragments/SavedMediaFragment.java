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
import java.util.Collections;

/**
 * Lists files the app saved under its own folder on external storage and shows them newest first,
 * with "ad" markers mixed in, through the image or the video adapter.
 */
public class SavedMediaFragment extends Fragment {
    RecyclerView recyclerView;
    String mediaType = "";
    TextView errorText;
    ImageView errorImage;
    MyApplication app;
    ImageListAdapter imageAdapter;
    AdStringAdapter videoAdapter;
    LinearLayout messageLayout;
    File statusDir;
    ArrayList<String> filePaths;
    private File[] files;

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
        // The same layout holds both the list and the empty-state message, and showNoData switches
        // between them.
        View rootView = inflater.inflate(R.layout.anil_activity_image_status, container, false);
        recyclerView = rootView.findViewById(R.id.rvListing); // Assigning Id
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        messageLayout = rootView.findViewById(R.id.msgLayout);
        // Keeps up to 30 off-screen rows bound so scrolling back does not rebind them at once.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        app = MyApplication.getInstance();
        filePaths = new ArrayList<>();
        // Without a "type" argument, mediaType stays "" and the non-image branch is taken, so
        // everything other than jpg, jpeg and png is listed.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mediaType = bundle.getString("type");
        }
        loadFiles();
        return rootView;
    }

    /**
     * Load Media Files
     */
    void loadFiles() {
        // The folder is named after the app_name string, so renaming that string changes which
        // folder is read.
        statusDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                getResources().getString(R.string.app_name) + File.separator);
        // Cleared before each scan so a reload from onResume does not add the same paths
        // twice, nor keep them once the folder is gone.
        filePaths.clear();
        if (statusDir.isDirectory()) {
            // listFiles gives null when the folder cannot be listed (e.g. no storage permission):
            // nothing is listed and the empty state shows.
            files = statusDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Keeps only names with a dot after the first character, so the extension
                // substring below finds one. It skips anything whose path contains "frame_".
                if (files[i].getName().indexOf(".") > 0 &&
                        files[i].getAbsolutePath().indexOf("frame_") < 0)
                    filePaths.add(files[i].getAbsolutePath());
            }
        }
        if (filePaths != null && filePaths.size() >= 0) {
            ArrayList<String> newFilePathList = new ArrayList<>();
            for (String filePath : filePaths) {
                // The extension is lower-cased so "IMG.JPG" counts as ".jpg".
                String extension = filePath.substring(filePath.lastIndexOf("."));
                extension = extension.toLowerCase();
                // "Image" keeps jpg, jpeg and png. Any other type keeps every other extension.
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
                recyclerView.setVisibility(View.VISIBLE);
                // Reverses the listing order so that it runs newest first, assuming the folder
                // lists files in save order.
                Collections.reverse(newFilePathList);
                // Starting at 6 with a period of 7, the check for item 2 sees 7, so an "ad" goes
                // before items 2, 9, 16 and so on. For 3 files the list is f1, ad, f2, f3.
                int index = 6;
                ArrayList<String> adStringList = new ArrayList<>();
                for (String filePath : newFilePathList) {
                    if (index % 7 == 0) {
                        // The literal "ad" is the marker the adapters get in place of a path.
                        adStringList.add("ad");
                    }
                    adStringList.add(filePath);
                    index += 1;
                }
                if ("Image".equals(mediaType)) {
                    // A new adapter is built on every load, so a reload replaces the whole list.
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
        // Hides the list and shows the message and a toast. This is the only path taken when
        // nothing matches the filter.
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
        // The shared flag is reset to 0 before reloading, so one set of the flag gives exactly one
        // reload across fragments that read it.
        if (AppConfig.reloadImageLists == 1) {
            AppConfig.reloadImageLists = 0;
            loadFiles();
        }
        super.onResume();
    }
}
