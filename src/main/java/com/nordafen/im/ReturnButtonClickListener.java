/*
 * Forwards clicks on the title bar's return button to the activity's onReturnButtonClick hook.
 */
package com.nordafen.im;

import android.view.View;

class ReturnButtonClickListener implements View.OnClickListener {

      final BaseTitleActivity baseActivity;

      ReturnButtonClickListener(BaseTitleActivity activity) {
            baseActivity = activity;
      }

      @Override
      public void onClick(View view) {
            baseActivity.onReturnButtonClick();
      }

}
