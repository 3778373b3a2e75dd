/*
 * Holds string settings attached to a message, keyed by name, and the two public constants are
 * known keys. ArgChecker rejects null keys, a repeated key replaces the old value, and an absent
 * key reads as null. toString joins the key=>value pairs with no separator, in HashMap order.
 */
package com.nordafen.im;

import java.util.HashMap;
import java.util.Map;

public class MessageAttachInfo {
    public static String VIDEO_NEED_CONVERT = "video_need_convert";
    public static String FORCE_DOWNLOAD = "force_download";

    private Map<String, String> attachInfos = new HashMap<>();

    public void setAttachInfo(String key, String value) {
        ArgChecker.checkNotNull(key);
        this.attachInfos.put(key, value);
    }

    public String getAttachInfo(String key) {
        return this.attachInfos.get(key);
    }

    @Override
    public String toString() {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> entry : this.attachInfos.entrySet()) {
            values.append(entry.getKey() + "=>" + entry.getValue());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("MessageAttachInfo{");
        builder.append("attachInfos=" + values.toString() + "}");
        return builder.toString();
    }
}
