/*
 * Search home page. With an empty query it shows the friend index under a group entry header; with
 * text it shows grouped results for friends, groups and chat messages. Keystrokes go through
 * KeywordWatcher to scheduleSearch, which posts a message to SearchHandler2 one second later and
 * replaces any pending one; the handler then calls showResults and search. The friend list is
 * loaded by LoadFriendsTask when the view is created, and again on resume once a friend has been
 * opened. A tap on a result group's more link is forwarded to the OnResultSelectedListener set by
 * the host.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class SearchFragment2 extends BaseFragment implements View.OnClickListener, SearchResultGroupAdapter.OnMoreClickListener {

    private View titleView;
    private View backButton;
    EditText keywordInput;
    View clearButton;
    private TextView searchButton;
    RecyclerView resultList;
    private View noResultPanel;
    private View singleCover;
    private RecyclerView singleResultList;
    private SearchResultGroupAdapter resultAdapter;

    IndexableLayout indexableLayout;
    FriendIndexAdapter friendAdapter;
    private GroupHeaderSection groupHeader;

    /**
     * Backing list shared with resultAdapter. It is cleared and refilled in place for each search,
     * so the adapter sees the changes after notifyDataSetChanged.
     */
    private List<SearchResultGroup> results = new ArrayList<>();
    /**
     * Written by LoadFriendsTask and turned into FriendItem entries for the index adapter.
     */
    List<IndexedContact> friends = new ArrayList<>();

    private Handler handler = new SearchHandler2(this);

    private TextWatcher keywordWatcher = new KeywordWatcher(this);

    /**
     * May be null; onMoreClick checks it before use.
     */
    private OnResultSelectedListener listener;

    public void setListener(OnResultSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only after a friend row was tapped. Since selected is set there and never
        // cleared, every later resume reloads as well.
        if(friendAdapter.getSelected() != null) {
            if (friendAdapter != null) {
                loadFriends();
            }
        }

        // Re-runs a non-empty current query on return, through the same one second delay as
        // typing.
        if(keywordInput != null) {
            String txt = keywordInput.getText().toString();
            if (!TextUtils.isEmpty(txt)) {
                scheduleSearch(txt);
            }
        }
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title_view);
        // The title bar grows by the status bar height and is padded down by the same amount, so
        // its content sits below the status bar. For example, a 48 px bar with a 24 px status bar
        // becomes 72 px with 24 px of top padding.
        int sbHeight = ScreenUtils2.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.height += sbHeight;
        titleView.setLayoutParams(layoutParams);
        titleView.setPadding(0, sbHeight, 0, 0);

        //1、绑定索引列表和设置adapter
        indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(0);

        friendAdapter = new FriendIndexAdapter(getContext());
        indexableLayout.setAdapter(friendAdapter);

        // The header section gets one empty entry, so the library shows a single group row for it.
        List<String> header = new ArrayList<>();
        header.add("");
        groupHeader = new GroupHeaderSection(null, null, header);
        indexableLayout.addHeaderAdapter(groupHeader);

        // Runs before the other views are bound. Its callback touches only friendAdapter and
        // indexableLayout, which are both set above.
        loadFriends();

        backButton = view.findViewById(R.id.search_type_back);
        keywordInput = (EditText) view.findViewById(R.id.search_keyword);
        clearButton = view.findViewById(R.id.clear_input_btn);
        searchButton = (TextView) view.findViewById(R.id.search_btn);
        resultList = (RecyclerView) view.findViewById(R.id.result_rv);
        noResultPanel = view.findViewById(R.id.no_result_pannel);

        singleCover = view.findViewById(R.id.result_single_cover);
        singleResultList = (RecyclerView) view.findViewById(R.id.result_single_rv);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        keywordInput.addTextChangedListener(keywordWatcher);

        // Touch focus is switched off here and back on by SearchFocusRunnable when the posted work
        // runs.
        keywordInput.setFocusableInTouchMode(false);
        keywordInput.post(new SearchFocusRunnable(this));

        // The adapter wraps results directly, so search must change that same list rather than
        // replace it.
        resultAdapter = new SearchResultGroupAdapter(getContext(), results);
        resultAdapter.setOnMoreClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.addItemDecoration(new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.common_8)));
        resultList.setAdapter(resultAdapter);

        LinearLayoutManager singleResultLayoutManager = new LinearLayoutManager(getContext());
        singleResultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        singleResultList.setLayoutManager(singleResultLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_back:
                // Hides the soft keyboard, then closes the whole activity rather than only this
                // fragment.
                KeyboardUtils.hideSoftInput(keywordInput);
                getActivity().finish();
                break;
            case R.id.search_btn:
                String txt = keywordInput.getText().toString();
                // Empty text is ignored. A non-empty query still waits out the one second delay in
                // scheduleSearch rather than running at once.
                if (!TextUtils.isEmpty(txt)) {
                    KeyboardUtils.hideSoftInput(keywordInput);
                    scheduleSearch(txt);
                }
                break;
            case R.id.clear_input_btn:
                // The empty text goes through KeywordWatcher, which fades out the clear button and
                // brings the friend index back.
                keywordInput.setText("");
                break;
            case R.id.no_result_pannel:
                ToastUtils2.showToast(getContext(), "Unknow !!!", 1);
                break;
            default:
                break;
        }
    }

    public void clearKeyword() {
        keywordInput.setText("");
    }

    public int getResultVisibility() {
        return resultList.getVisibility();
    }

    public int getIndexVisibility() {
        return indexableLayout.getVisibility();
    }

    /**
     * Debounces typing: any search message still waiting is removed and a new one is posted with a
     * one second delay. For example, typing c, ca and cat within a second runs only the search for
     * cat.
     */
    void scheduleSearch(String text) {
        handler.removeMessages(SearchHandler2.msg_start);

        Message message = Message.obtain();
        message.what = SearchHandler2.msg_start;

        Bundle data = new Bundle();
        // The handler acts only on messages that carry this search_word key.
        data.putString("search_word", text);
        message.setData(data);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void onMoreClick(SearchResultGroup data) {
        if(listener != null) {
            listener.onResultSelected(data, keywordInput.getText().toString());
        }
    }

    /**
     * Three cases: empty text hides both the panel and the list, the literal #null shows the
     * no-result panel, and any other text clears the old results and searches.
     */
    final void showResults(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            noResultPanel.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.INVISIBLE);
        } else if ("#null".equals(keyword)) {
            noResultPanel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.INVISIBLE);
        } else {
            noResultPanel.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.VISIBLE);
            results.clear();

            search(keyword);
        }
    }

    /**
     * Builds up to three groups in this order: friends, groups, chat sessions. Each group is added
     * only when it found something. The adapter is refreshed after the friend group and again at
     * the end.
     */
    private void search(String keyword) {
        SearchResultGroup friends = new SearchResultGroup(User.class);
        friends.title = getString(R.string.common_tip_friend);
        friends.keyword = keyword;
        friends.resultList = UserManager.getInstance().getFriends(keyword);
        if (!friends.resultList.isEmpty()) {
            results.add(friends);
            resultAdapter.notifyDataSetChanged();
        }

        SearchResultGroup groups = new SearchResultGroup(Group.class);
        groups.title = getString(R.string.search_result_group_title);
        groups.keyword = keyword;
        // A new list is filled from the group search, so adding to it leaves the collection
        // returned by the manager untouched.
        groups.resultList = new ArrayList<>();
        groups.resultList.addAll(GroupManager.getInstance().searchGroups(keyword));
        if (!groups.resultList.isEmpty()) {
            results.add(groups);
        }

        SearchResultGroup sessions = new SearchResultGroup(ChatSession.class);
        sessions.title = getString(R.string.search_result_session_record_title);
        sessions.keyword = keyword;
        sessions.resultList = new ArrayList<>();

        // Matching messages come back keyed by session id, and each key maps to that session's
        // list of matching messages.
        Map resultMessages = SessionCache.getInstance().groupMessagesBySession(keyword);
        Set<Map.Entry> entry = resultMessages.entrySet();

        for (Map.Entry entryItem : entry) {
            String sessionId = (String) entryItem.getKey();
            ChatSession session = SessionCache.getInstance().getSession(sessionId);

            Logger.debug("UI.Search", "session id = " + (String) entryItem.getKey() + "; messages number = " + ((List) entryItem.getValue()).size());
            Logger.debug("UI.Search", "nickname = " + session.getContact().getDisplayName());

            // The matching messages are set on a copy made by session.copy, not on the session
            // object returned by the cache.
            ChatSession cs = session.copy();
            cs.setMessages((List) entryItem.getValue());
            sessions.resultList.add(cs);
        }

        Logger.debug("UI.Search", "sessions.mResultList size = " + sessions.resultList.size());

        if(!sessions.resultList.isEmpty()) {
            results.add(sessions);
        }

        resultAdapter.notifyDataSetChanged();

        // The one place where the list is hidden again after showResults made it visible. For
        // example, a keyword that matches no friend, group or message shows the no-result panel.
        if (results.size() == 0) {
            noResultPanel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps each contact in a FriendItem and keeps the order; an empty input gives an empty list.
     */
    List<FriendItem> toFriendItems(List<IndexedContact> friends) {
        List<FriendItem> items = new ArrayList<>();
        for(IndexedContact i : friends) {
            items.add(new FriendItem(i));
        }
        return items;
    }

    /**
     * Each call starts a new task; nothing here cancels an earlier one that is still running.
     */
    private void loadFriends() {
        TaskRunner.run(new LoadFriendsTask(this));
    }

    /**
     * Header section above the friend index that shows one fixed entry for group chats. Its row is
     * filled once, when it is created, and binding does nothing because the content never changes.
     */
    class GroupHeaderSection extends IndexableHeaderAdapter {

        /**
         * Lets GroupListClickListener reach the fragment and, through it, the activity.
         */
        final SearchFragment2 fragment = SearchFragment2.this;

        public GroupHeaderSection(String mName, String mColum, List mUser) {
            super(mName, mColum, mUser);
        }

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(SearchFragment2.this.getContext()).inflate(R.layout.main_fragment_search_friends_layout, parent, false);
            final GroupHeaderHolder holder = new GroupHeaderHolder(view);
            holder.icon.setImageResource(R.drawable.main_search_group_icon);
            holder.nameView.setText(R.string.search_result_group_title);
            holder.bottomLine.setVisibility(View.GONE);
            holder.container.setOnClickListener(new GroupListClickListener(this));

            return holder;
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object model) {
        }

        class GroupHeaderHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            ImageView icon;
            TextView nameView;
            ImageView bottomLine;

            public GroupHeaderHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.container);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                nameView = (TextView) itemView.findViewById(R.id.user_name);
                bottomLine = (ImageView) itemView.findViewById(R.id.bottom_line);
            }
        }
    }

    /**
     * Implemented by the host to open the full list of one result group, together with the keyword
     * typed at that moment.
     */
    public interface OnResultSelectedListener {
        void onResultSelected(SearchResultGroup data, String keyword);
    }
}
