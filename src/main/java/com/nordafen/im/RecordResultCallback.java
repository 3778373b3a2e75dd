/*
 * Finishes the record activity with a successful result carrying the recorded file path and the
 * VIDEO message type.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;

import com.nordafen.im.snap.record.RecordActivity;

public class RecordResultCallback implements CallbackHolder.Callback2<String> {
    final RecordActivity activity;

    public RecordResultCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final String pathname) {
        Intent intent = new Intent();
        intent.putExtra("key_path", pathname);
        // The type travels as a string, not as the enum value, so the receiver must convert it
        // back.
        intent.putExtra("key_type", ChatMessage.MessageType.VIDEO.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
