// Stand-in for the app's cache-folder helper (shrunk as com.d.a.b_2 in the app): text
// files in the app's cache directory, with exists/read/write.
package com.storage.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {

    private final Context context;

    public FileCache(Context context) {
        this.context = context;
    }

    /** The app's cache directory. */
    public String getDirPath() {
        return context.getCacheDir().getAbsolutePath();
    }

    public boolean exists(String path) {
        return new File(path).exists();
    }

    /** Writes the text (UTF-8), replacing the file. */
    public void write(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or null when it cannot be read. */
    public String read(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
