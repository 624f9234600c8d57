/*
 * Hands out one lazily created view creator per entry type from a single shared factory.
 * getViewCreator maps type 1 to users, 2 to groups, 3 to sessions and 50 to labels, creating each
 * creator on first request and reusing it afterwards; any other type gives null. releaseInst drops
 * the shared factory, so the next getInst builds a fresh one with new creators.
 */
package com.elretor.module.selectperson.viewcreator;

import com.elretor.base.ISelectViewCreator;

public class SelectViewCreatorFactory {
	
	private ISelectViewCreator       icUser = null;
    private ISelectViewCreator       icQGroup = null;
    private ISelectViewCreator       icSession = null;
    private ISelectViewCreator       icLabel = null;
	
	/**
	 * 51 covers the type codes 0 through 50, so the largest code used, 50, is still below the
	 * count.
	 */
	public static int getTypeCount() {
		return 51;
	}
	
	// 1: user, 2: group, 3: session, 50: label
	@SuppressWarnings("rawtypes")
	public ISelectViewCreator getViewCreator(final int type) {
		ISelectViewCreator ctor = null;
		switch(type) {
		case 1:
			if (icUser == null) {
				icUser = new CUserSelectViewCreator();
			}
			ctor = icUser;
			break;
			
		case 2:
    		if(icQGroup == null)
    			icQGroup = new CQGroupSelectViewCreator();
    		ctor = icQGroup;
    		break;
		
		case 3:
    		if(icSession == null)
    			icSession = new CSessionSelectViewCreator();
    		ctor = icSession;
    		break;
		case 50:
			if(icLabel == null)
				icLabel = new CLabelSelectViewCreator();
			ctor = icLabel;
			break;
		default:
		    break;
		}
		
		return ctor;
	}
	
	private static SelectViewCreatorFactory ms_Obj = null;
	
	public static SelectViewCreatorFactory getInst() {
		if (ms_Obj == null) {
			ms_Obj = new SelectViewCreatorFactory();
		}
		return ms_Obj;
	}
	
	/**
	 * Callers that still hold the old factory keep using it and its cached creators.
	 */
	public static void releaseInst() {
		ms_Obj = null;
	}
}
