/*
 * Runs AppLoader.install with the application as soon as the base context is attached, before
 * onCreate.
 */
package com.nordafen.im;

import android.app.Application;
import android.content.Context;

public class ImApplication extends Application {
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    AppLoader.install(this);
  }
}
