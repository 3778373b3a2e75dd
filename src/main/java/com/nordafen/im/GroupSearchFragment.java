/*
 * Full-screen list of group search results for one keyword, with a title bar and a back button.
 * The caller hands in the activity, the shared SearchResultGroup and the keyword through setData,
 * which builds a GroupResultAdapter. Each time the fragment resumes with a non-empty keyword, it
 * asks GroupManager to search again, writes the results back into that SearchResultGroup, rebuilds
 * the adapter and attaches it to the list. Back clicks are forwarded to the GroupBackListener when
 * one is set.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class GroupSearchFragment extends BaseFragment implements View.OnClickListener {

    private View titleBar;
    private ListView listView;
    private GroupResultAdapter adapter;
    private Button backButton;
    private TextView titleView;
    private SearchResultGroup group;
    private String keyword;
    /**
     * May stay null; onClick checks for it before calling back.
     */
    public GroupBackListener listener;

    public void setOnBackListener(GroupBackListener l) {
        listener = l;
    }

    public interface GroupBackListener{
        void onBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_search_result_fragment,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search runs on every resume, not only the first, so the list is rebuilt from
        // GroupManager each time the fragment returns to the foreground.
        if(!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        int statusHeight = ScreenUtils2.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // The title bar grows by the status bar height, and the top padding of the same amount
        // keeps its content below the status bar.
        params.height += statusHeight;
        titleBar.setLayoutParams(params);
        titleBar.setPadding(0,statusHeight,0,0);

        titleView = view.findViewById(R.id.title);
        titleView.setText(R.string.search_result_group_title);

        backButton = (Button)view.findViewById(R.id.return_view);
        backButton.setOnClickListener(this);

        listView = view.findViewById(R.id.listView);
        // The adapter exists only if setData ran before the view was created; if it did not, the
        // list stays empty until the search in onResume attaches one.
        if(adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Only builds the adapter and does not touch listView, so a caller that runs after the view
     * exists must attach it, as search does. group.resultList must hold Group items.
     */
    public void setData(BaseActivity context, SearchResultGroup group, String keyword) {
        this.group = group;
        this.keyword = keyword;
        adapter = new GroupResultAdapter(context,group.resultList,keyword);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_view:{
                if(listener != null) {
                    listener.onBack();
                }
                break;
            }
            default:
                break;
        }
    }

    private void search(String keyword) {
        if(this.group != null) {
            // When group is null, nothing runs at all.
            List<Group> groups = GroupManager.getInstance().searchGroups(keyword);
            // The caller's SearchResultGroup object is changed in place, so anything else holding
            // it sees the new results.
            this.group.resultList = groups;
            // When the fragment is detached, the results are still stored in group, but no adapter
            // is built.
            if(getActivity() != null) {
                setData((BaseActivity) getActivity(),this.group,keyword);
                listView.setAdapter(adapter);
            }
        }
    }
}
