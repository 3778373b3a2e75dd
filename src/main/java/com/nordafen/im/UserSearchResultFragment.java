/*
 * Full-page list of friend search results with a back button. setData stores the result group and
 * keyword and builds the adapter, which initViews attaches if it already exists. onResume reruns
 * the friend search for the saved keyword, replaces the group's result list and installs a fresh
 * adapter. The back button notifies the OnBackClickListener the caller set.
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

public class UserSearchResultFragment extends BaseFragment implements View.OnClickListener {
     private UserResultAdapter adapter;
     private SearchResultGroup searchData  ;
     private ListView resultList;
     private View  titleBar;
     private Button returnButton;
     private TextView titleView;
     //返回按钮监听---用于返回搜索页面
     public OnBackClickListener backListener;
     private String keyword;

    public void setBackListener(OnBackClickListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(   LayoutInflater inflater,  ViewGroup container,   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_search_result_fragment,container,false);
    }

    @Override
    public void onViewCreated(  View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the list is refreshed from the current friends that match
        // the keyword.
        if (!TextUtils.isEmpty(keyword)){
            search(keyword);
        }
    }

    private void initViews(View view){
        titleBar = view.findViewById(R.id.common_titlebar);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getContext());

        ViewGroup.LayoutParams layout = titleBar.getLayoutParams();
        // The title bar grows by the status bar height and gets the same amount as top padding.
        // For example, a 48 px bar with a 24 px status bar becomes 72 px with 24 px of top
        // padding.
        layout.height = layout.height + statusBarHeight ;
        titleBar.setLayoutParams(layout);
        titleBar.setPadding(0  ,statusBarHeight , 0 ,0  );
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText( R.string.common_tip_friend);

        returnButton = (Button) view.findViewById(R.id.return_view);
        returnButton.setOnClickListener(this );
        resultList = (ListView)view.findViewById(R.id.listView);
        // setData can run before the view exists, and the adapter it built is attached here.
        if (adapter != null ){
            resultList.setAdapter(adapter) ;
        }
    }


    /**
     * data must be non-null, since its result list is passed to the adapter.
     */
    public void setData( BaseActivity activity, SearchResultGroup data, String keyword){
        this.searchData = data ;
        this.keyword = keyword ;
        adapter = new UserResultAdapter(activity,data.resultList ,keyword );
    }
    @Override
    public void onClick(View v) {
        // Only the return button is handled, and it does nothing when no backListener is set.
        switch ( v.getId() ){
            case  R.id.return_view :{
                if (backListener != null ){
                    backListener.onBack();
                }
                break;
            }
            default:{
                break;
            }
        }
    }

    private void search(String keyword){
        // Without a result group from setData, nothing is searched. The host activity must be a
        // BaseActivity for the cast, and a detached fragment skips the adapter swap.
        if (searchData != null ){
            List<User> list = UserManager.getInstance().getFriends(keyword) ;
            searchData.resultList= list ;
            if (getActivity() != null ) {
                setData(  (BaseActivity) getActivity() , searchData , keyword );
                resultList.setAdapter(adapter );
            }
        }
    }

    public interface OnBackClickListener{
        void onBack();
    }
}
