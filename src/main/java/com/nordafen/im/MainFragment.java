/*
 * Shows the chat session list on the main screen and keeps its title in step with the message
 * pipe's connection state. Session-cache changes go through DataChangeTask, and pipe status goes
 * through PipeStateListener and setPipeState. Each finished media message restarts a 3 second
 * timer on the handler; when it expires, the state is set to 3 and the sessions reload. Session
 * lists come from the local cache via loadSessions() or, while syncing, from a group fetch whose
 * result reaches SessionLoadedTask. The registrations made in onViewCreated and onServiceConnected
 * are undone in onDestroy.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordafen.im.friends.AddMainActivity;
import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.register.RegisterActivity;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.profile.MyProfileActivity;
import com.nordafen.im.service.MessageService;

import java.util.List;

public class MainFragment extends BaseFragment {
    RecyclerView chatView;
    SessionAdapter chatAdapter;
    OnSessionListener sessionListener;
    View backgroundView;
    PopupWindow popupWindow;
    TextView titleView;
    ProgressView progressView;

    /**
     * Last pipe state set through setPipeState, and -1 until the first status arrives.
     * PipeEventListener reads it to skip the timer in state 3.
     */
    int pipeState = -1;
    /**
     * True while the list has more than 6 items and the background image is cleared.
     * ScrollBackgroundTask keeps it in step with the adapter.
     */
    boolean hasLongList = false;

    private CommonDialogFragment retryDialog;
    /**
     * Listeners are kept in fields so the same instances can be unregistered in onDestroy.
     */
    private SessionAdapter.SessionAdapterListener adapterListener = new SessionItemListener(this);
    SessionCache.SessionListener sessionChangeListener = new DataChangeListener(this);

    private View.OnClickListener clickListener = new MainClickListener(this);
    private AbstractMessageListener pipeEventListener = new PipeEventListener(this);
    private PipeStatusMonitor.PipeStatusListener pipeStateListener = new PipeStateListener(this);
    private GroupApi.ResultCallback<List<Contact>> sessionResultCallback = new SessionListCallback(this);
    /**
     * Receives the 0x1000 timeout message posted by PipeEventListener and PipeStateTask.
     */
    Handler handler = new TimeoutHandler(this);

    // Lets the handler and the pipe listeners reach the private state setter.
    static void updatePipeState(MainFragment fragment, int state) {
        fragment.setPipeState(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.action_bar).setPadding(0, ScreenUtils2.getStatusBarHeight(getContext()), 0, 0);
        // The views must exist before the cache listener is added, because a change handed to
        // DataChangeTask touches chatView and chatAdapter.
        initViews(view);
        SessionCache.getInstance().addListener(this.sessionChangeListener);
    }

    @Override
    public void onServiceConnected() {
        LogUtil.d("UI.MainFragment", "onServiceConnected()");
        MessageService.addStatusListener(this.pipeStateListener);
        MessageService.addReceiveCallback(this.pipeEventListener);
        // SessionLoadedTask runs the same storage reset and S3 config refresh when a sync
        // finishes, so here they run only when no sync is in progress.
        if (!UserCenter.getInstance().isSyncing()) {
            storage.reset();
            TransferManager.getInstance().refreshS3Config();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending timeout, so TimeoutHandler cannot reload sessions into a destroyed
        // fragment.
        handler.removeMessages(0x1000);
        MessageService.removeReceiveCallback(this.pipeEventListener);
        MessageService.removeStatusListener(this.pipeStateListener);
        SessionCache.getInstance().removeListener(sessionChangeListener);
        SessionCache.release();
        super.onDestroy();
    }

    public void setSessionListener(OnSessionListener listener) {
        this.sessionListener = listener;
    }

    public void refreshSessions(boolean isSyncing) {
        // May be called before onViewCreated, while progressView is still null.
        if (progressView != null) {
            progressView.setShowing(true);
        }
        if (isSyncing) {
            // The result arrives in SessionListCallback; a null list there ends in the retry
            // dialog.
            GroupApi.fetchGroups(AccountPreferences.getAccountKey(), sessionResultCallback);
        } else {
            loadSessions();
        }
    }

    private void initViews(View view) {
        backgroundView = view.findViewById(R.id.bg_view);
        backgroundView.setBackgroundResource(R.drawable.main_session_bg);
        titleView = (TextView) view.findViewById(R.id.title);
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        progressView.setShowing(true);
        view.findViewById(R.id.user_btn).setOnClickListener(this.clickListener);
        view.findViewById(R.id.search_btn).setOnClickListener(this.clickListener);
        view.findViewById(R.id.popup_menu).setOnClickListener(this.clickListener);
        chatView = (RecyclerView) view.findViewById(R.id.chat_view);
        chatView.addItemDecoration(new GridSpacingDecoration(6, getResources().getDimensionPixelOffset(R.dimen.common_1), false));
        SpanLayoutManager layoutManager = new SpanLayoutManager(getContext(), 6);
        chatView.setLayoutManager(layoutManager);
        // Filled later by SessionLoadTask through setSessions().
        chatAdapter = new SessionAdapter(null);
        chatAdapter.setListener(this.adapterListener);
        chatView.setAdapter(this.chatAdapter);
    }

    final void loadSessions() {
        TaskRunner.execute(new SessionLoadTask(this));
    }

    final void updateBackground() {
        // Schedules a background change only when the item count has crossed 6 relative to
        // hasLongList: either hasLongList is false with 7 or more items, or it is true with 6 or
        // fewer. For example, going from 6 to 7 items clears the background, 7 to 6 restores it,
        // and 5 to 6 does nothing.
        if ((!hasLongList && chatAdapter.getItemCount() > 6) || (hasLongList && chatAdapter.getItemCount() <= 6)) {
            TaskRunner.execute(new ScrollBackgroundTask(this));
        }
    }

    /**
     * Returns true when credentials are present. Otherwise it returns false and opens the register
     * screen if no last user name is stored (null or empty), or the login screen if one is, so the
     * caller skips its action.
     */
    final boolean checkLogin() {
        boolean isLogin;
        if (UserCenter.getInstance().hasCredentials()) {
            isLogin = true;
        } else {
            String account = AccountPreferences.getLastUserName();
            Intent intent = new Intent(getActivity(), (
                    (TextUtils.isEmpty(account)) ? RegisterActivity.class : LoginActivity.class
            ));
            getActivity().startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }

    final void openProfile() {
        Intent intent = new Intent(getContext(), MyProfileActivity.class);
        getActivity().startActivity(intent);
        UIAnalyticsMoments.collectOnclick(getContext(), "UF_MainLaunchProfile");
    }

    final void openAddFriend() {
        Intent i = new Intent(getContext(), AddMainActivity.class);
        startActivity(i);
    }

    final void openCreateGroup() {
        Intent i = new Intent(getContext(), AddMemberActivity.class);
        startActivity(i);
    }

    final void showAddMenu(View anchor) {
        final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.main_add_friend_popupwindow, null);
        LinearLayout addFriend = (LinearLayout) popView.findViewById(R.id.menu_add_friend);
        LinearLayout createGroup = (LinearLayout) popView.findViewById(R.id.menu_creat_group);
        addFriend.setOnClickListener(clickListener);
        createGroup.setOnClickListener(clickListener);
        // -2 is WRAP_CONTENT for both width and height, and the last argument makes the popup
        // focusable.
        popupWindow = new PopupWindow(popView, -2, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        // Drops down below the anchor, shifted 136 dp to the left.
        popupWindow.showAsDropDown(anchor, -DensityUtil.dip2px(getActivity(), 136.0f), 0);
        UIAnalyticsMoments.collectOnclick(getContext(), "UF_MainPopupMenu");
    }

    final void showRetryDialog() {
        // Builds a new dialog only if none exists or the previous one is not visible, so repeated
        // failures do not stack dialogs.
        if (retryDialog == null || !retryDialog.isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putString("content", getResources().getString(R.string.common_tip_network_not_stable));
            bundle.putString("ok_text", getResources().getString(R.string.common_operate_Retry));
            retryDialog = new RetryDialog(this);
            retryDialog.setButtonType(CommonDialogFragment.ButtonType.ONEBUTTON);
            retryDialog.setArguments(bundle);
            retryDialog.show(getActivity().getSupportFragmentManager(), "retryDialog");
        }
    }

    private void setPipeState(int state) {
        LogUtil.i("UI.MainFragment", "PIPE state:" + state);
        // Stored at once so PipeEventListener sees the new state; the UI changes are left to
        // PipeStateTask.
        pipeState = state;
        TaskRunner.execute(new PipeStateTask(this, state));
    }

    public interface OnSessionListener {
        void onSessionsLoaded(boolean z);
    }
}
