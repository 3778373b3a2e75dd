/*
 * Touch listener that treats a press released within 500 ms as a tap and then fires the adapter's
 * action listener.
 */
package com.nordafen.im;

import android.view.MotionEvent;
import android.view.View;

class ShortTapListener implements View.OnTouchListener {
    final ChatPlayerAdapter adapter;

    ShortTapListener(ChatPlayerAdapter chatplayeradapter) {
        adapter = chatplayeradapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            // ACTION_DOWN stores the press time on the adapter and ACTION_UP measures from it: a
            // press at 1000 released at 1400 fires the action, one released at 1600 does not.
            case 0:
                adapter.lastUpdateTime = System.currentTimeMillis();
                break;

            case 1:
                if (System.currentTimeMillis() - adapter.lastUpdateTime < 500L)
                    adapter.listener.onAction();
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
