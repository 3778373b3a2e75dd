/*
 * Builds the invite screen with two optional invite routes. A Bluetooth entry appears only when
 * the device reports the Bluetooth feature. A grid of social share targets appears only when
 * ShareHelper reports support. The grid is fed by a Notifier built from a bundle holding the app
 * title, a message formatted from the nickname and invite URL, and the URL itself, with share
 * outcomes routed to shareListener. A positive result for request code 4097 starts the Bluetooth
 * invite.
 */
package com.nordafen.im.invite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordafen.im.AppLogger;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.BluetoothInviter;
import com.nordafen.im.InviteBluetoothClickListener;
import com.nordafen.im.InviteMessageListener;
import com.nordafen.im.Notifier;
import com.nordafen.im.R;
import com.nordafen.im.ShareGridAdapter;
import com.nordafen.im.ShareHelper;
import com.nordafen.im.ShowBluetoothInviteCallback;
import com.nordafen.im.StatusBarUtils;
import com.nordafen.im.TaskRunner;

import java.util.List;

public class InviteActivity extends BaseTitleActivity {
    private GridView shareGrid;
    private Notifier shareContent;
    private String nickname;
    private String inviteUrl = "http://www.invite-home.example";
    /**
     * Both listeners are created at field initialization with this activity, so they already exist
     * when initViews attaches them to views.
     */
    private View.OnClickListener bluetoothClickListener = new InviteBluetoothClickListener(this);
    private Notifier.MessageCallback shareListener = new InviteMessageListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtils.applyStatusBar(this, 0);
        // initViews must run after setContentView, because every findViewById it makes targets
        // this layout.
        setContentView(R.layout.invite_activity);
        initViews();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4097 is acted on here; every code, handled or not, is still passed to
        // the superclass afterwards.
        switch(requestCode) {
            case 4097:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A cancelled result does nothing. Any exception from the invite is logged
                        // under UI.InviteActivity and not rethrown, so the screen stays open.
                        BluetoothInviter.invite(this);
                    } catch (Exception e) {
                        AppLogger.log("UI.InviteActivity", e);
                    }
                }
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void inviteContacts(BaseActivity baseActivity) {
        // Hands a ShowBluetoothInviteCallback bound to the given activity to TaskRunner instead of
        // running it inline.
        TaskRunner.execute(new ShowBluetoothInviteCallback(baseActivity));
    }

    /**
     * The device has Bluetooth only if some reported system feature carries that exact name. An
     * empty feature list, or none at all (the package manager then returns null), yields false.
     */
    private boolean hasBluetooth() {
        FeatureInfo[] features = this.getPackageManager().getSystemAvailableFeatures();
        boolean hasBluetooth = false;

        // A null array is replaced by an empty one so the loop runs zero times; break stops at the
        // first match.
        for (FeatureInfo f : features == null ? new FeatureInfo[0] : features) {
            if ("android.hardware.bluetooth".equals(f.name)) {
                hasBluetooth = true;
                break;
            }
        }

        return hasBluetooth;
    }

    private void initViews() {
        this.setTitleText(R.string.invite_title);
        // nickname stays null when the launching intent has no info_nickname extra; it is
        // defaulted below only if sharing is supported.
        this.nickname = this.getIntent().getStringExtra("info_nickname");
        if(this.hasBluetooth()) {
            this.findViewById(R.id.invite_by_bluetooth).setOnClickListener(this.bluetoothClickListener);
        } else {
            // Without Bluetooth, the Bluetooth block is hidden and the QR code and social share
            // sections are retitled as the first and second invite methods.
            this.findViewById(R.id.bluetooth_content).setVisibility(View.GONE);
            ((TextView)this.findViewById(R.id.invite_qrcode_title)).setText(R.string.invite_method_one);
            ((TextView)this.findViewById(R.id.invite_social_share_title)).setText(R.string.invite_method_two);
        }

        View socialShare = this.findViewById(R.id.social_share);
        if(ShareHelper.isSupported(this)) {
            Bundle shareBundle = new Bundle();
            // Example: with no nickname extra, the message is formatted with the app name as its
            // first argument and inviteUrl as its second.
            this.nickname = this.nickname == null?this.getString(R.string.app_name):this.nickname;
            String msg = this.getString(R.string.invite_message, new Object[]{this.nickname, this.inviteUrl});
            shareBundle.putString("title", this.getString(R.string.app_name));
            shareBundle.putString("msg", msg);
            shareBundle.putString("webpage", this.inviteUrl);
            this.shareContent = new Notifier(shareBundle, this.shareListener);
            this.shareGrid = (GridView)this.findViewById(R.id.grid_view);
            List items = ShareHelper.buildItems(this, this.shareContent);
            ShareGridAdapter adapter = new ShareGridAdapter(this, items);
            this.shareGrid.setAdapter(adapter);
            this.shareGrid.setSelector(R.drawable.widget_sharedialog_item_bg);
            socialShare.setVisibility(View.VISIBLE);
            final ScrollView scrollView = (ScrollView)this.findViewById(R.id.scroll_view);
            // Scrolls back to the top once the grid is filled and the share section has been made
            // visible.
            scrollView.smoothScrollTo(0, 0);
        } else {
            socialShare.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onReturnButtonClick() {
        this.finish();
    }

    @Override
    protected void onRightButtonClick() {
    }
}
