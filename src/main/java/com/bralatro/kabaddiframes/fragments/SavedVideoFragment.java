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
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists only non-image files from the app's saved folder, newest first, with "ad" markers mixed
 * in.
 */
public class SavedVideoFragment extends Fragment {
    RecyclerView recyclerView;
    String mediaType = "";
    TextView errorText;
    ImageView errorImage;
    MyApplication app;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout holds both the list and the empty-state message, and showNoData switches
        // between them.
        View rootView = inflater.inflate(R.layout.anil_activity_image_status, container, false);
        recyclerView = rootView.findViewById(R.id.rvListing); // Assigning Id
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        messageLayout = rootView.findViewById(R.id.msgLayout);
        // Keeps up to 30 off-screen rows bound.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        app = MyApplication.getInstance();
        filePaths = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // mediaType is read but not used by loadFiles here, which always filters for video.
            mediaType = bundle.getString("type");
        }
        loadFiles();
        return rootView;
    }

    /**
     * Load Media Files
     */
    void loadFiles() {
        // The folder is named after the app_name string resource.
        statusDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                getResources().getString(R.string.app_name) + File.separator);
        // Cleared before each scan so reloads do not duplicate entries, nor keep them once the
        // folder is gone.
        filePaths.clear();
        if (statusDir.isDirectory()) {
            // listFiles gives null when the folder cannot be listed (e.g. no storage permission):
            // nothing is listed and the empty state shows.
            files = statusDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Needs a dot after the first character of the name so the extension lookup
                // works. It skips paths containing "frame_".
                if (files[i].getName().indexOf(".") > 0 &&
                        files[i].getAbsolutePath().indexOf("frame_") < 0)
                    filePaths.add(files[i].getAbsolutePath());
            }
        }
        if (filePaths != null && filePaths.size() >= 0) {
            ArrayList<String> newFilePathList = new ArrayList<>();
            for (String filePath : filePaths) {
                String extension = filePath.substring(filePath.lastIndexOf("."));
                extension = extension.toLowerCase();
                // jpg, jpeg and png are dropped, and everything else is kept.
                if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                } else newFilePathList.add(filePath);
            }
            if (newFilePathList.size() > 0) {
                messageLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Reverses the listing order so that it runs newest first.
                Collections.reverse(newFilePathList);
                // The check for item 1 sees 6 and for item 2 sees 7, so the "ad" markers fall
                // before items 2, 9, 16 and so on.
                int index = 6;
                ArrayList<String> adStringList = new ArrayList<>();
                for (String filePath : newFilePathList) {
                    if (index % 7 == 0) {
                        adStringList.add("ad");
                    }
                    adStringList.add(filePath);
                    index += 1;
                }
                videoAdapter = new AdStringAdapter(getActivity(), adStringList, app);
                recyclerView.setAdapter(videoAdapter);
            } else showNoData();
        } else showNoData();
    }

    /**
     * No Data Display Method
     */
    void showNoData() {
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
        // Reads a different flag from the image fragments, so refreshing videos does not consume
        // their reload.
        if (AppConfig.reloadVideoLists == 1) {
            AppConfig.reloadVideoLists = 0;
            loadFiles();
        }
        super.onResume();
    }
}
