package com.elretor.base;

/**
 * This is a Task Interface and every Task that implements this interface
 * belongs to Task Queue
 * 
 * 
 */
public interface ITask {

	/**
	 * The client should call this function to do this task This function run in
	 * a aciton, so it return once for each call
	 */
	public int DoWork();

	/**
	 * Check the flag of this Task
	 * 
	 * @return flag The return value is true if current task is finished
	 */
	public boolean hasFinish();

}
