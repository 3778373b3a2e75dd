/*
 * Single click handler for the chat fragment's buttons, chosen by the clicked view's id: closing
 * the chat, opening a debug info screen, opening user or group details, adding a friend, sending
 * typed text and toggling the text-effect panel. It reads fragment state through ChatFragment's
 * static accessors, and it gives sent text to the fragment's callback instead of building the
 * message itself.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nordafen.im.chat.ChatFragment;
import com.nordafen.im.chat.detail.ChatGroupDetailsActivity;
import com.nordafen.im.chat.detail.ChatUserDetailActivity;
import com.nordafen.im.devmode.wsdebug.WSDevInfoActivity;

public class ChatFragmentClickListener implements View.OnClickListener {

    final ChatFragment fragment;

    public ChatFragmentClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent  intent = null;
        switch (v.getId()) {
            case R.id.chat_close_btn:
                ChatFragment.runBackgroundTask(fragment);
                UIAnalyticsChat.collectOnclick(fragment.getActivity(), "UF_ChatClickClose");
                break;
            case R.id.test_ws_btn:
                intent = new Intent(fragment.getActivity(), WSDevInfoActivity.class);
                intent.putExtra("user_id", ChatFragment.getSessionIdOf(fragment));
                fragment.startActivity(intent);
                break;
            case R.id.user_icon :
                // A one-to-one session opens user details keyed by the session id, and a group
                // session opens group details keyed by the session info's id.
                if (!ChatFragment.isGroupSession(fragment)) {
                    intent = new Intent(fragment.getActivity(), ChatUserDetailActivity.class);
                    intent.putExtra("user_id", ChatFragment.getSessionIdOf(fragment));
                    // Started from the activity, not the fragment, so result 102 comes back to the
                    // activity; the group branch uses the same code.
                    fragment.getActivity().startActivityForResult(intent, 102);
                } else {
                    if(ChatFragment.getSessionInfo(fragment) != null && ChatFragment.getSessionInfo(fragment) instanceof Group){
                        String groupId = ChatFragment.getSessionInfo(fragment).id;
                        Logger.info("UI.ChatFragment","chat fragment group id = "+groupId);

                        // An empty group id leaves the switch here, so no screen opens and
                        // UF_ChatLaunchDetail isn't recorded.
                        if(TextUtils.isEmpty(groupId)){
                            break;
                        }
                        if(fragment.getActivity() != null){
                            intent = new Intent(fragment.getActivity(),ChatGroupDetailsActivity.class);
                            Bundle  bundle = new Bundle();
                            bundle.putString("group_id",groupId);
                            intent.putExtras(bundle);
                            fragment.getActivity().startActivityForResult(intent, 102);
                        }
                    }

                }
                UIAnalyticsChat.collectOnclick(fragment.getActivity(), "UF_ChatLaunchDetail");
                break;
            case R.id.btn_add_frd:
                ChatFragment.showAddFriendDialog(fragment);
                break;
            case R.id.send_text_msg_btn:
                String content = ChatFragment.getTextInput(fragment).getText().toString();
                // Only text that isNotBlank accepts is sent, and the box is cleared only after
                // that, so blank input stays in place.
                if (ScreenUtils2.isNotBlank(content)) {
                    ChatFragment.getFragmentCallback(fragment).onMessageSent(content);
                    ChatFragment.getTextInput(fragment).setText("");
                }
                break;
            case R.id.show_text_effect_btn:
                // When the panel is visible it closes and the keyboard returns to the input; when
                // it is hidden it opens and the keyboard goes away.
                if(ChatFragment.getTextEffectPanel(fragment).getVisibility() == View.VISIBLE) {
                    ChatFragment.hideTextEffectPanel(fragment);
                    ChatFragment.getTextInput(fragment).requestFocus();
                    KeyboardUtils.showKeyboard(fragment.getContext(), ChatFragment.getTextInput(fragment));
                } else {
                    ChatFragment.showTextEffectPanel(fragment);
                    // Audio mode is set so that when the keyboard hides, onInputHidden clears this
                    // flag instead of closing the text input.
                    ChatFragment.setAudioMode(fragment, true);
                    ChatFragment.getTextInput(fragment).clearFocus();
                    KeyboardUtils.hideKeyboard(fragment.getContext(), ChatFragment.getTextInput(fragment));
                }
                break;
            default:
                break;
        }
    }
}
