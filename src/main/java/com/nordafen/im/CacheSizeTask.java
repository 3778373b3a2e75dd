/*
 * Measures the message cache size in the background, in total and for the 30 and 90 values, and
 * formats each size as text. The callback hides the settings progress view and opens the
 * clear-cache dialog with the three size strings.
 */
package com.nordafen.im;

import com.nordafen.im.settings.SettingsFragment;

public class CacheSizeTask extends TaskRunner.BackgroundTask {

    final SettingsFragment fragment;
    String totalSize;
    String oneMonthSize;
    String threeMonthSize;

    public CacheSizeTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // The three fields are only set here, and callback reads them, so they stay null if
        // execute stopped early.
        totalSize = FileSizeFormatter.formatFileSize(MessageCache.getInstance().getCacheSize());
        oneMonthSize = FileSizeFormatter.formatFileSize(MessageCache.getInstance().getCacheSizeBefore(30));
        threeMonthSize = FileSizeFormatter.formatFileSize(MessageCache.getInstance().getCacheSizeBefore(90));
    }

    @Override
    public void callback(Exception exception) {
        // The exception argument is not read, so the dialog opens with whatever sizes were
        // computed.
        AppLog.info("UI.SettingsFragment", "sizeOfAll==" + totalSize + ",sizeOneMonthAgo==" + oneMonthSize + ",sizeThreeMonthAgo==" + threeMonthSize);
        SettingsFragment.getProgressView(fragment).setShowing(false);

        String title = fragment.getResources().getString(R.string.settings_clear_message_histiry);
        String hint = fragment.getResources().getString(R.string.settings_clear_cache_content, totalSize);
        SettingsFragment.invokeShowClearCacheDialog(fragment, title, hint, totalSize, oneMonthSize, threeMonthSize);
    }


}
