/*
 * Lets the signed-in user add friends from the phone's address book. After the view is built,
 * loadData checks READ_CONTACTS and starts ContactsReadTask. The upload result, through
 * ReportResultCallback and the ReportListener, fills the shared lists contactList, visiUsers,
 * nonVisiUsers, selectedUsers and addedUsers before showContacts builds the indexed list. That
 * list shows non-VISI contacts in the index adapter and VISI users in a starred section with
 * per-row add buttons. A bottom Add All row is shown or hidden by the SelectionListener according
 * to the size of selectedUsers. Row taps, add results and returning from a profile in onResume
 * change selection and friend state afterwards.
 */
package com.nordafen.im;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordafen.im.me.account.widget.ProgressView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Add friend from phone contacts
 */

public class AddFriendContactsFragment extends BaseFragment {
    /**
     * Every matched contact, VISI users first and then non-VISI ones; ReportResultCallback appends
     * to it.
     */
    List<ContactItem> contactList = new ArrayList<>();
    /**
     * VISI users with sorted non-friends placed before sorted friends; backs the starred section
     * and is searched by updateUserState.
     */
    List<ContactItem> visiUsers = new ArrayList<>();
    /**
     * Contacts whose numbers have no VISI account, in server order; they become the index
     * adapter's data.
     */
    List<ContactItem> nonVisiUsers = new ArrayList<>();
    /**
     * VISI users who are not friends yet. They start out preselected from the upload result, Add
     * All sends exactly this list, and Add All is shown only while it holds two or more entries.
     */
    List<ContactItem> selectedUsers = new ArrayList<>();
    /**
     * VISI users who were already friends when the upload answered.
     */
    List<ContactItem> addedUsers = new ArrayList<>();

    private IndexableLayout indexableLayout;
    private InviteFriendsAdapter indexAdapter;
    private HeaderSectionAdapter headerSection;
    private ContactsSectionAdapter contactsSection;
    private BottomSectionAdapter bottomSection;
    LinearLayout noContactsLayout;
    CommonDialogFragment retryDialog;
    /**
     * Dimming overlay shown while contacts load and while Add All runs; the outcome tasks hide it
     * again.
     */
    ProgressView progressView;
    /**
     * Installed by loadData; ReportResultCallback calls it and skips the call when it is null.
     */
    ReportListener reportListener;
    /**
     * BottomSectionAdapter replaces this when it creates its row; selection changes then report
     * whether fewer than two or at least two users are selected.
     */
    public SelectionListener listener;
    /**
     * Contact whose profile was last opened from a row, so onResume can refresh that user's state
     * on return.
     */
    ContactItem clickedUser;

    /**
     * Request code that onRequestPermissionsResult matches before loading contacts.
     */
    static final int REQUEST_READ_CONTACTS = 1;

    /**
     * Report network result callback.
     *
     */
    public interface ReportListener {
        /**
         * Called by ReportResultCallback after a parsed upload response; ReportCallbackImpl turns
         * it into a LoadSuccessTask.
         */
        void onReportSuccess();

        /**
         * Called for a null response, a missing users array or an entry that fails to parse.
         */
        void onReportFailure();
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    /**
     * Invite list update callback.
     *
     */
    public interface SelectionListener {
        /**
         * Called when fewer than two users are selected; BottomButtonListener hides Add All here.
         */
        void onFewerThanTwo();

        /**
         * Called when two or more users are selected; BottomButtonListener shows Add All here.
         */
        void onTwoOrMore();
    }

    /**
     * BottomSectionAdapter calls this when it creates its row, replacing whatever listener was set
     * before.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Comparator to sort contacts by sort key.
     */
    static Comparator<ContactItem> contactComparator = new ContactNameComparator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // clickedUser is never cleared, so every later resume re-reads that user, and the fresh
        // friend flag from GroupApi may add it to or drop it from the selection.
        if (clickedUser != null) {
            User user = GroupApi.getUser(clickedUser.user.id);
            updateUserState(user);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_frd_contacts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before loadData, because loadContacts shows progressView straight away.
        initViews(view);
        loadData();
    }

