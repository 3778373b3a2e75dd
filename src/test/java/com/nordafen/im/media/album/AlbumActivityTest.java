/*
 * Tests the album picker against a fake MediaStore. devicePhotos writes small JPEG files and
 * registers DeviceMedia under MediaStore's authority, which answers queries from its static rows.
 * checks finds the check areas of photo cells in the view tree, and pager finds the viewer's
 * ViewPager. One test picks from a chat and hits the nine-photo cap. The other opens the viewer
 * from a tapped cell, picks by swiping and toggling, and passes the picks back through the album.
 */
package com.nordafen.im.media.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.AlbumExpandableAdapter;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.media.viewer.AlbumViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone screen that shows all ten photos
public class AlbumActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The device's MediaStore: the rows it has for photos and for videos. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Both lists are static, so their rows outlive a test. devicePhotos clears them before
         * filling them again.
         */
        static final List<Object[]> photos = new ArrayList<>();
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for. Selection, arguments and sort
            // order are ignored.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the exact video content URI gets the video rows; every other URI gets the photo
            // rows.
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            for (Object[] row : video ? videos : photos) {
                // Rows are positional: the n-th requested column gets the n-th stored value
                // whatever its name. copyOf pads missing columns with null and drops extra values,
                // so a query for two columns gets only path and name.
                cursor.addRow(java.util.Arrays.copyOf(row, columns.length));
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is answered. Type, insert, delete and update return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Photos in the device's Camera album, written as files, and no videos. */
    private static List<String> devicePhotos(int count) throws Exception {
        // Files go under the data directory's DCIM/Camera so each row's path points at a real
        // file.
        File dir = new File(Host.dataDir(), "DCIM/Camera");
        dir.mkdirs();
        // Both row lists are emptied so only this call's photos exist and videos stay empty.
        DeviceMedia.photos.clear();
        DeviceMedia.videos.clear();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File photo = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            // DATA, DISPLAY_NAME, BUCKET_ID, BUCKET_DISPLAY_NAME
            DeviceMedia.photos.add(new Object[] {photo.getPath(), photo.getName(), 42L, "Camera"});
            paths.add(photo.getPath());
        }
        // Registering under MediaStore.AUTHORITY routes the album's MediaStore queries to
        // DeviceMedia. It reads the static rows at query time.
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
        return paths;
    }

    /** The check areas of the photo cells on screen, in layout order. */
    private static List<View> checks(View v, List<View> out) {
        // A hidden view is skipped with everything inside it, so cells that are GONE or INVISIBLE
        // are not counted.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A view counts only if it has the check id and its tag is the adapter's ViewHolder with a
        // non-null item. Checks of holders without an item are left out.
        if (v.getId() == R.id.item_checkView && v.getTag() instanceof AlbumExpandableAdapter.ViewHolder
                && ((AlbumExpandableAdapter.ViewHolder) v.getTag()).item != null) {
            out.add(v);
        }
        // Children are visited depth first in index order, so the list follows layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checks(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void fromTheChatNinePhotosArePickedTheTenthIsRefusedAndTheNineGoBack() throws Exception {
        // Ten photos are written, one more than the picker accepts.
        List<String> paths = devicePhotos(10);
        TestUsers.Account me = TestUsers.signUp("Mia");
        TestUsers.Account ana = TestUsers.peer("Ana");
        // Friendship is added both ways before the chat with the peer is opened.
        Host.server.store().addFriend(me.userId, ana.userId);
        Host.server.store().addFriend(ana.userId, me.userId);
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_photo);
        AlbumActivity album = Host.follow(chat, AlbumActivity.class).get();
        // The wait passes once all ten cells are bound and visible.
        Host.waitFor("the album's photos", 5000,
                () -> checks(album.getWindow().getDecorView(), new ArrayList<>()).size() == 10);
        // The list is taken once and reused, so cells.get(i) stays the i-th photo.
        List<View> cells = checks(album.getWindow().getDecorView(), new ArrayList<>());

        for (int i = 0; i < 9; i++) {
            cells.get(i).performClick();
            Host.idle(350); // a second tap within 300 ms counts as a double click
        }
        TextView count = Host.shown(album, R.id.info);
        // The info view shows the number picked so far.
        assertEquals("9", count.getText().toString());

        cells.get(9).performClick();
        Host.idle(100);
        // The tenth tap is refused with the capacity toast and the count stays at 9.
        assertEquals(album.getString(R.string.album_select_exceed_capacity), ShadowToast.getTextOfLatestToast());
        assertEquals("9", count.getText().toString());

        // The bottom bar confirms, which sets the album's result.
        Host.click(album, R.id.bottom_view);
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertNotNull(result);
        assertEquals(9, result.getStringArrayListExtra("key_paths").size());
        // All nine returned paths are among the ten written; which nine is not checked.
        assertTrue(paths.containsAll(result.getStringArrayListExtra("key_paths")));
        // key_type is a string that must parse back to PHOTO.
        assertEquals(ChatMessage.MessageType.PHOTO, ChatMessage.MessageType.fromString(result.getStringExtra("key_type")));
    }

    @Test
    public void aTappedPhotoOpensTheViewerWhereSwipingAndTogglingPicksPhotosThatGoBackToTheChat() throws Exception {
        List<String> paths = devicePhotos(3);
        // Launched with an empty intent, outside any chat.
        AlbumActivity album = Host.launch(AlbumActivity.class, new Intent()).get();
        Host.waitFor("the album's photos", 5000,
                () -> checks(album.getWindow().getDecorView(), new ArrayList<>()).size() == 3);
        ((View) checks(album.getWindow().getDecorView(), new ArrayList<>()).get(0).getParent()).performClick();
        // The intent is peeked and kept so the viewer's result can be handed back to the album
        // later.
        Intent toViewer = shadowOf(album).peekNextStartedActivityForResult().intent;
        AlbumViewerActivity viewer = Host.follow(album, AlbumViewerActivity.class).get();
        // The check view turns visible only once the photo is shown.
        Host.waitFor("the photo", 3000, () -> viewer.findViewById(R.id.check_view).getVisibility() == View.VISIBLE);

        Host.click(viewer, R.id.check_view);
        assertEquals("1", ((TextView) viewer.findViewById(R.id.info)).getText().toString());
        ViewPager pager = pager(viewer.findViewById(R.id.photo_pager_view));
        pager.setCurrentItem(1); // the user swipes to the next photo
        Host.idle(100);
        // After the swipe the viewer shows the file name of the second photo.
        assertEquals(new File(paths.get(1)).getName(), ((TextView) viewer.findViewById(R.id.photo_path)).getText().toString());
        Host.click(viewer, R.id.check_view);
        pager.setCurrentItem(2);
        Host.idle(100);
        Host.click(viewer, R.id.check_view);
        Host.click(viewer, R.id.check_view); // and unticks the third again
        // Photos one and two stay picked, and the third was ticked then unticked, leaving 2.
        assertEquals("2", ((TextView) viewer.findViewById(R.id.info)).getText().toString());

        Host.click(viewer, R.id.bottom_view);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        Intent picked = shadowOf(viewer).getResultIntent();
        // The picks come back in photo order, exactly the first two paths.
        assertEquals(paths.subList(0, 2), picked.getStringArrayListExtra("key_paths"));
        // The viewer's result is handed to the album, which must finish with the same two paths.
        shadowOf(album).receiveResult(toViewer, Activity.RESULT_OK, picked);
        assertTrue(album.isFinishing());
        assertEquals(paths.subList(0, 2), shadowOf(album).getResultIntent().getStringArrayListExtra("key_paths"));
    }

    /**
     * A depth-first search that returns the first ViewPager found, starting with the given view
     * itself, or null when there is none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
