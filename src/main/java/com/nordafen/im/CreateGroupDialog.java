/*
 * Shows a text field inside a common dialog, with its hint taken from the "hint" argument. Callers
 * read the trimmed input through getInputText, and the OK and cancel hooks here do nothing.
 */
package com.nordafen.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class CreateGroupDialog extends CommonDialogFragment {
    private EditText editText;
    private String hint;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDialog(getActivity());
    }

    private void setupDialog(Context context) {
        super.setExpandToScreen(true);
        View contentView = addCustomView(context, R.layout.friends_create_group_dialog);
        editText = (EditText) contentView.findViewById(R.id.group_edit);
        // getArguments() must be non-null here; an empty or missing hint keeps the layout's own
        // hint.
        hint = getArguments().getString("hint");
        if (!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }
    }
    @Override
    public void onOkClicked() {
    }

    @Override
    public void onCancelClicked() {

    }
    /**
     * Valid only after onViewCreated has run, since editText is null before that.
     */
    public String getInputText(){
        return editText.getText().toString().trim();
    }
}
