/*
 * Shows the signed-in user's profile panel: name, masked phone number, avatar and a VIP-status
 * button. It also routes taps to the login, profile, address, follow-list, hotline and
 * version-check flows. onCreateView inflates and injects the views, registers a receiver for the
 * "user", "pic", "login" and "vip" broadcasts, and fills the panel from SharedPreferenceUtil; when
 * the user is logged out it opens LoginActivity with request code 250. The receiver and the click
 * handler re-read the same preferences, so the panel follows whatever state other screens store
 * and broadcast. Logout and the version check are signed POST requests sent through HttpSender,
 * and their success callbacks update preferences and views.
 */
package com.zalrenex.order.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.ToastUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.dbUtil;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.login.CustomDialog;
import com.zalrenex.login.ImageButton;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.login.UserActivity;
import com.zalrenex.order.view.AttentionActivity;
import com.zalrenex.order.view.ConsigneeAddrActivity;
import com.zalrenex.order.view.VipActivity;
import com.zalrenex.publicFile.app.BaseFragment;
import com.zalrenex.publicFile.costomview.BadgeView;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.NetUtil;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Also listens to the hotline AlertView built in alertShow: onItemClick places the call and
 * onDismiss does nothing.
 */
public class UserFrag extends BaseFragment implements OnItemClickListener,
        OnDismissListener {
    /**
     * Root of the inflated layout; onCreateView returns it and ViewUtils.inject searches it for
     * the annotated views.
     */
    private View mView;

    @ViewInject(R.id.ib_usericon)
    private ImageButton ib_usericon;
    @ViewInject(R.id.bt_vip)
    private Button bt_vip;
    @ViewInject(R.id.tv_cancellation)
    private TextView tv_cancellation;
    @ViewInject(R.id.user_cancellation)
    private RelativeLayout user_cancellation;
    @ViewInject(R.id.home_username)
    private TextView home_username;
    @ViewInject(R.id.home_username1)
    private TextView home_username1;
    @ViewInject(R.id.adress_ll)
    private LinearLayout adress_ll;
    @ViewInject(R.id.follow_ll)
    private LinearLayout follow_ll;
    @ViewInject(R.id.tel_ll)
    private LinearLayout tel_ll;
    @ViewInject(R.id.update_ll)
    private LinearLayout update_ll;

    /**
     * Rebuilt on every tap of the VIP button, so it only ever holds the settings of the most
     * recent dialog.
     */
    private CustomDialog.Builder ibuilder;
    private AlertDialog.Builder abuilder;
    private AlertView mAlertView;
    private AlertView mAlertViewExt;

    /**
     * Replaced by each submit or getVisonTest call; onPause uses it to dismiss the dialog of
     * whichever request was sent last.
     */
    private HttpSender sender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params; the fragment
        // manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.frg_user, container, false);
        // Binds both the view fields and the @OnClick method, so it must run before the badge,
        // receiver setup and text updates below.
        ViewUtils.inject(this, mView);
        // These four actions are exactly the ones mBroadcastReceiver branches on; an action
        // missing here would never reach it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("user");
        myIntentFilter.addAction("pic");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("vip");
        // The badge is created before the receiver is registered and before the wsFlag branch,
        // because both call setText and show on it.
        badge = new BadgeView(getActivity(), ib_usericon);
        // Registered on the activity rather than the fragment, and unregistered again in
        // onDestroy.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        if (!SharedPreferenceUtil.getLoginStates(getActivity())) {
            tv_cancellation.setText("点击登录");
        } else {
            tv_cancellation.setText("注销");
        }
        if (SharedPreferenceUtil.getLoginStates(getActivity())) {
            String phone = SharedPreferenceUtil.getPassword1(getActivity());
            String name = SharedPreferenceUtil.getLastUserName(getActivity());
            // The literal string "null" counts as no name, so the text view keeps its layout text
            // instead of showing that word.
            if (!name.equals("null")) {
                home_username1.setText(name);
            }
            // Keeps the first three characters and everything from index 7, e.g. "13800001234"
            // becomes "138" + "****" + "1234" = "138****1234".
            String maskNumber = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            home_username.setText(maskNumber);
        }
        Boolean islogin = SharedPreferenceUtil.getLoginStates(getActivity());
        // A logged-out user is sent straight to login; every login launch in this class uses the
        // same request code 250.
        if (!islogin) {
            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent1, 250);
        }
        getActivity().getCacheDir();

        // getload returns without a request when no picture URL is stored, so the layout's default
        // avatar stays.
        getload();
        // Flag "1" shows the badge and the VIP label and "2" the review label, while "0" only
        // makes the button visible and keeps its layout text; any other value leaves the button
        // untouched. The "login" broadcast instead sets a label for all three flags.
        if (SharedPreferenceUtil.getWsFlag(getActivity()).equals("1")) {
            badge.setText("微");
            badge.show();
            bt_vip.setText("微商VIP");
        } else if (SharedPreferenceUtil.getWsFlag(getActivity()).equals("2")) {
            bt_vip.setText("审核中");
        } else if (SharedPreferenceUtil.getWsFlag(getActivity()).equals("0")) {
            bt_vip.setVisibility(View.VISIBLE);

        }
        return mView;
    }

    /**
     * Each action is tested with its own if, and the intent carries exactly one action, so only
     * one branch runs per broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "user" carries the new name in the "name" extra; as in onCreateView, the string
            // "null" is ignored.
            if (action.equals("user")) {
                if (!intent.getStringExtra("name").equals("null")) {
                    home_username1.setText(intent.getStringExtra("name"));
                }

            }
            // "pic" reloads the avatar from the stored URL, but only when one is stored.
            if (action.equals("pic")) {
                if (!Str.isNull(SharedPreferenceUtil.getPicUrl(getActivity()))) {
                    getload();
                }
            }
            // "login" repeats the whole panel setup from onCreateView from fresh preferences, so a
            // login done elsewhere shows up here without recreating the fragment.
            if (action.equals("login")) {
                if (!SharedPreferenceUtil.getLastUserName(getActivity()).equals("null")) {
                    home_username1.setText(SharedPreferenceUtil.getLastUserName(getActivity()));
                }

                // Same masking as in onCreateView: the first three characters, four stars, then
                // the rest from index 7.
                String maskNumber = SharedPreferenceUtil.getPassword1(getActivity()).substring(0, 3) + "****" + SharedPreferenceUtil.getPassword1(getActivity()).substring(7, SharedPreferenceUtil.getPassword1(getActivity()).length());
                home_username.setText(maskNumber);
                if (!SharedPreferenceUtil.getLoginStates(getActivity())) {
                    tv_cancellation.setText("点击登录");
                } else {
                    tv_cancellation.setText("注销");
                }
                getload();
                // Unlike onCreateView, every known flag here makes the button visible and sets a
                // label, because onClick branches on that exact label text.
                if (SharedPreferenceUtil.getWsFlag(getActivity()).equals("1")) {
                    badge.setText("微");
                    badge.show();
                    bt_vip.setVisibility(View.VISIBLE);
                    bt_vip.setText("微商VIP");
                } else if (SharedPreferenceUtil.getWsFlag(getActivity()).equals("0")) {
                    bt_vip.setVisibility(View.VISIBLE);
                    bt_vip.setText("成为微商");
                } else if (SharedPreferenceUtil.getWsFlag(getActivity()).equals("2")) {
                    bt_vip.setVisibility(View.VISIBLE);
                    bt_vip.setText("审核中");
                }
            }
            // "vip" arrives after an application has been submitted and forces the review label
            // regardless of the stored flag.
            if (action.equals("vip")) {
                bt_vip.setVisibility(View.VISIBLE);
                bt_vip.setText("审核中");
            }
        }

    };

    /**
     * Loads the avatar through Volley's ImageLoader with a new queue and a new cache on every
     * call, so nothing is cached between calls.
     */
    public void go() {
        //实例化一个Volley Queue
        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        // With the default sizeOf each entry counts as one, so the cache holds at most 20 bitmaps,
        // whatever their size.
        LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String key, Bitmap value) {
                mImageCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return mImageCache.get(key);
            }
        };

        //参数分别是RequestQueue、ImageCache（定义ImageLoader缓存的方式）
        ImageLoader mImageLoader = new ImageLoader(mRequestQueue, imageCache);

        //通过ImageLoader.getImageListener()获得监听器
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ib_usericon, R.mipmap.user_avatar, 0);

        //获得网络图片
        mImageLoader.get(SharedPreferenceUtil.getPicUrl(getActivity()), listener);
    }

    /**
     * Colors the first occurrence of highlightStr inside wholeStr. fillColor returns this on
     * success and null when either string is empty or the highlight is absent, so a chained
     * fillColor().getResult() needs a null check.
     */
    public class StringFormatUtil {
        private String wholeStr;
        private String highlightStr;
        private int color;
        private Context mContext;
        /**
         * Span bounds; for wholeStr "abcde" and highlightStr "cd", start is 2 and end is 4, so
         * characters 2 and 3 are colored.
         */
        private int start = 0;
        private int end = 0;
        private SpannableStringBuilder spBuilder;

        public StringFormatUtil(Context context, String wholeStrSrc, String highlightStrSrc, int colorSrc) {
            this.mContext = context;
            this.wholeStr = wholeStrSrc;
            this.highlightStr = highlightStrSrc;
            this.color = colorSrc;
        }

        public StringFormatUtil fillColor() {
            if (!TextUtils.isEmpty(wholeStr) && !TextUtils.isEmpty(highlightStr)) {
                if (wholeStr.contains(highlightStr)) {
                    start = wholeStr.indexOf(highlightStr);
                    end = start + highlightStr.length();
                    spBuilder = new SpannableStringBuilder(wholeStr);
                    // On entry color is a resource id; after this line the field holds the
                    // resolved color value instead.
                    color = mContext.getResources().getColor(color);
                    CharacterStyle charaStyle = new ForegroundColorSpan(color);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the
                    // highlight from taking the color.
                    spBuilder.setSpan(charaStyle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    return null;
                }
            } else {
                return null;
            }
            return this;
        }

        /**
         * Returns null until a fillColor call has succeeded, since spBuilder is only created
         * there.
         */
        public SpannableStringBuilder getResult() {
            if (spBuilder != null) {
                return spBuilder;
            }
            return null;
        }
    }

    /**
     * Builds a request queue for each fetch and stops it when the answer or the error comes. The
     * picture is fetched only when a URL is stored. A max width and height of 0 decode at full
     * size. RGB_565 uses 2 bytes per pixel and drops alpha. On error the default avatar is restored.
     */
    public void getload() {
        String pic = SharedPreferenceUtil.getPicUrl(getActivity());
        if (!Str.isNull(pic)) {
            RequestQueue mQueue = Volley.newRequestQueue(getActivity());
            ImageRequest imageRequest = new ImageRequest(pic,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // Volley delivers responses on the main thread, so the bitmap can be
                            // set on the view directly.
                            ib_usericon.setImageBitmap(response);
                            mQueue.stop();
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ib_usericon.setImageResource(R.mipmap.user_avatar);
                    mQueue.stop();
                }
            });
            mQueue.add(imageRequest);
        }

    }

    /**
     * ViewUtils.inject wires all seven ids to this one method, which then tells them apart by view
     * id.
     */
    @OnClick({R.id.ib_usericon, R.id.bt_vip, R.id.user_cancellation, R.id.adress_ll, R.id.follow_ll, R.id.tel_ll, R.id.update_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_usericon:
                // The avatar opens login when logged out and the profile screen otherwise.
                if (!SharedPreferenceUtil.getLoginStates(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 250);
                } else {
                    Intent i = new Intent(getActivity(), UserActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.bt_vip:
                //微商vip
                if (bt_vip.getText().equals("成为微商")) {
                    Intent i = new Intent(getActivity(), VipActivity.class);
                    startActivity(i);
                } else if (bt_vip.getText().equals("微商VIP")) {
                    ibuilder = new CustomDialog.Builder(getActivity());
                    ibuilder.setTitle("尊敬的用户");
                    String wholeStr = "     恭喜您成为我们尊敬的微商VIP用户，在APP上下单最高可享受9折优惠";
                    ibuilder.setMessage(wholeStr);
                    ibuilder.setPositiveButton(R.string.confirm, null);
                    ibuilder.setNegativeButton("取消", null);
                    ibuilder.create().show();
                } else if (bt_vip.getText().equals("审核中")) {
                    ibuilder = new CustomDialog.Builder(getActivity());
                    ibuilder.setTitle("尊敬的用户");
                    String wholeStr = "     您的申请已提交，请耐心等待我们的工作人员与您联系！成为微商VIP用户，最高可享受9折优惠！";
                    ibuilder.setMessage(wholeStr);
                    ibuilder.setPositiveButton(R.string.confirm, null);
                    // This button's listener calls the service hotline instead of just closing the
                    // dialog.
                    ibuilder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            // Until CALL_PHONE is granted, ask for it instead of calling.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                                return;
                            }
                            // ACTION_CALL dials at once without the dialer's confirmation, which
                            // is why CALL_PHONE is checked above.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + Constant.phonecall));
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    });
                    ibuilder.create().show();
                }
                break;


            case R.id.user_cancellation:
                // Logout needs both a logged-in state and an available network; otherwise the user
                // gets a toast or the login screen.
                if (SharedPreferenceUtil.getLoginStates(getActivity())) {
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        submit();
                    } else {
                        ToastUtil.showToast(getActivity(), "无可用网络");
                    }
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 250);
                }
                break;
            case R.id.adress_ll:
                if (SharedPreferenceUtil.getLoginStates(getActivity())) {
                    Intent i = new Intent(getActivity(), ConsigneeAddrActivity.class);
                    i.putExtra("enter", "2");
                    startActivity(i);
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 250);
                }

                break;
            case R.id.follow_ll:
                if (SharedPreferenceUtil.getLoginStates(getActivity())) {
                    Intent i = new Intent(getActivity(), AttentionActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 250);
                }

                break;
            // Only opens the hotline action sheet; the call itself happens in onItemClick.
            case R.id.tel_ll:
                alertShow();
                break;
            case R.id.update_ll:
                getVisonTest();
                break;
            default:
                break;
        }

    }

    /**
     * Builds the signed request envelope: params is the JSON of the user id, timestamp is the
     * current epoch milliseconds, digest is computed over params plus AppKey plus AppSecret, and
     * appkey is fixed. The timestamp is not part of the digest input.
     */
    private void submit() {
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, String> submit = new HashMap<String, String>();
        // trim drops surrounding whitespace so the id sent matches the stored one exactly.
        String userId = SharedPreferenceUtil.getLoginUserId(getActivity()).toString().trim();
        submit.put("userId", userId);
        String params = gsonUtil.getInstance().toJson(submit);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", "" + date.getTime());
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        // 创建网络请求工具类
        sender = new HttpSender(Constant.testhost + "userlogin/loginOut", "注销", member,
                new httpListener(getActivity(), true) {

                    // Runs only on a successful server answer; it clears session, login state,
                    // stored receiver and sender, resets wsFlag to "0", hides the VIP button and
                    // badge, and deletes the local address table.
                    @Override
                    public void doSuccess(String data, String name,
                                          String info, String status) {
                        SharedPreferenceUtil.saveSessionId(getActivity(), "");
                        tv_cancellation.setText("点击登录");
                        home_username.setText("");
                        home_username1.setText("");
                        ToastUtil.showToast(getActivity(), "注销成功");
                        ib_usericon.setImageResource(R.mipmap.user_avatar);
                        SharedPreferenceUtil.saveLoginStates(getActivity(), false);
                        SharedPreferenceUtil.saveLastReceiver(getActivity(), "");
                        SharedPreferenceUtil.saveLastSender(getActivity(), "");
                        SharedPreferenceUtil.saveWsFlag(getActivity(), "0");
                        bt_vip.setVisibility(View.GONE);
                        badge.hide();
                        dbUtil.deleteTable(getActivity(), ConsigneeAddrModel.class);

                    }

                });
        // The stored token is attached before sending; getVisonTest sends without one.
        String token = SharedPreferenceUtil.getToken(getActivity());
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(getActivity());


    }

    /**
     * Position 0 is the single entry that alertShow puts into the sheet; every other position
     * falls to default and does nothing.
     */
    @Override
    public void onItemClick(Object o, int position) {
        switch (position) {
            case 0:
                // Until CALL_PHONE is granted, ask for it instead of calling.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    // Leaves the switch without calling while the permission is still missing.
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + Constant.phonecall));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Action sheet with a title, a cancel label and one entry showing the hotline number; this
     * fragment receives both item clicks and dismissal.
     */
    public void alertShow() {
        new AlertView("拨打热线", null, "取消", null,
                new String[]{Constant.phonecall1}, getActivity(),
                AlertView.Style.ActionSheet, this).show();
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // mBroadcastReceiver is assigned at construction and never reassigned, so the receiver
        // registered in onCreateView is unregistered here.
        if (mBroadcastReceiver != null) {

            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Attached to the avatar button in onCreateView; shown for wsFlag "1" and hidden again after
     * logout.
     */
    BadgeView badge;

    /**
     * 检测最新版本
     */
    private void getVisonTest() {
        // Same signed envelope as submit, with params holding only versionType "1".
        Map<String, Object> member = new HashMap<String, Object>();
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("versionType", "1");//app类型
        String params = gsonUtil.getInstance().toJson(order);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", "" + date.getTime());
        String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
                + Constant.AppSecret);
        member.put("digest", encodeStr);
        member.put("appkey", "ycapp");
        // 创建网络请求工具类
        sender = new HttpSender(Constant.Version, "版本查询", member,
                new httpListener(getActivity(), true) {

                    @Override
                    public void doSuccess(String data, String name,
                                          String info, String status) {
                        // The server's versionCode and the locally stored version name are both
                        // parsed as floats, e.g. local "1.2" against server 1.3 gives 1.2 < 1.3
                        // and shows the prompt.
                        float fwqversionCode = Float.parseFloat(gsonUtil
                                .getInstance().getValue(data, "versionCode")
                                .toString());//服务端版本号
                        String isForce = gsonUtil.getInstance()
                                .getValue(data, "isForce").toString();
                        String msg = gsonUtil.getInstance()
                                .getValue(data, "versionContent").toString();
                        // Every "|" in the server text becomes a line break, so "a|b" shows as two
                        // lines.
                        String msg1 = msg.replace("|", "\n");
                        if (Float.parseFloat(SharedPreferenceUtil
                                .getAppVersionName(getActivity())) < fwqversionCode) {//客户端与服务端版本比较，fwqversionCode大则提示更新
                            // isForce "0" offers update and later buttons; any other value shows a
                            // single confirm button, and setCancelable(false) keeps back presses
                            // and outside taps from closing either dialog.
                            if ("0".equals(isForce)) {//不强制更新
                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        getActivity());
                                alert.setTitle("版本更新");
                                alert.setMessage(msg1);
                                alert.setCancelable(false);
                                alert.setPositiveButton("立即更新",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // ACTION_VIEW hands the download page to whatever
                                                // app handles web links.
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Uri content_url = Uri
                                                        .parse("https://www.pgyer.com/ycApp");
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        });
                                alert.setNegativeButton("以后再说",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // 点击以后取消对话框显示
                                            }
                                        });
                                alert.show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        getActivity());
                                alert.setTitle("版本更新");
                                alert.setCancelable(false);
                                alert.setMessage(msg1);
                                alert.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);

                                                Uri content_url = Uri
                                                        .parse("https://www.pgyer.com/ycApp");
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        });
                                alert.show();
                            }
                        } else {
                            // Reached when the local version is equal to or newer than the
                            // server's.
                            toast("已是最新版本");
                        }

                    }

                });

        sender.send(HttpSender.HttpMode.Post);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog of the most recent request when the fragment pauses; it stays null
        // until the first request is sent.
        if (sender != null) {
            sender.dismissDialog();
        }
    }
}
