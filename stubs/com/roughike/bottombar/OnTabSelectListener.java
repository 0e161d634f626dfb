/*
 * Stand-in for OnTabSelectListener of roughike's BottomBar (no registry here serves it).
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
