/*
 * Read-only contract: a long id, a name, getSimplePY and getFullPY strings, and an int type.
 */
package com.elretor.dto;

public interface IBaseDto {

	/**
	 * 获取对应的自定义id
	 */
	long getId();
	
	String getName();
	
	String getSimplePY();
	
	String getFullPY();
	
	int   getObjBizType();
}
