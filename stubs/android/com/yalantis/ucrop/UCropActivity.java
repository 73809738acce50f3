// Stand-in for uCrop's crop screen (com.yalantis:ucrop, see UCrop): shows the source cut to the
// asked aspect ratio (the largest centred area of that ratio); "Crop" writes it to the destination
// (PNG for a .png destination, else JPEG) and returns RESULT_OK with the output Uri; back cancels.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Bitmap cropped;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            // Unlike uCrop, which finishes with UCrop.RESULT_ERROR and the error in the result
            // intent, this stub sets no result, so the caller sees RESULT_CANCELED.
            finish();
            return;
        }
        cropped = crop(source, intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(UCrop.EXTRA_TITLE));
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(24, 24, 24, 24);
        title.setBackgroundColor(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, 0xFF000000));
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0xFF000000));
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        Button done = new Button(this);
        done.setText("Crop");
        done.setOnClickListener(v -> save());
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    /** The largest centred part of the source with the ratio x:y; 0:0 keeps the whole source. */
    static Bitmap crop(Bitmap source, float x, float y) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (x <= 0 || y <= 0) {
            return source;
        }
        int cw = w;
        int ch = Math.round(w * y / x);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * x / y);
        }
        return Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
    }

    private void save() {
        // The format comes from the destination's extension here, while uCrop writes JPEG unless
        // its options name another compression format.
        Bitmap.CompressFormat format = String.valueOf(output.getPath()).toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            cropped.compress(format, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Crop failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // uCrop's result also carries the crop's aspect ratio and output size; here only the Uri.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        finish();
    }
}
