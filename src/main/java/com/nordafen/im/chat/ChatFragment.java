/*
 * Hosts one chat conversation screen: it reads the session id and group flag from the launching
 * intent, inflates the chat layout, and switches between the normal chat view, a text input panel
 * with a text effects panel, and an audio recording panel. The header shows the contact or group
 * title, the mute icon, and the add-friend and message-status views, taken from the user or group
 * managers on each resume and on self group messages. Companion listener and callback classes
 * drive the fragment through the static accessors, so they share its views and flags. Views exist
 * only after onViewCreated, so the show, hide and key methods need that first.
 */
package com.nordafen.im.chat;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordafen.im.AppContext;
import com.nordafen.im.AnimationUtils;
import com.nordafen.im.AppPreferences;
import com.nordafen.im.AudioRecordListener;
import com.nordafen.im.BackKeyListener;
import com.nordafen.im.BackKeyRunnable;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.ChatFragmentActionListener;
import com.nordafen.im.ChatFragmentClickListener;
import com.nordafen.im.CommonDialogFragment;
import com.nordafen.im.ConfirmDeleteDialog;
import com.nordafen.im.Contact;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.GroupManager;
import com.nordafen.im.Group;
import com.nordafen.im.HideOnAnimationEnd;
import com.nordafen.im.InvisibleOnAnimationEnd;
import com.nordafen.im.KeyboardLayoutListener;
import com.nordafen.im.KeyboardUtils;
import com.nordafen.im.LayoutChangeListener;
import com.nordafen.im.R;
import com.nordafen.im.ShowOnAnimationEnd;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.ScreenUtils2;
import com.nordafen.im.UserCenter;
import com.nordafen.im.UserInfoLoadedCallback;
import com.nordafen.im.UserManager;
import com.nordafen.im.User;
import com.nordafen.im.chat.widget.AudioRecordWidget;
import com.nordafen.im.widget.ChatTextEffectsPannel;

