package com.nordafen.im;

import com.nordafen.im.ChatMessage.MessageType;

/**
 * Maps message types to switch case numbers: VIDEO is 1, AUDIO is 2.
 */
public class MediaTypeSwitchMap {

    // Case index per message type ordinal; types without a case stay 0.
    public static final int[] SWITCH_MAP = new int[MessageType.values().length];

    static {
        // NoSuchFieldError is ignored so a missing constant leaves its entry at 0 rather than
        // failing class init.
        try {
            SWITCH_MAP[MessageType.VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[MessageType.AUDIO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

}
