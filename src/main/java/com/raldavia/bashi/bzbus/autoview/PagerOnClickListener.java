/*
 * Callback handed the position of a clicked pager page.
 */
package com.raldavia.bashi.bzbus.autoview;

public interface PagerOnClickListener {
    void onClick(int position);
}
