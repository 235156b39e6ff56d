/*
 * Loads and lists the status history of the order passed as the serialized "data" argument.
 * onCreateView calls submit, which posts the order id in signed form with the stored token to
 * orderStutas/getOrderStatusByOrderId. The success callback parses the JSON list of state records
 * and binds it through QrderStateAdapter, or, when the list is empty, hides the list and shows the
 * ib_wuding and tv_wuding placeholders. onPause dismisses the request's dialog.
 */
package com.zalrenex.order.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.gsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.login.ImageButton;
import com.zalrenex.publicFile.adapter.QrderStateAdapter;
import com.zalrenex.publicFile.app.BaseFragment;
import com.zalrenex.publicFile.enity.Order;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.enity.state;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderStateFragment extends BaseFragment {
	@ViewInject(R.id.order_state_list)
	private ListView order_state_list;
	Order myorder;
	/**
	 * Records parsed from the latest response, replaced on each success.
	 */
	List<state> data1;
	private HttpSender sender;
	String id;
	private View view;
	@ViewInject(R.id.ib_wuding)
	private ImageButton ib_wuding;
	@ViewInject(R.id.tv_wuding)
	private TextView tv_wuding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.orderstate, container, false);
		ViewUtils.inject(this, view);
		myorder = (Order) getArguments().getSerializable("data");
		submit();


		// A zero divider height removes the gaps between status rows.
		order_state_list.setDividerHeight(0);
		return view;
	}

	/**
	 * params is JSON holding only orderId as a string; the digest is computed over that exact
	 * string plus the app key and secret, so params must match what is sent.
	 */
	private void submit() {
		Map<String, Object> member = new HashMap<String, Object>();
		Map<String, Object> order = new HashMap<>();
		order.put("orderId", "" + myorder.getOrderId());
		String params = gsonUtil.getInstance().toJson(order);
		member.put("params", params);
		Date date = new Date();
		member.put("timestamp", "" + date.getTime());
		String encodeStr = SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret);
		member.put("digest", encodeStr);
		member.put("appkey", "APP_KEY_PLACEHOLDER");
		sender = new HttpSender(Constant.testhost + "orderStutas/getOrderStatusByOrderId", "订单状态", member,
				new httpListener(getActivity(), true) {

					@Override
					public void doSuccess(String data, String name, String info, String status) {
						Gson gson = new Gson();
						// The TypeToken subclass keeps the List<state> element type for Gson,
						// which a plain List class would lose.
						data1 = gson.fromJson(data, new TypeToken<List<state>>() {
						}.getType());

						QrderStateAdapter adapter = new QrderStateAdapter(getActivity(), data1);

						// An empty list swaps the list for the placeholder icon and text instead
						// of setting an adapter.
						if (data1.size() != 0) {
							order_state_list.setAdapter(adapter);
						} else {
							order_state_list.setVisibility(View.GONE);
							ib_wuding.setVisibility(View.VISIBLE);
							tv_wuding.setVisibility(View.VISIBLE);
						}
					}
				});

		String token = SharedPreferenceUtil.getToken(getActivity());
		sender.setToken(token);
		sender.send(HttpSender.HttpMode.Post);
		sender.setContext(getActivity());
	}
	/**
	 * sender is set as soon as onCreateView runs, so the null check matters only if onPause comes
	 * before that.
	 */
	@Override
	public void onPause() {

		super.onPause();
		if (sender != null) {
			sender.dismissDialog();
		}
	}
}
