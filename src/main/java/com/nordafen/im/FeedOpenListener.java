package com.nordafen.im;

import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the web page of a feed dialog in the app (CommandExecutor type 7).
 */
class FeedOpenListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;
    final String title;

    FeedOpenListener(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // putOpt leaves web_title out when the title is null, so then only url is sent.
            JSONObject payload = new JSONObject().put("url", url).putOpt("web_title", title);
            // The JSON text is the command's argument, with "feed" and "from_feed" naming where
            // the open came from.
            CommandExecutor.executeWithSource(context, "feed", 7, payload.toString(), "from_feed");
        } catch (JSONException e) {
            // put only throws for non-finite numbers.
        }
    }
}
