package com.gallerel.chengdu.bashi.view.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track, for one adapter, of which rows are open. Rows are recycled, so the open state is
 * kept by position and put back onto a SwipeLayout each time the adapter binds it (bind). In
 * Single mode opening a row closes every other one.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	private Attributes.Mode mode = Attributes.Mode.Single;

	protected Set<Integer> mOpenPositions = new HashSet<Integer>();

	protected Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

	protected SwipeAdapterInterface swipeAdapterInterface;

	public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapterInterface) {
		this.swipeAdapterInterface = swipeAdapterInterface;
	}

	/**
	 * Called by the adapter for every row it hands out. The row's SwipeLayout gets one position
	 * listener the first time it is seen; later binds only move that listener to the new position.
	 */
	public void bind(View view, int position) {
		int resId = swipeAdapterInterface.getSwipeLayoutResourceId(position);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
		if (swipeLayout == null) {
			throw new IllegalStateException("can not find SwipeLayout in target view");
		}
		PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
		if (listener == null) {
			listener = new PositionListener(position);
			swipeLayout.addSwipeListener(listener);
			swipeLayout.setTag(resId, listener);
			mShownLayouts.add(swipeLayout);
		} else {
			listener.position = position;
		}
		if (isOpen(position)) {
			swipeLayout.open(false);
		} else {
			swipeLayout.close(false);
		}
	}

	/**
	 * The listener is stored on the layout under the layout's own id, the swipe layout id that
	 * bind looked it up by.
	 */
	private int positionOf(SwipeLayout layout) {
		Object tag = layout.getTag(layout.getId());
		return tag instanceof PositionListener ? ((PositionListener) tag).position : -1;
	}

	@Override
	public void openItem(int position) {
		if (mode == Attributes.Mode.Single) {
			mOpenPositions.clear();
		}
		mOpenPositions.add(position);
		swipeAdapterInterface.notifyDatasetChanged();
	}

	@Override
	public void closeItem(int position) {
		mOpenPositions.remove(position);
		for (SwipeLayout layout : mShownLayouts) {
			if (positionOf(layout) == position) {
				layout.close();
			}
		}
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout s : mShownLayouts) {
			if (s != layout) {
				s.close();
			}
		}
	}

	@Override
	public void closeAllItems() {
		mOpenPositions.clear();
		for (SwipeLayout s : mShownLayouts) {
			s.close();
		}
	}

	@Override
	public List<Integer> getOpenItems() {
		return new ArrayList<Integer>(mOpenPositions);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> open = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts) {
			if (s.getOpenStatus() == SwipeLayout.Status.Open) {
				open.add(s);
			}
		}
		return open;
	}

	@Override
	public boolean isOpen(int position) {
		return mOpenPositions.contains(position);
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mShownLayouts.remove(layout);
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		this.mode = mode;
		mOpenPositions.clear();
	}

	@Override
	public Attributes.Mode getMode() {
		return mode;
	}

	/**
	 * Records open and close moves of one recycled SwipeLayout under the position it is bound to.
	 */
	class PositionListener extends SimpleSwipeListener {

		int position;

		PositionListener(int position) {
			this.position = position;
		}

		@Override
		public void onStartOpen(SwipeLayout layout) {
			if (mode == Attributes.Mode.Single) {
				closeAllExcept(layout);
			}
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Attributes.Mode.Single) {
				mOpenPositions.clear();
			}
			mOpenPositions.add(position);
		}

		@Override
		public void onClose(SwipeLayout layout) {
			mOpenPositions.remove(position);
		}
	}

}
