/*
 * Replacement for swipemenulistview's menu creator (not served by any registry).
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