public class ChatFragment extends BaseFragment {
    private FragmentCallback callback;
    private PanelListener panelListener;
    private ImageView userIconView;
    private TextView userNameView;
    private ImageView addFriendButton;
    private View messageStatusView;
    private View chatAllElement;
    private View titleView;
    private View decorView;
    private View bottomSpace;
    private View audioMask;
    private AudioRecordWidget audioRecordWidget;
    private View textInputPanel;
    private EditText textInput;
    private ImageView showTextEffectButton;
    private ChatTextEffectsPannel textEffectPanel;
    private Contact session;
    private String sessionId = "";
    private boolean isGroup = false;
    private boolean isNotMember = false;
    private boolean audioMode = false;
    private boolean messageStatusShown = false;
    /**
     * Each listener is built once, at field initialisation, with this fragment. One instance is
     * reused, so the layout listener added in showTextInput is always the same object.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new KeyboardLayoutListener(this);

    private AudioRecordWidget.RecordListener recordListener = new AudioRecordListener(this);
    private InputListener inputListener = new ChatFragmentActionListener(this);
    private android.view.View.OnClickListener clickListener = new ChatFragmentClickListener(this);

    public ChatFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which replaces the empty default
        // with null. isGroup falls back to false.
        sessionId = getActivity().getIntent().getStringExtra("session_id");
        isGroup = getActivity().getIntent().getBooleanExtra("session_isgroup", false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void onResume() {
        super.onResume();
        // The key holds this session id only between onResume and onPause, so other code can tell
        // which chat is in the foreground.
        AppContext.putValue("key_current_chat_session_id", sessionId);
        refreshHeader();
        updateMessageStatus();
    }

    public void onPause() {
        super.onPause();
        AppContext.removeValue("key_current_chat_session_id");
    }

    public void setFragmentCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Only a back-key down while the text input panel is visible is consumed, and it closes that
     * panel. Any other key, or back with the panel hidden, returns false so the caller can handle
     * it.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (textInputPanel.getVisibility() == View.VISIBLE) {
                hideTextInput();
                handled = true;
            }
        }
        return handled;
    }

    public void updateSession(Contact session) {
        // The session is handed to TaskRunner wrapped in UserInfoLoadedCallback rather than
        // applied here.
        TaskRunner.post(new UserInfoLoadedCallback(this, session));
    }

    public void onChatEvent(ChatMessage event) {
        if (event.isSelfGroupMsg()) {
            refreshHeader();
        }
    }

    public String getCurrentUserId() {
        return UserCenter.getInstance().getUserId();
    }

    public String getSessionId() {
        return sessionId;
    }

    public AudioRecordWidget getAudioRecordWidget() {
        return audioRecordWidget;
    }

    public boolean isNotMember() {
        return isNotMember;
    }

    // Accessors for the companion listener and callback classes.
    public static EditText getTextInput(ChatFragment f) { return f.textInput; }
    public static View getTextInputPanel(ChatFragment f) { return f.textInputPanel; }
    public static ChatTextEffectsPannel getTextEffectPanel(ChatFragment f) { return f.textEffectPanel; }
    public static TextView getUserNameView(ChatFragment f) { return f.userNameView; }
    public static ImageView getUserIconView(ChatFragment f) { return f.userIconView; }
    public static ImageView getAddFriendButton(ChatFragment f) { return f.addFriendButton; }
    public static View getMessageStatusView(ChatFragment f) { return f.messageStatusView; }
    /**
     * The header reads this flag through updateMessageStatus, so setting it changes the view only
     * on the next call to that method.
     */
    public static void setMessageStatusShown(ChatFragment f, boolean shown) { f.messageStatusShown = shown; }
    public static Contact getSessionInfo(ChatFragment f) { return f.session; }
    public static String getSessionIdOf(ChatFragment f) { return f.sessionId; }
    public static boolean isGroupSession(ChatFragment f) { return f.isGroup; }
    public static boolean isAudioMode(ChatFragment f) { return f.audioMode; }
    public static void setAudioMode(ChatFragment f, boolean audioMode) { f.audioMode = audioMode; }
    public static FragmentCallback getFragmentCallback(ChatFragment f) { return f.callback; }
    public static PanelListener getPanelListener(ChatFragment f) { return f.panelListener; }
    public static InputListener getInputListener(ChatFragment f) { return f.inputListener; }
    public static ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(ChatFragment f) { return f.globalLayoutListener; }
    public static View getDecorView(ChatFragment f) { return f.decorView; }
    public static AudioRecordWidget getAudioRecordWidget(ChatFragment f) { return f.audioRecordWidget; }
    public static void hideTextEffectPanel(ChatFragment f) { f.hideTextEffectPanel(); }
    public static void showTextEffectPanel(ChatFragment f) { f.showTextEffectPanel(); }
    public static void showAddFriendDialog(ChatFragment f) { f.showAddFriendDialog(); }
    public static void showToast(ChatFragment f, int resId) { f.showToast(resId); }
    /**
     * Delegates to runBackgroundTaskNow, which passes a BackKeyRunnable to TaskRunner with zero
     * delay.
     */
    public static void runBackgroundTask(ChatFragment f) { f.runBackgroundTaskNow(); }
    public static void hideAudioRecordPanel(ChatFragment f) { f.hideAudioRecord(); }

