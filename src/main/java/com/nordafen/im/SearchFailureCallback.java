/*
 * Task posted when a cloud search returns no response: it hides the progress view, shows the
 * notice view if the keyword box is empty or the no-result view otherwise, and toasts a failure
 * message.
 */
package com.nordafen.im;

import android.text.TextUtils;
import android.view.View;

import com.nordafen.im.friends.search.CloudSearchFragment;

class SearchFailureCallback extends TaskRunner.CallbackTask {

    final SearchResultCallback parent;

    SearchFailureCallback(SearchResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void callback(Exception exp) {
        CloudSearchFragment.getProgressView(this.parent.fragment).setShowing(false);

        if (TextUtils.isEmpty(CloudSearchFragment.getKeywordInput(this.parent.fragment).getText().toString())) {
            CloudSearchFragment.getNoticeView(this.parent.fragment).setVisibility(View.VISIBLE);
        } else {
            CloudSearchFragment.getNoResultView(this.parent.fragment).setVisibility(View.VISIBLE);
        }

        ToastUtils2.showToastResource(this.parent.fragment.getActivity(), R.string.add_frd_cloud_search_failed, 3000);
    }
}
