package com.rm.bus100.view;

/**
 * Holds the contract of a pager adapter that names its tabs.
 */
public class SlidingTabLayout {

    public interface TabTitleProvider {
        String getTabTitle(int position);
    }
}
