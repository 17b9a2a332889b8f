/*
 * Downloads a URL on a background thread into a voices folder under the app's external cache, then
 * reports the local path on the main thread. setcontext must be called before execute, because
 * doInBackground reads the cache directory from that Context. The file is named after the URL's
 * last path segment, and an existing file of that name is returned without any network request. A
 * failure or a non-200 response yields an empty string, which is still passed to downSucc.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Void, String> {
    private OnDownListener onDownListener;
    private Context context;
    public interface OnDownListener {
        void downSucc(String path);
    }

    public DownloadTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    public DownloadTask setcontext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {
        File direct = new File(context.getExternalCacheDir(), "/voices");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // A URL with no slash has no last segment to name the file after, so it gets an empty
        // path.
        if (!params[0].contains("/")) {
            return "";
        }

        // substring keeps the leading slash, so for .../a/b.mp3 the target is the voices folder
        // plus /b.mp3.
        File file = new File(direct + params[0].substring(params[0].lastIndexOf("/")));
        if (file.exists()) {
            return file.getPath();
        }

        InputStream in = null;

        HttpURLConnection con = null;
        FileOutputStream fos = null;
        try {
            URL r = new URL(params[0]);
            con = (HttpURLConnection) r.openConnection();
            con.setReadTimeout(3000);
            // Only HTTP 200 writes the file. Any other status falls through to the empty-string
            // return after the finally block.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = con.getInputStream();
                fos = new FileOutputStream(file);
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                return file.getPath();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A download cut off midway leaves no partial file to be taken as cached later.
            file.delete();
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        // The listener receives the empty string on failure too, so callers must check for it
        // before using the path.
        if (onDownListener != null) {
            onDownListener.downSucc(s);
        }
    }
}
