/*
 * Callback that fills a SwipeMenu it is given through create.
 */
package com.elretor.view.swipelistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
