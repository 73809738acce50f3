/*
 * Lists the items of one online category inside a fragment. Frames show in a three-column grid;
 * when the category type contains "text", text statuses show in a single column instead. Both
 * paths have the same shape: a load method picks the JSON file cache or a Retrofit fetch, the
 * fetch writes the server data to the cache and sets its expiry, and a show method parses the
 * JSON, shuffles it and hands it to an adapter. The categoryId alone keys the cache file and its
 * expiry, so a frame category and a text category with the same id share them. Tapping a text
 * status ends the host activity with its data path as the result.
 */
package com.bralatro.kabaddiframes.framefragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapters.StickerDownloadAdapter;
import com.bralatro.kabaddiframes.adapters.TextStickerAdapter;
import com.bralatro.kabaddiframes.listeners.StickerListener;
import com.bralatro.kabaddiframes.models.FrameItem;
import com.bralatro.kabaddiframes.models.FrameListResponse;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.model.TextStatusResponse;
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

public class FrameOnlineSingleCatFragment extends Fragment implements StickerListener {
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    @BindView(R.id.progress)
    ProgressBar progress;

    APIService apiService;
    StickerDownloadAdapter frameAdapter;
    TextStickerAdapter stickerAdapter;
    private String categoryId;
    private String categoryType = AppConfig.statusImagesFolder;
    String categoryKey = "cat_";

    FileCache fileCache;
    Prefs prefManager;
    MyApplication app;

    ArrayList<FrameItem> frameList;
    ArrayList<TextStatus> stickerList;

    /**
     * onCreate reads CATEGORY_ID and CATEGORY_TYPE from these arguments, so the fragment is meant
     * to be created through this method.
     */
    public static FrameOnlineSingleCatFragment newInstance(String catId, String type) {
        FrameOnlineSingleCatFragment frag = new FrameOnlineSingleCatFragment();
        Bundle args = new Bundle();
        args.putString("CATEGORY_ID", catId);
        args.putString("CATEGORY_TYPE", type);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its lists and adapters across configuration changes.
        // onCreate is not called again, but onCreateView is, and it rebinds the views and loads
        // again.
        setRetainInstance(true);
        categoryId = getArguments().getString("CATEGORY_ID");
        this.categoryType = getArguments().getString("CATEGORY_TYPE");
        this.categoryKey = "cat_" + categoryType;
        fileCache = new FileCache(getContext());
        prefManager = new Prefs(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.anil_frame_activity_online_sticker_list, container, false);
        ButterKnife.bind(this, view);
        app = (MyApplication) getActivity().getApplication();
        // Three columns for frames. Any type containing "text" switches to one column and to the
        // text status path below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        if (categoryType.indexOf("text") > -1) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        rvListing.setLayoutManager(gridLayoutManager);
        rvListing.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        if (categoryType.indexOf("text") > -1) {
            loadStickers();
        } else {
            loadFrames();
        }
        return view;
    }

    /**
     * Fetches when the expiry has passed or the file is missing. It also fetches when the cached
     * text is null, the literal "null", empty or "[]"; only other content goes to showFrames.
     */
    void loadFrames() {
        String filename = fileCache.getDirPath() + "/" + categoryId + ".json";
        if (prefManager.isExpired(categoryId) || !fileCache.exists(filename)) {
            fetchFrames();
        } else {
            String filedata = fileCache.read(filename);
            if (filedata != null && !filedata.equals("null") && filedata.length() > 0 && !filedata.equals("[]")) {
                showFrames(filedata);
            } else {
                fetchFrames();
            }
        }
    }

