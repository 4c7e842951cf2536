/*
 * Callback handed the position of a clicked item.
 */
package com.raldavia.bashi.bzbus.autoview;

public interface ViewFlowOnClickListener {
    void onClick(int position);
}
