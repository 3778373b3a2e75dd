/*
 * Supplies the list of collectors that Stats builds its single instance from.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.List;

public interface CollectorProvider {
    List<StatsCollector> getCollectors(Context context);
}
