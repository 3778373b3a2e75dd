/*
 * Robolectric tests that upload plain single-colour JPEGs as users' avatars through the server
 * function visi_user_image, open a screen and poll until Glide has shown them. setUp starts the
 * host, resets the image loader and signs up the user "Ann" before each test. One test waits for a
 * friend's avatar and the blurred profile header; the other scans the group icon's pixels until it
 * finds both members' colours.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.nordafen.im.friends.profile.FriendProfileActivity;
import com.nordafen.im.search.grouplist.GroupListActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Avatars as Glide loads them from the stand-in server: a friend's on their profile over a blurred
 * copy of it, and a group's composed of its members' avatars.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarLoadingTest {
    private TestUsers.Account me;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins with a fresh host, image loader and account.
        Host.start();
        Screens.freshImageLoader();
        me = TestUsers.signUp("Ann");
    }

    /** The user's phone uploads a plain square picture of that colour as its avatar (visi_user_image). */
    private static void avatar(TestUsers.Account user, Color color) throws Exception {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG encoding slightly shifts the colours, so colours() checks ranges rather than exact
        // values.
        ImageIO.write(image, "jpg", jpeg);
        JSONObject answer = Host.server.functions().call("visi_user_image", new JSONObject().put("user_id", user.userId)
                .put("img_type", "image/jpeg").put("base64_img", Base64.getEncoder().encodeToString(jpeg.toByteArray())));
        // A reply without a code counts as 200, and on failure the message is the whole reply.
        assertEquals(answer.toString(), 200, answer.optInt("code", 200));
    }

    /** The picture Glide has put into the view (cross-faded from the placeholder), or null. */
    private static Drawable loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            // Layer 0 is the placeholder and layer 1 is the picture being faded in.
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // Anything other than a Glide drawable, such as the bare placeholder, reads as not yet
        // loaded, so waitFor keeps polling.
        return shown instanceof GlideDrawable ? shown : null;
    }

    @Test
    public void aFriendsAvatarOnTheServerShowsOnTheirProfileOverABlurredCopyOfIt() throws Exception {
        TestUsers.Account bob = TestUsers.peer("Bob");
        avatar(bob, Color.RED);
        // The avatar is uploaded before befriending, so the profile loads a picture that already
        // exists.
        Social.befriend(me, bob);

        FriendProfileActivity profile = Host.launch(FriendProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class)
                        .putExtra("user_id", bob.userId).putExtra("need_refresh", true)).get();
        ImageView icon = profile.findViewById(R.id.icon);
        Host.waitFor("Bob's avatar", 15000, () -> loaded(icon) != null);
        Host.waitFor("the blurred header", 15000,
                () -> profile.findViewById(R.id.profile_me_header_layout).getBackground() instanceof BitmapDrawable);
        // The shade is checked only after the blurred header is in place.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_shade).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the members' avatars are drawn into one picture
    public void aGroupsAvatarIsComposedOfItsMembersAvatars() throws Exception {
        TestUsers.Account bob = TestUsers.peer("Bob");
        TestUsers.Account cat = TestUsers.peer("Cat");
        avatar(bob, Color.GREEN);
        avatar(cat, Color.BLUE);
        Social.group("Climbers", me, bob, cat);
        // Syncing before launch means the group list can find "Climbers" and its members.
        Social.sync(me);

        GroupListActivity groups = Host.launch(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)).get();
        View list = groups.getWindow().getDecorView();
        Host.waitFor("the group", 10000, () -> Social.hasRow(list, "Climbers"));
        ImageView icon = Social.row(list, "Climbers").findViewById(R.id.icon);
        Host.waitFor("Bob's and Cat's avatars in the group's", 20000,
                () -> colours(icon).containsAll(Set.of("green", "blue")));
    }

    /** The plain colours in the picture the view shows. */
    private static Set<String> colours(ImageView view) {
        Set<String> colours = new HashSet<>();
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            // An empty set lets the caller keep waiting while the view has no bitmap yet.
            return colours;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int pixel = shown.getPixel(x, y);
                // Reads the red, green and blue bytes of the ARGB pixel, ignoring alpha.
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // The ranges allow for JPEG noise: a pixel of (5, 240, 10) still counts as green,
                // while a blend of colours at a seam matches neither.
                if (g > 200 && r < 60 && b < 60) {
                    colours.add("green");
                } else if (b > 200 && r < 60 && g < 60) {
                    colours.add("blue");
                }
            }
        }
        return colours;
    }
}
