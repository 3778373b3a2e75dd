package com.nordafen.im;

/**
 * Result of joining a face-to-face group: on success the group is fetched, so that it is stored
 * before its chat opens.
 */
class JoinGroupCallback implements CloudCallback<ApiResponse>, GroupApi.ResultCallback<Group> {
    final JoinGroupFragment fragment;

    JoinGroupCallback(JoinGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The join alone opens nothing; onResult receives the fetched group.
        GroupApi.fetchGroup(fragment.groupId, this);
    }

    @Override
    public void onFailed(ApiResponse response) {
        // A null group means failure; the task then shows an error and re-enables joining.
        TaskRunner.execute(new JoinGroupResultTask(fragment, null));
    }

    @Override
    public void onResult(Group group) {
        TaskRunner.execute(new JoinGroupResultTask(fragment, group));
    }
}
