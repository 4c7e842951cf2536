/*
 * Contract for adapters that report each row's swipe layout id and data changes.
 */
package com.gallerel.chengdu.bashi.view.swipe;

public interface SwipeAdapterInterface {

    public int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged();

}
