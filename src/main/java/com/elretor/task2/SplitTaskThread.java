package com.elretor.task2;

import java.util.List;

final class SplitTaskThread  extends Thread
 {
	
	final String ids ;
	final long session; 
	final int imageCopy;
	final int imageFlavour;
	final boolean request;
	final int groupId;
	final String remark;
	final boolean isHighDefinition;
	final List imageList;	
	
	SplitTaskThread(String ids, long session, int imageCopy, int imageFlavour, boolean request, int groupId,
			String remark, boolean isHighDefinition, List imageList) 
	{
		super();
		this.ids = ids;
		this.session = session;
		this.imageCopy = imageCopy;
		this.imageFlavour = imageFlavour;
		this.request = request;
		this.groupId = groupId;
		this.remark = remark;
		this.isHighDefinition = isHighDefinition;
		this.imageList = imageList;
	}

	@Override
	public void run ()
	{
		// Each ';'-separated id gets its own task, and an empty ids string still yields one task
		// for "". The tasks run one after another on this thread through DoWork, not through a
		// queue.
		for(String string : ids.split(";"))
		{
			ImageCopySendTask imageMutiThreadTask = new ImageCopySendTask(string, session, imageCopy, imageFlavour, request);
			imageMutiThreadTask.setImageCount(groupId);
			imageMutiThreadTask.setRemark(remark);
			imageMutiThreadTask.setHighDefinition(isHighDefinition);
			imageMutiThreadTask.setImageList(imageList);
			imageMutiThreadTask.DoWork();
		}
	}
}
