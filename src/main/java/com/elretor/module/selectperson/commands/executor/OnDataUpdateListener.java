/*
 * Callback pair that receives a refreshed list for the first or the second data source.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.dto.IBaseDto;

import java.util.List;

public interface OnDataUpdateListener {
    public void onData1Update(List<IBaseDto> data);
    public void onData2Update(List<IBaseDto> data);
}
