/*
 * Runs a two-stage upload. First Putimageoss fetches credentials, then its success callback starts
 * PutObjectSamplesnew with them. Both stages report back through the caller's Putimage via a
 * handler, so callbacks can touch views. Build one with the bucket, folder, local path and
 * callback, then call asyncPutObjectFromLocalFile.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valdebex.aidraw.entity.Ossentity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uploads one local file into a folder of the given OSS bucket, with the credentials from
 * Putimageoss. The object key is folder + userIDS + "-" + a yyyyMMddHHmmss timestamp + the file's
 * extension. Putimage is always called on the main thread.
 */
public class PutObjectSamples {
    private final Context context;
    private final String bucket;
    private final String folder;
    private final String filePath;
    private final Putimage putimage;
    /**
     * Bound to the main looper when the object is created, so every post runs on the UI thread
     * whichever thread delivers the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PutObjectSamples(Context context, String bucket, String folder, String filePath, Putimage putimage) {
        this.context = context;
        this.bucket = bucket;
        this.folder = folder;
        this.filePath = filePath;
        this.putimage = putimage;
    }

    public void asyncPutObjectFromLocalFile() {
        Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
            @Override
            public void onOk(Ossentity ossentity) {
                // With folder "a/", userIDS "42" and path "/x/p.jpg", the key is "a/42-" + 14
                // timestamp digits + ".jpg". lastIndexOf takes the last dot, so "p.tar.gz" gives
                // ".gz". filePath must contain a dot, because -1 makes substring throw.
                String objectKey = folder + SharedUtil.getString("userIDS") + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + filePath.substring(filePath.lastIndexOf("."));
                // Only the key pair comes from the fetched config; the bucket and object key are
                // this object's own values.
                new PutObjectSamplesnew(context, bucket, objectKey, filePath, ossentity.getInfo().getAccessKey(), ossentity.getInfo().getSecret(),
                        new PutObjectSamplesnew.Putimage() {
                            @Override
                            public void onSuccess(String url) {
                                // Re-posted so the caller's onSuccess runs on the main thread
                                // whichever thread this callback arrives on.
                                handler.post(() -> putimage.onSuccess(url));
                            }

                            @Override
                            public void onFailure() {
                                handler.post(putimage::onFailure);
                            }
                        }).asyncPutObjectFromLocalFile();
            }

            @Override
            public void onerror(Throwable e) {
                // A failed credential fetch ends in the same onFailure as a failed upload, and the
                // Throwable is dropped, so callers cannot tell the two apart.
                handler.post(putimage::onFailure);
            }
        });
    }

    public interface Putimage {
        void onSuccess(String url);

        void onFailure();
    }
}
