/*
 * Named task that validates the flash ad item and, when AdLoader reports it ready for this view's
 * context, marks it ready.
 */
package com.nordafen.im;

import com.nordafen.im.main.flash.FlashView;

public class FlashPermissionTask extends TaskHelper.NamedTask {
    final FlashView flashView;

    public FlashPermissionTask(FlashView flashView, String name) {
        super(name);
        this.flashView = flashView;
    }

    @Override
    public void runTask() {
        // An AdException or RuntimeException from either step ends the task quietly and leaves the
        // item unmarked.
        try {
            AdLoader.validate(FlashView.getAdItem(this.flashView));
            if (AdLoader.isReady(this.flashView.getContext(), FlashView.getAdItem(this.flashView))) {
                AdLoader.setReady(FlashView.getAdItem(this.flashView), true);
            }
        } catch (AdException | RuntimeException e) {
            // failures are ignored
        }
    }
}