    /**
     * Only looks up views and creates the index adapter; the adapter is attached to the layout
     * later in showContacts, once data exists.
     */
    private void initViews(View view) {
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        indexableLayout.setOverlayStyle_Center();
        indexAdapter = new InviteFriendsAdapter(getContext());
        noContactsLayout = (LinearLayout) view.findViewById(R.id.no_contacts_layout);
    }

    /**
     * Installs the report listener before loading so the upload result has somewhere to go. The
     * contacts are read once READ_CONTACTS is granted; if the user refuses, the empty address book
     * is reported as such.
     */
    public void loadData() {
        setReportListener(new ReportCallbackImpl(this));
        // Without the permission the method returns here, and loading resumes from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
            return;
        }
        loadContacts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // loadContacts runs for this request code whatever grantResults holds.
        if (requestCode == REQUEST_READ_CONTACTS) {
            loadContacts();
        }
    }

    /**
     * load contacts.
     */
    final void loadContacts() {
        // The overlay stays up until an outcome task (LoadSuccessTask, LoadFailureTask,
        // NoContactsTask or NoUsersTask) hides it.
        progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
        // RetryDialogListener also calls this, so a retry reads the address book and uploads it
        // again.
        TaskRunner.execute(new ContactsReadTask(this));
    }


    /**
     * show UI.
     */
    void showContacts(List<ContactItem> invitedUsers, List<ContactItem> visiFriendsList) {
        indexableLayout.setAdapter(indexAdapter);
        indexAdapter.setDatas(toAdapterItems(invitedUsers));
        indexableLayout.setCompareMode(0);
        indexAdapter.setOnItemContentClickListener(new ContactItemClickListener(this));

        List<String> strings = new ArrayList<>();
        // Each one-row header section gets this single placeholder entry as its data.
        strings.add("");
        // With no non-VISI contacts, the index bar is hidden and the header title row is left out.
        if (invitedUsers.size() <= 0) {
            indexableLayout.setIndexBarVisibility(false);
        } else {
            headerSection = new AddFriendContactsFragment.HeaderSectionAdapter(null, null, strings);
            indexableLayout.addHeaderAdapter(headerSection);
        }

        // The Add All section is always added; creating its view holder installs the
        // BottomButtonListener.
        bottomSection = new BottomSectionAdapter(null, null, strings);
        indexableLayout.addHeaderAdapter(bottomSection);

        // The starred section exists only when VISI users exist; the methods that notify
        // contactsSection depend on it having been created here.
        if (visiFriendsList.size() > 0) {
            contactsSection = new ContactsSectionAdapter("★", null, toAdapterItems(visiFriendsList));
            indexableLayout.addHeaderAdapter(contactsSection);
        }
    }

    /**
     * Returns the fragment's own list, not a copy.
     */
    public List<ContactItem> getContactList() {
        return contactList;
    }

    /**
     * Wraps each item in a ContactWrapper in the same order; an empty list gives an empty result.
     */
    private List<ContactWrapper> toAdapterItems(List<ContactItem> list) {
        List<ContactWrapper> result = new ArrayList<>();
        for (ContactItem item : list) {
            result.add(new ContactWrapper(item));
        }
        return result;
    }


    /**
     * add single friend.
     */
    void addFriend(ContactItem selectUser, ContactsSectionAdapter.ContactViewHolder holder) {
        // Nothing happens without a contact or a signed-in user id; otherwise the row swaps its
        // add button for a spinner until AddFriendResultTask2 settles it.
        if (selectUser != null && !TextUtils.isEmpty(UserCenter.getInstance().getUserId())) {
            holder.loadingBar.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            GroupApi.addFriend(selectUser.user, new AddFriendCallback2(this, holder, selectUser));
        }
    }


