/*
 * Base class for a bottom panel that slides in and out and holds a horizontal list. Construction
 * inflates the layout, wires the down button, sets up the RecyclerView with item spacing and a
 * horizontal layout manager, and then calls setupAdapter. Subclasses implement setupAdapter to
 * fill the list, and show and hide run slide animations whose listeners get this view.
 */
package com.nordafen.im.snap.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordafen.im.AnimationUtils;
import com.nordafen.im.BottomToolHideAnimListener;
import com.nordafen.im.BottomToolClickListener;
import com.nordafen.im.BottomToolShowAnimListener;
import com.nordafen.im.ItemSpacingDecoration;
import com.nordafen.im.R;

public abstract class CommonBottomToolView extends FrameLayout {
    protected RecyclerView recyclerView;
    protected ImageView downButton;
    protected RecyclerView.Adapter adapter;

    /**
     * setupAdapter runs from the base constructor; subclasses set this flag so the adapter is
     * created only once.
     */
    protected boolean initialized = false;

    public AnimationStateListener animationListener;

    /**
     * Field initializers run before the constructor body, so this exists when initViews attaches
     * it.
     */
    private View.OnClickListener downClickListener = new BottomToolClickListener(this);

    public CommonBottomToolView(Context context) {
        super(context);
        initViews();
    }

    public CommonBottomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonBottomToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public interface AnimationStateListener {
        void onAnimationStateChanged(boolean hidden);
    }

    public void setAnimationStateListener(AnimationStateListener listener) {
        animationListener = listener;
    }

    public void show() {
        AnimationUtils.slideIn(this, new BottomToolHideAnimListener(this));
    }

    public void hide() {
        AnimationUtils.slideOut(this, new BottomToolShowAnimListener(this));
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.common_bottom_view, this);

        downButton = (ImageView) findViewById(R.id.btn_down);
        downButton.setOnClickListener(downClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Spacing comes from the common_5 dimension, with 0 as the second value.
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.common_5), 0);
        recyclerView.addItemDecoration(decoration);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // Runs the subclass override while the base constructor is still running, before the
        // subclass's own field initializers and constructor body, so subclass fields still hold
        // default values here.
        setupAdapter();
    }

    protected abstract void setupAdapter();
}
