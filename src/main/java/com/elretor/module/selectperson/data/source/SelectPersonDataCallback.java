package com.elretor.module.selectperson.data.source;

import com.elretor.dto.ListItem;

import java.util.List;

/**
 * Receives lists that a command loads later: the picker's first and second list.
 */
public interface SelectPersonDataCallback {
	void onData1Update(List<ListItem> data);

	void onData2Update(List<ListItem> data);
}