    final void showRetryDialog() {
        // A new dialog is created only when none exists or the last one is not visible, so a
        // second failure while the dialog is up does not open another.
        if (retryDialog == null || !retryDialog.isVisible()) {
            Bundle bundle = new Bundle();
            String content = getString(R.string.common_tip_network_error);
            String ok = getString(R.string.common_operate_Retry);
            bundle.putString("content", content);
            bundle.putString("ok_text", ok);
            // RetryDialogListener reloads contacts on OK and dismisses the dialog on cancel.
            retryDialog = new RetryDialogListener(this);
            retryDialog.setButtonType(CommonDialogFragment.ButtonType.TWOBUTTON);
            retryDialog.setArguments(bundle);
            retryDialog.show(getFragmentManager(), "RetryUploadContacts");
        }
    }

    /**
     * Update user state after clicking on user item.
     */
    public void updateUserState(User user) {
        ContactItem selectedItem = null;
        // The guard matches the condition under which showContacts creates contactsSection, which
        // is notified below.
        if (visiUsers.size() > 0) {
            for (int i = 0; i < visiUsers.size(); i++) {
                // Items are matched by user id, and only the isFriend flag is copied onto the
                // stored item.
                if (visiUsers.get(i).user.id.equals(user.id)) {
                    selectedItem = visiUsers.get(i);
                    visiUsers.get(i).user.isFriend = user.isFriend;
                    visiUsers.set(i, visiUsers.get(i));
                }
            }
            // A user who is still not a friend goes back into the selection, and one who is now a
            // friend is removed from it.
            if (selectedItem != null) {
                if (!user.isFriend) {
                    if (!isSelectedUser(user)) {
                        selectedUsers.add(selectedItem);
                    }
                } else {
                    if (isSelectedUser(user)) {
                        selectedUsers.remove(selectedItem);
                    }
                }
            }
            // Example: with three users selected and the refreshed one now a friend, the count
            // drops to two and onTwoOrMore keeps Add All visible.
            if (listener != null) {
                if (selectedUsers.size() >= 2) {
                    listener.onTwoOrMore();
                } else {
                    listener.onFewerThanTwo();
                }
            }
            contactsSection.notifyDataSetChanged();
        }
    }

