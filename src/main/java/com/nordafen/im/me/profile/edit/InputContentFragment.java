/*
 * Shows one of two input areas, a nickname field that also serves for remarks or an introduction
 * field, chosen by configureForLaunch. That method stores the launch name, reads the prefill
 * "modifyContent" extra from the host activity's intent, switches layout visibility and attaches
 * the shared watcher, editor-action and clear listeners only to the field in use. getInputText
 * later reads the trimmed text from that same field, so configureForLaunch must run first. The
 * listener classes reach the fields, clear buttons and size label through the static getters.
 */
package com.nordafen.im.me.profile.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordafen.im.AppLogger;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.ContentClearClickListener;
import com.nordafen.im.ContentEditorActionListener;
import com.nordafen.im.ContentTextWatcher2;
import com.nordafen.im.KeyboardUtils;
import com.nordafen.im.R;

public class InputContentFragment extends BaseFragment {
    private EditText nicknameEdit;
    private EditText contentEdit;
    private Button nicknameClear;
    private Button introClear;
    private TextView sizeText;
    private LinearLayout introLayout;
    private LinearLayout nicknameLayout;
    private String launchName;
    private String modifyContent;
    /**
     * One instance of each is shared; a given launch name attaches them to only one of the two
     * fields.
     */
    private TextWatcher textWatcher = new ContentTextWatcher2(this);
    private TextView.OnEditorActionListener editorActionListener = new ContentEditorActionListener(this);
    private View.OnClickListener clickListener = new ContentClearClickListener(this);

    // Accessors used by the listeners of this fragment.
    public static Button getNicknameClearButton(InputContentFragment fragment) {
        return fragment.nicknameClear;
    }

    public static Button getIntroClearButton(InputContentFragment fragment) {
        return fragment.introClear;
    }

    public static TextView getSizeText(InputContentFragment fragment) {
        return fragment.sizeText;
    }

    public static EditText getNicknameEdit(InputContentFragment fragment) {
        return fragment.nicknameEdit;
    }

    public static EditText getContentEdit(InputContentFragment fragment) {
        return fragment.contentEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_me_edit_input_content_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void configureForLaunch(String launchName) {
        AppLogger.debug("InputContentFragment","launchName=="+launchName);
        this.launchName = launchName;
        // The prefill comes from the host activity's intent; when it is null or empty the field
        // keeps its existing text.
        modifyContent = getActivity().getIntent().getStringExtra("modifyContent");
        Log.i("InputContentFragment", "mContent==" + modifyContent);
        // launchName must be non-null here; an unknown value matches no branch, so neither layout
        // changes and no listeners are attached.
        if (this.launchName.equals("launch_nickname")) {
            introLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.VISIBLE);
            nicknameClear.setOnClickListener(clickListener);
            watchEditText(nicknameEdit);
        }
        if (this.launchName.equals("launch_introduction")) {
            introLayout.setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.GONE);
            introClear.setOnClickListener(clickListener);
            watchEditText(contentEdit);
        }
        // Remarks use the nickname field and layout, set up exactly as in the nickname branch.
        if (this.launchName.equals("launch_friend_profile_set_remark")) {
            introLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.VISIBLE);
            nicknameClear.setOnClickListener(clickListener);
            watchEditText(nicknameEdit);
        }
    }

    private void watchEditText(EditText editText) {
        // Listeners are attached before the prefill is set, so the watcher also reacts to the
        // prefill text.
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
        if (!TextUtils.isEmpty(modifyContent)) {
            editText.setText(modifyContent);
            // Puts the cursor after the prefill, so "Hello" leaves it at position 5.
            editText.setSelection(modifyContent.length());
        }
    }

    public String getInputText() {
        // Must run after configureForLaunch, since launchName is dereferenced; an unknown name
        // returns "", which the activity handles as empty input.
        if (launchName.equals("launch_introduction")) {
            return contentEdit.getText().toString().trim();
        }
        if (launchName.equals("launch_nickname")) {
            return nicknameEdit.getText().toString().trim();
        }
        if (launchName.equals("launch_friend_profile_set_remark")) {
            return nicknameEdit.getText().toString().trim();
        }
        return "";
    }

    private void initViews(View v) {
        introLayout = (LinearLayout) v.findViewById(R.id.introduction_layout);
        nicknameLayout = (LinearLayout) v.findViewById(R.id.nickname_layout);
        contentEdit = (EditText) v.findViewById(R.id.input_content);
        nicknameEdit = (EditText) v.findViewById(R.id.nickname_edittext);
        nicknameClear = (Button) v.findViewById(R.id.clear_nickname_text);
        introClear = (Button) v.findViewById(R.id.clear_introduction);
        sizeText = (TextView) v.findViewById(R.id.input_text_size);
    }

    public void clearFocusAndHide(){
        // Both fields are cleared and both keyboards hidden because this method does not track
        // which field is showing.
        nicknameEdit.clearFocus();
        contentEdit.clearFocus();
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), nicknameEdit);
            KeyboardUtils.hideKeyboard(getActivity(), contentEdit);
        }
    }

    /**
     * Returns the prefill read by configureForLaunch, or null if that has not run yet.
     */
    public String getModifyContent() {
        return modifyContent;
    }

}
