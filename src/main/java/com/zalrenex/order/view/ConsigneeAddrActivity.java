/*
 * Lists the user's saved addresses, lets them be picked, created or put into delete mode, and
 * keeps the local database and the last sender and receiver in SharedPreferences in step. initView
 * shows the database rows, falling back to getAddressByAccount. That method fetches the account's
 * addresses from the server, caches each in the database, and opens MainActivity to create one
 * when none exist. New or edited addresses come back through onActivityResult, which moves the
 * sender flag "1" or receiver flag "2" onto the returned address before storing it. dbLisst is the
 * list the other methods read and change.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.dbUtil;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.adapter.ConsigneeAddrAdapter;
import com.zalrenex.publicFile.adapter.SwipeDismissAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.costomview.SwingBottomInAnimationAdapter;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.OnDismissCallback;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发货人地址和收货人地址(包括发货人收货人模块的代收点)
 */
@ContentView(R.layout.activity_consigneeaddr)
public class ConsigneeAddrActivity extends BaseActivity implements OnDismissCallback {
    private ConsigneeAddrAdapter consigneeAddrAdapter;
    @ViewInject(R.id.consignee_list) private ListView consignee_list;
    @ViewInject(R.id.newaddr_btn) private Button newaddr_btn;
    private List<ConsigneeAddrModel> consigneeAddrModelList;
    /**
     * True while the delete label reads "取消" and every cached address has isdel set.
     */
    private boolean ishowdel=false;
    /**
     * Chooses the request code for MainActivity: 0 gives 200, 300 gives 300, and any other value
     * gives 400. In selection mode it is also the result code for a picked address.
     */
    private int flag=0;
    /**
     * When "1", the screen picks an address for the caller and shows no delete label; anything
     * else, including null, is the management view.
     */
    private String enter="";
    private HttpSender sender;
    private List<ConsigneeAddrModel> dbLisst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i=getIntent();
        if(i!=null){
            flag=i.getIntExtra("flag",0);
            enter=i.getStringExtra("enter");
        }
        if("1".equals(enter)){
            initTitleIcon("选择地址", R.mipmap.app_title_back,0);
            initTitleText("","");
        }else{
            initTitleIcon("地址管理", R.mipmap.app_title_back,0);
            initTitleText("","删除");
        }
        initView();
    }

    public void initView(){
        consigneeAddrAdapter=new ConsigneeAddrAdapter(this,mhandler,enter);
        // The list adapter is wrapped twice: SwipeDismissAdapter reports to this activity's
        // onDismiss, and SwingBottomInAnimationAdapter sits outside it. setListView is called on
        // the outer wrapper before that wrapper is set on the list.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                new SwipeDismissAdapter(consigneeAddrAdapter, this));
        swingBottomInAnimationAdapter.setListView(consignee_list);
        consignee_list.setAdapter(swingBottomInAnimationAdapter);
        // Stored rows are shown directly; only when there are none is the server asked, and its
        // answer then fills dbLisst.
        dbLisst= dbUtil.selectAll(this,ConsigneeAddrModel.class);
        if (dbLisst!=null&&dbLisst.size()>0){
            consigneeAddrAdapter.addAll(dbLisst);
        }else {
            getAddressByAccount();
        }

    }

    @Override
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {

    }

    @OnClick({R.id.newaddr_btn,R.id.app_add_click})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.newaddr_btn:
                if (flag==0){
                    Intent i=new Intent(this,MainActivity.class);
                    startActivityForResult(i,200);
                }else if (flag==300){
                    Intent i=new Intent(this,MainActivity.class);
                    startActivityForResult(i, 300);
                }else{
                    Intent i=new Intent(this,MainActivity.class);
                    startActivityForResult(i,400);
                }
                break;
            case R.id.app_add_click:
                if (!ishowdel){
                    initTitleText("","取消");
                    // Sets isdel on every cached address and redraws; the next tap clears the
                    // marks and restores the label.
                    for (int i=0;i<dbLisst.size();i++) {
                        dbLisst.get(i).setIsdel(true);
                    }
                    consigneeAddrAdapter.notifyDataSetChanged();
                    ishowdel=true;
                }else{
                    initTitleText("","删除");
                    for (int i=0;i<dbLisst.size();i++) {
                        dbLisst.get(i).setIsdel(false);
                    }
                    consigneeAddrAdapter.notifyDataSetChanged();
                    ishowdel=false;
                }
                break;
        }
    }

    @OnItemClick(R.id.consignee_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // position indexes dbLisst directly, so the rows must be shown in dbLisst order.
        ConsigneeAddrModel consigneeAddrModel=dbLisst.get(position);
        Intent ConsigneeIntent = new Intent();
        ConsigneeIntent.putExtra("consignee", consigneeAddrModel);
        // A tap is answered only in selection mode with flag 300 or 400: the address goes back
        // under "consignee" with the flag as the result code. Otherwise the tap does nothing.
        if("1".equals(enter)){
            if (flag == 300) {
                setResult(300, ConsigneeIntent);
                finish();
            } else if (flag == 400) {
                setResult(400, ConsigneeIntent);
                finish();
            }
        }
    }

    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries the row position as an Integer in obj and removes that row from the
            // adapter; other messages are ignored.
            if (msg.what==0){
                int potion= (Integer) msg.obj;
                consigneeAddrAdapter.remove(potion);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // dbLisst stays null until the address request has returned
        if (dbLisst != null) {
            for (int j = 0; j < dbLisst.size(); j++) {
                dbLisst.get(j).setIsdel(false);
            }
        }
        consigneeAddrAdapter.notifyDataSetChanged();
        // Leaving the screen always ends delete mode. The label is restored only outside selection
        // mode, where it is shown, and any open request dialog is closed.
        ishowdel = false;
        if (!"1".equals(enter)) {
            initTitleText("", "删除");
        }
        if(sender!=null){
            sender.dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is read as an address. Flag "1" makes it the last sender and
        // "2" the last receiver, and that flag is cleared from every cached address that holds it.
        if(data!=null){
            ConsigneeAddrModel consigneeAddrModel= (ConsigneeAddrModel) data.getSerializableExtra("consignee");
            Intent ConsigneeIntent = new Intent();
            ConsigneeIntent.putExtra("consignee", consigneeAddrModel);
            // Saved to SharedPreferences first; then each cached address holding "1" is set to "0"
            // in memory and in its database row. The "2" branch does the same for the receiver.
            if (consigneeAddrModel.getFlag().equals("1")) {
                SharedPreferenceUtil.saveLastSender(this,gsonUtil.getInstance().toJson(consigneeAddrModel));
                for (int i = 0; i < dbLisst.size(); i++) {
                    if (dbLisst.get(i).getFlag().equals("1")) {
                        dbLisst.get(i).setFlag("0");
                        dbUtil.updateByWhere(this, dbLisst.get(i), "addressId=" + sqlLiteral(dbLisst.get(i).getAddressId()));
                    }
                }
            } else if (consigneeAddrModel.getFlag().equals("2")) {
                SharedPreferenceUtil.saveLastReceiver(this,gsonUtil.getInstance().toJson(consigneeAddrModel));
                for (int i = 0; i < dbLisst.size(); i++){
                    if (dbLisst.get(i).getFlag().equals("2")) {
                            dbLisst.get(i).setFlag("0");
                            dbUtil.updateByWhere(this, dbLisst.get(i), "addressId=" + sqlLiteral(dbLisst.get(i).getAddressId()));
                    }
                }
            }
            // 200 adds the new address to the database, list and adapter; 300 and 400 store it and
            // hand it to the caller with the same code; 500 updates the stored row and reloads the
            // list. Every branch needs result code 200.
            if (requestCode==200&&resultCode==200){
                dbUtil.addData(this,consigneeAddrModel);
                dbLisst.add(consigneeAddrModel);
                if (dbLisst.size()>0){
                    for (int i=0;i<dbLisst.size();i++) {
                        dbLisst.get(i).setIsdel(false);
                    }
                    consigneeAddrAdapter.add(consigneeAddrModel);
                }
                consigneeAddrAdapter.notifyDataSetChanged();
            }else if(requestCode==300&&resultCode==200){
                setResult(300,ConsigneeIntent);
                dbUtil.addData(this,consigneeAddrModel);
                finish();
            }else if(requestCode==400&&resultCode==200){
                setResult(400, ConsigneeIntent);
                dbUtil.addData(this,consigneeAddrModel);
                finish();
            }else if(requestCode==500&&resultCode==200){
                dbUtil.updateByWhere(this,consigneeAddrModel,"addressId="+sqlLiteral(consigneeAddrModel.getAddressId()));
                if (consigneeAddrModel.getFlag().equals("1")) {
                    SharedPreferenceUtil.saveLastSender(this,gsonUtil.getInstance().toJson(consigneeAddrModel));
                }else if(consigneeAddrModel.getFlag().equals("2")){
                    SharedPreferenceUtil.saveLastReceiver(this,gsonUtil.getInstance().toJson(consigneeAddrModel));
                }
                // Clearing and reloading from the database picks up the edited row and any flags
                // changed above.
                consigneeAddrAdapter.clear();
                dbLisst= dbUtil.selectAll(this,ConsigneeAddrModel.class);
                consigneeAddrAdapter.addAll(dbLisst);
            }
        }
    }

    /**
     * Builds a quoted SQL string literal for the updateByWhere conditions by doubling embedded
     * quotes: O'Neil becomes 'O''Neil', and null becomes 'null' through String.valueOf.
     */
    private static String sqlLiteral(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    public void getAddressByAccount() {
        Map<String, Object> member = new HashMap<>();
        // The request body is a model with only its account set, sent as JSON under "params".
        ConsigneeAddrModel testModel = new ConsigneeAddrModel();
        testModel.setAccount(SharedPreferenceUtil.getPassword1(this));
        String params = gsonUtil.getInstance().toJson(testModel);
        member.put("params", params);
        Date date = new Date();
        member.put("timestamp", "" + date.getTime());
        member.put("appkey", Constant.AppKey);
        // The digest covers params, AppKey and AppSecret only; the timestamp is sent beside it but
        // is not part of it.
        String digest = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
        member.put("digest", digest);
        Log.w("digest", digest + "__" + date.getTime());
        sender = new HttpSender(Constant.GetAddressByAccount, "查询地址测试", member, new httpListener(this, true) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                Gson gson = new Gson();
                List<ConsigneeAddrModel> consigneeAddrModelList = gson.fromJson(data, new TypeToken<List<ConsigneeAddrModel>>() {
                }.getType());
                // From here dbLisst is the server list, so the delete toggle and item clicks index
                // into it.
                dbLisst=consigneeAddrModelList;
                // With no saved addresses, MainActivity opens at once to create one, using the
                // same request code choice as the new-address button.
                if (consigneeAddrModelList.size() == 0) {
                    if (flag == 0) {
                        Intent i = new Intent(ConsigneeAddrActivity.this, MainActivity.class);
                        startActivityForResult(i, 200);
                    } else if (flag == 300) {
                        Intent i = new Intent(ConsigneeAddrActivity.this, MainActivity.class);
                        startActivityForResult(i, 300);
                    } else {
                        Intent i = new Intent(ConsigneeAddrActivity.this, MainActivity.class);
                        startActivityForResult(i, 400);
                    }
                }
                // Each address is cached in the database with delete marks cleared. An address
                // flagged "1" or "2" becomes the stored last sender or receiver, and when several
                // share a flag the last one in the list wins.
                for (int i = 0; i < consigneeAddrModelList.size(); i++) {
                    consigneeAddrModelList.get(i).setIsdel(false);
                    ConsigneeAddrModel cc = consigneeAddrModelList.get(i);
                    dbUtil.addData(ConsigneeAddrActivity.this, cc);
                    if (cc.getFlag().equals("1")) {
                        SharedPreferenceUtil.saveLastSender(ConsigneeAddrActivity.this,gsonUtil.getInstance().toJson(cc));
                    } else if (cc.getFlag().equals("2")) {
                        SharedPreferenceUtil.saveLastReceiver(ConsigneeAddrActivity.this,gsonUtil.getInstance().toJson(cc));
                    }
                }
                consigneeAddrAdapter.addAll(dbLisst);
            }

        });
        String token=SharedPreferenceUtil.getToken(this);
        sender.setToken(token);
        sender.send(HttpSender.HttpMode.Post);
        sender.setContext(this);
    }

}
