/*
 * Full-screen list of chat sessions whose messages match a keyword, with a title bar and a back
 * button. The caller passes the shared SearchResultGroup, keyword and activity through setData,
 * which builds a SessionResultAdapter. On every resume with a non-empty keyword, search asks
 * SessionCache for the matching messages grouped by session id. It then builds one session per id
 * that carries only those messages, stores the list in the SearchResultGroup and attaches a fresh
 * adapter. Back clicks go to the SessionBackListener when one is set.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SessionSearchFragment extends BaseFragment implements View.OnClickListener {

    private View titleBar;
    private ListView listView;
    private SessionResultAdapter adapter;
    private Button backButton;
    private TextView titleView;
    private SearchResultGroup group;
    private String keyword;
    /**
     * May be null; onClick checks before calling it.
     */
    public SessionBackListener listener;

    public void setOnBackListener(SessionBackListener l) {
        listener = l;
    }

    public interface SessionBackListener {
        void onBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_search_result_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the list reflects SessionCache's contents every time the
        // fragment comes back.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        int statusHeight = ScreenUtils2.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // The title bar grows by the status bar height, and the equal top padding keeps its
        // content below the status bar.
        params.height += statusHeight;
        titleBar.setLayoutParams(params);
        titleBar.setPadding(0, statusHeight, 0, 0);

        titleView = view.findViewById(R.id.title);
        titleView.setText(R.string.search_result_session_record_title);

        backButton = (Button) view.findViewById(R.id.return_view);
        backButton.setOnClickListener(this);

        listView = view.findViewById(R.id.listView);
        // Null when setData was not called before the view existed; the list then fills on the
        // next resume's search.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setData(BaseActivity context, SearchResultGroup group, String keyword) {
        this.group = group;
        this.keyword = keyword;
        // group.resultList must hold ChatSession items. listView is not touched here, so callers
        // that run after the view exists attach the adapter themselves.
        adapter = new SessionResultAdapter(context, group.resultList, keyword);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_view:
                if (listener != null) {
                    listener.onBack();
                }
                break;
            default:
                break;
        }
    }

    private void search(String keyword) {
        if (this.group != null) {
            List<ChatSession> sessions = new ArrayList<>();
            // Keys are session ids; each value is the list of messages in that session that match
            // keyword.
            Map<String, List<ChatMessage>> groupsMessageList = SessionCache.getInstance().groupMessagesBySession(keyword);
            Map.Entry<String, List<ChatMessage>> entry = null;
            //rebuild session list
            for (Iterator<Map.Entry<String, List<ChatMessage>>> iterator = groupsMessageList.entrySet().iterator();
                 iterator.hasNext(); ) {
                entry = iterator.next();
                String sessionId = entry.getKey();
                // Each key must have a cached session, because copy() is called directly on
                // getSession's result; setMessages is then applied to the returned copy, not to
                // the session getSession returned.
                ChatSession session = SessionCache.getInstance().getSession(sessionId).copy();
                session.setMessages(entry.getValue());
                // Result order follows the map's iteration order.
                sessions.add(session);
            }

            // Replaces the results in the caller's SearchResultGroup object itself, so other
            // holders of it see them.
            this.group.resultList = sessions;
            // When the fragment is detached, the results are kept, but no adapter is built or
            // attached.
            if (getActivity() != null) {
                setData((BaseActivity) getActivity(), this.group, keyword);
                listView.setAdapter(adapter);
            }
        }
    }
}
