package com.nordafen.im.snap.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera opened from a chat (its GL preview does not run here); a confirmed photo goes back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theChatsCameraEntryOpensTheCameraAndAConfirmedPhotoGoesBackAsAPhoto() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Mia");
        TestUsers.Account ana = TestUsers.peer("Ana");
        Host.server.store().addFriend(me.userId, ana.userId);
        Host.server.store().addFriend(ana.userId, me.userId);
        ChatActivity chat = Host.launch(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra("session_id", ana.userId).putExtra("session_isgroup", false)).get();
        Host.idle(500);

        Host.click(chat, R.id.chat_input_video);
        RecordActivity camera = Host.follow(chat, RecordActivity.class).get();
        assertFalse(camera.isFinishing());

        Intent preview = new Intent().putExtra("preview_photo_path", "/sdcard/photo.jpg");
        camera.onActivityResult(256, Activity.RESULT_CANCELED, null);
        assertFalse("retake keeps the camera open", camera.isFinishing());
        camera.onActivityResult(256, Activity.RESULT_OK, preview);
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("/sdcard/photo.jpg", result.getStringExtra("key_path"));
        assertEquals(ChatMessage.MessageType.PHOTO, ChatMessage.MessageType.fromString(result.getStringExtra("key_type")));
    }
}
