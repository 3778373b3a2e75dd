/*
 * Shows one stored photo with a back button and a send button. The photo path is read in onCreate
 * from the host activity's intent extra "preview_photo_path", before any view exists.
 * onViewCreated then decodes that file for the image view and attaches one shared click listener
 * to both buttons. getPhotoPath gives outside code the stored path.
 */
package com.nordafen.im.snap.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordafen.im.BaseFragment;
import com.nordafen.im.BitmapUtils;
import com.nordafen.im.PreviewPhotoClickListener;
import com.nordafen.im.R;

public class PreviewPhotoFragment extends BaseFragment {

    private String photoPath;
    /**
     * One listener instance, built with this fragment, serves both the back and the send button.
     */
    private View.OnClickListener clickListener = new PreviewPhotoClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent lacks the extra. The path is read once per fragment creation and is
        // then passed unchanged to the decoder.
        this.photoPath = getActivity().getIntent().getStringExtra("preview_photo_path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preview_photo_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.photo_view);
        imageView.setImageBitmap(BitmapUtils.decodeBitmap(photoPath, imageView.getWidth(), imageView.getHeight()));
        view.findViewById(R.id.btn_back).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_send).setOnClickListener(clickListener);
    }

    /**
     * Returns the path read in onCreate. It is null before onCreate has run or when the extra was
     * missing.
     */
    public static String getPhotoPath(PreviewPhotoFragment fragment) {
        return fragment.photoPath;
    }
}
