/*
 * Forwards clicks on the title bar's right button to the activity's onRightButtonClick hook.
 */
package com.nordafen.im;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

      final BaseTitleActivity baseActivity;

      RightButtonClickListener(BaseTitleActivity activity) {
            baseActivity = activity;
      }

      @Override
      public void onClick(View view) {
            baseActivity.onRightButtonClick();
      }

}
