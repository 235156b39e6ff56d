/*
 * Shows the account screen, loads the stored avatar and opens the name, phone and password
 * editors. To replace the avatar, the action sheet choice points photoUri at upload/upload.jpeg on
 * external storage and launches an activity that writes there; a camera shot first goes through a
 * crop that also returns under PIC_FROM_LOCALPHOTO. That result is decoded as a check, then upload
 * posts the file as signed multipart data on a worker thread. The returned filePath goes to
 * submit, which updates the user record and, on success, stores the URL, reloads the avatar and
 * broadcasts a pic intent.
 */
package com.zalrenex.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ab.util.AbToastUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.CustomFile;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

@ContentView(R.layout.user)
public class UserActivity extends BaseActivity implements OnItemClickListener, OnDismissListener {
    @ViewInject(R.id.rl_user_phone)
    private RelativeLayout rl_user_phone;
    @ViewInject(R.id.rl_user_icon)
    private RelativeLayout rl_user_icon;
    @ViewInject(R.id.ib_user_icon_x)
    private ImageButton ib_user_icon_x;
    @ViewInject(R.id.rl_user_name)
    private RelativeLayout rl_user_name;
    @ViewInject(R.id.rl_user_password)
    private RelativeLayout rl_user_password;
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ERROR = -1;
    /*1.头像上传*/
    private AlertView mAlertView;
    private AlertView mAlertViewExt;
    // 照相的request码
    private final int PIC_FROM_CAMERA = 1;
    // 从相册中选择的request码
    private final int PIC_FROM_LOCALPHOTO = 0;
    /**
     * Set by doHandlerPhoto before any picker, camera or crop starts, and read back in
     * onActivityResult; every path points at the same file.
     */
    private Uri photoUri;
    /**
     * Holds the avatar update request built in submit.
     */
    private HttpSender sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("账户信息", R.mipmap.app_title_back, 0);
        initTitleText("", "");
        // The back key closes this dialog while it is showing; see onKeyDown.
        mAlertView = new AlertView("标题", "内容", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, this);
        mAlertView.setCancelable(true).setOnDismissListener(this);
        mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null, new String[]{"完成"}, this, AlertView.Style.Alert, this);
        getload();
    }

    public void getload() {
        // Each load builds a new request queue, stopped once its answer arrives. getload runs again
        // after every successful avatar change.
        final String pic = SharedPreferenceUtil.getPicUrl(this);
        // Nothing is requested when Str.isNull rejects the stored URL.
        if (!Str.isNull(SharedPreferenceUtil.getPicUrl(this))) {
            RequestQueue mQueue = Volley.newRequestQueue(this);
            // A max width and height of 0 ask Volley for the image at full size, and RGB_565
            // stores two bytes per pixel instead of four.
            ImageRequest imageRequest = new ImageRequest(pic,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            mQueue.stop();
                            ib_user_icon_x.setImageBitmap(response);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mQueue.stop();
                    // A failed download falls back to the bundled default avatar.
                    ib_user_icon_x.setImageResource(R.mipmap.user_avatar);
                }
            }
            );
            mQueue.add(imageRequest);

        }
    }

    @OnClick({R.id.rl_user_icon, R.id.rl_user_name, R.id.rl_user_phone, R.id.rl_user_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_icon://更改头像
                alertShow();
                break;
            case R.id.rl_user_name://更改昵称
                Intent intent2 = new Intent(this, UpdaNameActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_user_phone://更改手机号
                Intent intent3 = new Intent(this, UpdatePhoneActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_user_password://更改密码
                Intent intent = new Intent(this, RevisedPassActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write; any other state, including
        // read-only, returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the action sheet's item order: 0 is the album and 1 is the camera; 2
        // does nothing.
        switch (position) {
            case 0:
                doHandlerPhoto(PIC_FROM_LOCALPHOTO);
                break;
            case 1:
                doHandlerPhoto(PIC_FROM_CAMERA);
                break;
            case 2:
                break;
        }
    }

    public void alertShow() {
        // A new sheet is built on each tap, with this activity as its item-click listener.
        new AlertView("上传头像", null, "取消", null, new String[]{"从相册选择", "拍照"}, this, AlertView.Style.ActionSheet, this).show();
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only the first back press is taken, not auto-repeats, and only while mAlertView is
        // showing; the event is then consumed so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据文件名获得MIME类型
     */
    public static String getMimeType(String fileUrl) {
        String type = null;
        try {
            // Looks up the type by file extension; an unknown extension gives null, and any
            // exception is swallowed so null is returned then too.
            java.net.FileNameMap fileNameMap = URLConnection.getFileNameMap();
            type = fileNameMap.getContentTypeFor(fileUrl);
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Blocks on the network, so it is called from the worker thread started in onActivityResult.
     */
    public void upload() {

        PostMethod filePost = new PostMethod(Constant.UPLOADURL);
        try {
            // Must name the same file that doHandlerPhoto creates and photoUri points to.
            File file = new File(Environment.getExternalStorageDirectory(), "upload/upload.jpeg");
            CustomFile fp = new CustomFile("file", file);
            fp.setCharSet("utf-8");
            fp.setContentType(getMimeType(file.getPath()));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fileType", "pic");
            map.put("groupCode", "APP");
            map.put("operId", SharedPreferenceUtil.getLoginUserId(this));
            String DigestParams = gsonUtil.getInstance().toJson(map);
            StringPart params = new StringPart("params", DigestParams);
            String t = "" + new Date().getTime();
            StringPart timestamp = new StringPart("timestamp", t);
            StringPart appkey = new StringPart("appkey", "APP");
            // The digest uses the literal appkey APP and its own secret string, not
            // Constant.AppKey and Constant.AppSecret, and the appkey part above sends the matching
            // APP.
            StringPart digest = new StringPart("digest", SecurityUtil.getDigest(DigestParams + "APP" + "UPLOAD_SECRET_PLACEHOLDER"));

            Part[] parts = {params, digest, timestamp, appkey, fp};
            MultipartRequestEntity mre = new MultipartRequestEntity(parts, filePost.getParams());
            filePost.setRequestEntity(mre);
            HttpClient client = new HttpClient();
            // 50000 ms, so connecting gives up after 50 seconds.
            client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
            client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,
                    "");
            int status = client.executeMethod(filePost);

            // Any non-200 status only shows a failure toast; the 200 branch reads filePath from
            // the JSON body.
            if (status != HttpStatus.SC_OK) {
                toast("图片上传失败");
            } else if (status == HttpStatus.SC_OK) {
                String str = filePost.getResponseBodyAsString();
                LogUtils.i("图片上传:json返回:----->" + str);
                String url = (String) gsonUtil.getInstance().getValue(str, "filePath");

                // The server path, not the local file, is what submit stores on the user record.
                submit(url);
                File file1 = new File(Environment.getExternalStorageDirectory(), "upload/upload.jpeg");
                // file and file1 name the same path, so this deletes the uploaded copy once it has
                // been handed on.
                if (file1.isFile()) {
                    file.delete();
                }
                file1.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AbToastUtil.showToastInThread(this, "图片上传失败");
        } finally {
            // Runs on success, failure and exception alike, returning the connection to the
            // client's manager.
            filePost.releaseConnection();
        }
    }

    /**
     * 提交更改头像
     *
     * @param url
     */

    private void submit(final String url) {
        // Signed the same way as the phone update, but authenticated with the stored token instead
        // of a session ID.
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        submit.put("userId", SharedPreferenceUtil.getLoginUserId(this));
        submit.put("pic", url);
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", date.getTime() + "");
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        sender = new HttpSender(Constant.testhost + "user/updateUser", "修改头像", member, new httpListener(this, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                UserActivity.this.toast("图片上传成功");
                // Saved before getload runs, so the reload reads the new URL.
                SharedPreferenceUtil.savePicUrl(UserActivity.this, url);
                Intent mIntent = new Intent("pic");
                mIntent.putExtra("pic", "/sdcard/upload/upload.jpeg");
                if (!Str.isNull(SharedPreferenceUtil.getPicUrl(UserActivity.this))) {
                    UserActivity.this.getload();
                }
                // Broadcasts action pic with the local file path as its extra.
                UserActivity.this.sendBroadcast(mIntent);
            }
        });
        String token = SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

    /**
     * @Title: doHandlerPhoto
     * @Description: 图片上传处理
     */
    private void doHandlerPhoto(int type) {
        try {
            // 保存的文件路径
            File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
            File picFile = new File(pictureFileDir, "upload.jpeg");
            if (!picFile.exists()) {
                picFile.createNewFile();
            }
            photoUri = Uri.fromFile(picFile);
            // 从相册取图片
            if (type == PIC_FROM_LOCALPHOTO) {
                // The pick intent carries crop extras that ask for the chosen image to be cropped
                // into photoUri.
                Intent intent = getCropImageIntent();
                startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
            } else {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 存储照片文件
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The full photo is written to photoUri; its result arrives as PIC_FROM_CAMERA and
                // is then cropped.
                startActivityForResult(intentFromCapture, PIC_FROM_CAMERA);
            }
        } catch (Exception e) {
            Log.i("HandlerPicError", "处理图片出现错误");
        }
    }

    /**
     * 调用图库的方法
     */
    public Intent getCropImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        setIntentParams(intent);
        return intent;
    }


    /**
     * 裁剪拍照得到的图片
     */
    private void cropImageUriByTakePhoto() {
        // Crops the photo already in photoUri in place, since the input and EXTRA_OUTPUT are the
        // same URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        setIntentParams(intent);
        // The crop result returns under PIC_FROM_LOCALPHOTO, so the camera path and the album path
        // both reach the same upload branch in onActivityResult.
        startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
    }

    /**
     * @param intent
     * @Title: setIntentParams
     * @Description: 设置裁剪图片意图的参数
     */
    private void setIntentParams(Intent intent) {
        // Asks for a square 1:1 crop scaled to 600 by 600 pixels and written as JPEG to photoUri;
        // return-data false keeps the bitmap out of the result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);//裁剪输出的宽高
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // 保存到临时文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // resultCode is not checked here; the target file is decoded instead. When doHandlerPhoto
        // has just created that file empty, a cancelled pick or crop leaves nothing to decode, so
        // the bitmap is null and no upload starts.
        switch (requestCode) {
            case PIC_FROM_LOCALPHOTO:
                try {
                    if (photoUri != null) {
                        Bitmap bitmap = decodeUriAsBitmap(photoUri);
                        if (bitmap != null && data != null) {
                            // upload blocks on network I/O, so it runs off the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    upload();
                                }
                            }).start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PIC_FROM_CAMERA:
                try {
                    // A cancelled capture does nothing; only a completed shot goes on to the crop.
                    if (resultCode == RESULT_OK) cropImageUriByTakePhoto();
                } catch (Exception e) {

                }

                break;
        }
    }

    /**
     * 解码Uri为图片
     *
     * @param uri
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the stream cannot be opened or read, or when the bytes are not a
        // decodable image; try-with-resources closes the stream either way. The bitmap is only
        // used as a check and then dropped.
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

}
