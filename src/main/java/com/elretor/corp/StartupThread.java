/*
 * Runs on its own thread: refreshes the loader's selected ids, then builds its root tree.
 */
package com.elretor.corp;

/**
 * 更新首次基础数据线程
 */
class StartupThread extends Thread {
	final CorpTreeManager loader;

	StartupThread(CorpTreeManager loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// 刷新已选联系人
		loader.refreshAllSelectedIds();

		// 构造根结点
		loader.buildRootTree();
	}

}
