/*
 * Callback the saved-account list uses to report deleted login entries.
 */
package com.elretor.module.login;

import java.util.List;

public interface DeleteLoginInfoListener {
	void deleteLoginInfo();
	void deleteAndRefresh(List<String> list);
}
