package com.britevan.eyetv.ui;

/**
 * What a screen host offers its fragments: swapping the shown fragment, or stacking a new one on
 * top so that back returns to the previous one.
 */
public interface FragContainerIn
{
    public void replaceFragment(BasicFragment aFragment);

    public void addFragmentToStack(BasicFragment aFragment);
}
