/*
 * Lets the user search a list of ContactItem, given through setContacts, by nickname or name and
 * by phone. Each text change reaches filterContacts through SearchTextWatcher2, and the search
 * button calls it too. Each call builds a fresh filtered list and a new ContactSearchAdapter2,
 * wired to a listener that forwards clicks to the AddFriendContactsFragment set by
 * setItemListener. onContactUpdated refreshes a user's friend flag from UserManager and swaps the
 * item into the filtered list. getSelectedContact exposes the item the current adapter last acted
 * on.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText searchInput;
    private View backView;
    private OnSearchBackListener listener;
    private TextView noResultView;
    private TextView searchBtn;
    private List<ContactItem> filteredContacts;
    /**
     * Package-visible so SearchItemListener and EmptySearchItemListener can reach it; it may be
     * null, and both check for that.
     */
    AddFriendContactsFragment itemListener;
    private ListView listView;
    /**
     * The full list that gets searched; filterContacts does nothing while it is null or empty.
     */
    List<ContactItem> contacts;
    private ContactSearchAdapter2 adapter;
    /**
     * Read by SearchTextWatcher2, which fades this button in and out.
     */
    View clearInputBtn;

    public interface OnSearchBackListener {
        void onBack();
    }

    public void setOnBackListener(OnSearchBackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_friend_search_main_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        addTextWatcher();
    }

    private void bindViews(View view) {
        clearInputBtn = view.findViewById(R.id.clear_input_btn);
        searchBtn = (TextView) view.findViewById(R.id.search_btn);
        noResultView = (TextView) view.findViewById(R.id.search_no_result);
        listView = (ListView) view.findViewById(R.id.listView);
        searchInput = (EditText) view.findViewById(R.id.search_keyword);
        searchInput.requestFocus();
        // The field takes focus first so the soft keyboard opens for it.
        KeyboardUtils.showSoftInput(searchInput);
        backView = view.findViewById(R.id.search_type_back);
        backView.setOnClickListener(this);

        searchBtn.setOnClickListener(this);
        clearInputBtn.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new SearchTextWatcher2(this);

    private void addTextWatcher() {
        searchInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_back:
                KeyboardUtils.hideSoftInput(searchInput);
                // Clearing the text also triggers the watcher, which refilters with an empty
                // query.
                searchInput.setText("");
                // listener must have been set through setOnBackListener before back is tapped.
                listener.onBack();
                break;
            case R.id.search_btn:
                KeyboardUtils.hideSoftInput(searchInput);
                String txt = searchInput.getText().toString().trim();
                // A blank or all-space query is ignored here, while typing still refilters through
                // the watcher.
                if (!TextUtils.isEmpty(txt)) {
                    filterContacts(txt);
                }
                break;
            case R.id.clear_input_btn:
                searchInput.setText("");
                break;
        }
    }

    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
    }

    public void setItemListener(AddFriendContactsFragment itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Example: the query "Li" becomes "li" and matches a nickname "Lily"; phone numbers are
     * compared as typed, so "555" finds any phone that contains it.
     */
    void filterContacts(String searchText) {
        if (contacts != null && contacts.size() > 0) {
            // An empty query shows an empty adapter with EmptySearchItemListener instead of the
            // whole list, and hides the no-result text.
            if (searchText.length() > 0) {
                searchText = searchText.toLowerCase();
                filteredContacts = new ArrayList<ContactItem>();
                for (ContactItem p : contacts) {
                    if (p.isUser) {
                        String nickname = p.user.nickname.toLowerCase();
                        String phone = p.user.phoneNumber;
                        if (nickname.contains(searchText) ||
                                phone.contains(searchText)) {
                            filteredContacts.add(p);
                        }
                    } else {
                        String nickname = p.contact.name.toLowerCase();
                        String phone = p.contact.phone;
                        if (nickname.contains(searchText) ||
                                phone.contains(searchText)) {
                            filteredContacts.add(p);
                        }

                    }
                }
                // With no matches, the list is hidden and the no-result text shown; the previous
                // adapter stays attached.
                if (filteredContacts.size() <= 0) {
                    noResultView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noResultView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter per search means selectedItem starts out null after each
                    // search.
                    adapter = new ContactSearchAdapter2((BaseActivity) getActivity(), filteredContacts);
                    adapter.setListener(new SearchItemListener(this));
                    listView.setAdapter(adapter);
                }
            } else {
                if (noResultView.getVisibility() == View.VISIBLE) {
                    noResultView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                List<ContactItem> initialList = new ArrayList<ContactItem>();
                adapter = new ContactSearchAdapter2((BaseActivity) getActivity(), initialList);
                adapter.setListener(new EmptySearchItemListener(this));
                listView.setAdapter(adapter);
            }
        }
    }

    public void clearInput() {
        if (searchInput != null) {
            searchInput.setText("");
        }
    }

    /**
     * Copies isFriend from UserManager's cached user onto updatedItem, then replaces every
     * filtered entry with the same user id by updatedItem before redrawing.
     */
    public void onContactUpdated(ContactItem updatedItem) {
        if (updatedItem.user != null) {
            String userId = updatedItem.user.id;
            User realUser = UserManager.getInstance().getUser(userId);
            if (realUser != null) {
                updatedItem.user.isFriend = realUser.isFriend;
            }
            if (filteredContacts != null && filteredContacts.size() > 0) {
                for (int i = 0; i < filteredContacts.size(); ++i) {
                    ContactItem current = filteredContacts.get(i);
                    // Matching is by user id only; entries without a user are left alone.
                    if (current.user != null && updatedItem.user.id.equals(current.user.id)) {
                        filteredContacts.remove(i);
                        filteredContacts.add(i, updatedItem);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null before any search has created an adapter, or when nothing has been clicked in
     * the current one.
     */
    public ContactItem getSelectedContact() {
        if (adapter != null) {
            return adapter.getSelectedItem();
        }
        return null;
    }
}
