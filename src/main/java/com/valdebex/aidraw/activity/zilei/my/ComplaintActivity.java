/*
 * Runs a complaint form that sends typed text and, optionally, one uploaded image to the server.
 * Tapping the image slot checks storage permissions, then opens a single-image picker. The picked
 * file is shown as a preview, rotation-corrected and uploaded on a background thread. The returned
 * URL is kept in photoPath, which the submit button then sends with the text. photoPath is shared
 * between the upload callback, the remove button and the submit path, and holds "x" whenever no
 * uploaded image is attached.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.MyGlideEngine;
import com.valdebex.aidraw.utils.PhotoBitmapUtils;
import com.valdebex.aidraw.utils.PutObjectSamples;
import com.valdebex.aidraw.utils.SDCardUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class ComplaintActivity extends AppCompatActivity {
   /**
    * close1 is the remove button over the preview; it is made visible only after an image has been
    * picked.
    */
   private ImageView close1,idjust;
    private EditText feeaback;
    /**
     * Requested together under request code 111, which onRequestPermissionsResult matches to
     * reopen the picker.
     */
    String mPermissionList[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        Window window = getWindow();
        // On Lollipop and later the layout is drawn under a fully transparent status bar; older
        // versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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
        TextView tv_sign_in=findViewById(R.id.tv_sign_in);
        Button submission=findViewById(R.id.submission);
        idjust=findViewById(R.id.idjust);idjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// When every permission is already held the picker opens at once; otherwise a request is raised
// and the picker is opened later from onRequestPermissionsResult.
if (checkDangerousPermissions(mPermissionList))
            callGallery();
            }
        });
        close1=findViewById(R.id.close1);close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close1.setVisibility(View.GONE);
                idjust.setImageResource(R.drawable.icon_imageadd);
                // Resetting to "x" detaches the image from the next submit, but an upload still
                // running will write its URL back into photoPath when it succeeds.
                photoPath="x";
            }
        });
        feeaback=findViewById(R.id.feeaback);feeaback.requestFocus();
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The selected state only restyles the button; the submit handler repeats the
                // empty check itself.
                if (editable.length()==0){
                    submission.setSelected(false);
                }else {
                    submission.setSelected(true);
                }
            }
        });
        submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content=ComplaintActivity.this.feeaback.getText().toString();
                String phone= SharedUtil.getString("phonenumber");
                // Empty text shows a toast and sends nothing; a missing stored phone number is
                // replaced by "x".
                if (!TextUtils.isEmpty(content)){
                    if (TextUtils.isEmpty(phone)){
                        phone="x";
                    }
                    // The content gets a fixed prefix, and photoPath is whatever the last
                    // successful upload stored, or "x".
                    putfeedback("华为投诉-"+content,phone,photoPath);
                }else {
                    Toast.makeText(ComplaintActivity.this,"请填写投诉内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A "title" extra, when present, replaces the heading and the button label; without it the
        // layout's own text stays.
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        if (title!=null){
            tv_sign_in.setText(title);
            submission.setText("我要投诉");
        }
    }

    /**
     * Builds a JSON body from the stored user token, the content and resourceUrl1, and posts it to
     * the suggestions endpoint through Getmtdate.
     */
    private void putfeedback(String content,String phone,String  resourceUrl1){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("content",content);
        jsonObject.put("resourceUrl1",resourceUrl1);
         Getmtdate.getmktdate("/Newtool/User/addSuggestions", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the error is printed and shown, and the screen stays open so the user
                // can submit again.
                System.out.println(e);
                Toasterrormsg.showmsg(ComplaintActivity.this, e);
            }

            @Override
            public void onNext(String jsonStr) {
                // The server message is toasted whatever the code; only code 1 counts as accepted,
                // resetting the stored "feedback" value to 0 and showing a thank-you dialog whose
                // cancel action closes this screen.
                Codeentity entity = new Gson().fromJson(jsonStr, Codeentity.class);
                System.out.println(entity);
                Toast.makeText(ComplaintActivity.this,entity.getMsg(),Toast.LENGTH_SHORT).show();
                if (entity.getCode() == 1) {
                    SharedUtil.putInt("feedback",0);
                    Showdiog showdiog=new Showdiog();
                    showdiog.showfeedback(ComplaintActivity.this, "我们已经收到您的反馈，感谢您的支持与反馈。", new Showdiog.OnClickListeners() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void determine() {

                        }
                    });
                }
            }
        });
    }

    /**
     * 获取相册图片
     */
    private void callGallery() {
        // Allows exactly one JPEG, PNG or GIF; camera captures go through a FileProvider whose
        // authority is the package name plus ".provider", and the result returns under request
        // code 1.
        Matisse.from(ComplaintActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//仅显示图片
                .countable(true)//有序选择图片
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Zhihu)//主题
                .imageEngine(new MyGlideEngine())//图片加载方式
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
                .forResult(1);//请求码
    }
    /**
     * Holds the uploaded image URL or "x"; written by the upload success callback and the remove
     * button, read when submitting.
     */
    private String photoPath="x";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request code 1 is handled; a cancelled picker leaves the
        // preview and photoPath unchanged.
        if (resultCode == RESULT_OK && data != null && requestCode == 1) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                Log.d("printm", getClass().getSimpleName() + ">>>>------------->" + mSelected.get(0));
                // The content Uri is turned into a file path because the rotation step and the
                // upload both work on a local path.
                String photoPaths = SDCardUtil.getphonepath(this, mSelected.get(0));
                Log.d("printm", getClass().getSimpleName() + ">>>>----x--------->" + photoPaths);
                Glide.with(this).load(photoPaths).into(idjust);
                close1.setVisibility(View.VISIBLE);

                // The loading dialog stays up for the whole upload and is closed in both the
                // success and the failure callback.
                Showbuffer showbuffer = new Showbuffer().showdialog(this);
                // Rotation and upload run off the main thread; the rotation call finishes before
                // the upload starts, since both run in order on this thread.
                new Thread(new Runnable() {
                    public void run() {

                        // 照片旋转校正
                        PhotoBitmapUtils.amendRotatePhoto(photoPaths, ComplaintActivity.this);
                        // Uploads the local file into the named bucket under the "feedbackimage/"
                        // prefix; only success replaces photoPath, so a failed upload leaves the
                        // previous value.
                        PutObjectSamples putObjectSamples = new PutObjectSamples(ComplaintActivity.this, "weituyun", "feedbackimage/", photoPaths, new PutObjectSamples.Putimage() {
                            @Override
                            public void onSuccess(String url) {

                                photoPath=url;
                                showbuffer.closedialog();
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(ComplaintActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                showbuffer.closedialog();
                            }
                        });
                        putObjectSamples.asyncPutObjectFromLocalFile();
                    }
                }).start();
            }
    }
    //动态监测权限
    public boolean checkDangerousPermissions(String[] permissions) {
        // Before Marshmallow, permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // The first permission in mPermissionList that is not granted triggers a request for the
        // whole list and a false return, so the caller does not open the picker yet.
        for (String permission : mPermissionList) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList, 111);
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result, for read storage, is checked; if it is denied and the
        // rationale call returns false, as after a permanent denial, a toast points the user to
        // the system settings.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                callGallery();

            } else {
                // Permission Denied
                boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!b) {
                    Toast.makeText(this, "请前往设置界面打开读取存储权限,需要授权才能访问相册", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
