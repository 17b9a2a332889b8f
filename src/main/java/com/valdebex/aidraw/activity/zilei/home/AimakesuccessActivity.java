/*
 * Shows a finished poster described by intent extras (title, description, image reference) and
 * lets the user save it to the gallery, return to the previous screen, open the course screen or,
 * for some stores, file a complaint. The image is first looked up as a bundled asset through
 * HomeimageAdapter.getLoacalBitmapByAssets, and only loaded through Glide when that lookup returns
 * null. The save button makes the same choice again. For a remote image, the bitmap is fetched on
 * a worker thread, and the saving and dialog handling are posted back to the UI thread through the
 * handler field. The close icon and the back key both call DestroyActivityUtil.finishAll before
 * finishing this screen.
 */
package com.valdebex.aidraw.activity.zilei.home;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.my.ComplaintActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.utils.DestroyActivityUtil;
import com.valdebex.aidraw.utils.SDCardUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Toasterrormsg;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.io.File;

public class AimakesuccessActivity extends AppCompatActivity {
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and Runnables posted from the worker thread run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Written by the download worker thread and read in the Runnable it posts; only the remote
     * branch of the save button uses it.
     */
    private Bitmap bitmap1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aimakesuccess);
        Window window = this.getWindow();
        // From API 21 the content is laid out under a transparent status bar that the window draws
        // itself; older versions fall back to the translucent status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // On API 23 and above this call replaces the flags set just before, adding dark status
            // bar icons to the full-screen layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls DestroyActivityUtil.finishAll, which MakeimageActivity registers itself
                // with, before finishing this screen.
                DestroyActivityUtil.finishAll();
                finish();
            }
        });
        ImageView image=findViewById(R.id.image);
        TextView title=findViewById(R.id.title);
        TextView titlems=findViewById(R.id.titlems);
        Intent intent=getIntent();
        String title1=intent.getStringExtra("title");
        String titlems1=intent.getStringExtra("titlems");
        // imageurl serves two purposes: it is the asset name for the local lookup, and it is the
        // Glide source when that lookup fails.
        String imageurl=intent.getStringExtra("imageurl");
        title.setText(title1);
        titlems.setText(titlems1);
        // The same rounded-corner options are applied whether the bitmap comes from assets or from
        // Glide's own load.
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));
        // A non-null result means imageurl names a bundled asset; null sends the display load to
        // Glide as a URL or path.
        Bitmap bitmap= HomeimageAdapter.getLoacalBitmapByAssets(AimakesuccessActivity.this,imageurl);
        if (bitmap!=null)
        {
            Log.d("print", getClass().getSimpleName() + ">>>>----加载本地----制作成功海报----->");
            Glide.with(this).load(bitmap).apply(options).into(image);
        }else{
            Glide.with(this).load(imageurl).apply(options).into(image);
        }
        savaimage(titlems1,imageurl,"1");
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗显示
                Showbuffer showdiog=new Showbuffer().showdialog(AimakesuccessActivity.this);
                // The dialog is shown before either branch, and every path closes it: the asset
                // branch at once, the remote branch from the posted Runnable on success or from
                // the error path on failure.
                Bitmap bitmap= HomeimageAdapter.getLoacalBitmapByAssets(AimakesuccessActivity.this,imageurl);
                if (bitmap!=null)
                {
                    Log.d("print", getClass().getSimpleName() + ">>>>----加载本地----下载制作成功海报----->");
                    // The asset path runs entirely on the UI thread, so the dialog closes before
                    // the save rather than after a fetch.
                    showdiog.closedialog();
                    //下载
                    String savedPath=SDCardUtil.savePhotoToSD(bitmap,AimakesuccessActivity.this);
                    Toast.makeText(AimakesuccessActivity.this, "保存至"+savedPath,Toast.LENGTH_SHORT).show();
                    //这里是保存文件产生的Uri
                    File file=new File(savedPath);
                    // Decodes the saved file again and inserts a copy through MediaStore, then
                    // broadcasts a media scan of the saved path so that the file itself also
                    // appears in the gallery.
                    MediaStore.Images.Media.insertImage(AimakesuccessActivity.this.getContentResolver(),  BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                    Intent intent =   new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri =   Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }else {
                    // submit() starts the load without a view target; Glide does not allow the
                    // returned future's get() to be called on the main thread, hence the worker
                    // thread below.
                    FutureTarget<Bitmap> futureTarget = Glide.with(AimakesuccessActivity.this)
                            .asBitmap()
                            .load(imageurl)
                            .submit();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Blocks until Glide finishes or throws; the result goes into the
                                // field so the posted Runnable can read it.
                                bitmap1 = futureTarget.get();
                                // Everything after the load goes back to the UI thread. If the
                                // bitmap is null, the dialog closes and nothing is saved. A failed
                                // load closes the dialog and says so.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showdiog.closedialog();
                                        if (bitmap1!=null){
                                            //            下载
                                            String savedPath=SDCardUtil.savePhotoToSD(bitmap1,AimakesuccessActivity.this);
                                            Toast.makeText(AimakesuccessActivity.this, "保存至"+savedPath,Toast.LENGTH_SHORT).show();
                                            //这里是保存文件产生的Uri
                                            File file=new File(savedPath);
                                            MediaStore.Images.Media.insertImage(AimakesuccessActivity.this.getContentResolver(),BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                                            Intent intent =   new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri uri =   Uri.fromFile(file);
                                            intent.setData(uri);
                                            sendBroadcast(intent);
                                        }
                                        // Clears the Glide request once the bitmap has been saved
                                        // or skipped; the exception path does not reach this call.
                                        Glide.with(getApplicationContext()).clear(futureTarget);
                                    }
                                });
                            } catch (Exception e) {
                                // Exceptions from get(), such as a failed load or an interrupt,
                                // end here; e is effectively final, so the posted Runnable can
                                // hand it to Toasterrormsg.
                                e.printStackTrace();
                                Log.d("print",  getClass().getSimpleName() + ">>>>------------->"+e);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showdiog.closedialog();
                                        Toasterrormsg.showmsg(AimakesuccessActivity.this, e);
                                    }
                                });
                            }
                        }
                    }.start();
                }
            }
        });
        // Finishes only this screen, without the finishAll call that the close icon and back key
        // make.
        findViewById(R.id.drawimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });
        findViewById(R.id.gotouse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AimakesuccessActivity.this,CourseActivity.class));
            }
        });
        //投诉
        TextView complaint=findViewById(R.id.complaint);
        // The complaint entry keeps its layout's default visibility unless the stored appStore
        // value contains the given marker text; only then is it shown and given a click handler.
        if (SharedUtil.getString("appStore").contains("华为")){
            complaint.setVisibility(View.VISIBLE);
            complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(AimakesuccessActivity.this, ComplaintActivity.class));
                }
            });
        }
    }
    public void savaimage(String title,String imageurl,String type){

    }
    //按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: it finishes the registered activities and this one, and returning
        // false skips the default back handling in super.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            DestroyActivityUtil.finishAll();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
