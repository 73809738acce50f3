/*
 * Lists favourite videos read from FavoriteStore in a single-column RecyclerView, or an
 * empty-state message with a toast when there are none. onCreateView finds the views, sets up the
 * list and loads it at once. The loader reverses the stored order in place and mixes "ad"
 * placeholder strings among the video links before handing them to AdStringAdapter. onResume
 * reloads the list once whenever AppConfig.reloadVideoLists has been set to 1, then clears the
 * flag.
 */
package com.bralatro.kabaddiframes.fragments;

import android.os.Bundle;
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

import butterknife.ButterKnife;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapter.AdStringAdapter;
import com.bralatro.kabaddiframes.model.VideoStatus;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteVideoFragment extends Fragment {

    LinearLayout msgLayout;
    TextView txtError;
    ImageView imgError;
    RecyclerView rvListing;
    MyApplication application;
    FavoriteStore statusLoader;
    ArrayList<VideoStatus> videoStatuses;

    public FavoriteVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Called both for an empty or null result and for a store that throws. The message uses the
     * videos label, and the toast repeats on every such load.
     */
    void showEmptyState() {
        rvListing.setVisibility(View.GONE);
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText(getResources().getString(R.string.videos) + " " + getResources().getString(R.string.msg_status_not_found));
        msgLayout.setVisibility(View.VISIBLE);

        Toast.makeText(getContext(), getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * If the store throws, the empty state is shown and a list left over from an earlier load is
     * not shown again.
     */
    void loadVideoStatuses() {
        try {
            videoStatuses = statusLoader.getFavoriteVideos();
        } catch (Exception e) {
            showEmptyState();
            e.printStackTrace();
            return;
        }

        if (videoStatuses != null && videoStatuses.size() > 0) {
            Collections.reverse(videoStatuses);
            msgLayout.setVisibility(View.GONE);
            rvListing.setVisibility(View.VISIBLE);

            // an "ad" placeholder goes before the 3rd item and then every 10 items
            int i = 8;
            // Example: stored favourites [A, B, C] are reversed to [C, B, A], which gives [linkC,
            // linkB, "ad", linkA].
            ArrayList<String> result = new ArrayList<>();
            for (VideoStatus videoStatus : videoStatuses) {
                if (i % 10 == 0) {
                    result.add("ad");
                }
                result.add(videoStatus.getVideoLink());
                i++;
            }

            // A new adapter replaces the old one on every load, so each reload rebuilds the whole
            // list.
            rvListing.setAdapter(new AdStringAdapter(getContext(), result, application));

        } else {
            showEmptyState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.anil_fragment_favorite_status_list, container, false);
        ButterKnife.bind(view);

        application = MyApplication.getInstance();
        statusLoader = new FavoriteStore(getContext());
        msgLayout = view.findViewById(R.id.msgLayout);
        txtError = view.findViewById(R.id.txtError);
        imgError = view.findViewById(R.id.imgError);
        rvListing = view.findViewById(R.id.rvListing);
        rvListing.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());

        // Unlike FavoriteStatusFragment, this loads with no argument check, since it has only one
        // kind of content.
        loadVideoStatuses();
        return view;
    }

    @Override
    public void onResume() {
        // Checked before super.onResume. Clearing the flag first means a second resume does not
        // reload until the flag is set to 1 again.
        if (AppConfig.reloadVideoLists == 1) {
            AppConfig.reloadVideoLists = 0;
            loadVideoStatuses();
        }
        super.onResume();
    }

}