    void showFrames(String filedata) {
        // Repeats the loadFrames checks because fetchFrames passes the network JSON here directly,
        // not through the file.
        if (filedata != null && !filedata.equals("null") && filedata.length() != 0 && !filedata.equals("[]")) {
            try {
                JSONArray root = new JSONArray(filedata);
                Type listType = new TypeToken<ArrayList<FrameItem>>() {
                }.getType();
                Gson gson = new Gson();
                frameList = gson.fromJson(root.toString(), listType);
            } catch (Exception ex) {
                hideProgress();
                ex.printStackTrace();
            }
            if (frameList != null && frameList.size() > 0) {
                Collections.shuffle(this.frameList);
                progress.setVisibility(View.GONE);
                if (this.frameList != null && this.frameList.size() > 0) {

                    // This fragment is passed as the StickerListener for the frame adapter.
                    frameAdapter = new StickerDownloadAdapter(getActivity(), this.frameList, app, this, categoryId);
                    rvListing.setAdapter(frameAdapter);
                }
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    void fetchFrames() {
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);

        Call<FrameListResponse> call = apiService.getFrameList(categoryType, categoryId);
        call.enqueue(new Callback<FrameListResponse>() {
            @Override
            public void onResponse(Call<FrameListResponse> call, Response<FrameListResponse> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // Gson writes a null getData() as the text "null". That case is neither cached
                    // nor given an expiry, and showFrames then just hides the progress bar.
                    String json = gson.toJson(response.body().getData());
                    String filename = fileCache.getDirPath() + "/" + categoryId + ".json";
                    if (json != null && !json.equals("null")) {
                        fileCache.write(filename, json);
                        // Frame lists are cached for 6 hours, text statuses for 24.
                        prefManager.setExpiry(categoryId, 6.0F);
                    }
                    // The list is shown from this JSON string itself, so display does not depend
                    // on the cache write above.
                    showFrames(json);
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<FrameListResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Same cache rules as loadFrames, applied to the text status list and its fetch.
     */
    void loadStickers() {
        String filename = fileCache.getDirPath() + "/" + categoryId + ".json";
        if (prefManager.isExpired(categoryId) || !fileCache.exists(filename)) {
            fetchStickers();
        } else {
            String filedata = fileCache.read(filename);
            if (filedata != null && !filedata.equals("null") && filedata.length() > 0 && !filedata.equals("[]")) {
                showStickers(filedata);
            } else {
                fetchStickers();
            }
        }

    }

    void fetchStickers() {
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);

        Call<TextStatusResponse> call = apiService.getTextStatusList(categoryType, categoryId);
        call.enqueue(new Callback<TextStatusResponse>() {
            @Override
            public void onResponse(Call<TextStatusResponse> call, Response<TextStatusResponse> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body().getData());
                    String filename = fileCache.getDirPath() + "/" + categoryId + ".json";
                    if (json != null && !json.equals("null")) {
                        fileCache.write(filename, json);

                        // Text status lists get a longer cache time, 24 hours, than frames at 6.
                        prefManager.setExpiry(categoryId, 24.0F);
                    }

                    showStickers(json);
                } else {
                    hideStickerProgress();
                }
            }

            @Override
            public void onFailure(Call<TextStatusResponse> call, Throwable throwable) {
                hideStickerProgress();
            }
        });
    }

    /**
     * Parses the text into TextStatus objects, shuffles them and builds a padded list for the
     * adapter; every failure path hides the progress bar.
     */
    void showStickers(String filedata) {
        if (filedata != null && !filedata.equals("null") && filedata.length() != 0 && !filedata.equals("[]")) {
            try {
                JSONArray root = new JSONArray(filedata);
                Type listType = new TypeToken<ArrayList<TextStatus>>() {
                }.getType();
                Gson gson = new Gson();
                this.stickerList = gson.fromJson(root.toString(), listType);
            } catch (Exception ex) {
                hideStickerProgress();
                ex.printStackTrace();
            }
            if (stickerList != null && stickerList.size() > 0) {
                Collections.shuffle(this.stickerList);
                progress.setVisibility(View.GONE);
                if (this.stickerList != null && this.stickerList.size() > 0) {

                    ArrayList<TextStatus> stickersWithAdSlots = new ArrayList<>();
                    // Item k has count 8 + k, so an empty TextStatus goes in before items 5, 18,
                    // 31 and so on. In the padded list, these empty items sit at positions 4, 18,
                    // 32: the first at 4, then one every fourteen.
                    int count = 9;
                    // an empty item goes in before every thirteenth count
                    for (TextStatus textStatus : this.stickerList) {
                        if (count % 13 == 0) {
                            stickersWithAdSlots.add(new TextStatus());
                        }
                        stickersWithAdSlots.add(textStatus);
                        count++;
                    }
                    // This fragment is the listener, so picking a status reaches onText.
                    stickerAdapter = new TextStickerAdapter(getActivity(), stickersWithAdSlots, app, this);
                    rvListing.setAdapter(stickerAdapter);
                } else {
                    hideProgress();
                }
            } else {
                hideStickerProgress();
            }
        } else {
            hideStickerProgress();
        }
    }

    /**
     * hideProgress and hideStickerProgress do the same; the frame path calls the first and the
     * text status path the second.
     */
    void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    void hideStickerProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onText(String dataPath) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("online_data_path", dataPath);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }
}
