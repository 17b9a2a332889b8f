/*
 * Takes a photo with the system camera into a file in the app cache, uploads it off the main
 * thread, and finishes with result code 2 carrying the uploaded URL in "path". onCreate launches
 * the capture at once and sets no layout, and onActivityResult does everything after that. The
 * upload first fetches storage credentials with Putimageoss.getosspz, then hands the bucket,
 * object key, file path and keys to PutObjectSamplesnew. Each upload or credential callback posts
 * back through handler, closes the progress dialog and finishes. A cancelled capture or an
 * unreadable file finishes without setting a result.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valdebex.aidraw.entity.Ossentity;
import com.valdebex.aidraw.utils.PhotoBitmapUtils;
import com.valdebex.aidraw.utils.PutObjectSamplesnew;
import com.valdebex.aidraw.utils.Putimageoss;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Toasterrormsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a photo with the system camera, uploads it the way the gallery flows do, and returns
 * result code 2 with the uploaded URL in the "path" extra. Needs a FileProvider with authority
 * "<package>.fileprovider" and @xml/camera_paths in the manifest.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the camera starts and read back in onActivityResult; the camera app
     * writes the picture into this file through its content URI.
     */
    private File photoFile;
    /**
     * Created during construction on the main thread, so the callbacks posted here run on the UI
     * thread, where the dialog, toasts, setResult and finish are handled.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        // Named by the current time in milliseconds plus .jpg, so each launch gets a new file;
        // mkdirs just returns false when the folder already exists.
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // FileProvider turns the private cache file into a content URI that the camera app can
        // write to; getUriForFile throws IllegalArgumentException if the provider's configured
        // paths do not cover this folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to that URI for this one request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled capture, finishes without calling setResult, so
        // the caller sees RESULT_CANCELED.
        if (requestCode != 1 || resultCode != RESULT_OK) {
            finish();
            return;
        }
        String imagePath = photoFile.getAbsolutePath();
        // The full decode only checks that the camera wrote a readable image and reads its size;
        // the bitmap itself is never uploaded.
        Bitmap bit = BitmapFactory.decodeFile(imagePath);
        if (bit == null) {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Only photos wider or taller than 700 pixels go through amendRotatePhoto, whose returned
        // path replaces the original; for example, a 4000x3000 shot is rotated, while a 640x480
        // one keeps its path.
        if (bit.getWidth() > 700 || bit.getHeight() > 700) {
            imagePath = PhotoBitmapUtils.amendRotatePhoto(imagePath, this);//修正图片旋转角度
        }
        final String finalImagePaths = imagePath;
        // The progress dialog is opened on the main thread before the worker starts, and every
        // outcome path below closes it.
        final Showbuffer showbuffer = new Showbuffer().showdialogimage(this);
        // The credential fetch and the upload run on a worker thread, and their callbacks may
        // arrive off the main thread, hence every UI step goes through handler.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                    @Override
                    public void onOk(Ossentity models) {
                        if (models != null) {
                            // The object key is aidrawimage/, then the stored userIDS value, a
                            // dash, a yyyyMMddHHmmss timestamp and the file's own extension; for
                            // example, user 42 with photo .../171.jpg gives
                            // aidrawimage/42-<timestamp>.jpg.
                            String image = "aidrawimage/" + SharedUtil.getString("userIDS") + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + finalImagePaths.substring(finalImagePaths.lastIndexOf("."));
                            new PutObjectSamplesnew(CameraActivity.this, models.getInfo().getBucket(), image, finalImagePaths, models.getInfo().getAccessKey(), models.getInfo().getSecret(),
                                    new PutObjectSamplesnew.Putimage() {
                                        @Override
                                        public void onSuccess(final String url) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showbuffer.closedialog();
                                                    // Callers must test for result code 2 rather than
                                                    // RESULT_OK; the URL is the one PutObjectSamplesnew
                                                    // reports.
                                                    setResult(2, new Intent().putExtra("path", url));
                                                    finish();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showbuffer.closedialog();
                                                    Toast.makeText(CameraActivity.this, "当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            });
                                        }
                                    }).asyncPutObjectFromLocalFile();
                        }
                    }

                    @Override
                    public void onerror(final Throwable e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showbuffer.closedialog();
                                // The credential request's error is shown through Toasterrormsg
                                // before the screen closes.
                                Toasterrormsg.showmsg(CameraActivity.this, e);
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
