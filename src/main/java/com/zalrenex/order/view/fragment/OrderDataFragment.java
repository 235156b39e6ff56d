/*
 * Shows one order passed as the serialized "data" argument, turning its status code into a
 * position on a three-step progress view and deciding whether the edit/cancel row stays visible.
 * The edit and cancel buttons act only for status 10 or 20. Edit hands the order to
 * NewOrderActivity and closes this screen. Cancel opens a reason sheet whose choice goes through
 * onItemClick to submit, which posts a signed update setting status 30; on success it finishes the
 * host activity with result 250 and broadcasts "delete". The last request is kept in sender so
 * onPause can dismiss its dialog.
 */
package com.zalrenex.order.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.login.StepView;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.publicFile.app.BaseFragment;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.publicFile.utils.Str;
import com.zalrenex.publicFile.utils.alertview.AlertView;
import com.zalrenex.publicFile.utils.alertview.OnDismissListener;
import com.zalrenex.publicFile.utils.alertview.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDataFragment extends BaseFragment implements OnItemClickListener, OnDismissListener {
	@ViewInject(R.id.orderdata_send_name)
	private TextView orderdata_send_name;
	@ViewInject(R.id.orderdata_send_phone)
	private TextView orderdata_send_phone;
	@ViewInject(R.id.orderdata_send_province)
	private TextView orderdata_send_province;
	@ViewInject(R.id.orderdata_send_city)
	private TextView orderdata_send_city;
	@ViewInject(R.id.orderdata_send_county)
	private TextView orderdata_send_county;
	@ViewInject(R.id.orderdata_send_detailaddr)
	private TextView orderdata_send_detailaddr;

	@ViewInject(R.id.orderdata_receive_name)
	private TextView orderdata_receive_name;
	@ViewInject(R.id.orderdata_receive_phone)
	private TextView orderdata_receive_phone;
	@ViewInject(R.id.orderdata_receive_province)
	private TextView orderdata_receive_province;
	@ViewInject(R.id.orderdata_receive_city)
	private TextView orderdata_receive_city;
	@ViewInject(R.id.orderdata_receive_county)
	private TextView orderdata_receive_county;
	@ViewInject(R.id.orderdata_receive_detailaddr)
	private TextView orderdata_receive_detailaddr;
	@ViewInject(R.id.orderdata_receive_oNo)
	private TextView orderdata_receive_oNo;
	@ViewInject(R.id.orderdata_receive_time)
	private TextView orderdata_receive_time;
	@ViewInject(R.id.orderdata_receive_wname)
	private TextView orderdata_receive_wname;
	@ViewInject(R.id.orderdata_receive_wNo)
	private TextView orderdata_receive_wNo;
	@ViewInject(R.id.orderdata_receive_zhifu)
	private TextView orderdata_receive_zhifu;
	@ViewInject(R.id.orderdata_receive_beizhu)
	private TextView orderdata_receive_beizhu;
	@ViewInject(R.id.step_view)
	private StepView step_view;
	@ViewInject(R.id.order_updata)
	private Button order_updata;
	@ViewInject(R.id.order_end)
	private Button order_end;

	@ViewInject(R.id.order_ll_quxiao)
	private LinearLayout order_ll_quxiao;

	private HttpSender sender;
	/**
	 * Order read from the arguments in onCreateView; the click handlers and submit later read its
	 * status, id and number from it.
	 */
	private Order myorder;
	/**
	 * Titles of the three progress steps (awaiting pickup, in transit, signed), filled in
	 * onCreateView in that order.
	 */
	List<String> titles = new ArrayList<String>();
	private View view;
	private AlertView mAlertViewExt; // 窗口拓展例子
	private AlertView mAlertView; // 窗口拓展例子

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.orderdata, container, false);
		ViewUtils.inject(this, view);
		myorder = (Order) getArguments().getSerializable("data");
        titles.add("待取件");
        titles.add("运输中");
		titles.add("已签收");
		step_view.setStepTitles(titles);
		if (myorder != null) {
			orderdata_send_name.setText(myorder.getSenderName());
			orderdata_send_phone.setText(myorder.getSenderPhone());
			orderdata_send_province.setText(myorder.getSenderProvince());
			orderdata_send_city.setText(myorder.getSenderCity());
			orderdata_send_county.setText(myorder.getSenderCounty());
			orderdata_send_detailaddr.setText(myorder.getSenderAddress());
			orderdata_receive_name.setText(myorder.getReceiverName());
			orderdata_receive_phone.setText(myorder.getReceiverPhone());
			orderdata_receive_province.setText(myorder.getReceiverProvince());
			orderdata_receive_city.setText(myorder.getReceiverCity());
			orderdata_receive_county.setText(myorder.getReceiverCounty());
			orderdata_receive_detailaddr.setText(myorder.getReceiverAddress());
			orderdata_receive_oNo.setText(myorder.getOrderNo());
			orderdata_receive_time.setText(getFormatedDateTime("yyyy-MM-dd HH:mm:ss", myorder.getCreateTime()));
			orderdata_receive_wname.setText(myorder.getCargoName());
			// The waybill number is set only when Str.isNull reports it present, so otherwise the
			// layout's own text for that field stays.
			if (!Str.isNull(myorder.getWaybillNo())) {
				orderdata_receive_wNo.setText(myorder.getWaybillNo());
			}
			orderdata_receive_zhifu.setText(myorder.getPayType());
			orderdata_receive_beizhu.setText(myorder.getRemark());
		}
		final String Status = myorder.getOrderStatus().toString();

		mAlertView = new AlertView(
				"标题", "内容",
				"取消", new String[]{"确定"},
				null, this.getActivity(),
				AlertView.Style.Alert, this)
				.setCancelable(true)
				.setOnDismissListener(this);
		mAlertViewExt = new AlertView("提示", "请完善你的个人资料！", "取消", null, new String[]{"完成"}, this.getActivity(), AlertView.Style.Alert, this);
		// Codes 10 and 20 pass 0 to nextStep and keep the cancel row shown; 30 and 45 pass 0 and
		// hide the row; 40, 50 and 60 pass 1; 70 and 80 pass 2, also hiding the row. Any other
		// code leaves the step view untouched and the row visible.
		if (Status.equals("10") || Status.equals("20")) {
			step_view.nextStep(0);
		} else if (Status.equals("30")) {
			order_ll_quxiao.setVisibility(View.GONE);
			step_view.nextStep(0);
		} else if (Status.equals("40") || Status.equals("50") || Status.equals("60")) {
			order_ll_quxiao.setVisibility(View.GONE);
			step_view.nextStep(1);
		} else if (Status.equals("70") || Status.equals("80")) {
			order_ll_quxiao.setVisibility(View.GONE);
			step_view.nextStep(2);

		} else if (Status.equals("45")) {
			order_ll_quxiao.setVisibility(View.GONE);
			step_view.nextStep(0);
		}


		return view;
	}

	/**
	 * Formats epoch milliseconds with the given pattern in the device's default time zone, for
	 * example 0 with "yyyy-MM-dd HH:mm:ss" gives "1970-01-01 00:00:00" on a UTC device. A new
	 * formatter is built per call because SimpleDateFormat is not thread-safe.
	 */
	public static String getFormatedDateTime(String pattern, long dateTime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		return sDateFormat.format(new Date(dateTime + 0));
	}

	/**
	 * Both buttons do nothing unless the status is 10 or 20, the same codes for which onCreateView
	 * leaves the cancel row visible.
	 */
	@OnClick({R.id.order_updata, R.id.order_end})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.order_updata:
				String Status = myorder.getOrderStatus().toString();
				if (Status.equals("10") || Status.equals("20")) {
					Intent intent = new Intent(getActivity(), NewOrderActivity.class);
					intent.putExtra("order", myorder);
					intent.putExtra("type", "1");
					startActivity(intent);
					// Finishing here makes the edit screen replace this one instead of stacking on
					// top of it.
					getActivity().finish();
				}
				break;
			case R.id.order_end:
				String Status1 = myorder.getOrderStatus().toString();
				if (Status1.equals("10") || Status1.equals("20")) {
					alertShow();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDismiss(Object o) {

	}

	/**
	 * Only resets the bottom margin of mAlertViewExt; it runs before every item click is handled.
	 */
	private void closeKeyboard() {
		mAlertViewExt.setMarginBottom(0);
	}

	/**
	 * Receives clicks from every AlertView built with this fragment as listener, including the
	 * reason sheet from alertShow. Positions 0 to 5 match that sheet's reason array in order, so
	 * the two lists must be edited together; any other position sends nothing.
	 */
	@Override
	public void onItemClick(Object o, int position) {
		closeKeyboard();
		// position is the index of the chosen cancel reason
		switch (position) {

			case 0:
					submit("我不想说");

				break;

			case 1:
				submit("我不想寄");
				break;
			case 2:
				submit("信息填错");
				break;
			case 3:
				submit("想换个时间寄");
				break;
			case 4:
				submit("对示例快运不满意");
				break;
			case 5:
				submit("其他");
				break;
			default:
				break;
		}
	}

	private void submit(String CancelRemark) {

		// member holds the outer form fields, while submit holds the inner payload that is
		// serialized to JSON under "params".
		Map<String, Object> member = new HashMap<String, Object>();
		Map<String, String> submit = new HashMap<>();
		Date date = new Date();
		submit.put("orderId", (myorder.getOrderId() + "").trim());
		// Cancellation is recorded as status 30, a code that onCreateView shows with the cancel
		// row hidden.
		submit.put("orderStatus", "30");
		submit.put("orderNo", myorder.getOrderNo().trim());
		// One Date supplies both the cancel time and the request timestamp, so both carry the same
		// millisecond value.
		submit.put("orderCancelTime", date.getTime() + "".trim());
		submit.put("orderCancelRemark", CancelRemark);
		String params = gsonUtil.getInstance().toJson(submit);
		member.put("params", params);
		member.put("timestamp", date.getTime() + "".trim());
		// The digest covers the exact params string being sent followed by the app key and secret,
		// so params must not change after this line.
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "APP_KEY_PLACEHOLDER");
		sender = new HttpSender(Constant.testhost + "order/updateOrder", "取消订单", member, new httpListener(getActivity(),
				true) {

			@Override
			public void doSuccess(String data, String name, String info, String status) {
				// On success the host activity returns result code 250 with a MyHomeActivity
				// intent, finishes, and then broadcasts the "delete" action to any registered
				// receiver.
				ToastUtil.showToast(getActivity(), "取消成功");
				Intent i = new Intent(getActivity(), MyHomeActivity.class);
				getActivity().setResult(250, i);
				getActivity().finish();
				// 发送广播
				Intent intent = new Intent("delete");
				getActivity().sendBroadcast(intent);

			}
		});

		// The stored login token is attached before send so the request carries it.
		String token = SharedPreferenceUtil.getToken(getActivity());
		sender.setToken(token);
		sender.send(HttpSender.HttpMode.Post);
		sender.setContext(getActivity());
	}

	/**
	 * Builds a fresh action sheet of six cancel reasons on each call; the chosen index arrives in
	 * onItemClick.
	 */
	public void alertShow() {


		AlertView mAlertView2;
		mAlertView2 = new AlertView("取消原因", null, "取消", null,
				new String[]{"我不想说","我不想寄", "信息填错", "想换个时间寄", "对示例快运不满意","其他"},
				getActivity(),
				AlertView.Style.ActionSheet, this);

		mAlertView2.show();
	}

	/**
	 * Closes any dialog the last request opened; sender stays null until a cancel is submitted.
	 */
	@Override
	public void onPause() {

		super.onPause();
		if (sender != null) {
			sender.dismissDialog();
		}
	}
}
