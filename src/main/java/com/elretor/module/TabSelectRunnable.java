/*
 * Deferred callback that reports the chosen tab position to the main activity group's
 * onTabSelected.
 */
package com.elretor.module;

class TabSelectRunnable implements Runnable {
	final TabClickListener outer;
	final int position;
	TabSelectRunnable(TabClickListener o,int p){
		outer=o;
		position=p;
	}

	@Override
	public void run() {
		outer.activity.onTabSelected(position);
		
	}
	
}
