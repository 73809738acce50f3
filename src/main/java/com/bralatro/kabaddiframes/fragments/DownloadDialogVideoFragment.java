/*
 * Shows a bottom sheet that gets a video by URL into a folder named after the app on external
 * storage and then hands that file to a share intent. onCreate reads the link, id and share target
 * that newInstance stored as arguments. onViewCreated starts the card reveal and calls
 * downloadOrShare. If <id>.mp4 already exists, downloadOrShare goes straight to shareVideo; if
 * not, downloadVideo queues a Retrofit call whose body an AsyncTask writes to that file while
 * posting progress to the bound views. A complete read leads to shareVideo, which scans the file,
 * dismisses the dialog and starts a chooser; any failure deletes the partial file and closes the
 * dialog with a toast.
 */
package com.bralatro.kabaddiframes.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.model.DownloadProgress;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;

import io.codetail.animation.ViewAnimationUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadDialogVideoFragment extends BottomSheetDialogFragment {

    /**
     * Read back from the arguments in onCreate; videoId alone names the stored file, as
     * <videoId>.mp4 in the app folder, so two links given the same id end up sharing one file.
     */
    private String link, videoId;
    private int shareTarget;

    MyApplication application;
    @BindView(R.id.cardDownload)
    CardView cardDownload;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;

    @BindView(R.id.scene)
    ImageView scene;

    @BindView(R.id.txtSize)
    TextView txtSize;
    @BindView(R.id.splash_screen_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.txtTotalSize)
    TextView txtTotalSize;

    /**
     * Built when the fragment object is constructed, from the Retrofit instance RetrofitClient
     * returns.
     */
    private final APIService apiService = RetrofitClient.getRetrofit().create(APIService.class);
    private Call<ResponseBody> downloadCall;
    /**
     * Sizes in megabytes (bytes divided by 1024²). The download loop writes them on the background
     * thread, and the progress runnables read them on the main thread.
     */
    private int totalSizeMb;
    private double downloadedSize;
    private double totalSize;

    /**
     * The keys LINK, VIDEOID and INDEX must match the ones onCreate reads. A fragment built
     * without this factory has no arguments, so onCreate fails on getArguments().
     */
    public static DownloadDialogVideoFragment newInstance(String link, String videoId, int shareTarget) {
        DownloadDialogVideoFragment frag = new DownloadDialogVideoFragment();
        Bundle args = new Bundle();

        args.putString("LINK", link);
        args.putString("VIDEOID", videoId);
        args.putInt("INDEX", shareTarget);
        frag.setArguments(args);
        return frag;
    }

    private void revealCard(final View view) {
        // Posted so it runs after layout, when the card's bounds are known; before layout they are
        // all zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A download that failed at once may have closed the dialog already.
                if (!cardDownload.isAttachedToWindow()) return;
                // Example: a card spanning left 0 to right 400, top 0 to bottom 300 gives cx 100
                // and cy 300. The radius is then hypot(max(100, 300), max(300, 0)) = hypot(300,
                // 300), about 424.3.
                int cx = (cardDownload.getRight()) / 4;
                int cy = cardDownload.getTop() + cardDownload.getBottom();
                float finalRadius = (float) Math.hypot(Math.max(cx, cardDownload.getWidth() - cx),
                        Math.max(cy, cardDownload.getHeight() - cy));
                Animator anim = ViewAnimationUtils
                        .createCircularReveal(cardDownload, cx, cy, 0, finalRadius);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(500);
                anim.start();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here is swallowed and the image stays unset.
        try {
            Glide.with(getActivity())
                    .load(R.drawable.side_nav_bar)
                    .apply(new RequestOptions().centerCrop())
                    .into(scene);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, so it has to
        // stay in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);

        // Relies on the arguments set by newInstance; each value is read once here and kept in the
        // fields.
        link = getArguments().getString("LINK");
        videoId = getArguments().getString("VIDEOID");
        shareTarget = getArguments().getInt("INDEX");

        // The cast assumes the app's Application class is MyApplication.
        application = (MyApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout_* attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.anil_fragment_download_video, null);
        // Fills the @BindView fields through DownloadDialogVideoFragment_ViewBinding. The returned
        // Unbinder is not kept, so unbind is never called from here.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        // Pairs with onResume: the screen is locked to portrait only while this dialog is resumed,
        // and goes back to the full sensor once it pauses.
        super.onPause();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both start only here, after ButterKnife has bound the views, because the reveal and the
        // progress updates write to those views.
        revealCard(view);
        downloadOrShare(link, videoId);
    }

    private void downloadOrShare(String link, String vId) {
        // The folder is <external storage>/<app_name>. If mkdirs fails, the download later reaches
        // the FileNotFoundException branch and reports failure.
        File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        // Example: for vId "abc" with <storage>/<app_name>/abc.mp4 present, sharing starts with no
        // network request. Any file with that name counts, whatever its size or state.
        if (new File(appFolder, vId + ".mp4").exists()) {
            shareVideo();
        } else downloadVideo(link, vId, getActivity());
    }

    @SuppressLint("WrongConstant")
    private void shareVideo() {
        // Rebuilds the same path as downloadOrShare, but from the videoId field, so it shares
        // whatever file that id names.
        File videoFile = new File(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)), videoId + ".mp4");
        // The file goes to the media scanner first, and the share is built only in the scan
        // callback. That callback may run off the main thread, which is why the toasts go through
        // runOnUiThread.
        MediaScannerConnection.scanFile(getActivity(), new String[]{videoFile.toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The dialog may be gone by the time the scan ends: then nothing is shared.
                        final Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Ready to share", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Lower-casing with Locale.ENGLISH keeps the link the same on devices
                        // whose default locale has other case rules.
                        String shareText = "https://play.google.com/store/apps/details?id=" + AppConfig.packageName.toLowerCase(Locale.ENGLISH);
                        // The authority must equal the one the FileProvider is declared with in
                        // the manifest, or getUriForFile throws IllegalArgumentException.
                        Uri fileURI = FileProvider.getUriForFile(activity, "com.bralatro.kabaddiframes.provider", videoFile);
                        // Each branch dismisses the dialog before starting its chooser, so an
                        // ActivityNotFoundException leads only to a toast over the screen below.
                        if (shareTarget == 1) {
                            try {
                                dismiss();
                                Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                                whatsappIntent.setPackage("com.whatsapp");
                                whatsappIntent.setType("video/*");
                                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                                startActivity(Intent.createChooser(whatsappIntent, "Share Video Status"));
                            } catch (android.content.ActivityNotFoundException e) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (shareTarget == 2) {
                            try {
                                dismiss();
                                Intent instagramIntent = new Intent(android.content.Intent.ACTION_SEND);
                                instagramIntent.setPackage("com.instagram.android");
                                instagramIntent.setType("video/*");
                                instagramIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                instagramIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                instagramIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                                startActivity(Intent.createChooser(instagramIntent, "Share Video Status"));
                            } catch (android.content.ActivityNotFoundException e) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "Instagram not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (shareTarget == 4) {
                            try {
                                dismiss();
                                Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
                                facebookIntent.setPackage("com.facebook.katana");
                                facebookIntent.setType("video/*");
                                facebookIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                facebookIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                facebookIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                                startActivity(Intent.createChooser(facebookIntent, "Share Video Status"));
                            } catch (android.content.ActivityNotFoundException e) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "Facebook not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            try {
                                dismiss();
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                                startActivity(Intent.createChooser(shareIntent, "Share Video Status"));
                            } catch (android.content.ActivityNotFoundException e) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "Something wrong !", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * With no network this returns at once and nothing is shown or dismissed. Otherwise the call
     * is queued; Retrofit delivers its callbacks on the main thread, so the body is read in an
     * AsyncTask to keep the network I/O off that thread.
     */
    public void downloadVideo(String url, final String videoId, final Context context) {
        if (!MyApplication.getInstance().isNetworkAvailable()) return;
        downloadCall = apiService.downloadFileByUrl(url);
        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A response with a non-2xx status is handled the same way as a network failure.
                if (response.isSuccessful()) {
                    new AsyncTask<Void, Integer, Void>() {
                        @Override
                        protected Void doInBackground(Void[] p) {
                            FileOutputStream fos;
                            int count = 0;
                            byte data[] = new byte[4096];
                            double downloaded = 0;
                            // Stops back presses and outside taps from closing the sheet while the
                            // file is being written.
                            setCancelable(false);
                            // contentLength() is -1 when the server sends no length.
                            long fileSize = response.body().contentLength();
                            InputStream inputStream = new BufferedInputStream(response.body().byteStream(), 8192);
                            // The context the download started from: this dialog may be gone by now.
                            File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
                            if (!appFolder.exists()) {
                                appFolder.mkdirs();
                            }
                            // The target file is opened before anything is read; if the loop stops
                            // early, the partly written file is deleted below.
                            File videoFile = new File(appFolder, videoId + ".mp4");

                            try {
                                fos = new FileOutputStream(videoFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // The file cannot be opened (e.g. no storage permission), so
                                // nothing is downloaded.
                                response.body().close();
                                downloadFailed();
                                return null;
                            }
                            System.currentTimeMillis();
                            // The loop stops at end of stream, on a read error, when the activity
                            // is gone, or on a write error. Only end of stream leaves count at -1,
                            // and that decides below between sharing and cleanup.
                            while (true) {
                                try {
                                    if ((count = inputStream.read(data)) == -1)
                                        break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                                downloaded += count;
                                // Example: fileSize 20,971,520 and downloaded 5,242,880 give
                                // totalSizeMb 20, current 5 and progress 25. A fileSize of
                                // 15,000,000 truncates totalSizeMb to 14, while totalSize keeps
                                // 14.31.
                                totalSizeMb = (int) (fileSize / Math.pow(1024, 2));
                                double current = Math.round(downloaded / Math.pow(1024, 2));
                                int progress = (int) (100.0 * downloaded / fileSize);
                                downloadedSize = downloaded / Math.pow(1024, 2);
                                totalSize = fileSize / Math.pow(1024, 2);

                                System.currentTimeMillis();

                                DownloadProgress downloadProgress = new DownloadProgress();
                                downloadProgress.setTotalSizeMb(totalSizeMb);//total size
                                downloadProgress.setDownloadedMb((int) current);//downloaded
                                downloadProgress.setPercent(progress);//completed percent
                                // A UI update is posted for every 4096-byte read, so large files
                                // queue many runnables. Once the dialog is gone (its screen
                                // closed), the download stops.
                                final Activity activity = getActivity();
                                if (activity == null) break;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The shared fields are read when the runnable runs, by
                                        // which time later reads may have updated them. The text
                                        // appears as, for example, "Processing 5.00/20.00MB" next
                                        // to "25 %".
                                        txtTotalSize.setText("Processing " + String.format("%.2f", downloadedSize) + "/" + String.format("%.2f", totalSize) + "MB");
                                        txtSize.setText(String.valueOf(progress) + " %");
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressBar.setProgress(progress);
                                    }
                                });
                                try {
                                    // Only count bytes are written, because the last read can fill
                                    // less than the 4096-byte buffer.
                                    fos.write(data, 0, count);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // All three closes sit in one try, so an error on flush or the first
                            // close skips the rest and falls through to the deletion.
                            try {
                                fos.flush();
                                fos.close();
                                inputStream.close();
                                // Sharing starts only after the streams close without error, and
                                // only when the whole body was read (count is -1 only then).
                                if (count == -1) {
                                    shareVideo();
                                    return null;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A download that stopped early leaves no file, so a later run
                            // downloads it again.
                            videoFile.delete();
                            downloadFailed();
                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(Integer... integers) {
                            super.onProgressUpdate(integers);
                            publishProgress(integers[0]);
                        }

                    }.execute();
                } else downloadFailed();
            }

            // Reached when the request fails before any response arrives; the dialog then closes
            // through downloadFailed.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                downloadFailed();
            }
        });
    }

    /**
     * A download that failed closes the dialog with a message; nothing is shown once the dialog is
     * gone.
     */
    private void downloadFailed() {
        // isAdded is checked again inside the runnable because the dialog can be removed between
        // posting and running. dismissAllowingStateLoss avoids the IllegalStateException a plain
        // dismiss throws after the state is saved.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Something wrong !", Toast.LENGTH_SHORT).show();
                if (isAdded()) dismissAllowingStateLoss();
            }
        });
    }


}
