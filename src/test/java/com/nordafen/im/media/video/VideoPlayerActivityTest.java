/*
 * Drives the video preview screen under Robolectric against a shadow MediaPlayer. setUp writes a
 * blank clip and registers its 320x240 metadata and a 10-second duration, and fromTheAlbum builds
 * the launch intent the album would send. Each playing test waits for the player to reach PREPARED
 * before tapping anything. The tests check that pausing and playing again keep the position, that
 * leaving and coming back continues rather than restarts, that picking returns a VIDEO result
 * naming the file and its size, and that a five-minute video cannot be picked.
 */
package com.nordafen.im.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;

import com.nordafen.im.AppContext;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.VideoItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The album's video preview: play, pause and play on from there, then pick it for the chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * The fake clip every test opens, recreated in setUp under the host's data directory.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        Host.start();
        video = new File(Host.dataDir(), "DCIM/Camera/VID_1.mp4");
        video.getParentFile().mkdirs();
        // 2048 zero bytes are enough, because the shadows registered below answer for size and
        // playback instead of the file's contents.
        Files.write(video.toPath(), new byte[2048]);
        // The metadata shadow is keyed by this data source, so it must be built from the same path
        // the activity will open.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Any source the shadow player is given reports a 10000 ms duration and prepares with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** What the album screen starts for a tapped video (AlbumItemListener). */
    private Intent fromTheAlbum(long durationMs) {
        VideoItem item = new VideoItem(video.getPath(), video.getName(), 42, "Camera", durationMs);
        // The item travels as JSON under the extra key the activity reads, and durationMs decides
        // whether the clip counts as too long.
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("preview_content_current_item", AppContext.toJson(item));
    }

    @Test
    public void playsPausesPlaysOnFromThereAndPicksTheVideo() throws Exception {
        VideoPlayerActivity player = Host.launch(VideoPlayerActivity.class, fromTheAlbum(10000)).get();
        // Reaches the widget's own MediaPlayer so the test can check its real play state and
        // position.
        MediaPlayer device = VideoPlayerWidget.getMediaPlayer(player.findViewById(R.id.video_player));
        // Clicking play before PREPARED would race the asynchronous prepare.
        Host.waitFor("the video to be prepared", 3000,
                () -> shadowOf(device).getState() == ShadowMediaPlayer.State.PREPARED);

        Host.click(player, R.id.playView);
        assertTrue(device.isPlaying());
        // Lets time pass so the position moves past zero, which the pausedAt > 0 check below
        // depends on.
        Host.idle(600);

        // Tapping the content area is what pauses, and the play icon must come back into view.
        Host.click(player, R.id.content);
        assertEquals(false, device.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        int pausedAt = device.getCurrentPosition();
        assertTrue("played some of it", pausedAt > 0);

        Host.click(player, R.id.playView);
        assertTrue(device.isPlaying());
        // The check is >= rather than == because the position may already have moved on once
        // playing resumes.
        assertTrue("plays on from the pause", device.getCurrentPosition() >= pausedAt);

        // The bottom bar picks the video, so the screen must finish with RESULT_OK.
        Host.click(player, R.id.bottom_view);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(ChatMessage.MessageType.VIDEO, ChatMessage.MessageType.fromString(result.getStringExtra("key_type")));
        String content = result.getStringExtra("key_path");
        // The result text must carry the name VID_1.mp4 and the 320 and 240 registered in setUp,
        // so the size comes from the metadata.
        assertTrue(content, content.contains(video.getName()) && content.contains("320") && content.contains("240"));
    }

    @Test
    public void leftMidVideoAndOpenedAgainItPlaysOnFromWhereItWas() throws Exception {
        // Keeps the controller so the test can drive the lifecycle itself.
        ActivityController<VideoPlayerActivity> screen = Host.launch(VideoPlayerActivity.class, fromTheAlbum(10000));
        VideoPlayerActivity player = screen.get();
        MediaPlayer device = VideoPlayerWidget.getMediaPlayer(player.findViewById(R.id.video_player));
        Host.waitFor("the video to be prepared", 3000,
                () -> shadowOf(device).getState() == ShadowMediaPlayer.State.PREPARED);
        Host.click(player, R.id.playView);
        Host.idle(600);
        int leftAt = device.getCurrentPosition();
        assertTrue("played some of it", leftAt > 0);

        screen.pause().stop(); // the user goes to another app: the player is released and prepared again
        // After stop the same MediaPlayer object is prepared again, and it must not start playing
        // by itself.
        Host.waitFor("the video to be prepared again", 3000,
                () -> shadowOf(device).getState() == ShadowMediaPlayer.State.PREPARED);
        assertEquals(false, device.isPlaying());
        // Back in the foreground, one tap on play must continue from leftAt rather than from zero.
        screen.restart().start().resume();
        Host.click(player, R.id.playView);

        assertTrue(device.isPlaying());
        assertTrue("plays on from " + leftAt + ", at " + device.getCurrentPosition(), device.getCurrentPosition() >= leftAt);
    }

    @Test
    public void aVideoOfFiveMinutesOrMoreShowsTheTipInsteadOfSendAndCannotBePicked() {
        // 300000 ms is exactly five minutes, the boundary the test name already counts as too
        // long.
        VideoPlayerActivity player = Host.launch(VideoPlayerActivity.class, fromTheAlbum(300000)).get();
        assertEquals(View.GONE, player.findViewById(R.id.send).getVisibility());
        assertTrue(Host.visibleTexts(player.findViewById(R.id.tip)).get(0)
                .startsWith(player.getString(R.string.album_video_long_title)));

        // Tapping the bottom bar must do nothing here, so the screen stays open.
        Host.click(player, R.id.bottom_view);
        assertEquals(false, player.isFinishing());
    }
}
