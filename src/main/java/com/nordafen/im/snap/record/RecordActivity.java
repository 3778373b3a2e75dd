/*
 * Hosts the camera recording screen, which is made of a record fragment and a toolbar fragment
 * looked up by id in its layout. After the layout is set, bindFragments links the toolbar to the
 * record fragment and gives the toolbar a result callback tied to this activity. When a child
 * activity started with request code 256 returns OK, the path it sent as "preview_photo_path" is
 * returned to this activity's caller under "key_path", with type PHOTO. The activity then
 * finishes.
 */
package com.nordafen.im.snap.record;

import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.ChatMessage;
import android.support.v4.app.FragmentManager;
import com.nordafen.im.R;
import com.nordafen.im.RecordResultCallback;

public class RecordActivity extends BaseActivity {
    private RecordFragment recordFragment;
    private ToolbarFragment toolbarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_record);
        // Must come after setContentView, because the fragments are found by id in the inflated
        // layout.
        bindFragments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request 256 is handled. Other codes, and a 256 result that is not OK, set no
            // result and leave the activity open.
            case 256:
                if (resultCode == RESULT_OK) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("key_path", data.getStringExtra("preview_photo_path"));
                    resultIntent.putExtra("key_type", ChatMessage.MessageType.PHOTO.toString());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindFragments() {
        FragmentManager fm = getSupportFragmentManager();
        recordFragment = (RecordFragment) fm.findFragmentById(R.id.record_view);
        toolbarFragment = (ToolbarFragment) fm.findFragmentById(R.id.toolbar_view);
        // bindRecordFragment also hands the record fragment's filter and theme listeners to the
        // toolbar's filter and theme views.
        toolbarFragment.bindRecordFragment(recordFragment);
        toolbarFragment.setCallback(new RecordResultCallback(this));
    }
}
