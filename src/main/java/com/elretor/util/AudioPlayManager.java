/*
 * A lazily created singleton remembers a playback position for one audio path at a time; reading
 * any other path gives 0.
 */
package com.elretor.util;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayManager 
{
	private static AudioPlayManager s_instance = null;
	
	private Map<String, Integer> playStatusMap = new HashMap<String, Integer>();
	
	private AudioPlayManager()
	{
		
	}
	public static AudioPlayManager GetInstance()
	{
		if(s_instance == null)
		{
			s_instance = new AudioPlayManager();
		}
		return s_instance;
	}
	
	public void AddPlayStatus(String strPath, int position)
	{
		// Clearing first keeps only the latest path, so saving B forgets A's position.
		playStatusMap.clear();
		playStatusMap.put(strPath, position);
	}
	
	public void clearPlay(){
		playStatusMap.clear();
	}
	
	public int getAudioPlayStatus(String strPath)
	{
		if(playStatusMap.containsKey(strPath))
		{
			return playStatusMap.get(strPath).intValue();
		} 
		else
		{
			return 0;
		}
	}	
}
