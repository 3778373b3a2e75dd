/*
 * Shows a WebSocket debug screen built from the shared WSStatusInfo: the current user, identity,
 * network and connection status, plus a chart of message acknowledgement delays. onCreate binds
 * the views, draws the chart once, registers this activity as a status listener and pushes the
 * current status through onStatusChanged, so the labels are filled before any callback arrives.
 * Status and ack callbacks then refresh the labels and the chart. The buttons switch log tabs,
 * send a burst of 100 test text messages to the user passed in the intent, or close and reopen the
 * connection through MessageServiceFactory's service.
 */
package com.nordafen.im.devmode.wsdebug;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordafen.im.R;
import com.nordafen.im.LogUtil;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.PipeStatus;
import com.nordafen.im.UserCenter;
import com.nordafen.im.base.BaseTitleFragment;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.WSDevInfoHandler;
import com.nordafen.im.WSStatusInfo;
import com.nordafen.im.MessageServiceFactory;
import com.nordafen.im.devmode.views.SimpleLineChart;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * WS状态调试界面
 */
public class WSDevInfoActivity extends BaseActivity implements View.OnClickListener, WSStatusInfo.WSStatusListener {

	TextView userIdText;
	TextView identityIdText;
	TextView networkStatusText;
	TextView networkTypeText;
	TextView wsStatusText;
	public TextView wsConnectTimeText;

	/*tabs*/
	TextView msgLogButton;
	TextView pingLogButton;
	TextView wsConnectLogButton;

	/*content panels*/
	RecyclerView msgLogList;
	RecyclerView pingLogList;
	RecyclerView wsConnectLogList;

	/**
	 * Peer id read from the intent's "user_id" extra and used as the target of the test messages.
	 */
	String userId;

	/*delay statistics chart*/
	SimpleLineChart statisticsChart;

