/*
 * Task posted with a non-null search response: it hides the progress view, parses users from the
 * response data into the fragment, then shows the result list through a new adapter, or the
 * no-result view when no users came back.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.friends.search.CloudSearchFragment;

import org.json.JSONObject;

class SearchSuccessCallback extends TaskRunner.CallbackTask {

    final SearchResultCallback parent;
    final ApiResponse result;

    SearchSuccessCallback(SearchResultCallback parent, ApiResponse result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void callback(Exception exp) {
        CloudSearchFragment.getProgressView(this.parent.fragment).setShowing(false);

        JSONObject data = this.result.getData();
        // Null data leaves the views unchanged apart from the hidden progress view.
        if (data != null) {
            CloudSearchFragment.setUsers(this.parent.fragment, CloudSearchFragment.parseUsers(this.parent.fragment, data));

            if (CloudSearchFragment.getUsers(this.parent.fragment) != null) {
                if (CloudSearchFragment.getUsers(this.parent.fragment).isEmpty()) {
                    CloudSearchFragment.getProgressView(this.parent.fragment).setShowing(false);

                    // The no-result view is shown only while the notice view is hidden, so it does
                    // not appear over the notice.
                    if (CloudSearchFragment.getNoticeView(this.parent.fragment).getVisibility() == View.GONE) {
                        CloudSearchFragment.getNoResultView(this.parent.fragment).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A new adapter is built for each result and attached before the list is made
                    // visible.
                    CloudSearchFragment.setAdapter(this.parent.fragment, new CloudSearchAdapter((BaseActivity) this.parent.fragment.getActivity(), CloudSearchFragment.getUsers(this.parent.fragment)));
                    CloudSearchFragment.getListView(this.parent.fragment).setAdapter(CloudSearchFragment.getAdapter(this.parent.fragment));
                    CloudSearchFragment.getListView(this.parent.fragment).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
