/*
 * Contact picker that either invites friends into a group, opens a one-to-one chat, or creates a
 * new group. The "group_id" and "user_id" arguments choose the mode. LoadContactsTask loads and
 * marks the friends, SearchTextWatcher filters them, and InviteMembersCallback or
 * CreateGroupCallback handle the server reply. These helpers reach into the package-private fields
 * below.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class CreateGroupSearchFragment extends BaseFragment {
    /**
     * Package-private so the helper tasks and watchers in this package can read and update them.
     */
    IndexableLayout indexableLayout;
    ProgressView progressView;
    ContactSearchAdapter adapter;
    EditText searchEdit;
    private ImageView searchImage;
    private LinearLayout menuLayout;
    private CustomHorizontalScrollView horizontalMenu;
    private List<User> contacts;
    /**
     * Filled by LoadContactsTask only when groupId is set; friends found here are shown as
     * un-selectable.
     */
    List<GroupMember> groupMembers = null;
    String groupId;
    String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.creat_group_chat_search_layout , container , false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing bundle gives "", and a bundle without the key gives null; TextUtils.isEmpty
        // treats both as empty.
        groupId = getArguments() == null ? "" : getArguments().getString("group_id");
        userId = getArguments() == null ? "" : getArguments().getString("user_id");
        // initViews must run first, because LoadContactsTask's callback uses adapter and
        // searchEdit.
        initViews(view);
        loadData();
    }

    public void submit() {
        contacts = adapter.getSelectedContacts(); // contacts selected
        if (contacts == null || contacts.size() > 0) {
            progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
            // Invite mode; the overlay stays up until InviteResultTask hides it.
            if (!TextUtils.isEmpty(groupId)) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                GroupApi.inviteMembers(group, contacts, new InviteMembersCallback(this));
            } else {
                // Example: with userId set, a found user and one pick, the list grows to 2 and a
                // group is created. With no userId and one pick, size 1 opens a direct chat.
                if (!TextUtils.isEmpty(userId)) {
                    User addedFriend = UserManager.getInstance().getUser(userId);
                    if (addedFriend != null) {
                        // Index 0 puts the existing chat partner first in the new member list.
                        contacts.add(0, addedFriend);
                    }
                }
                if (contacts.size() == 1) {
                    // Hidden here because no asynchronous call follows to hide it.
                    progressView.setShowing(false);
                    Intent intent = new Intent(AppContext.getContext(), ChatActivity.class);
                    intent.putExtra("session_id", contacts.get(0).id);
                    intent.putExtra("session_isgroup", false);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    GroupApi.createGroup(contacts, new CreateGroupCallback(this));
                }
            }
        }
    }

    private void initViews(View view) {
        progressView = view.findViewById(R.id.progressView);
        indexableLayout = view.findViewById(R.id.indexableLayout);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(0);

        horizontalMenu = (CustomHorizontalScrollView) view.findViewById(R.id.horizonMenu);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchImage = (ImageView) view.findViewById(R.id.search_img);
        // Posted so the change runs on a later pass of the main loop, after view setup finishes.
        searchEdit.post(new FocusSearchRunnable(this));

        // The strip is as wide as its content and as tall as the scroll view, centred, and is
        // handed to the adapter together with the search icon.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        menuLayout = new LinearLayout(getActivity());
        params.gravity = Gravity.CENTER;
        menuLayout.setLayoutParams(params);
        horizontalMenu.addView(menuLayout);

        adapter = new ContactSearchAdapter(getContext(), searchImage, menuLayout, horizontalMenu);
        indexableLayout.setAdapter(adapter);
    }

    private void loadData() {
        TaskRunner.execute(new LoadContactsTask(this));
    }

    /**
     * Makes a new list in the same order, so each contact can be grouped by the index layout.
     */
    List<SelectableContact> wrapContacts(List<IndexedContact> contacts) {
        List<SelectableContact> wrappedContacts = new ArrayList<>();
        for (IndexedContact c : contacts) {
            wrappedContacts.add(new SelectableContact(c));
        }
        return wrappedContacts;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Result code 1000 is set only when the picker was opened with a user id.
        if (!TextUtils.isEmpty(userId)) {
            getActivity().setResult(1000);
        }
    }
}
