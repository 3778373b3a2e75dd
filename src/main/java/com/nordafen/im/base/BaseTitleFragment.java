/*
 * Provides a fragment base with its own action bar. onCreateView inflates the bar layout,
 * onViewCreated binds its views, and setConfig applies an ActionBarConfig to the back button,
 * title and left and right menus. The initialized flag links those steps: applyConfig does nothing
 * until the views are bound, and binding never reapplies a config stored earlier, so setConfig
 * takes effect only when called after onViewCreated. A config comes from its nested builder, and
 * every MenuItem supplies its own view.
 */
package com.nordafen.im.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordafen.im.BaseFragment;
import com.nordafen.im.CloseFragmentClickListener;
import com.nordafen.im.R;
import com.nordafen.im.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class BaseTitleFragment extends BaseFragment {
    protected static final String TAG = BaseTitleFragment.class.getSimpleName();
    private LinearLayout leftMenu;
    private LinearLayout rightMenu;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Set at the end of bindViews once every view is found. Being volatile, the write is visible
     * to any thread that later reads it in applyConfig.
     */
    private volatile boolean initialized = false;
    private ActionBarConfig config;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_actionbar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View parent) {
        View actionBar = parent.findViewById(R.id.action_bar);
        // Top padding equal to the status bar height moves the bar's contents down by that amount.
        actionBar.setPadding(0, ScreenUtils2.getStatusBarHeight(getContext()), 0, 0);

        leftMenu = (LinearLayout) parent.findViewById(R.id.left_menu_pannel);
        rightMenu = (LinearLayout) parent.findViewById(R.id.right_menu_pannel);
        backButton = (ImageView) parent.findViewById(R.id.action_back_btn);
        titleView = (TextView) parent.findViewById(R.id.action_bar_title);
        // The back button's click goes to a CloseFragmentClickListener built with this fragment.
        backButton.setOnClickListener(new CloseFragmentClickListener(this));

        initialized = true;
    }

    public void setConfig(ActionBarConfig config) {
        this.config = config;
        applyConfig();
    }

    private void applyConfig() {
        if (initialized) {
            // A null config after binding is ignored and the bar is left as it is.
            if (config == null) {
                return;
            }
            //back button
            if (config.visible) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                backButton.setVisibility(View.INVISIBLE);
            }
            //title
            if (config.title != null) {
                // A null title keeps the previous text, while the builder's default empty string
                // clears it.
                titleView.setText(config.title);
            }
            //left menu
            if (leftMenu.getChildCount() > 1) {
                // Child 0 of the left panel stays and all later children go, so repeated calls
                // rebuild the left items instead of appending duplicates. With 4 children, views 1
                // to 3 are removed.
                leftMenu.removeViews(1, leftMenu.getChildCount() - 1);
            }
            if (config.leftItems.size() > 0) {

                for (MenuItem item : config.leftItems) {
                    View view = item.createView();
                    // Each item view is as wide as its content and fills the bar's height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    leftMenu.addView(view, params);
                }
            }
            //right menu
            rightMenu.removeAllViews();
            // The right panel keeps no fixed child, so it is cleared completely before its items
            // are added again.
            if (config.rightItems.size() > 0) {
                for (MenuItem item : config.rightItems) {
                    View view = item.createView();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addView(view, params);
                }
            }
        }
    }

    public static abstract class MenuItem {
        /**
         * Called again on every applyConfig, so it must return a view with no parent each time;
         * adding a view that already has a parent throws.
         */
        protected abstract View createView();
    }

    public static class ActionBarConfig {
        /**
         * These fields are package-private, so only this package can set them directly. The
         * constructor starts both lists empty, never null.
         */
        boolean visible;
        String title;
        List<MenuItem> leftItems;
        List<MenuItem> rightItems;

        public ActionBarConfig(){
            leftItems = new ArrayList<MenuItem>();
            rightItems = new ArrayList<MenuItem>();
        }

        /**
         * Starts with a visible back button and an empty title, and only the title can be changed
         * here. build returns the same instance, not a copy, so later builder calls still change a
         * config already built.
         */
        public static class ActionBarConfigBuilder {
            ActionBarConfig config;

            //默认参数
            public ActionBarConfigBuilder() {
                config = new ActionBarConfig();
                config.visible = true;
                config.title = "";
            }

            public ActionBarConfigBuilder setTitle(String title) {
                this.config.title = title;
                return this;
            }

            public ActionBarConfig build() {
                return this.config;
            }
        }
    }
}
