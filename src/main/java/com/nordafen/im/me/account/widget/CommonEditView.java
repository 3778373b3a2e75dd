/*
 * Wraps a single text field, inflated from a layout, into a reusable form input. It can act as a
 * plain ID field, a numeric code field with a side control, a password field with a visibility
 * icon, or a phone field with a country-code view. Callers pick the mode with setEditType and read
 * the trimmed text through getContent. The check methods validate that text, and on failure they
 * show a tip, focus the field and hide the keyboard. initViews wires up listener objects built
 * with this instance, and static accessors let outside code read and write the private password
 * flag and tip view.
 */
package com.nordafen.im.me.account.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.R;
import com.nordafen.im.EditViewEditorActionListener;
import com.nordafen.im.PasswordToggleListener;
import com.nordafen.im.ContentTextWatcher;
import com.nordafen.im.KeyboardUtils;

public class CommonEditView extends FrameLayout {

    private EditText contentEdit;
    private ImageView passwordStateView;
    private boolean passwordVisible = false;
    private TextView tipView;
    private EditType editType = EditType.EDIT_COMMON;

    /**
     * Field initializers run right after the superclass constructor and before initViews, so these
     * listeners already hold a reference to this view before the child views they are attached to
     * exist.
     */
    private TextView.OnEditorActionListener editorActionListener = new EditViewEditorActionListener(this);
    private OnClickListener passwordClickListener = new PasswordToggleListener(this);

    private TextWatcher contentTextWatcher = new ContentTextWatcher(this);

    public CommonEditView(Context context) {
        super(context);
        initViews();
    }

    public CommonEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Shows the message, moves focus to the field and then hides the soft keyboard, leaving the
     * field focused with no keyboard shown.
     */
    public void setTip(String content) {
        tipView.setText(content);
        contentEdit.requestFocus();
        hideKeyboard();
    }

    public String getContent() {
        // Leading and trailing whitespace is dropped, so a field holding only spaces reads as
        // empty and fails checkNotEmpty.
        return contentEdit.getText().toString().trim();
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    public boolean checkNotEmpty(String tip) {
        if (!TextUtils.isEmpty(getContent())) {
            return true;
        } else {
            setTip(tip);
            return false;
        }
    }

    public boolean checkMinLength(String tip) {
        // Needs at least six characters after trimming: "  abc12 " trims to "abc12", which has
        // length 5, so the tip is shown and false is returned.
        if (!TextUtils.isEmpty(getContent()) && getContent().length() >= 6) {
            return true;
        } else {
            setTip(tip);
            return false;
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), contentEdit);
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    public void setEditType(EditType editType) {
        this.editType = editType;
        applyEditType();
    }

    /**
     * Replaces any filters already on the field with this single length limit. It also makes the
     * keyboard action Done, which is handled by the shared editor listener.
     */
    public void setEditMaxLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        contentEdit.setFilters(filters);
        contentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contentEdit.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Each branch sets only some of the views, and only three branches set the input type.
     * Anything a branch leaves alone keeps its state from the layout or an earlier call:
     * EDIT_COMMON after EDIT_PASSWORD, for example, keeps the password input type and the
     * passwordState visibility.
     */
    private void applyEditType() {
        if (editType == EditType.EDIT_COMMON) {
            findViewById(R.id.countryCode_view).setVisibility(View.GONE);
            findViewById(R.id.rightView).setVisibility(View.GONE);
            setHint(getResources().getString(R.string.login_seeya_id_hint));
        } else if (editType == EditType.EDIT_CODE) {
            findViewById(R.id.countryCode_view).setVisibility(View.GONE);
            findViewById(R.id.rightView).setVisibility(View.VISIBLE);
            findViewById(R.id.reqcode).setVisibility(View.VISIBLE);
            findViewById(R.id.code_drivider).setVisibility(View.VISIBLE);
            setHint(getResources().getString(R.string.signup_code_hint));
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (editType == EditType.EDIT_PASSWORD) {
            findViewById(R.id.countryCode_view).setVisibility(View.GONE);
            findViewById(R.id.rightView).setVisibility(View.VISIBLE);
            findViewById(R.id.reqcode).setVisibility(View.GONE);
            findViewById(R.id.code_drivider).setVisibility(View.GONE);
            findViewById(R.id.passwordState).setVisibility(View.VISIBLE);
            setHint(getResources().getString(R.string.signup_password_hint));
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (editType == EditType.EDIT_PHONE) {
            findViewById(R.id.countryCode_view).setVisibility(View.VISIBLE);
            findViewById(R.id.rightView).setVisibility(View.GONE);
            setHint(getResources().getString(R.string.signup_phone_hint));
            contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    private void initViews() {
        // Attaches the inflated layout directly to this FrameLayout (attachToRoot true), so the
        // findViewById calls below search its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_edittext_view, this, true);
        passwordStateView = (ImageView) findViewById(R.id.passwordState);
        passwordStateView.setOnClickListener(passwordClickListener);
        tipView = (TextView) findViewById(R.id.tipView);
        contentEdit = (EditText) findViewById(R.id.content);
        contentEdit.addTextChangedListener(contentTextWatcher);
    }

    /**
     * Applies the current passwordVisible flag without changing it: plain text and the shown icon
     * when true, masked text and the hidden icon when false. Afterwards it refocuses the field and
     * puts the cursor at the trimmed content's length, or at 0 when the content is empty.
     */
    private void refreshPasswordDisplay() {
        contentEdit.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        passwordStateView.setBackgroundResource(passwordVisible ? R.drawable.profile_me_password_showed : R.drawable.profile_me_password_unshowed);
        String content = getContent();
        contentEdit.requestFocus();
        contentEdit.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());
    }

    public enum EditType {
        EDIT_PASSWORD, EDIT_CODE, EDIT_COMMON, EDIT_PHONE
    }

    /**
     * These static accessors give outside code access to the password flag and tip view of the
     * passed instance. togglePasswordVisible only redraws from the flag, so the flag has to be
     * changed with setPasswordVisible before the display changes.
     */
    public static boolean isPasswordVisible(CommonEditView self) {
        return self.passwordVisible;
    }

    public static boolean setPasswordVisible(CommonEditView self, boolean visible) {
        return self.passwordVisible = visible;
    }

    public static void togglePasswordVisible(CommonEditView self) {
        self.refreshPasswordDisplay();
    }

    public static TextView getTipView(CommonEditView self) {
        return self.tipView;
    }
}
