/*
 * Lets the user pick a sending and a receiving place, enter a weight and/or volume, and look up a
 * freight price with its delivery time. ProvinceActivity picks come back through onActivityResult,
 * which fills the address text, keeps the province and city in fields and finds the sending site
 * code in the cached Excel list. The submit button checks the input and calls getOrderPrice, which
 * sends a signed request. Its success callback shows the price, a day range from comparing cities
 * and provinces, and a product label chosen by weight and volume limits. Both places should be
 * picked before submitting, since the callback reads all four province and city fields.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.ExcleModel;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
@ContentView(R.layout.time_query)
public class TimeQueryActivity extends BaseActivity {

	@ViewInject(R.id.time_add_site)
	private TextView time_add_site;
	@ViewInject(R.id.time_find_site)
	private TextView time_find_site;
	@ViewInject(R.id.jgsx_send_info)
	private RelativeLayout jgsx_send_info;
	@ViewInject(R.id.jgsx_receive_info)
	private RelativeLayout jgsx_receive_info;
	@ViewInject(R.id.time_submit)
	private Button time_submit;
	@ViewInject(R.id.et_time_weight)
	private EditText et_time_weight;
	@ViewInject(R.id.et_time_volume)
	private EditText et_time_volume;
	@ViewInject(R.id.time_result)
	private LinearLayout time_result;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_money1)
	private TextView tv_money1;
	@ViewInject(R.id.tv_ordertime)
	private TextView tv_ordertime;
	@ViewInject(R.id.type_good_tv)
	private TextView type_good_tv;
	
	/**
	 * Latest request, kept so onPause can close its dialog.
	 */
	private HttpSender sender;
	/**
	 * Set from the picker's name1 (province) and name2 (city) extras; sent in the request and
	 * compared in the success callback.
	 */
	private String sendpronice,recivercity,reciverpronice,sendcity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleIcon("价格时效查询", R.mipmap.app_title_back, 0);
		initTitleText("", "");
		// Rows pairing a city with a site name; onActivityResult scans them to set netname.
		list = SharedPreferenceUtil.getExcelList(this);
		et_time_weight.addTextChangedListener(new TextWatcher() {  
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 出现第二个小数点时删掉最后一个字符
				if(et_time_weight.getText().toString().indexOf(".") >= 0){ 
					// The second search starts just past the first dot, so any hit means a second
					// dot: for "1.2." the first dot is at 1 and the search from 2 finds 3.
					if(et_time_weight.getText().toString().indexOf(".",et_time_weight.getText().toString().indexOf(".") + 1) > 0) {
						ToastUtil.showToast(TimeQueryActivity.this, "已经输入\".\"不能重复输入"); 
						// Drops only the last character, so the text goes from "1.2." to "1.2".
						// This setText fires onTextChanged again, but the new text has one dot and
						// nothing more is removed.
						et_time_weight.setText(et_time_weight.getText().toString().substring(0, et_time_weight.getText().toString().length() - 1));
						// setText moves the cursor to the start, so it is put back at the end.
						et_time_weight.setSelection(et_time_weight.getText().toString().length());
					} 
				} 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}  
		}); 
		// Same one-dot rule as the weight field.
		et_time_volume.addTextChangedListener(new TextWatcher() {  
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 出现第二个小数点时删掉最后一个字符
				if(et_time_volume.getText().toString().indexOf(".") >= 0){ 
					if(et_time_volume.getText().toString().indexOf(".",et_time_volume.getText().toString().indexOf(".") + 1) > 0) {
						ToastUtil.showToast(TimeQueryActivity.this, "已经输入\".\"不能重复输入"); 
						et_time_volume.setText(et_time_volume.getText().toString().substring(0, et_time_volume.getText().toString().length() - 1));
						et_time_volume.setSelection(et_time_volume.getText().toString().length());
					} 
				} 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}  
		});
		 
		
	}
	
	/**
	 * The two input fields are bound here too, but the switch has no case for them, so tapping
	 * them does nothing extra.
	 */
	@OnClick({ R.id.jgsx_send_info, R.id.jgsx_receive_info, R.id.time_submit ,R.id.et_time_weight,R.id.et_time_volume})
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.jgsx_send_info:
			i = new Intent(this, ProvinceActivity.class);
			// Request codes 20 and 30 tell onActivityResult whether the pick was for the sending
			// or the receiving side.
			startActivityForResult(i, 20);
			break;
		case R.id.jgsx_receive_info:
			i = new Intent(this, ProvinceActivity.class);
			startActivityForResult(i, 30);
			break;
		case R.id.time_submit:
			// Spaces are removed because onActivityResult joins the three names with spaces; an
			// empty result means no pick was made.
			String addsite = time_add_site.getText().toString().replaceAll(" ", "").trim();	
			String findsite = time_find_site.getText().toString().replaceAll(" ", "").trim();
			String weight =et_time_weight.getText().toString().trim();
			String volume = et_time_volume.getText().toString().trim();	
			if(TextUtils.isEmpty(addsite) || TextUtils.isEmpty(findsite)){
				ToastUtil.showToast(TimeQueryActivity.this, "请补全信息");
				return;
			}
			// Only one of weight and volume is needed; getOrderPrice sends "0" for the missing
			// one.
			if(TextUtils.isEmpty(weight)&&TextUtils.isEmpty(volume)){
				ToastUtil.showToast(TimeQueryActivity.this, "请补全信息");
				return;
			}
			// Clears the last price so an old value is not shown while the new query runs.
			tv_money.setText("");
			getOrderPrice();
			break;
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 250 is taken; any other code leaves the fields as they were.
		if (requestCode == 20 && resultCode == 250) {
			 sendpronice = data.getStringExtra("name1");
			 sendcity = data.getStringExtra("name2");
			time_add_site.setText(data.getStringExtra("name1") + " "
					+ data.getStringExtra("name2") + " "
					+ data.getStringExtra("name3"));
			// Compares the picked city, with its city and region suffixes removed, to each row; if
			// several rows match the last one wins, and with no match netname keeps its earlier
			// value.
			for(int i = 0;i<list.size();i++){
				if(list.get(i).getCity().equals(data.getStringExtra("name2").replace("市", "").replace("地区", ""))){
					Log.w("网店名", list.get(i).getNetname());
					netname = list.get(i).getNetname();
				}
			}
		}

		if (requestCode == 30 && resultCode == 250) {
			recivercity = data.getStringExtra("name2");
			reciverpronice = data.getStringExtra("name1");
			time_find_site.setText(data.getStringExtra("name1") + " "
					+ data.getStringExtra("name2") + " "
					+ data.getStringExtra("name3"));
		}
	}

	private void getOrderPrice() {
		// member is the outer form; submit becomes the JSON string under its "params" key.
		Map<String, Object> member = new HashMap<>();
		Map<String,Object> submit = new HashMap<>();
		submit.put("province", reciverpronice);
		submit.put("city", recivercity);
		submit.put("countyName", "");
		submit.put("sendProvince", sendpronice);
		submit.put("sendCity",sendcity );
		submit.put("sendCountyName", "");
		submit.put("type", "2");
		String weight = et_time_weight.getText().toString().trim();
		String volume = et_time_volume.getText().toString().trim();
		// Empty inputs, or a lone dot, become "0" so that the server and the Float.parseFloat
		// calls in the callback both get a number.
		if (Str.isNull(weight) || ".".equals(weight)) {
			weight = "0";
		}
		if (Str.isNull(volume) || ".".equals(volume)) {
			volume = "0";
		}
		submit.put("weight", weight);
		submit.put("volume", volume);
		submit.put("feeType", "2");
		submit.put("Flag", "");
		submit.put("soonPieceType", "快递件");// 产品限制
		submit.put("clazz", "普通件(汽运)");// 限制舱类

		submit.put("dispatchMode", "派送");// 限制派送方式
		submit.put("servicMode", "888");// 限制增值服务
		submit.put("sendSiteCode", netname);// 发出的站点编号
				
		// The digest below is taken over this exact JSON plus the key and secret, so params must
		// not change after this line. The timestamp is not part of it.
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);

		Date date = new Date();
		member.put("timestamp", date.getTime() + "");

		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey
				+ Constant.AppSecret);

		member.put("digest", encodeStr);

		member.put("appkey", "ycapp");
		// Final copies let the callback parse the same "0"-filled values that were sent.
		final String finalWeight = weight;
		final String finalVolume = volume;
		sender = new HttpSender(Constant.OrderPrice, "价格查询", member, new httpListener(
				TimeQueryActivity.this, true) {

			@Override
			public void doSuccess(String data, String msg, String act,
					String success) {

				time_result.setVisibility(View.VISIBLE);
					String s = gsonUtil.getInstance().getValue(msg,"data")
							.toString();
					// The string concatenation turns whatever getValue returns into text.
					String calculateExpression = gsonUtil.getInstance().getValue(s, "calculateExpression")+"";
					if(Str.isNull(calculateExpression)){
						tv_money.setText("请咨询客服");
					}else{

						// With flag "1" the plain price is shown struck through and tv_money shows
						// it times Constant.weixinfloat. For example, "120.5" shows "￥120", and if
						// the factor were 0.9 the product 108.45 would show "￥108".
						if("1".equals(SharedPreferenceUtil.getWsFlag(TimeQueryActivity.this))){
							tv_money1.setVisibility(View.VISIBLE);
							tv_money1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							if(calculateExpression.contains(".")){
								// Cuts at the dot instead of rounding, so "99.9" shows "￥99".
								tv_money1.setText("￥"+calculateExpression.substring(0,calculateExpression.indexOf(".")));
							}else{
								tv_money1.setText("￥"+calculateExpression);
							}
							float newPrice=Float.parseFloat(calculateExpression)*Constant.weixinfloat;
							String newp=newPrice+"";
							if(newp.contains(".")){
								tv_money.setText("￥"+newp.substring(0,newp.indexOf(".") ));
							}else{
								tv_money.setText("￥"+newp);
							}

						}else{
							tv_money1.setVisibility(View.GONE);
							if(calculateExpression.contains(".")){
								tv_money.setText("￥"+calculateExpression.substring(0,calculateExpression.indexOf(".")));
							}else{
								tv_money.setText("￥"+calculateExpression);
							}
						}

					}
					

				

				

				 // Same city gives 1-2 days, same province 2-4, and otherwise 3-5.
				 if(recivercity.equals(sendcity)){
					tv_ordertime.setText("1-2天");
				}else if (reciverpronice.equals(sendpronice)) {
					tv_ordertime.setText("2-4天");
				}else{
					tv_ordertime.setText("3-5天");
				}



				// Weight over 30 or volume of at least 0.2 selects the first label. Weight 30 with
				// volume 0.1 selects the second.
				if(Float.parseFloat(finalWeight) > 30 || Float.parseFloat(finalVolume) >= 0.2 ){
					type_good_tv.setText("远成快运");
				}else{
					type_good_tv.setText("便利达");
				}

				

			}
		});
		sender.send(HttpSender.HttpMode.Post);
		sender.setContext(TimeQueryActivity.this);
	}
	
	/**
	 * Formats a millisecond time with the given pattern, using a new formatter on each call.
	 */
	public static String getFormatedDateTime(String pattern, long dateTime) {  
	     SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);  
	     return sDateFormat.format(new Date(dateTime + 0));  
	 } 
	
	/**
	 * Sent as sendSiteCode; set only when a sending city is picked.
	 */
	private String netname;
	private List<ExcleModel> list;    

	/**
	 * Closes the progress dialog of the latest request when the screen pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(sender != null){
			sender.dismissDialog();
		}
	}
	

}
