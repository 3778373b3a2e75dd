/*
 * Parcelable creator that rebuilds ProgressWheel.WheelSavedState. The interface is used in its raw
 * form, so the Object-typed methods hand off to typed helpers. createFromParcel reads through
 * WheelSavedState's Parcel constructor. newArray returns an array of the requested length with
 * every slot null.
 */
package com.nordafen.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.nordafen.im.widget.ProgressWheel;

public final class WheelSavedStateCreator
    implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return newSavedState(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newSavedStateArray(i);
    }

    public ProgressWheel.WheelSavedState newSavedState(Parcel parcel)
    {
        return new ProgressWheel.WheelSavedState(parcel);
    }

    public ProgressWheel.WheelSavedState[] newSavedStateArray(int i)
    {
        return new ProgressWheel.WheelSavedState[i];
    }
}