    /**
     * Compares by user id rather than object identity, so a separately built item for the same
     * user still counts as selected.
     */
    private boolean isSelectedUser(User user) {
        boolean result = false;
        for (ContactItem selectedUser : selectedUsers) {
            if (selectedUser.user.id.equals(user.id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Called after a successful Add All; setting isFriend on every VISI user makes each row bind
     * with the added icon.
     */
    final void selectAllVisiUsers() {
        for (int i = 0; i < visiUsers.size(); i++) {
            visiUsers.get(i).user.isFriend = true;
            visiUsers.set(i, visiUsers.get(i));
        }
        contactsSection.notifyDataSetChanged();
    }


    /**
     * Return range label for number of contacts.
     */
    String getCountRangeLabel(int contactsCount) {
        // Buckets a count for analytics: exact labels for 0 to 5, then ranges with an inclusive
        // upper bound. For example, 12 gives ">10, <=15" and 5001 gives ">5000". A negative count
        // matches no branch and keeps the initial value.
        String countRange = "";
        if (contactsCount == 0) {
            countRange = "=0";
        } else if (contactsCount == 1) {
            countRange = "=1";
        } else if (contactsCount == 2) {
            countRange = "=2";
        } else if (contactsCount == 3) {
            countRange = "=3";
        } else if (contactsCount == 4) {
            countRange = "=4";
        } else if (contactsCount == 5) {
            countRange = "=5";
        } else if (contactsCount > 5 && contactsCount <= 10) {
            countRange = ">5, <=10";
        } else if (contactsCount > 10 && contactsCount <= 15) {
            countRange = ">10, <=15";
        } else if (contactsCount > 15 && contactsCount <= 20) {
            countRange = ">15, <=20";
        } else if (contactsCount > 20 && contactsCount <= 25) {
            countRange = ">20, <=25";
        } else if (contactsCount > 25 && contactsCount <= 50) {
            countRange = ">25, <=50";
        } else if (contactsCount > 50 && contactsCount <= 100) {
            countRange = ">50, <=100";
        } else if (contactsCount > 100 && contactsCount <= 150) {
            countRange = ">100, <=150";
        } else if (contactsCount > 150 && contactsCount <= 200) {
            countRange = ">150, <=200";
        } else if (contactsCount > 200 && contactsCount <= 250) {
            countRange = ">200, <=250";
        } else if (contactsCount > 250 && contactsCount <= 300) {
            countRange = ">250, <=300";
        } else if (contactsCount > 300 && contactsCount <= 500) {
            countRange = ">300, <=500";
        } else if (contactsCount > 500 && contactsCount <= 1000) {
            countRange = ">500, <=1000";
        } else if (contactsCount > 1000 && contactsCount <= 2000) {
            countRange = ">1000, <=2000";
        } else if (contactsCount > 2000 && contactsCount <= 3000) {
            countRange = ">2000, <=3000";
        } else if (contactsCount > 3000 && contactsCount <= 5000) {
            countRange = ">3000, <=5000";
        } else if (contactsCount > 5000) {
            countRange = ">5000";
        }
        return countRange;
    }

    /**
     * Toggle the selection state of the VISI user.
     */
    public void toggleSelection(ContactItem contactItem) {
        if (contactItem != null && contactItem.user != null) {
            String userId = contactItem.user.id;
            // The friend flag is refreshed from UserManager first, so the decision uses the cached
            // state when there is one.
            User user = UserManager.getInstance().getUser(userId);
            if (user != null) {
                contactItem.user.isFriend = user.isFriend;
            }
            // A selected item is removed only when it is now a friend, and an unselected one is
            // added only when it is not a friend; a selected non-friend or an unselected friend
            // stays as it is.
            boolean contains = containsUser(selectedUsers, contactItem);
            if (contains) {
                for (int i = 0; i < selectedUsers.size(); i++) {
                    if (selectedUsers.get(i).user.id.equals(contactItem.user.id) && contactItem.user.isFriend) {
                        selectedUsers.remove(selectedUsers.get(i));
                    }
                }
            } else {
                if (!contactItem.user.isFriend)
                    selectedUsers.add(contactItem);
            }
        }
        // Both adapters redraw, and the listener hears the count even when contactItem was null;
        // for example, one selected user gives onFewerThanTwo, which hides Add All.
        contactsSection.notifyDataSetChanged();
        indexAdapter.notifyDataSetChanged();

        if (listener != null) {
            if (selectedUsers.size() < 2) {
                listener.onFewerThanTwo();
            } else {
                listener.onTwoOrMore();
            }
        }
    }

    /**
     * Id-based membership test over any list; it stops at the first match and returns false for an
     * empty list.
     */
    private boolean containsUser(List<ContactItem> list, ContactItem contactItem) {
        boolean result = false;
        for (ContactItem itemValue : list) {
            if (itemValue.user.id.equals(contactItem.user.id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Table header section adapter.
     */
    class HeaderSectionAdapter extends IndexableHeaderAdapter {

        public HeaderSectionAdapter(String indexBarTitle, String description, List list) {
            super(indexBarTitle, description, list);
        }

        /**
         * Each section returns its own view type (header 3, bottom 2, contacts 1), so the shared
         * list keeps their holders apart.
         */
        @Override
        public int getItemViewType() {
            return 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.common_content_view_list_header_title, parent, false);
            HeaderViewHolder headerHolder = new HeaderViewHolder(inflate);
            headerHolder.headerLayout.setVisibility(View.VISIBLE);
            return headerHolder;
        }

        /**
         * The title row is static, so there is nothing to bind.
         */
        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {

        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            LinearLayout headerLayout;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerLayout = (LinearLayout) itemView.findViewById(R.id.header);
            }
        }
    }

    /**
     * Bottom "Add All" section adapter.
     */

    class BottomSectionAdapter extends IndexableHeaderAdapter {
        // outer fragment, used by the listeners of this section
        final AddFriendContactsFragment fragment = AddFriendContactsFragment.this;

        public BottomSectionAdapter(String indexBarTitle, String description, List list) {
            super(indexBarTitle, description, list);
        }

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.add_frd_bottom_layout, parent, false);
            BottomViewHolder holder = new BottomViewHolder(inflate);
            // The button starts hidden while fewer than two users are selected.
            if (selectedUsers.size() < 2) {
                holder.addAllButton.setVisibility(View.GONE);
            }
            // Replaces the fragment's SelectionListener with one bound to this holder, so later
            // selection changes show or hide this button.
            setListener(new BottomButtonListener(this, holder));
            // Add All sends all selected users in one batch request.
            holder.addAllButton.setOnClickListener(new AddAllClickListener(this, holder));
            return holder;
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {
        }

        class BottomViewHolder extends RecyclerView.ViewHolder {

            LinearLayout addAllButton;

            public BottomViewHolder(View itemView) {
                super(itemView);
                addAllButton = (LinearLayout) itemView.findViewById(R.id.frd_add_all_btn);
            }

        }
    }


    /**
     * Table body section adapter.
     */
    class ContactsSectionAdapter extends IndexableHeaderAdapter {
        // outer fragment, used by the listeners of this section
        final AddFriendContactsFragment fragment = AddFriendContactsFragment.this;

        public ContactsSectionAdapter(String indexBarTitle, String description, List list) {
            super(indexBarTitle, description, list);
        }

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.contacts_view_item, parent, false);
            return new ContactViewHolder(inflate);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {
            ContactViewHolder viewHolder = (ContactViewHolder) holder;
            final ContactWrapper contactWrapper;
            // Entities that are not ContactWrapper leave the holder as it was.
            if (entity instanceof ContactWrapper) {
                contactWrapper = (ContactWrapper) entity;
                ImageLoadHelper.loadUserAvatar(getContext(), contactWrapper.contact.user, viewHolder.avatarView);
                // The name line shows the address-book name; the second line shows the VISI
                // display name.
                viewHolder.nameView.setText(contactWrapper.contact.contact.name);
                viewHolder.phoneView.setText(contactWrapper.contact.user.getDisplayName());

                // Row state is derived from isFriend on every bind, so callers update rows by
                // changing that flag and notifying the adapter.
                if (contactWrapper.contact.user.isFriend) {
                    viewHolder.addedIcon.setVisibility(View.VISIBLE);
                    viewHolder.addButton.setVisibility(View.GONE);
                } else {
                    viewHolder.addedIcon.setVisibility(View.GONE);
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                }

                // Listeners are recreated on each bind, so a recycled holder acts on its current
                // contact.
                viewHolder.addButton.setOnClickListener(new AddButtonClickListener(this, contactWrapper, viewHolder));
                viewHolder.infoLayout.setOnClickListener(new ContactItemClickListener2(this, contactWrapper));
            }
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {

            ImageView avatarView;
            TextView nameView;
            TextView phoneView;
            ImageView addButton;
            ImageView addedIcon;
            LinearLayout infoLayout;
            /**
             * Shown instead of addButton while a single add request is pending.
             */
            ProgressBar loadingBar;

            public ContactViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.icon);
                nameView = (TextView) itemView.findViewById(R.id.name);
                phoneView = (TextView) itemView.findViewById(R.id.phone);
                addButton = (ImageView) itemView.findViewById(R.id.add_frd_btn);
                addedIcon = (ImageView) itemView.findViewById(R.id.add_frd_added);
                infoLayout = (LinearLayout) itemView.findViewById(R.id.contacts_info);
                loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_progressbar);
            }

        }
    }

}
