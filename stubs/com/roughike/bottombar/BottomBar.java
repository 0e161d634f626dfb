/*
 * Stand-in for roughike's BottomBar (no registry here serves it): its tabs are its child views;
 * a tap or setDefaultTab selects one, and the listener hears the selected tab when it is set and on
 * every change.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private int selectedId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    setDefaultTab(tab.getId());
                }
            });
        }
        if (getChildCount() > 0) {
            select(getChildAt(0).getId());
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (selectedId != View.NO_ID) {
            listener.onTabSelected(selectedId);
        }
    }

    public void setDefaultTab(int tabId) {
        if (tabId != selectedId) {
            select(tabId);
            if (listener != null) {
                listener.onTabSelected(tabId);
            }
        }
    }

    private void select(int tabId) {
        selectedId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getId() == tabId);
        }
    }
}
