/*
 * Lists favourite image or text statuses read from FavoriteStore in a single-column RecyclerView,
 * showing an empty-state message and a toast when there are none. The "favType" argument picks
 * which kind onCreateView loads; a missing or unknown value loads nothing. Both loaders reverse
 * the stored order in place and insert placeholder entries at fixed positions before building an
 * adapter. onResume reloads the image list once whenever AppConfig.reloadImageLists has been set
 * to 1.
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
import com.bralatro.kabaddiframes.adapter.ImageListAdapter;
import com.bralatro.kabaddiframes.adapter.TextStatusAdapter;
import com.bralatro.kabaddiframes.model.ImageStatus;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteStatusFragment extends Fragment {
    LinearLayout msgLayout;
    TextView txtError;
    ImageView imgError;
    RecyclerView rvListing;
    MyApplication application;
    String favType;
    ArrayList<ImageStatus> imageStatuses;
    ArrayList<TextStatus> textStatuses;
    FavoriteStore statusLoader;

    public FavoriteStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Shared by both loaders, for an empty or null result and for a store that throws. The toast
     * appears on every such load, including reloads from onResume.
     */
    void showEmptyState() {
        rvListing.setVisibility(View.GONE);
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText(getResources().getString(R.string.favorite) + " " + getResources().getString(R.string.msg_status_not_found));
        msgLayout.setVisibility(View.VISIBLE);

        Toast.makeText(getContext(), getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * If loading throws, the empty state is shown and a list left from an earlier load is not
     * shown again.
     */
    void loadImageStatuses() {
        try {
            imageStatuses = statusLoader.getFavoriteImages();
        } catch (Exception e) {
            showEmptyState();
            e.printStackTrace();
            return;
        }

        if (imageStatuses != null && imageStatuses.size() > 0) {
            // Reverses the list in place, so the field holds the reversed order afterwards.
            Collections.reverse(imageStatuses);
            msgLayout.setVisibility(View.GONE);
            rvListing.setVisibility(View.VISIBLE);

            // an "ad" placeholder goes before the 3rd item and then every 10 items
            int i = 8;
            ArrayList<String> result = new ArrayList<>();
            for (ImageStatus imageStatus : imageStatuses) {
                if (i % 10 == 0) {
                    result.add("ad");
                }
                // Only the download URLs reach the adapter; the rest of each ImageStatus is
                // dropped.
                result.add(imageStatus.getDownloadUrl());
                i++;
            }

            rvListing.setAdapter(new ImageListAdapter(getContext(), result, application));

        } else {
            showEmptyState();
        }
    }

    void loadTextStatuses() {
        try {
            textStatuses = statusLoader.getFavoriteTexts();
        } catch (Exception e) {
            showEmptyState();
            e.printStackTrace();
            return;
        }

        if (textStatuses != null && textStatuses.size() > 0) {
            Collections.reverse(textStatuses);
            msgLayout.setVisibility(View.GONE);

            int i = 8;
            ArrayList<TextStatus> result = new ArrayList<>();
            for (TextStatus textStatus : textStatuses) {
                if (i % 10 == 0) {
                    // An empty TextStatus takes the slot that the "ad" string takes in the image
                    // list.
                    result.add(new TextStatus());
                }
                result.add(textStatus);
                i++;
            }
            rvListing.setAdapter(new TextStatusAdapter(getContext(), result, application));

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
        // Binding the root view to itself fills none of these fields; each view below is looked up
        // with findViewById.
        ButterKnife.bind(view);

        application = MyApplication.getInstance();
        statusLoader = new FavoriteStore(getContext());
        msgLayout = view.findViewById(R.id.msgLayout);
        txtError = view.findViewById(R.id.txtError);
        imgError = view.findViewById(R.id.imgError);
        rvListing = view.findViewById(R.id.rvListing);
        // A grid with one span is a single-column list.
        rvListing.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());

        imageStatuses = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            favType = bundle.getString("favType");
        }

        // A favType other than "image" or "text" leaves both the list and the message in their
        // layout defaults.
        if (favType != null) {
            if (favType.equals("image")) {
                loadImageStatuses();
            } else if (favType.equals("text")) {
                loadTextStatuses();
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        // A flag value of 1 triggers a single reload of the image tab, then the flag is cleared;
        // it is checked before super.onResume.
        if (AppConfig.reloadImageLists == 1 && "image".equals(favType)) {
            AppConfig.reloadImageLists = 0;
            loadImageStatuses();
        }
        super.onResume();
    }

}
