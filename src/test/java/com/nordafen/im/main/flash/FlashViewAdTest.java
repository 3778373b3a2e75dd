/*
 * Checks the flash-screen ad on a later start. Each test sets one AdItem through AdStats, launches
 * MainActivity, and reads the ad views and the reports AdStats keeps for that ad id. Image ads
 * show skip and detail buttons and report an impression, followed by a skip or a click. A video ad
 * has neither button and gives way to the menu by itself. An ad whose creative file is absent is
 * neither shown nor reported.
 */
package com.nordafen.im.main.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nordafen.im.AdItem;
import com.nordafen.im.AdSpec;
import com.nordafen.im.AdStats;
import com.nordafen.im.AppPreferences;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.main.MainActivity;
import com.talnero.browser.WebClientActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch ad on the flash screen of a later start (the splash, not the intro), signed out. */
@RunWith(RobolectricTestRunner.class)
public class FlashViewAdTest {
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The count is raised before any launch, so the first launch in each test already takes
        // the later-start path.
        AppPreferences.incrementStartAppCount();
    }

    @After
    public void tearDown() {
        // The ad is held statically in AdStats, so it is cleared to keep it out of the next test.
        AdStats.setFlashAd(null);
    }

    @Test
    public void anImageAdIsShownAndSkipReturnsToTheMenu() throws Exception {
        // The spec's text "More" must show inside the ad view.
        AdStats.setFlashAd(new AdItem("ad-skip", new AdSpec.AdImageSpec(false, 10000L, "More", true, 0),
                new AdItem.Action(0, null), creative()));
        MainActivity activity = launchUntilTheAdShows();
        assertTrue(((ImageView) activity.findViewById(R.id.main_flash_ad_image)).getDrawable() != null);
        assertTrue(Host.visibleTexts(activity.findViewById(R.id.main_flash_ad)).contains("More"));
        // Showing the ad reports exactly one impression.
        assertEquals(Collections.singletonList("impression"), reports("ad-skip"));

        Host.click(activity, R.id.main_flash_ad_skip);
        // Skip adds a skip report after the impression, hides the ad and shows the menu.
        assertEquals(Arrays.asList("impression", "skip"), reports("ad-skip"));
        assertEquals(View.GONE, activity.findViewById(R.id.main_flash_ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash_menu).getVisibility());
    }

    @Test
    public void theDetailButtonOpensTheAdsPageAndReportsTheClick() throws Exception {
        // The action carries a JSON payload whose url the detail button passes to the web activity
        // as the "url" extra.
        AdStats.setFlashAd(new AdItem("ad-click", new AdSpec.AdImageSpec(false, 10000L, "More", true, 0),
                new AdItem.Action(7, "{\"url\":\"http://ads.example/page\"}"), creative()));
        MainActivity activity = launchUntilTheAdShows();

        Host.click(activity, R.id.main_flash_ad_detail);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebClientActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/page", page.getStringExtra("url"));
        // The click is reported after the impression.
        assertEquals(Arrays.asList("impression", "click"), reports("ad-click"));
    }

    @Test
    public void aVideoAdHasNoButtonsAndGivesWayToTheMenuAfterOneSecond() throws Exception {
        AdStats.setFlashAd(new AdItem("ad-video", new AdSpec.AdVideoSpec(false), new AdItem.Action(0, null), creative()));
        MainActivity activity = launchUntilTheAdShows();
        assertEquals(View.GONE, activity.findViewById(R.id.main_flash_ad_skip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_flash_ad_detail).getVisibility());
        // The logo stays visible even though both buttons are hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_flash_ad_logo).getVisibility());

        // Nothing is tapped here: the video ad ends by itself, and only the impression is
        // reported.
        Host.waitFor("the menu", 10000, () -> activity.findViewById(R.id.flash_menu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.main_flash_ad).getVisibility());
        assertEquals(Collections.singletonList("impression"), reports("ad-video"));
    }

    @Test
    public void anAdWhoseCreativeIsMissingIsNotShownNorReportedAndTheMenuFollows() throws Exception {
        // The path names a file that is never written, so the creative is missing.
        AdStats.setFlashAd(new AdItem("ad-missing", new AdSpec.AdImageSpec(false, 600L, "More", true, 0),
                new AdItem.Action(0, null), new File(Host.dataDir(), "none.png").getPath()));
        MainActivity activity = Host.launch(MainActivity.class, LAUNCHER).get();

        // The menu still appears, with the ad view hidden and no report of any kind.
        Host.waitFor("the menu", 10000, () -> activity.findViewById(R.id.flash_menu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.main_flash_ad).getVisibility());
        assertEquals(Collections.emptyList(), reports("ad-missing"));
    }

    private static MainActivity launchUntilTheAdShows() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class, LAUNCHER).get();
        // The wait ends once the ad view turns visible.
        Host.waitFor("the ad", 10000, () -> activity.findViewById(R.id.main_flash_ad).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A creative on the device: a small PNG. */
    private static String creative() throws Exception {
        File png = new File(Host.dataDir(), "ad.png");
        // An 8 by 8 RGB image written as a PNG is enough for the ad image to load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.getPath();
    }

    private static List<String> reports(String adId) {
        // Collects this ad's report kinds in the order AdStats holds them, skipping other ads'
        // reports.
        List<String> kinds = new ArrayList<>();
        for (AdStats.Report report : AdStats.getReports()) {
            if (report.adId.equals(adId)) {
                kinds.add(report.kind);
            }
        }
        return kinds;
    }
}
