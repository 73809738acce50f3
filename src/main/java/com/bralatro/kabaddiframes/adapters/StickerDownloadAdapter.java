/*
 * Shows a RecyclerView list of downloadable stickers mixed with native-ad rows, choosing the row
 * type by whether an item has a download URL. A sticker row shows its image straight from that URL
 * and looks for a cached copy in the files directory under the name cacheFileName builds. Tapping
 * a cached sticker passes its path to the listener's onText at once. Otherwise download() fetches
 * it through Retrofit, and StickerDownloadTask writes it to that cache path in the background,
 * hides the row's icon and passes the path on.
 */
package com.bralatro.kabaddiframes.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.listeners.StickerListener;
import com.bralatro.kabaddiframes.models.FrameItem;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.ProgressDialogUtil;

import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StickerDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * An item whose download URL is null becomes an ad row, not a sticker.
     */
    ArrayList<FrameItem> items;
    MyApplication app;
    StickerListener listener;
    /**
     * Starts every cached file name, keeping files from adapters with different prefixes apart
     * even when the URLs end alike.
     */
    String prefix;
    /**
     * This and the two megabyte fields below are rewritten on every chunk by the background task.
     */
    double totalMegabytesExact;
    /**
     * Replaced on each successful response, so it refers only to the newest write task.
     */
    StickerDownloadTask downloadTask;
    double downloadedMegabytes;
    /**
     * Whole megabytes only: 3,670,016 bytes is 3.5 exactly but 3 after the int cast.
     */
    int totalMegabytes;

    /**
     * The context is later cast to Activity for runOnUiThread, so it must be an Activity.
     */
    public StickerDownloadAdapter(Context context, ArrayList<FrameItem> items, MyApplication app, StickerListener listener, String prefix) {
        this.context = context;
        this.items = items;
        this.app = app;
        this.listener = listener;
        this.prefix = prefix;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a sticker row and type 0 an ad row; onCreateViewHolder and onBindViewHolder
        // rely on these two values.
        if (items.get(position).getDownloadUrl() != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type decides the inflated layout, so a holder created for one type cannot be
        // bound as the other.
        return new GenericViewHolder<>(new StickerItemView(context, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every holder wraps a StickerItemView as its item view, which is why this cast holds
        // for both view types.
        StickerItemView itemView = (StickerItemView) holder.itemView;

        switch (holder.getItemViewType()) {
            case 0: { // Native ad
                // Ad rows request their ad when built, so there is nothing to bind.
                break;
            }
            case 1: { // Item
                itemView.bind(holder, position);
                break;
            }
        }
    }

    /**
     * The service interface to call API's via retrofit.
     */
    private final APIService apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);

    /**
     * reference for current RetroFit's Call execution
     */
    private Call<ResponseBody> call;


    /**
     * Opens a progress dialog and enqueues the request asynchronously; the error paths here or
     * StickerDownloadTask close the dialog. The image view is the row's download icon, hidden once
     * the file is saved.
     */
    public void download(final String url, final ImageView imageView) {
        ProgressDialogUtil.showProgressWithMessage(context, "Downloading. Please wait...", true);
        // Stored in a field, so a later download replaces the reference to this call.
        call = apiService.downloadFileByUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only a successful response starts the write; an unsuccessful response or a
                // failure closes the progress dialog and says so.
                if (response.isSuccessful()) {
                    downloadTask = new StickerDownloadTask();
                    // The order matters: doInBackground casts index 0 to the response, 1 to the
                    // URL and 2 to the image view.
                    downloadTask.execute(response, url, imageView);

                } else {
                    ProgressDialogUtil.dismissProgress(context);
                    Toast.makeText(context, "Something wrong !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                ProgressDialogUtil.dismissProgress(context);
                Toast.makeText(context, "Something wrong !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Combines the prefix with the URL's last path segment: prefix "st" and a URL ending in
     * /x/star.png give "st_star.png". Different URLs with the same file name share one cached
     * file.
     */
    public String cacheFileName(String url) {
        return prefix + "_" + FilenameUtils.getName(url);
    }

    /**
     * Writes a successful response body to the cache file on a background thread, then posts the
     * UI updates through the Activity's runOnUiThread.
     */
    private class StickerDownloadTask extends AsyncTask<Object, Integer, Void> {

        @Override
        protected Void doInBackground(Object... callData) {

            OutputStream output = null;

            String sourceURL = (String) callData[1];
            Response<ResponseBody> response = (Response<ResponseBody>) callData[0];
            byte data[] = new byte[4096];

            // -1 when the server sends no length; it only feeds the megabyte figures and never
            // ends the loop.
            long fileSize = response.body().contentLength();

            double total = 0;

            final ImageView imageView = (ImageView) callData[2];

            int count;
            // Reads pass through an 8192-byte buffer into the 4096-byte data array.
            InputStream input = new BufferedInputStream(response.body().byteStream(), 8192);

            File folder = new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Matches the name bind() tests, so a finished file makes the row show as cached.
            File outputFile = new File(context.getFilesDir(), cacheFileName(sourceURL));

            try {
                output = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                // Writes exactly count bytes per pass, since the final read rarely fills the whole
                // buffer.
                while ((count = input.read(data)) != -1) {
                    // Cancellation removes the partial file so it is not later mistaken for a
                    // cached sticker.
                    if (isCancelled()) {
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        break;
                    }
                    total += count;
                    // For a 1,572,864-byte body, totalMegabytes is 1 and totalMegabytesExact 1.5;
                    // after 8192 bytes downloadedMegabytes is 0.0078125.
                    totalMegabytes = (int) (fileSize / Math.pow(1024, 2));
                    downloadedMegabytes = total / Math.pow(1024, 2);
                    totalMegabytesExact = fileSize / Math.pow(1024, 2);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                    output.write(data, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read that stops partway leaves a truncated file, which is deleted so that it
                // is not later taken as a cached sticker.
                outputFile.delete();
            }

            try {
                // Flushing and closing happen before the existence check, so the path handed on
                // refers to a file whose writes are complete.
                output.flush();

                output.close();
                input.close();

                // Reached after the loop even when the read threw, so the dialog is dismissed; the
                // listener is called only when the whole file was written.
                ProgressDialogUtil.dismissProgress(context);
                // Cancelled and failed reads delete the file, so existence alone decides between
                // the listener and the error toast.
                if (outputFile.exists()) {
                    ((Activity) context).runOnUiThread(() -> hideView(imageView));
                    ((Activity) context).runOnUiThread(() -> listener.onText(outputFile.getAbsolutePath()));
                } else {
                    ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Something wrong !", Toast.LENGTH_SHORT).show());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Touches view state, so it is only reached through runOnUiThread.
         */
        private void hideView(ImageView imageView) {
            imageView.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            publishProgress(progress[0]);
        }
    }

    /**
     * Row view for both types: sticker rows fill thumbnail and downloadIcon, ad rows fill
     * container, and fields unused by the type stay null.
     */
    private class StickerItemView extends FrameLayout {
        ImageView thumbnail;
        ImageView downloadIcon;
        LinearLayout container;


        StickerItemView(Context c, int viewType) {
            super(c);


            // Only sticker rows set thumbnail and downloadIcon, which bind() needs;
            // onBindViewHolder calls bind() only for type 1.
            if (viewType == 1) {
                inflate(c, R.layout.anil_frame_item_sticker, this);
                thumbnail = findViewById(R.id.imgThumbnail);
                downloadIcon = findViewById(R.id.frame_download_icon);
            } else {
                inflate(c, R.layout.anil_list_item_native_ads, this);
                container = (LinearLayout) findViewById(R.id.mainContainer);
                container.setVisibility(View.VISIBLE);
                TextView loading = (TextView) findViewById(R.id.temp_bg);
                // The ad is requested once at creation, given the loading text view and the
                // container to fill.
                app.showNativeAd(null, loading, c, container);
            }
        }

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            final FrameItem item = items.get(position);

            try {
                // The preview comes from the download URL itself; any Glide error is swallowed and
                // leaves the image empty.
                Glide.with(context).load(item.getDownloadUrl()).into(thumbnail);
            } catch (Exception e) {

            }

            // The click handler rechecks exists(), so a download finished after this bind is used
            // on the next tap.
            final File file = new File(context.getFilesDir(), cacheFileName(item.getDownloadUrl()));
            if (file.exists()) {
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (file.exists()) {
                            listener.onText(file.getAbsolutePath());
                        } else {
                            // Passing this row's downloadIcon lets the task hide it once the file
                            // is written.
                            download(item.getDownloadUrl(), downloadIcon);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
