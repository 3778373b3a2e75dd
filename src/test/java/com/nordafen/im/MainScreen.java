package com.nordafen.im;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordafen.im.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.android.controller.ActivityController;

/**
 * The main screen of a signed-in user for the tests of the session grid, and peers that write to
 * the user over the pipe from their own websocket client.
 */
final class MainScreen {
    private MainScreen() {
    }

    /**
     * Opens the app as the launcher does (which starts MessageService and its pipe), lets the
     * intro play and waits until the session grid has loaded.
     */
    static ActivityController<MainActivity> open() throws Exception {
        // The wait below polls for the fragment, so it is read again on each check rather than
        // kept from here.
        final ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runStartedServices();
        Host.playMedia(main.get().getWindow().getDecorView(), 500);
        // The fragment is checked for null first because it may not be attached yet while the
        // intro is still playing.
        Host.waitFor("the session grid", 15000, () -> fragment(main.get()) != null
                && !fragment(main.get()).progressView.isShowing());
        Host.idle(300);
        return main;
    }

    static MainFragment fragment(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    /** The guide shown over an empty grid, or null. */
    static android.support.v4.app.Fragment guide(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.guide_view);
    }

    static RecyclerView grid(MainActivity activity) {
        return fragment(activity).chatView;
    }

    /** The grid's tiles in adapter order (the append tile last), laid out 720 pixels wide and tall enough for all. */
    static List<View> tiles(MainActivity activity) {
        RecyclerView grid = grid(activity);
        // The grid is measured and laid out by hand at 720 by 4000 pixels. At that height every
        // tile gets a view holder; otherwise off-screen positions would have none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            // A missing holder is kept as null so that list indices stay equal to adapter
            // positions.
            tiles.add(holder == null ? null : holder.itemView);
        }
        return tiles;
    }

    /** The view types of the grid's items: 2 large, 3 middle, 4 small, 1 the append tile. */
    static List<Integer> tileTypes(MainActivity activity) {
        RecyclerView.Adapter adapter = grid(activity).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /** The visible texts of each session tile, the append tile left out. */
    static List<List<String>> tileTexts(MainActivity activity) {
        List<View> tiles = tiles(activity);
        List<List<String>> texts = new ArrayList<>();
        // Stops one short of the end to leave out the append tile, which is last. A grid with only
        // the append tile gives an empty list.
        for (int i = 0; i < tiles.size() - 1; i++) {
            texts.add(Host.visibleTexts(tiles.get(i)));
        }
        return texts;
    }

    /** Waits until the session tiles show these texts, each tile's in layout order. */
    static void waitForTiles(final MainActivity activity, final List<List<String>> texts) throws Exception {
        try {
            // Compares in order, both across tiles and within each tile.
            Host.waitFor("the tiles " + texts, 20000, () -> texts.equals(tileTexts(activity)));
        } catch (AssertionError e) {
            // Reads the tiles again after the timeout, so the message shows what was on screen
            // when the wait gave up.
            throw new AssertionError(e.getMessage() + ", shown: " + tileTexts(activity));
        }
    }

    // ---- peers on the pipe

    /**
     * The peer's phone sends the texts to the user over the pipe, one right after the other, and
     * leaves once the relay has acknowledged them all.
     */
    static void say(TestUsers.Account peer, TestUsers.Account to, String... texts) throws Exception {
        send(peer, to.userId, false, texts);
    }

    /** The peer's phone sends the text to a group the peer belongs to. */
    static void sayInGroup(TestUsers.Account peer, String groupId, String text) throws Exception {
        send(peer, groupId, true, text);
    }

    private static void send(TestUsers.Account peer, String receiverId, boolean group, String... texts)
            throws Exception {
        PipePeer phone = PipePeer.connect(peer);
        List<String> sent = new ArrayList<>();
        for (String text : texts) {
            // A random id as 32 hex characters: the UUID string without its four dashes.
            sent.add(UUID.randomUUID().toString().replace("-", ""));
            phone.send(phone.text(sent.get(sent.size() - 1), receiverId, group, text));
            // Keeps the send times of successive messages apart.
            Thread.sleep(5);
        }
        // Acknowledgements are awaited only after every text is out, so the sends are not spaced
        // by round trips.
        for (String uuid : sent) {
            phone.awaitAck(uuid);
        }
        phone.close();
    }

    /** Makes the two users friends on the server, as accepting a friend request would. */
    static void befriend(TestUsers.Account a, TestUsers.Account b) {
        // Friendship is stored in both directions. With only one, just that user would list the
        // other.
        Host.server.store().addFriend(a.userId, b.userId);
        Host.server.store().addFriend(b.userId, a.userId);
    }

    static Intent nextStarted(MainActivity activity) {
        // Takes the next recorded start off Robolectric's queue, so a second call returns the one
        // after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
