/*
 * Shows a poster template described by intent extras. It offers to save the image, or to open
 * MakeimageActivity with the same "text" extra so the user can make their own. The image is first
 * looked up as a bundled asset and only loaded through Glide when that lookup returns null; this
 * happens both for display and again in downimage. A remote save runs Glide's blocking get on a
 * worker thread and posts the saving, the dialog closing and the error toast back to the UI thread
 * through handler. Each completed save also lowers the stored "ainumber" count by one.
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
import com.valdebex.aidraw.activity.zilei.my.ComplaintActivity;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.utils.SDCardUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Toasterrormsg;

import java.io.File;

public class HaibaodetailsActivity extends AppCompatActivity {
/**
 * Built on the main thread during construction, so it posts the worker thread's results onto the
 * UI thread.
 */
Handler handler=new Handler();
    /**
     * Written by the worker thread in downimage and read by the Runnable that thread posts.
     */
    private Bitmap bitmap1;
    /**
     * Kept as a field because downimage runs later, from a click, and needs the value read in
     * onCreate.
     */
    private String imageurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haibaodetails);
        Window window = this.getWindow();
        // From API 21 the content is laid out under a transparent, window-drawn status bar; older
        // versions use the translucent status bar flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView image=findViewById(R.id.image);
        TextView title=findViewById(R.id.title);
        TextView titlems=findViewById(R.id.titlems);
        Intent intent=getIntent();
        String title1=intent.getStringExtra("title");
        String titlems1=intent.getStringExtra("titlems");
        imageurl=intent.getStringExtra("imageurl");
        // Optional; it is forwarded to MakeimageActivity only when non-null, where it selects
        // which maker fragment opens.
        String text=intent.getStringExtra("text");
        title.setText(title1);
        titlems.setText(titlems1);

        // A non-null result means imageurl is a bundled asset name; otherwise Glide loads it as
        // given, with no transform on this screen.
        Bitmap bitmap= HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this,imageurl);
        if (bitmap!=null)
        {
            Log.d("print", getClass().getSimpleName() + ">>>>----加载本地----海报----->");
            Glide.with(this).load(bitmap).into(image);
        }else{
            Glide.with(this).load(imageurl).into(image);
        }
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               downimage();
            }
        });
        findViewById(R.id.drawimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the maker and finishes this screen, so pressing back in the maker does not
                // return here.
                Intent intent=new Intent(HaibaodetailsActivity.this,MakeimageActivity.class);
                // Without text, MakeimageActivity falls back to the basic text-to-image fragment.
                if ((text!=null)) {
                    intent.putExtra("text",text);
                }
                startActivity(intent);
                finish();
            }
        });
        //投诉
        TextView complaint=findViewById(R.id.complaint);
        // The complaint entry is shown and wired only when the stored appStore value contains the
        // given marker text.
        if (SharedUtil.getString("appStore").contains("华为")){
            complaint.setVisibility(View.VISIBLE);
            complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HaibaodetailsActivity.this, ComplaintActivity.class));
                }
            });
        }
    }

    /**
     * Shows a loading dialog, then either saves the bundled asset at once or saves the remote
     * image after a background fetch; every path closes the dialog.
     */
    private void downimage() {
        //弹窗显示
        Showbuffer showdiog=new Showbuffer().showdialog(HaibaodetailsActivity.this);
        Bitmap bitmap=HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this,imageurl);
        if (bitmap!=null)
        {
            Log.d("print", getClass().getSimpleName() + ">>>>----加载本地---- 海报-- 下载--->");
            showdiog.closedialog();
            //下载
            String savedPath=SDCardUtil.savePhotoToSD(bitmap,HaibaodetailsActivity.this);
            Toast.makeText(HaibaodetailsActivity.this, "保存至"+savedPath,Toast.LENGTH_SHORT).show();
            //这里是保存文件产生的Uri
            File file=new File(savedPath);
            // Re-decodes the saved file and inserts a copy through MediaStore, then broadcasts a
            // media scan of the saved path so the gallery lists it.
            MediaStore.Images.Media.insertImage(HaibaodetailsActivity.this.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
            Intent intent =   new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri =   Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            // Lowers the stored count by one for this save; for example, a stored 3 becomes 2.
            SharedUtil.putInt("ainumber",SharedUtil.getInt("ainumber")-1);
        }else {
            // submit() returns a future whose get() Glide does not allow on the main thread, so
            // the wait happens on the thread started below.
            FutureTarget<Bitmap> futureTarget = Glide.with(HaibaodetailsActivity.this)
                    .asBitmap()
                    .load(imageurl)
                    .submit();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Blocks this worker thread until Glide delivers the bitmap or throws. If
                        // it throws, the dialog closes and the failure is shown.
                        bitmap1 = futureTarget.get();
                        // The Toast, the dialog and the gallery work all run on the UI thread, so
                        // the result is posted instead of handled here.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showdiog.closedialog();
                                // A null bitmap closes the dialog without saving anything or
                                // changing the stored count.
                                if (bitmap1!=null){
                                    //            下载
                                    String savedPath=SDCardUtil.savePhotoToSD(bitmap1,HaibaodetailsActivity.this);
                                    Toast.makeText(HaibaodetailsActivity.this, "保存至"+savedPath,Toast.LENGTH_SHORT).show();
                                    //这里是保存文件产生的Uri
                                    File file=new File(savedPath);
                                    MediaStore.Images.Media.insertImage(HaibaodetailsActivity.this.getContentResolver(),BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                                    Intent intent =   new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri =   Uri.fromFile(file);
                                    intent.setData(uri);
                                    sendBroadcast(intent);
                                    SharedUtil.putInt("ainumber",SharedUtil.getInt("ainumber")-1);
                                }
                                // Clears the Glide request after the save or skip; the exception
                                // path leaves it alone.
                                Glide.with(getApplicationContext()).clear(futureTarget);
                            }
                        });
                    } catch (Exception e) {
                        // e is effectively final, so the posted Runnable can pass it to
                        // Toasterrormsg after closing the dialog.
                        e.printStackTrace();
                        Log.d("print",  getClass().getSimpleName() + ">>>>------------->"+e);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showdiog.closedialog();
                                Toasterrormsg.showmsg(HaibaodetailsActivity.this, e);
                            }
                        });
                    }
                }
            }.start();
        }
    }
}
