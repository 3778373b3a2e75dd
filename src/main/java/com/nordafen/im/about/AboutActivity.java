/*
 * Shows an about screen with two legal-page entries in an expandable list and the app's version
 * name below them. Taps on the version name are counted toward opening the product settings
 * screen. onCreate fills the item list, builds the adapter from it, and hands group clicks and
 * version clicks to listener objects. The static call methods let code outside the class run the
 * private click and tap handlers. A handled group click opens the matching web page inside this
 * app, and a third counted tap opens the settings activity.
 */
package com.nordafen.im.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nordafen.im.AboutAdapter;
import com.nordafen.im.AboutHandler;
import com.nordafen.im.AppLog;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.GroupClickListener;
import com.nordafen.im.R;
import com.nordafen.im.UIAnalyticsProfile;
import com.nordafen.im.VersionClickListener;
import com.nordafen.im.devmode.ProductSettingsActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseTitleActivity {
    private ExpandableListView listView;
    private AboutAdapter adapter;
    private TextView versionText;
    /**
     * Filled once by addItems during onCreate. handleItemClick indexes this list directly with the
     * group position, so position 0 is the terms entry and 1 is the privacy entry.
     */
    private List<AboutAdapter.AboutItem> items = new ArrayList<>();
    private int selectedIndex = -1;
    private Handler handler = new AboutHandler(this);
    /**
     * Counts version-text taps, and countTap puts it back to zero on the third tap. It is public,
     * so code outside the class can read or reset it.
     */
    public int tapCount = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_about);
        setTitleText(R.string.profile_about_us_text);
        // Runs before setItems so the list is already filled when the adapter receives it.
        addItems();
        listView = (ExpandableListView) this.findViewById(R.id.content);
        adapter = new AboutAdapter(this);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnGroupClickListener(new GroupClickListener(this));

        versionText = (TextView) findViewById(R.id.anyshare_version);

        PackageManager manager = getPackageManager();
        // If the package lookup fails, the exception is dropped and the text view keeps whatever
        // its layout set. Otherwise, a versionName of 2.1 is shown as "V 2.1".
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String version = "V "+info.versionName;
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        versionText.setOnClickListener(new VersionClickListener(this));

    }

    private void handleItemClick(int groupPosition) {
        AboutAdapter.AboutItem item = items.get(groupPosition);
        Intent uriIntent;
        // Dispatches on the entry's string resource, not its position, so reordering addItems does
        // not change which page opens. Any other resource falls through and does nothing.
        switch (item.textRes) {
            case R.string.about_terms_service:
                try {
                    UIAnalyticsProfile.collectOnclick(AboutActivity.this, "UF_AboutTermsOfService");
                    // parseUri builds an intent with the given action and a string extra named
                    // url. setPackage limits resolution to this app, and a malformed string only
                    // logs an error.
                    uriIntent = Intent.parseUri("#Intent;action=com.talnero.action.WEB_CLIENT;S.url=http://cdn.app.example/w/tos/index.html;end",0);
                    uriIntent.setPackage(this.getPackageName());
                    uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(uriIntent);
                } catch (URISyntaxException e) {
                    AppLog.error("AboutActivity", "execute event execption: " + e.toString());
                }
                break;
            case R.string.about_privacy_policy:
                try {
                    UIAnalyticsProfile.collectOnclick(AboutActivity.this, "UF_AboutPrivacyPolicy");
                    uriIntent = Intent.parseUri("#Intent;action=com.talnero.action.WEB_CLIENT;S.url=http://cdn.app.example/w/privacy/index.html;end",0);
                    uriIntent.setPackage(this.getPackageName());
                    uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(uriIntent);
                } catch (URISyntaxException e) {
                    AppLog.error("AboutActivity", "execute event execption: " + e.toString());
                }
                break;
        }

    }

    @Override
    protected void onRightButtonClick() {

    }
    @Override
    protected void onReturnButtonClick() {
        this.finish();
    }

    /**
     * Both entries start unselected, disabled and without an extra. Their order here sets their
     * order in the list.
     */
    private void addItems() {
        AboutAdapter.AboutItem textTerms = new AboutAdapter.AboutItem();
        textTerms.textRes = R.string.about_terms_service;
        textTerms.selected = false;
        textTerms.enabled = false;
        textTerms.extra = null;
        items.add(textTerms);

        AboutAdapter.AboutItem textPolicy = new AboutAdapter.AboutItem();
        textPolicy.textRes = R.string.about_privacy_policy;
        textPolicy.selected = false;
        textPolicy.enabled = false;
        textPolicy.extra = null;
        items.add(textPolicy);
    }

    // three taps on the version text within the reset delay open the product settings
    private void countTap() {
        tapCount++;
        if (tapCount >= 3) {
            tapCount = 0;
            openProductSettings();
        } else {
            // The first and second taps each post message 0 to the handler, to arrive two seconds
            // later. Because the third tap resets the count first, a fourth tap starts again at
            // one.
            handler.sendEmptyMessageDelayed(0, 2 * 1000);
        }
    }

    /**
     * Static bridges that take the activity explicitly, so classes outside it can reach the
     * private item-click and tap-count logic.
     */
    public static void callHandleItemClick(AboutActivity activity, int groupPosition) {
        activity.handleItemClick(groupPosition);
    }

    public static void callCountTap(AboutActivity activity) {
        activity.countTap();
    }

    private void openProductSettings() {
        Intent intent = new Intent(this, ProductSettingsActivity.class);
        startActivity(intent);
    }
}
