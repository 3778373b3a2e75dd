package com.nordafen.im;

/**
 * Hears the relay's F2FGROUP_MEMBERS pushes for the number of a JoinGroupFragment and shows them on
 * the UI thread.
 */
class F2FMembersListener extends AbstractChatMessageListener {
    final JoinGroupFragment fragment;

    F2FMembersListener(JoinGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean filter(BaseMsg message) {
        // Pushes that arrive while the fragment has no number are ignored. The cast relies on
        // super.filter passing only F2FGroupMembersMsg.
        return super.filter(message) && fragment.number != null
                && fragment.number.equals(((F2FGroupMembersMsg) message).number);
    }

    @Override
    public void onMediaFinish(F2FGroupMembersMsg message) {
        TaskRunner.execute(new ShowF2FMembersTask(fragment, message));
    }
}
