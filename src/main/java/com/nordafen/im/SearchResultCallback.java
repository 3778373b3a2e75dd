/*
 * Receives the cloud search API result, clears the fragment's searching flag, records success or
 * failure analytics per search type, and posts a success or failure task through TaskRunner to
 * update the views.
 */
package com.nordafen.im;

import com.nordafen.im.friends.search.CloudSearchFragment;

public class SearchResultCallback implements GroupApi.ResultCallback<ApiResponse> {

    final CloudSearchFragment fragment;
    final String searchType;

    public SearchResultCallback(CloudSearchFragment fragment, String searchType) {
        this.fragment = fragment;
        this.searchType = searchType;
    }

    @Override
    public void onResult(ApiResponse response) {
        CloudSearchFragment.setSearching(fragment, false);

        if (response != null) {
            // Only submit_search and auto_search are recorded; any other type posts the task with
            // no analytics.
            if (this.searchType.equals("submit_search")) {
                UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_CloudSearchSubmit", "success");
            }

            if (this.searchType.equals("auto_search")) {
                UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_CloudSearchAuto", "success");
            }

            // A null response counts as failure; a non-null one goes to the success task even if
            // its data turns out empty.
            TaskRunner.post(new SearchSuccessCallback(this, response));
        } else {
            TaskRunner.post(new SearchFailureCallback(this));

            if (this.searchType.equals("submit_search")) {
                UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_CloudSearchSubmit", "fail");
            }

            if (this.searchType.equals("auto_search")) {
                UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_CloudSearchAuto", "fail");
            }
        }
    }
}
