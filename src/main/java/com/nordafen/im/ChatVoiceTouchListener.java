/*
 * Touch handler for the hold-to-talk control. Pressing shows the audio recorder and a pressed
 * background, dragging switches between the cancel and slide hints, and release or cancellation
 * ends the recording. The press height is stored on the activity so later move events can measure
 * the drag.
 */
package com.nordafen.im;

import android.view.MotionEvent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;

public class ChatVoiceTouchListener implements View.OnTouchListener {

    final ChatActivity activity;

    public ChatVoiceTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        // Non-members get false, so the touch is not consumed and nothing records.
        if (!ChatActivity.getChatFragment(activity).isNotMember()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ChatActivity.setTouchStartY(activity, event.getY());
                    ChatActivity.getChatFragment(activity).showAudioRecord();
                    ChatActivity.getPlayerFragment(activity).getAudioInputView().setBackgroundResource(R.drawable.chat_tool_input_voice_pressed);
                    break;

                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    // Over 50 px above the press point counts as cancel: pressed at 400 and moved
                    // to 340 gives 60 and the cancel hint, while 360 gives 40 and the slide hint.
                    if ((ChatActivity.getTouchStartY(activity) - moveY) > 50) {
                        ChatActivity.getChatFragment(activity).getAudioRecordWidget().showCancelHint();
                    } else {
                        ChatActivity.getChatFragment(activity).getAudioRecordWidget().showSlideHint();
                    }
                    break;

                // A cancelled gesture calls cancelRecord while ACTION_UP calls stopRecord; both
                // clear the pressed background with resource 0.
                case MotionEvent.ACTION_CANCEL:
                    if (ChatActivity.getChatFragment(activity).getAudioRecordWidget().isRecording()) {
                        ChatActivity.getChatFragment(activity).getAudioRecordWidget().cancelRecord();
                    }
                    ChatActivity.getPlayerFragment(activity).getAudioInputView().setBackgroundResource(0);
                    break;

                case MotionEvent.ACTION_UP:
                    if (ChatActivity.getChatFragment(activity).getAudioRecordWidget().isRecording()) {
                        ChatActivity.getChatFragment(activity).getAudioRecordWidget().stopRecord();
                    }
                    ChatActivity.getPlayerFragment(activity).getAudioInputView().setBackgroundResource(0);
                    break;

                default:
                    break;
            }
            // Returning true from ACTION_DOWN onward makes the view receive the rest of the
            // gesture.
            handled = true;
        }
        return handled;
    }
}
