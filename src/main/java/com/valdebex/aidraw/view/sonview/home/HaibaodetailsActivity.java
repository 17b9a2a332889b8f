/*
 * Shows one poster from the title, description and image-url extras, and lets the user save it to
 * storage or move on to the drawing screen. The image is first looked up as a local bitmap through
 * HomeimageAdapter.getLoacalBitmapByAssets, and Glide loads the url only when that lookup returns
 * null. Saving is gated by two SharedUtil counters. A local bitmap is saved at once on the main
 * thread. A remote one is fetched by Glide on a worker thread and handed back through the handler
 * field. Each successful save writes the file, adds it to MediaStore, broadcasts a media scan for
 * it and lowers ainumber by one.
 */
package com.valdebex.aidraw.view.sonview.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.utils.SDCardUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;

import java.io.File;

public class HaibaodetailsActivity extends AppCompatActivity {
    /**
     * Carries the bitmap fetched on the worker thread into the runnable posted to handler; it is
     * written only on the remote-download path.
     */
    private Bitmap bitmap1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haibaodetails);
        Window window = getWindow();
        // From Lollipop on, the content is laid out under a transparent status bar; older releases
        // get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView image=findViewById(R.id.image);
        TextView title=findViewById(R.id.title);
        TextView titlems=findViewById(R.id.titlems);
        Intent intent=getIntent();
        String titlestr=intent.getStringExtra("title");
        String titlemsstr=intent.getStringExtra("titlems");
        String imageurl=intent.getStringExtra("imageurl");
        title.setText(titlestr);
        titlems.setText(titlemsstr);
        // A null result means the url has no local bitmap, so Glide fetches the url itself;
        // otherwise the local bitmap is shown and no download is needed.
        Bitmap image1 = HomeimageAdapter.getLoacalBitmapByAssets(this,imageurl);
        if (image1!=null) {
                Log.d("print",getClass().getSimpleName()+">>>>----加载本地----海报----->");
            Glide.with(this).load(image1).into(image);
        }else {
            Glide.with(this).load(imageurl).into(image);

        }
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP dialog appears only when both counters are spent: vpnnumber at 0 or
                // below and ainumber below 1. For example, vpnnumber 0 with ainumber 2 passes, and
                // the save then lowers ainumber to 1.
                if (SharedUtil.getInt("vpnnumber")<=0&&SharedUtil.getInt("ainumber")<1){
                    new Showdiog().showdiogvip(HaibaodetailsActivity.this);
                }else {
                    // The progress dialog stays up until a bitmap is in hand or the download
                    // fails, and each path below closes it.
                    Showbuffer showdiog = new Showbuffer().showdialog(HaibaodetailsActivity.this);
                    Bitmap image1 = HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this,imageurl);
                    if (image1!=null) {
                        Log.d("print",getClass().getSimpleName()+">>>>----加载本地---- 海报-- 下载--->");
                        showdiog.closedialog();
                        // savePhotoToSD returns the written path, and that path is reused below to
                        // build the File for the gallery steps.
                        String s = SDCardUtil.savePhotoToSD(image1, HaibaodetailsActivity.this);
                        Toast.makeText(HaibaodetailsActivity.this, "保存至"+s,Toast.LENGTH_SHORT).show();
                        //最后通知图库更新
                        File file = new File(s);
                        // The saved file is decoded back from disk and inserted into MediaStore,
                        // and a scan broadcast is also sent for the same path.
                        MediaStore.Images.Media.insertImage(HaibaodetailsActivity.this.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        HaibaodetailsActivity.this.sendBroadcast(intent);
                        // A use is charged only after the save has run, and it is charged even
                        // when vpnnumber alone let the save through.
                        SharedUtil.putInt("ainumber",SharedUtil.getInt("ainumber")-1);
                    }else {
                        // submit() starts the download with no view target; get() on the result
                        // blocks until it finishes, so get() is called on a new thread rather than
                        // on the main thread.
                        FutureTarget<Bitmap> bitmap = Glide.with(HaibaodetailsActivity.this)
                                .asBitmap().load(imageurl).submit();
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    bitmap1 = bitmap.get();
                                    // Closing the dialog, showing the toast and saving all go back
                                    // to the main thread through handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showdiog.closedialog();
                                            // A null bitmap closes the dialog without saving,
                                            // showing a message or charging a use.
                                            if (bitmap1 != null){
                                                String s = SDCardUtil.savePhotoToSD(bitmap1, HaibaodetailsActivity.this);
                                                Toast.makeText(HaibaodetailsActivity.this, "保存至"+s,Toast.LENGTH_SHORT).show();
                                                //最后通知图库更新
                                                File file = new File(s);
                                                MediaStore.Images.Media.insertImage(HaibaodetailsActivity.this.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                Uri uri = Uri.fromFile(file);
                                                intent.setData(uri);
                                                HaibaodetailsActivity.this.sendBroadcast(intent);
                                                SharedUtil.putInt("ainumber",SharedUtil.getInt("ainumber")-1);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Any failure from get(), such as a failed load or an
                                    // interruption, ends here; the dialog is still closed and a
                                    // failure toast is shown, with no use charged.
                                    e.printStackTrace();
                                    Log.d("print",getClass().getSimpleName()+">>>>------------->"+e);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showdiog.closedialog();
                                            Toast.makeText(HaibaodetailsActivity.this, "保存失败",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }
                        }.start();

                    }
                }
            }
        });
        findViewById(R.id.drawimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Opens the drawing screen and finishes this one, so Back does not return to the
             // poster.
             Intent intent=new Intent(HaibaodetailsActivity.this,AimakedrawActivity.class);
             startActivity(intent);
             finish();
            }
        });
    }
    /**
     * Built with no Looper argument during construction of the activity, so it posts to the main
     * thread.
     */
    Handler handler = new Handler();

}
