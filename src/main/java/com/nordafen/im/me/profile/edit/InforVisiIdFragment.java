/*
 * Lets the user enter an ID, checks it locally and for a network connection, then shows a dimmed
 * progress overlay and sends it as the preferred name through CognitoSignInProvider, reporting to
 * updateHandler. When the stored token has expired, the token is refreshed first with a
 * VisiIdUploadCallback that carries on afterwards. The listener, task and callback classes are all
 * built with this fragment and call back through the static methods to read views, load the
 * dataset or save the username. The keyboard opens when the view is created and is closed on
 * submit or when the host activity finishes.
 */
package com.nordafen.im.me.profile.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.CognitoSignInProvider;
import com.nordafen.im.KeyboardUtils;
import com.nordafen.im.NetworkInfoHelper;
import com.nordafen.im.R;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.ToastUtils2;
import com.nordafen.im.UserCenter;
import com.nordafen.im.VisiIdClearClickListener;
import com.nordafen.im.VisiIdEditorActionListener;
import com.nordafen.im.VisiIdSyncTask;
import com.nordafen.im.VisiIdTextWatcher;
import com.nordafen.im.VisiIdToastCallback;
import com.nordafen.im.VisiIdUpdateHandler;
import com.nordafen.im.VisiIdUploadCallback;
import com.nordafen.im.DeleteUserPoolHandler;
import com.nordafen.im.me.account.widget.ProgressView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InforVisiIdFragment extends BaseFragment {
    private EditText visiIdEdit;
    private Button clearButton;
    private ProgressView progressView;
    /**
     * These four helpers exist before any view does; the last three are attached to views in
     * initViews, while updateHandler is passed with each update request.
     */
    private UpdateAttributesHandler updateHandler = new VisiIdUpdateHandler(this);
    private TextWatcher textWatcher = new VisiIdTextWatcher(this);
    private TextView.OnEditorActionListener editorActionListener = new VisiIdEditorActionListener(this);
    private View.OnClickListener clickListener = new VisiIdClearClickListener(this);

    // Accessors used by the listeners and callbacks of this fragment.
    public static void requestLoadDataset(InforVisiIdFragment fragment) {
        fragment.loadDataset();
    }

    public static void requestSaveUsername(InforVisiIdFragment fragment, String visiId) {
        fragment.saveUsername(visiId);
    }

    public static ProgressView getProgressView(InforVisiIdFragment fragment) {
        return fragment.progressView;
    }

    public static EditText getVisiIdEdit(InforVisiIdFragment fragment) {
        return fragment.visiIdEdit;
    }

    public static UpdateAttributesHandler getUpdateHandler(InforVisiIdFragment fragment) {
        return fragment.updateHandler;
    }

    public static Button getClearButton(InforVisiIdFragment fragment) {
        return fragment.clearButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the root element's layout_ attributes are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.profile_me_info_visiid_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    public void submitVisiId() {
        String vid = visiIdEdit.getText().toString().trim();
        // Fails when the trimmed text is empty, the field holds three characters or fewer, or the
        // trimmed text does not start with an ASCII letter; "abcd" passes, while "abc" and "1abc"
        // both show the limit toast.
        if (TextUtils.isEmpty(vid) || visiIdEdit.length() <= 3 || !isValidVisiId(vid)) {
            ToastUtils2.showToast(getActivity(),
                    getResources().getString(R.string.info_visiid_limit_toast), 2000);
            return;
        }
        Pair<Boolean, Boolean> pair = NetworkInfoHelper.getConnectionState(getActivity());
        // Both flags of the pair are checked together: the no-network toast is shown and the
        // request dropped only when both are false.
        if (!pair.first && !pair.second) {
            ToastUtils2.showToast(getActivity(),
                    getResources().getString(R.string.profile_no_network), 2000);
            return;
        }
        // The overlay is shown here and never hidden in this method; getProgressView exposes it to
        // the handler and callback classes.
        progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
        hideKeyboard();
            // A valid token updates the preferred name directly; an expired one is refreshed first
            // and the callback continues.
            if (!UserCenter.getInstance().isTokenExpired()) {
                CognitoSignInProvider.getInstance().updatePreferredName(visiIdEdit.getText().toString().trim(), updateHandler);
            }else {
                updateUserInfo();
            }
    }

    private void updateUserInfo() {
        UserCenter.getInstance().refreshToken(new VisiIdUploadCallback(this));
    }

    private void loadDataset() {
        Dataset dataset = UserCenter.getInstance().getDataset();
        TaskRunner.execute(new VisiIdSyncTask(this, dataset));
    }

    /**
     * The local "username" entry is removed before the VisiIdToastCallback is queued, so that task
     * never sees the old value in the dataset.
     */
    private void saveUsername(final String visiId) {
        clearUsername();
        TaskRunner.execute(new VisiIdToastCallback(this, visiId));
    }

    private void clearUsername() {
        Dataset dataset = UserCenter.getInstance().getDataset();
        // Works on whatever dataset UserCenter currently returns, the same source loadDataset
        // passes to its sync task.
        dataset.remove("username");
    }

    public void refreshVisiIdState(){
        // Deleting the preferred name reports to a DeleteUserPoolHandler built with this fragment.
        CognitoSignInProvider.getInstance().deletePreferredName(new DeleteUserPoolHandler(this));
    }

    /**
     * Only the first character is tested; "a1_#" returns true, "9abc" false, and a non-ASCII
     * letter such as "é" also false because the class covers only a-z and A-Z. An empty string
     * returns false without compiling the pattern.
     */
    private boolean isValidVisiId(String vid) {
        boolean vidstart = false;
        if (!vid.isEmpty()) {
            String firstletter = vid.substring(0, 1);
            String regex = "[a-zA-Z]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(firstletter);
            vidstart = matcher.matches();
        }
        return vidstart;
    }

    private void initViews(View v) {
        visiIdEdit = (EditText) v.findViewById(R.id.info_visiid_edittext);
        clearButton = (Button) v.findViewById(R.id.clear_nickname_text);
        progressView = (ProgressView) v.findViewById(R.id.progressView);
        visiIdEdit.addTextChangedListener(textWatcher);
        visiIdEdit.setOnEditorActionListener(editorActionListener);
        clearButton.setOnClickListener(clickListener);
        // The keyboard opens as soon as the view exists so the field is ready for typing.
        KeyboardUtils.showKeyboard(getContext(), visiIdEdit);
    }

    public void hideKeyboard() {
        // Skips the call when the fragment is detached from its activity, since there is then no
        // window to close the keyboard in.
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), visiIdEdit);
        }
    }

}
