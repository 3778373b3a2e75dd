package com.nordafen.im;

/**
 * What a server command shows: its notification (MessageInfo).
 */
public class CmdInfo {

    /**
     * A command's notification. style 1 adds a button row and 2 a big image; the intent types say
     * how the intent URIs are opened (1 activity, 2 broadcast, 3 service): the primary one when
     * the notification is tapped, the secondary one when it is dismissed.
     */
    public static class MessageInfo {
        public int style;
        public int flags;
        public int notifyId;
        public int defaults;
        public int primaryIntentType;
        public int secondaryIntentType;
        /**
         * Each URI is opened the way its matching intent type says, so change a URI and its type
         * together.
         */
        public String primaryIntentUri;
        public String secondaryIntentUri;
        public String ticker;
        public String title;
        public String content;
        public String imageUrl;
        public String buttonText;
    }
}
