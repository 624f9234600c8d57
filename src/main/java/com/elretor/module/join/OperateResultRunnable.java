package com.elretor.module.join;

import com.elretor.orgtree.PushMessage;

class OperateResultRunnable implements Runnable
{
	final JoinQuitCorpAdapter adapter;
	final PushMessage message;
	final int resultCode;
	final boolean isAgree;
	
	OperateResultRunnable(final JoinQuitCorpAdapter adapter, final PushMessage message, final int resultCode,final boolean isAgree)
	{
		this.adapter = adapter;		
		this.message = message;
		this.resultCode = resultCode;
		this.isAgree = isAgree;
	}

	@Override
	public void run()
	{
		if(message != null){
			// Code 6 marks the message already handled. Success takes the started path, which marks
			// it done after the animation. Every other code marks the operation failed (state 3).
			if (resultCode == 0) {				
				adapter.onOperationStarted(message,isAgree);
			} else {			
				if (6 == resultCode) {
					adapter.onOperationFinished(message,isAgree);
				}  else {
					if(isAgree){
						message.setPriority(3);
					}else{
						message.setRetryCount(3);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}		
	}
}