    private void initViews(View view) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, ScreenUtils2.getStatusBarHeight(getContext()), 0, 0);
        userIconView = (ImageView) view.findViewById(R.id.user_icon);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        addFriendButton = (ImageView) view.findViewById(R.id.btn_add_frd);
        messageStatusView = view.findViewById(R.id.all_message_status);
        chatAllElement = view.findViewById(R.id.chat_all_element);
        titleView = view.findViewById(R.id.title_view);
        decorView = getActivity().getWindow().getDecorView();
        bottomSpace = view.findViewById(R.id.bottom_space);
        audioMask = view.findViewById(R.id.audio_mask);
        textInputPanel = view.findViewById(R.id.text_input_pannel);
        textInput = (EditText) view.findViewById(R.id.chat_text_input_et);
        showTextEffectButton = (ImageView) view.findViewById(R.id.show_text_effect_btn);
        textEffectPanel = (ChatTextEffectsPannel) view.findViewById(R.id.text_effect_pannel);
        audioRecordWidget = (AudioRecordWidget) view.findViewById(R.id.audio_msg_record_pannel);
        userIconView.setOnClickListener(clickListener);
        addFriendButton.setOnClickListener(clickListener);
        textInputPanel.setOnClickListener(clickListener);
        showTextEffectButton.setOnClickListener(clickListener);
        view.findViewById(R.id.chat_close_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.send_text_msg_btn).setOnClickListener(clickListener);
        addLayoutListener();
        // The test button is visible only when the debug preference is on, but its click listener
        // is attached either way.
        if (AppPreferences.isDebugOpen())
            view.findViewById(R.id.test_ws_btn).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.test_ws_btn).setVisibility(View.GONE);
        view.findViewById(R.id.test_ws_btn).setOnClickListener(clickListener);
    }

    /**
     * Fills the header from the manager caches. If the user or group is not cached, it returns
     * early and leaves the header and session as they were.
     */
    private void refreshHeader() {
        if (!isGroup) {
            User user = UserManager.getInstance().getUser(sessionId);
            if (user == null) {
                return;
            }

            session = user;
            // A non-friend with a non-empty display name gets the add-friend button and the
            // message-status view. This branch only sets messageStatusShown to true and never
            // clears it.
            if (!user.isFriend && !TextUtils.isEmpty(user.getDisplayName())) {
                addFriendButton.setVisibility(View.VISIBLE);
                messageStatusShown = true;
                messageStatusView.setVisibility(View.VISIBLE);
            }
        } else {
            Group group = GroupManager.getInstance().getGroup(sessionId);
            if (group == null) {
                return;
            }
            session = group;

            userNameView.setText(group.getTitle());
            User user = UserCenter.getInstance().getUserInfo();
            // Membership is tested with the list's contains on the current user's info object. A
            // non-member gets an invisible icon and isNotMember set to true.
            if (!group.getMembers().contains(user)) {
                isNotMember = true;
                userIconView.setVisibility(View.INVISIBLE);
            } else {
                isNotMember = false;
                userIconView.setVisibility(View.VISIBLE);
                userIconView.setImageResource(R.drawable.chat_group_icon);
            }
        }
        if (session == null)
            return;
        if (!session.isMute) {
            userNameView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.chat_dont_disturb);
            // The mute icon is drawn at its minimum size, moved 5 px down. For a 24×24 drawable
            // the bounds are (0, 5, 24, 29). Null drawables clear it again when the session is not
            // muted.
            drawable.setBounds(0, 5, drawable.getMinimumWidth(), 5 + drawable.getMinimumHeight());
            userNameView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void addLayoutListener() {
        // The listener watches bottomSpace, whose layout changes as the window resizes.
        bottomSpace.addOnLayoutChangeListener(new LayoutChangeListener(this));
    }

    // true hides the chat elements and the title bar, false shows them again
    public void setChromeVisible(boolean visible) {
        if (visible) {
            chatAllElement.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            chatAllElement.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void updateMessageStatus() {
        if (messageStatusShown)
            messageStatusView.setVisibility(View.VISIBLE);
        else
            messageStatusView.setVisibility(View.GONE);
    }

    /**
     * The layout listener is registered before the fade-in and the keyboard request, so it is
     * already attached for the layout passes they cause. The chat elements are hidden first so
     * only the input panel shows.
     */
    public void showTextInput() {
        textInputPanel.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        chatAllElement.setVisibility(View.GONE);
        AnimationUtils.fadeIn(textInputPanel, new ShowOnAnimationEnd(this));
        textInput.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), textInput);
    }

    public void hideTextInput() {
        AnimationUtils.fadeOut(textInputPanel, new HideOnAnimationEnd(this));
        // panelListener must have been set through setPanelListener, or this throws a
        // NullPointerException.
        panelListener.onClose();
        chatAllElement.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(getContext(), textInput);
    }

    /**
     * The widget is reset before it becomes visible, then faded in from alpha 0 to 1 over 200 ms.
     * It takes focus so the BackKeyListener set on it receives key events. The record listener is
     * attached before startRecord, so it is in place when recording starts.
     */
    public void showAudioRecord() {
        audioMask.setVisibility(View.VISIBLE);
        chatAllElement.setVisibility(View.GONE);
        audioRecordWidget.reset();
        audioRecordWidget.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(audioRecordWidget, "alpha", new float[] { 0.0F, 1.0F });
        animator.setDuration(200L);
        animator.start();
        audioRecordWidget.setFocusableInTouchMode(true);
        audioRecordWidget.requestFocus();
        audioRecordWidget.setOnKeyListener(new BackKeyListener(this));
        audioRecordWidget.setRecordListener(recordListener);
        audioRecordWidget.startRecord();
    }

    /**
     * The mask is removed at once while the widget is still fading from alpha 1 to 0 over 200 ms.
     * InvisibleOnAnimationEnd acts only when that fade finishes.
     */
    private void hideAudioRecord() {
        chatAllElement.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(audioRecordWidget, "alpha", new float[] { 1.0F, 0.0F });
        animator.setDuration(200L);
        animator.addListener(new InvisibleOnAnimationEnd(this));
        animator.start();
        audioMask.setVisibility(View.GONE);
    }

    private void showTextEffectPanel() {
        // The toggle button's icon changes with the panel: the keyboard icon while effects are
        // shown, the filter icon while they are hidden.
        showTextEffectButton.setImageResource(R.drawable.record_tool_bar_kb);
        textEffectPanel.setVisibility(View.VISIBLE);
    }

    private void hideTextEffectPanel() {
        showTextEffectButton.setImageResource(R.drawable.record_tool_bar_filter);
        textEffectPanel.setVisibility(View.GONE);
    }

    private void runBackgroundTaskNow() {
        TaskRunner.postDelayed(new BackKeyRunnable(this), 0L);
    }

    private void showAddFriendDialog() {
        // The dialog's text comes from the arguments bundle. The content string is formatted with
        // the session's display name, so session must be set, as refreshHeader does, before this
        // runs.
        CommonDialogFragment dialog = new ConfirmDeleteDialog(this);
        Bundle arg = new Bundle();
        arg.putString("content", AppContext.getContext().getString(
                R.string.chat_dialog_addfriends_content, new Object[] { session.getDisplayName() }));
        arg.putString("title", AppContext.getContext().getString(R.string.chat_dialog_addfriends_title));
        arg.putString("ok_text", AppContext.getContext().getString(R.string.chat_dialog_addfriends_ok));
        arg.putString("cancel_text", AppContext.getContext().getString(
                R.string.chat_dialog_addfriends_cancel));
        dialog.setArguments(arg);
        dialog.show(getActivity().getSupportFragmentManager(), "ChatAddFriendDialog");
    }

    private void showToast(int resId) {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        // The toast sits at the bottom, raised by the common_80 dimension in pixels.
        toast.setGravity(Gravity.BOTTOM, 0, getResources().getDimensionPixelOffset(R.dimen.common_80));
        toast.show();
    }

    /**
     * onClose is called each time hideTextInput runs.
     */
    public static interface PanelListener {
        void onItemSelected(int position);

        void onClose();
    }

    /**
     * The fragment's own instance is a ChatFragmentActionListener, exposed through
     * getInputListener.
     */
    public static interface InputListener {
        void onInputShown();

        void onInputHidden();
    }

    /**
     * Stored by setFragmentCallback and read only through getFragmentCallback, so the companion
     * classes decide when these methods are called.
     */
    public static interface FragmentCallback {
        void onMessageSent(String msgText);

        void onEventChanged(ChatMessage.MediaContent mediaContent);

    }

}
