package com.nordafen.im;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs (CommonDialogFragment, RateDialogFragment): the support-library
 * DialogFragment, from which they take setStyle, STYLE_NO_TITLE, show and dismiss.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
