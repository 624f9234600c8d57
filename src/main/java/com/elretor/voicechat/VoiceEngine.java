/*
 * A lazily created process-wide singleton that hands out transaction ids counting up from 0.
 * getInstance is synchronized, but getTransid is not.
 */
package com.elretor.voicechat;

import com.elretor.jpushutil.MyPreferenceManager;

public class VoiceEngine 
{
	private	static VoiceEngine VoiceEngine = null;
	MyPreferenceManager manager;
	int nRet;
	private int nTransidCounter = 0;
	
	private VoiceEngine(){}
	
	static synchronized public VoiceEngine getInstance() 
	{
		if(VoiceEngine==null)
		{
			VoiceEngine =new VoiceEngine();
		}
		
		return VoiceEngine;
	}
	
	protected int getTransid() {
		
		return nTransidCounter++;
	}
	
	
}
