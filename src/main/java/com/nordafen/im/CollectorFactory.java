/*
 * Builds the collector list from config flags, one block per backend, with each flag defaulting to
 * true. A backend is added only when at least one of its page or event flags is on. For Beyla,
 * AppEnv.isLegacyVersion() forces both flags on, and the device id is set as the Beyla user id
 * before its collector is created.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CollectorFactory implements CollectorProvider {

    @Override
    public List<StatsCollector> getCollectors(Context context) {
        List<StatsCollector> collectors = new ArrayList<>();

        { /* Amazon */

            boolean pageEnabled = ConfigManager.getBoolean(context,"amazon_page_use", true);
            boolean eventEnabled = ConfigManager.getBoolean(context,"amazon_event_use", true);
            if (pageEnabled || eventEnabled) {
                collectors.add(new AmazonCollector(pageEnabled, eventEnabled));
            }

        }

        { /* Beyla */


            boolean pageEnabled = (AppEnv.isLegacyVersion() || ConfigManager.getBoolean(context,"beyla_page_use", true));
            boolean eventEnabled = (AppEnv.isLegacyVersion() || ConfigManager.getBoolean(context,"beyla_event_use", true));
            if (pageEnabled || eventEnabled) {
                BeylaCollector.setUserId(DeviceIds.getDeviceId(context));
                collectors.add(new BeylaCollector(context, null, pageEnabled, eventEnabled));
            }

        }

        return collectors;
    }

}
