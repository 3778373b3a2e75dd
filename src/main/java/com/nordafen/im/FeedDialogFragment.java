package com.nordafen.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The feed dialog of a command (CommandExecutor type 9): the arguments "title", "msg", "image"
 * (an image URL) and "webpage"; OK opens the web page in the app, when there is one.
 */
public class FeedDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("msg"))
                .setNegativeButton(android.R.string.cancel, null);
        // Without an image the dialog has no custom view, only the title and the message.
        String image = args.getString("image");
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            // Glide ties the load to this fragment, so it stops when the fragment goes.
            Glide.with(this).load(image).into(imageView);
            builder.setView(imageView);
        }
        String webpage = args.getString("webpage");
        // Without a web page there is no OK button, and Cancel alone closes the dialog.
        if (!TextUtils.isEmpty(webpage)) {
            builder.setPositiveButton(android.R.string.ok, new FeedOpenListener(getActivity(), webpage, args.getString("title")));
        }
        return builder.create();
    }
}
