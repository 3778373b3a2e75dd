/*
 * Shows a bottom menu for choosing an avatar source and runs a chain of external activities. The
 * camera or gallery supplies an image, a crop activity turns it into a square JPEG, and the crop
 * file's absolute path goes back to the caller under the "path" extra. The menu listener calls
 * openCamera or openGallery, and each result comes back to onActivityResult. That method starts
 * the crop step after a pick and finishes the activity after the crop. The two temporary file
 * targets live in fields that are saved and restored across recreation.
 */
package com.nordafen.im.me.profile.avatar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordafen.im.R;
import com.nordafen.im.LogUtils;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.FileStores;
import com.nordafen.im.AvatarMenuClickListener;
import com.nordafen.im.StatusBarUtils;

import java.io.File;

public class AvatarSettingActivity extends BaseActivity {

    /**
     * Request codes that tell the three results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CROP = 3;

    private TextView cameraItem;
    private TextView albumItem;
    private TextView cancelItem;
    /**
     * Target of the camera's output, kept so the crop step can read it and so it can be deleted
     * after cropping.
     */
    private File cameraFile;
    private File cropFile;
    private View.OnClickListener menuClickListener = new AvatarMenuClickListener(this);

    public static void openGallery(AvatarSettingActivity self) {
        self.startGallery();
    }

    public static void openCamera(AvatarSettingActivity self) {
        self.startCamera();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the file targets because the activity may be recreated while the camera or crop
        // screen is in front, and the returning result must still find its file.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            cropFile = (File) savedInstanceState.getSerializable("cropFile");
        }
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        setContentView(R.layout.profile_avatar_menu);
        cameraItem = (TextView) findViewById(R.id.menu_item1);
        albumItem = (TextView) findViewById(R.id.menu_item3);
        cancelItem = (TextView) findViewById(R.id.menu_cancle);
        cameraItem.setOnClickListener(menuClickListener);
        albumItem.setOnClickListener(menuClickListener);
        cancelItem.setOnClickListener(menuClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putSerializable("cropFile", cropFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and the
        // menu stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        startCrop(Uri.fromFile(cameraFile));
                    } else {
                        showToast("Failed to get avatar.");
                    }

                    break;
                case REQUEST_ALBUM:
                    if (data == null || data.getData() == null) {
                        showToast("Failed to get avatar.");
                    } else {
                        startCrop(data.getData());
                    }
                    break;
                case REQUEST_CROP:
                    // The crop activity writes to cropFile rather than returning data, so success
                    // is judged by whether that file exists.
                    if (cropFile != null && cropFile.exists()) {
                        Intent intent = new Intent();
                        intent.putExtra("path", cropFile.getAbsolutePath());
                        setResult(RESULT_OK, intent);
                        finish();
                        LogUtils.e("AvatarSettingActivity", "avatar path:" + cropFile.getAbsolutePath());
                    } else {
                        showToast("Failed to get avatar.");
                    }
                    // The camera photo is only an intermediate, so it is removed once cropping
                    // returns, whether or not the crop file was found.
                    if (cameraFile != null && cameraFile.exists()) {
                        cameraFile.delete();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCamera() {

        try {
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The output file is chosen before launching; a null result means external storage is
            // not mounted.
            cameraFile = createImageFile();
            if (cameraFile == null) {
                showToast("Failed to save avatar.");
            } else {
                cameraIntent.putExtra("output", Uri.fromFile(cameraFile));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }

        } catch (ActivityNotFoundException e) {
            showToast("Failed to get avatar.");
        }
    }

    private void startGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(galleryIntent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            showToast("Failed to get avatar.");
        }
    }

    private void startCrop(Uri uri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP", null);
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Asks for a 1:1 crop scaled to a 150 by 150 output, written to a file instead of
            // being returned in the result intent.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 150);
            cropIntent.putExtra("outputY", 150);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("circleCrop", true);

            cropFile = createImageFile();
            if (cropFile == null) {
                showToast("Failed to save avatar.");
            } else {
                cropIntent.putExtra("output", Uri.fromFile(cropFile));
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                cropIntent.putExtra("noFaceDetection", true);
                startActivityForResult(cropIntent, REQUEST_CROP);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            showToast("Failed to get avatar.");
        }

    }

    /**
     * Only builds a path under the photos directory, named by the current time in milliseconds
     * plus ".jpg"; it does not create the file itself. It returns null when external storage is
     * not mounted.
     */
    private static File createImageFile() {
        File imageFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = FileStores.getPhotosDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
            imageFile = new File(path);
        }
        return imageFile;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // The transition override comes after super.finish so that it applies to this closing
        // animation.
        super.finish();
        overridePendingTransition(R.anim.popup_show_from_bottom, R.anim.popup_hide_from_top);
    }
}
