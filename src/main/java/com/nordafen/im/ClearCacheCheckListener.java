/*
 * Rewrites the clear-cache dialog's body text whenever the user picks a different radio option,
 * using the cache size for that option. It reads the three size strings directly from the
 * package-private fields of the dialog it was built with. Those fields must be filled before a
 * selection change can show anything.
 */
package com.nordafen.im;

import android.text.TextUtils;
import android.widget.RadioGroup;

// Updates the dialog content of {@link ClearCacheDialogFragment} for the checked option.
class ClearCacheCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ClearCacheDialogFragment clearCacheDialogFragment;

    ClearCacheCheckListener(ClearCacheDialogFragment clearCacheDialogFragment) {
        this.clearCacheDialogFragment = clearCacheDialogFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each option formats the same content string with its own size. A null or empty size
        // leaves the current content as it is, and any other id is ignored.
        switch (checkedId) {
            case R.id.clear_chache_all: {
                if (!TextUtils.isEmpty(clearCacheDialogFragment.allSize)) {
                    clearCacheDialogFragment.setContent(clearCacheDialogFragment.getString(R.string.settings_clear_cache_content, clearCacheDialogFragment.allSize));
                }
                break;
            }
            case R.id.clear_chache_one_month: {
                if (!TextUtils.isEmpty(clearCacheDialogFragment.oneMonthSize)) {
                    clearCacheDialogFragment.setContent(clearCacheDialogFragment.getString(R.string.settings_clear_cache_content, clearCacheDialogFragment.oneMonthSize));
                }
                break;
            }
            case R.id.clear_chache_three_month: {
                if (!TextUtils.isEmpty(clearCacheDialogFragment.threeMonthSize)) {
                    clearCacheDialogFragment.setContent(clearCacheDialogFragment.getString(R.string.settings_clear_cache_content, clearCacheDialogFragment.threeMonthSize));
                }
                break;
            }
            default:
                break;
        }
    }
}
