package com.nordafen.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways the invite screen can share the app: SMS, e-mail, Facebook, QQ and Qzone, each offered
 * only when an installed app can take it.
 */
public class ShareHelper {

    /**
     * One way of sharing: its icon and name in the grid, and the intent that shares the content.
     */
    public static class ShareItem {
        final String method;
        final int iconRes;
        final int labelRes;
        final Intent intent;
        final Notifier notifier;

        ShareItem(String method, int iconRes, int labelRes, Intent intent, Notifier notifier) {
            this.method = method;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.intent = intent;
            this.notifier = notifier;
        }

        /**
         * Opens the app that shares, and tells the notifier's callback which way was chosen.
         */
        void share(Context context) {
            // The chosen way is reported only after startActivity returns.
            context.startActivity(intent);
            if (notifier.callback != null) {
                // Reported as "share_" plus the method, for example "share_email".
                notifier.callback.showToast("share_" + method);
            }
        }
    }

    /**
     * True when at least one way of sharing is available.
     */
    public static boolean isSupported(Context context) {
        // The empty bundle leaves title and message null; extras play no part in resolving, so the
        // result matches buildItems.
        return !build(context, new Notifier(new Bundle(), null)).isEmpty();
    }

    public static List<ShareItem> buildItems(Activity activity, Notifier notifier) {
        return build(activity, notifier);
    }

    private static List<ShareItem> build(Context context, Notifier notifier) {
        String title = notifier.content.getString("title");
        String msg = notifier.content.getString("msg");

        // No recipient in the URI: the user picks one in the messaging or mail app.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // "sms_body" is the extra that messaging apps read the text from.
        sms.putExtra("sms_body", msg);

        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, title);
        email.putExtra(Intent.EXTRA_TEXT, msg);

        List<ShareItem> items = new ArrayList<>();
        // Grid order is the order of these calls; an item with no app to take it is skipped.
        add(context, items, new ShareItem("mms", R.drawable.invite_icon_mms, R.string.socialshare_method_mms, sms, notifier));
        add(context, items, new ShareItem("email", R.drawable.invite_icon_email, R.string.socialshare_method_email, email, notifier));
        add(context, items, new ShareItem("facebook", R.drawable.invite_icon_facebook, R.string.socialshare_method_facebook,
                textTo("com.facebook.katana", title, msg), notifier));
        add(context, items, new ShareItem("qq", R.drawable.invite_icon_qq, R.string.socialshare_method_qq,
                textTo("com.tencent.mobileqq", title, msg), notifier));
        add(context, items, new ShareItem("qzone", R.drawable.invite_icon_qzone, R.string.socialshare_method_qzone,
                textTo("com.qzone", title, msg), notifier));
        return items;
    }

    private static Intent textTo(String packageName, String title, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Pins the intent to that one app, so the item shows only when it is installed.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        return intent;
    }

    private static void add(Context context, List<ShareItem> items, ShareItem item) {
        // resolveActivity gives null when no installed activity matches.
        if (item.intent.resolveActivity(context.getPackageManager()) != null) {
            items.add(item);
        }
    }
}
