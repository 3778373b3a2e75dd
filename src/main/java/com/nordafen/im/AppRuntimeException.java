/*
 * An unchecked Android runtime exception that only carries the message passed to its parent.
 */
package com.nordafen.im;

import android.util.AndroidRuntimeException;

public final class AppRuntimeException extends AndroidRuntimeException {
    public AppRuntimeException(String l){
        super(l);
    }
}
