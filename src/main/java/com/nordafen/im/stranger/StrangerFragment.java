/*
 * Shows chat sessions as a three-column grid and reloads them each time the fragment resumes.
 * Loading runs on TaskRunner through a StrangerLoadTask that is given this fragment. The static
 * accessors let code holding an instance reach the private session query, the adapter and the
 * reload. A StrangerMessageListener is registered with MessageService once the base fragment
 * reports the service connection, and it is unregistered in onDestroy.
 */
package com.nordafen.im.stranger;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordafen.im.AbstractMessageListener;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.ChatSession;
import com.nordafen.im.GridSpacingDecoration;
import com.nordafen.im.LogUtils;
import com.nordafen.im.SessionCache;
import com.nordafen.im.StrangerListAdapter;
import com.nordafen.im.StrangerLoadTask;
import com.nordafen.im.StrangerMessageListener;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.service.MessageService;

import java.util.List;

public class StrangerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private StrangerListAdapter adapter;

    /**
     * Created with the fragment and kept for its whole life, so the same instance is both added
     * and removed.
     */
    private AbstractMessageListener messageListener = new StrangerMessageListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.nordafen.im.R.layout.main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so the list is refreshed after returning from
        // another screen.
        loadSessions();
    }

    @Override
    public void onServiceConnected() {
        MessageService.addReceiveCallback(messageListener);
    }

    @Override
    public void onDestroy() {
        MessageService.removeReceiveCallback(messageListener);

        super.onDestroy();
    }

    private void initViews(View v) {
        // The shared main_fragment layout carries its own action bar, and hiding it and its cover
        // leaves only the grid.
        v.findViewById(com.nordafen.im.R.id.action_bar).setVisibility(View.GONE);
        v.findViewById(com.nordafen.im.R.id.action_bar_cover).setVisibility(View.GONE);

        recyclerView = (RecyclerView) v.findViewById(com.nordafen.im.R.id.chat_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(6, getResources().getDimensionPixelOffset(com.nordafen.im.R.dimen.common_1), false));

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Created with null data, so the grid stays empty until the adapter is given sessions.
        adapter = new StrangerListAdapter(null);

        recyclerView.setAdapter(adapter);
    }

    private void loadSessions() {
        TaskRunner.execute(new StrangerLoadTask(this));
    }

    private List<ChatSession> querySessions() {
        // Reads the cached group sessions from the SessionCache singleton, logs each entry's
        // contact for debugging, and returns the list as is.
        List<ChatSession> strangers = SessionCache.getInstance().getGroupSessions();
        LogUtils.debug("UI.StrangerFragment", "sessions count: " + strangers.size());
        for (int i = 0; i < strangers.size(); i++) {
            LogUtils.debug("UI.StrangerFragment", "stranger : " + strangers.get(i).getContact());
        }
        return strangers;
    }


    public static List getSessionsFrom(StrangerFragment instance) {
        return instance.querySessions();
    }

    public static StrangerListAdapter getAdapterFrom(StrangerFragment instance) {
        return instance.adapter;
    }

    public static void loadSessionsFrom(StrangerFragment instance) {
        instance.loadSessions();
    }

}
