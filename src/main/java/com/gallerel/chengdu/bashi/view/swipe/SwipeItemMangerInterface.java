/*
 * Contract for tracking open swipe rows by position or layout, closing them, and switching between
 * Single and Multiple open mode.
 */
package com.gallerel.chengdu.bashi.view.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {

	public void openItem(int position);

	public void closeItem(int position);

	public void closeAllExcept(SwipeLayout layout);

	public void closeAllItems();

	public List<Integer> getOpenItems();

	public List<SwipeLayout> getOpenLayouts();

	public boolean isOpen(int position);

	public void removeShownLayouts(SwipeLayout layout);

	public void setMode(Attributes.Mode mode);

	public Attributes.Mode getMode();

}
