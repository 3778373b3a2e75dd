package com.nordafen.im;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Invites people nearby by sending them the app's own APK over Bluetooth. The APK is copied to
 * cache/invite/ and offered through the app's FileProvider (authority: package name +
 * ".fileprovider", with a cache-path for "invite/").
 */
public class BluetoothInviter {
    static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Asks the user to turn Bluetooth on (the answer comes back to the activity's onActivityResult
     * with requestCode), or sends the APK straight away when it is on. Throws when the device has
     * no Bluetooth.
     */
    public static void invite(Activity activity, int requestCode) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IllegalStateException("no Bluetooth on this device");
        }
        if (adapter.isEnabled()) {
            invite(activity);
        } else {
            // Nothing is sent on this path. Sending is left to whoever handles requestCode in
            // onActivityResult.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    /**
     * Hands the APK to the system's Bluetooth sharing screen, or to a chooser when no Bluetooth
     * app takes it. Throws when the APK cannot be copied.
     */
    public static void invite(Activity activity) throws IOException {
        File dir = new File(activity.getCacheDir(), "invite");
        // An existing directory is accepted; an error is raised only when creating the directory
        // fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Named after the app, so the receiver sees a readable file name. Each invite overwrites
        // the earlier copy.
        File apk = new File(dir, activity.getString(R.string.app_name) + ".apk");
        // sourceDir is the installed APK. It is copied because the FileProvider serves only files
        // under cache/invite/.
        copy(new File(activity.getApplicationInfo().sourceDir), apk);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(APK_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo target : targets) {
            // The first target whose package name contains "bluetooth" is opened directly,
            // skipping the chooser.
            if (target.activityInfo.packageName.contains("bluetooth")) {
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                activity.startActivity(intent);
                return;
            }
        }
        // Fallback when no target's package name contains "bluetooth".
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.invite_title)));
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Nested finally blocks close both streams, even when opening the output or
                // writing fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
