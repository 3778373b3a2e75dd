/*
 * Fragment that holds one raw-typed Callback2 which other code can set and read.
 */
package com.nordafen.im;

public class CallbackHolder extends BaseFragment {

    public interface Callback2<T> {
        void onResult(T result);
    }

    public Callback2 callback;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }
}