	/**
	 * Built with this activity; onCreate posts an empty message with what 0, and onDestroy removes
	 * any pending ones with what 0.
	 */
	public Handler handler = new WSDevInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ws_test);

		BaseTitleFragment titleFragment = (BaseTitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_view);
		titleFragment.setConfig(new BaseTitleFragment.ActionBarConfig.ActionBarConfigBuilder().setTitle("WS Dev Mode").build());

		userId = getIntent().getStringExtra("user_id");

		initViews();

		refreshWsInfo();

		// Registering before the direct onStatusChanged call means later changes are still caught,
		// while the direct call fills the labels from the current singleton at once.
		WSStatusInfo.addListener(this);
		onStatusChanged(WSStatusInfo.getInstance());

		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		// Drops queued what-0 messages so none are handled after the activity is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}

	private void initViews() {
		userIdText = (TextView) findViewById(R.id.user_id);
		identityIdText = (TextView) findViewById(R.id.identity_id);
		networkStatusText = (TextView) findViewById(R.id.network_status);
		networkTypeText = (TextView) findViewById(R.id.network_type);
		wsStatusText = (TextView) findViewById(R.id.ws_status);
		wsConnectTimeText = (TextView) findViewById(R.id.ws_connect_time);

		msgLogButton = (TextView) findViewById(R.id.msg_log_btn);
		pingLogButton = (TextView) findViewById(R.id.ping_log_btn);
		wsConnectLogButton = (TextView) findViewById(R.id.wsconnect_log_btn);

		msgLogList = (RecyclerView) findViewById(R.id.msg_log);
		pingLogList = (RecyclerView) findViewById(R.id.ping_log);
		wsConnectLogList = (RecyclerView) findViewById(R.id.wsconnect_log);

		statisticsChart = (SimpleLineChart) findViewById(R.id.msg_send_statictics_pannel);

		msgLogButton.setOnClickListener(this);
		pingLogButton.setOnClickListener(this);
		wsConnectLogButton.setOnClickListener(this);
		findViewById(R.id.send_report_user).setOnClickListener(this);
		findViewById(R.id.send_messages).setOnClickListener(this);
		findViewById(R.id.close_ws_btn).setOnClickListener(this);
		findViewById(R.id.open_ws_btn).setOnClickListener(this);
	}

	private void refreshWsInfo() {

		// When the singleton does not exist yet, the chart is left unset until onMsgAcked fires.
		if (WSStatusInfo.getInstance() != null) {
			updateDelayChart(WSStatusInfo.getInstance().getAckDelays());
		}
	}

	@Override
	public void onStatusChanged(WSStatusInfo statusInfo) {
		// A null status leaves every label as it was.
		if (statusInfo != null) {
			userIdText.setText(statusInfo.getUserId());
			identityIdText.setText(statusInfo.getIdentityId());
			networkStatusText.setText(statusInfo.getNetworkStatus());
			networkTypeText.setText(statusInfo.getNetworkType());
			wsStatusText.setText(statusInfo.getWsStatus().toString());

			// Network status is compared as text, so only the exact string "Connected" gets the
			// running colour; any other value, null included, gets the stopped colour.
			if ("Connected".equals(statusInfo.getNetworkStatus())) {
				networkStatusText.setTextColor(getResources().getColor(R.color.ws_status_run));
			} else {
				networkStatusText.setTextColor(getResources().getColor(R.color.ws_status_stop));
			}
			if (PipeStatus.ONLINE == statusInfo.getWsStatus()) {
				wsStatusText.setTextColor(getResources().getColor(R.color.ws_status_run));
			} else {
				wsStatusText.setTextColor(getResources().getColor(R.color.ws_status_stop));
			}
		}
	}

	@Override
	public void onConnectLog(WSStatusInfo statusInfo) {

	}

	@Override
	public void onPingLog(WSStatusInfo statusInfo) {

	}

	@Override
	public void onMsgAcked(WSStatusInfo statusInfo) {
		// Redraws the whole chart from the full delay list each time an ack arrives.
		updateDelayChart(statusInfo.getAckDelays());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.msg_log_btn:
			case R.id.ping_log_btn:
			case R.id.wsconnect_log_btn:
				switchLogTab(view.getId());
				break;
			case R.id.send_messages:
				sendTestMessages();
				break;
			case R.id.close_ws_btn:
				// Skips the call when no message service exists yet.
				if (MessageServiceFactory.getService() != null)
					MessageServiceFactory.getService().closeConnection();
				break;
			case R.id.open_ws_btn:
				if (MessageServiceFactory.getService() != null)
					MessageServiceFactory.getService().openConnection();
				break;
		}
	}

	private void switchLogTab(int viewId) {
		// Hides every list and gives every tab the dark background first, then shows only the
		// chosen list and clears its tab's background to mark it as selected; an id matching no
		// tab leaves all three lists hidden.
		msgLogList.setVisibility(View.INVISIBLE);
		pingLogList.setVisibility(View.INVISIBLE);
		wsConnectLogList.setVisibility(View.INVISIBLE);
		msgLogButton.setBackground(getResources().getDrawable(R.drawable.common_trans_round_dark_bg));
		pingLogButton.setBackground(getResources().getDrawable(R.drawable.common_trans_round_dark_bg));
		wsConnectLogButton.setBackground(getResources().getDrawable(R.drawable.common_trans_round_dark_bg));
		switch (viewId) {
			case R.id.msg_log_btn:
				msgLogList.setVisibility(View.VISIBLE);
				msgLogButton.setBackground(null);
				break;
			case R.id.ping_log_btn:
				pingLogList.setVisibility(View.VISIBLE);
				pingLogButton.setBackground(null);
				break;
			case R.id.wsconnect_log_btn:
				wsConnectLogList.setVisibility(View.VISIBLE);
				wsConnectLogButton.setBackground(null);
				break;
		}
	}

	private void sendTestMessages() {
		// Each of the 100 messages gets a fresh 32-character hex id, a UUID with its dashes
		// removed. It is built from the current user's id and the intent's user id, marked read,
		// and sent only if a message service exists.
		for (int i = 0; i < 100; i++) {
			ChatMessage testmsg = new ChatMessage(UUID.randomUUID().toString().replace("-", ""), UserCenter.getInstance().getUserId(), userId, userId, false, ChatMessage.MessageType.TEXT, System.currentTimeMillis());
			testmsg.text = "test_text_msg NO." + i;
			testmsg.setUnread(false);

			LogUtil.log("WSTestActivity", "send100Messages: msg uuid=" + testmsg.getId());
			if (MessageServiceFactory.getService() != null) {
				MessageServiceFactory.getService().sendMessage(testmsg);
			}
		}
	}

	private void updateDelayChart(List<Integer> source) {
		// One x label per delay sample, numbered 0, 1, 2 and so on; the array is handed to the
		// chart before the loop below fills its entries.
		String[] keyItems = new String[source.size()];
		// 17 y buckets in 50 ms steps, where index 16 stands for more than 800 ms.
		String[] valueItems = new String[]{"50ms", "100ms", "150ms", "200ms", "250ms", "300ms", "350ms", "400ms", "450ms", "500ms", "550ms", "600ms", "650ms", "700ms", "750ms", "800ms", "800+ms"};
		statisticsChart.setXItem(keyItems);
		statisticsChart.setYItem(valueItems);

		HashMap<Integer, Integer> useSource = new HashMap<>();
		for (int j = 0; j < keyItems.length; j++) {
			keyItems[j] = "" + j;
			// Integer division picks the bucket: 120 ms gives 120 / 50 = 2, the "150ms" row, and
			// 900 ms gives 18, which is clamped to 16, "800+ms".
			int cellNum = (int) Math.ceil(source.get(j) / 50);
			if (cellNum >= 17) {
				cellNum = 16;
			}
			useSource.put(j, cellNum);
		}
		statisticsChart.setData(useSource);

	}
}
