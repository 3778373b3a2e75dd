/*
 * Searches users over the network by keyword and shows them in a list. Text changes are watched by
 * a SearchTextWatcher3 created with this fragment. scheduleSearch queues a keyword on a
 * SearchHandler for three seconds later, while the search button cancels anything queued and
 * searches at once. search marks the fragment as searching, shows the progress overlay and hands
 * the keyword to GroupApi.searchUsers with a SearchResultCallback. Public static accessors let
 * code outside the class read and replace the views, adapter, user list and searching flag.
 */
package com.nordafen.im.friends.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordafen.im.AppLogger;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.CloudSearchAdapter;
import com.nordafen.im.GroupApi;
import com.nordafen.im.JsonUtils;
import com.nordafen.im.KeyboardUtils;
import com.nordafen.im.R;
import com.nordafen.im.ScreenUtils2;
import com.nordafen.im.SearchHandler;
import com.nordafen.im.SearchResultCallback;
import com.nordafen.im.SearchTextWatcher3;
import com.nordafen.im.User;
import com.nordafen.im.UserManager;
import com.nordafen.im.me.account.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchFragment extends BaseFragment implements
		View.OnClickListener {
	// 网络用户搜索列表
	private ListView resultList;
	// 标题栏的layout
	private View titleView;
	// 提示没有搜索到的结果
	private TextView noResultView;
	// 搜索提示
	private TextView noticeView;
	// 搜索关键字的输入框
	private EditText keywordInput;
	// 清除输入内容的按钮
	private View clearButton;
	// 加载数据时候的进度显示
	private ProgressView progressView;
	// 当前资源，adapter
	private CloudSearchAdapter adapter;
	// 当前资源,结果用户集合
	private List<User> users;
	// 当前是否在进行用户搜索
	private boolean searching = false;

	/**
	 * Both helpers are built at field initialisation with this fragment, before any view exists.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher3(this);
	private Handler handler = new SearchHandler(this);

	public static View getClearButton(CloudSearchFragment fragment) {
		return fragment.clearButton;
	}

	public static CloudSearchAdapter setAdapter(CloudSearchFragment fragment,
			CloudSearchAdapter adapter) {
		fragment.adapter = adapter;
		return fragment.adapter;
	}

	public static List setUsers(CloudSearchFragment fragment, List users) {
		fragment.users = users;
		return fragment.users;
	}

	public static List parseUsers(CloudSearchFragment fragment,
			JSONObject jsonObject) {
		return fragment.parseUsers(jsonObject);
	}

	public static void scheduleSearch(CloudSearchFragment fragment,
			String keyWord) {
		fragment.scheduleSearch(keyWord);
	}

	public static void search(CloudSearchFragment fragment, String keyWord,
			String searchTag) {
		fragment.search(keyWord, searchTag);
	}

	public static boolean setSearching(CloudSearchFragment fragment,
			boolean searching) {
		fragment.searching = searching;
		return fragment.searching;
	}

	public static ListView getListView(CloudSearchFragment fragment) {
		return fragment.resultList;
	}

	public static TextView getNoResultView(CloudSearchFragment fragment) {
		return fragment.noResultView;
	}

	public static TextView getNoticeView(CloudSearchFragment fragment) {
		return fragment.noticeView;
	}

	public static boolean isSearching(CloudSearchFragment fragment) {
		return fragment.searching;
	}

	public static ProgressView getProgressView(CloudSearchFragment fragment) {
		return fragment.progressView;
	}

	public static List getUsers(CloudSearchFragment fragment) {
		return fragment.users;
	}

	public static CloudSearchAdapter getAdapter(CloudSearchFragment fragment) {
		return fragment.adapter;
	}

	public static EditText getKeywordInput(CloudSearchFragment fragment) {
		return fragment.keywordInput;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_friend_search_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		titleView = view.findViewById(R.id.title_view);
		// 设置padding
		// 获取状态栏高度
		int statusBarHeight = ScreenUtils2.getStatusBarHeight(getContext());
		ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
		// The title view grows by the status bar height and is padded by the same amount. With a
		// 48 px bar and a 24 px status bar, it becomes 72 px with its content kept in the lower 48
		// px.
		layoutParams.height += statusBarHeight;
		titleView.setLayoutParams(layoutParams);
		titleView.setPadding(0, statusBarHeight, 0, 0);

		noResultView = (TextView) view.findViewById(R.id.search_no_result);
		noticeView = (TextView) view.findViewById(R.id.search_notice);
		noticeView.setVisibility(View.VISIBLE);

		resultList = (ListView) view.findViewById(R.id.listView);

		final View searchBtn = view.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		View backBtn = view.findViewById(R.id.search_type_back);
		backBtn.setOnClickListener(this);
		progressView = (ProgressView) view.findViewById(R.id.progressView);

		keywordInput = (EditText) view.findViewById(R.id.search_keyword);
		// 初始化清除搜索关键词的按钮
		clearButton = view.findViewById(R.id.clear_input_btn);
		clearButton.setOnClickListener(this);

		// 设置观察者
		keywordInput.addTextChangedListener(textWatcher);

		// Each new view starts with no search in progress.
		searching = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回上一个Activity
		case R.id.search_type_back: {
			KeyboardUtils.hideSoftInput(keywordInput);
			getActivity().finish();
			break;
		}
		// 点击搜索事件
		case R.id.search_btn: {
			// 去除掉之前尚未执行的搜索操作
			handler.removeMessages(CloudSearchFragment.SEARCH_WHAT);
			// 清空之前的搜索结果
			this.resultList.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			String keyword = keywordInput.getText().toString();
			// An empty keyword only clears the old results; the notice stays as it was and no
			// search starts.
			if (!TextUtils.isEmpty(keyword)) {
				noticeView.setVisibility(View.GONE);
				KeyboardUtils.hideSoftInput(keywordInput);
				// 开始搜索
				search(keyword, "submit_search");
			}
			break;
		}
		case R.id.clear_input_btn: {
			keywordInput.setText("");
			resultList.setVisibility(View.GONE);
			// Any visible progress overlay is dismissed along with the text.
			progressView.setShowing(false);
			// 清空之前的搜索结果
			if (users != null && users.size() > 0) {
				// The same list object is emptied, then the adapter is notified and reattached to
				// the list view.
				users.clear();
				adapter.notifyDataSetChanged();
				resultList.setAdapter(adapter);
			}
		}
		}
	}

	// 刷新搜索结果的好友状态
	public void refreshAdapter() {
		// 更新adapter
		if (users != null && users.size() > 0) {
			// 只更新第一个用户的好友状态
			User user = users.get(0);
			// Only index 0 is refreshed from UserManager by its id. For example, with three
			// results the second and third keep the friend flag they had when parsed. The adapter
			// is then rebuilt over the same list.
			user.isFriend = UserManager.getInstance().getUser(user.id).isFriend;
			adapter = new CloudSearchAdapter((BaseActivity) getActivity(), users);
			resultList.setAdapter(adapter);
		}
	}

	private void search(String keyword, String searchTag) {
		searching = true;
		progressView.setShowingWithColor(true,
				R.color.common_black_transparent_50);
		// The emptiness test reads the input box, not the keyword argument. A queued search whose
		// box was cleared in the meantime therefore ends here and hides the overlay it just
		// showed.
		if (TextUtils.isEmpty(keywordInput.getText().toString())) {
			searching = false;
			if (progressView.getVisibility() == View.VISIBLE) {
				progressView.setShowing(false);
			}
		} else {
			// searchTag travels with the callback, for example "submit_search" from the search
			// button.
			GroupApi.searchUsers(keyword, new SearchResultCallback(
					CloudSearchFragment.this, searchTag));
		}
	}

	/** 从JSON中解析用户列表 */
	private List<User> parseUsers(JSONObject result) {
		// Starts as an empty list. A result without a "users" array makes getJSONArray throw
		// JSONException, so it yields an empty list instead of null.
		List<User> list = new ArrayList<User>();
		try {
			AppLogger.debug("CloudSearchFragment",
					"getUsersFromJson: src str : " + result.toString());
			list = JsonUtils.fromJsonArray(result.getJSONArray("users")
					.toString(), User.class);
			AppLogger.debug("CloudSearchFragment",
					"getUsersFromJson: " + JsonUtils.toJson(list));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 搜索handler中使用到的常量 */
	private final static int SEARCH_WHAT = 4098;

	/**
	 * Each call drops any message still waiting and posts a new one carrying the keyword under
	 * "search_word". Three calls with a, ab and abc less than three seconds apart leave only abc,
	 * delivered to the handler three seconds after the last call.
	 */
	private void scheduleSearch(String keyword) {
		// 去除掉之前尚未执行的搜索操作
		handler.removeMessages(CloudSearchFragment.SEARCH_WHAT);
		// Message.obtain reuses a pooled message.
		Message msg = Message.obtain();
		msg.what = CloudSearchFragment.SEARCH_WHAT;
		Bundle data = new Bundle();
		data.putString("search_word", keyword);
		msg.setData(data);
		// 延迟三秒后搜索
		handler.sendMessageDelayed(msg, 3000);
	}
}
