/*
 * Computes the MD5 digest of one file and publishes the file with its digest through
 * evt_OnCalFileMd5.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.network.Encrypt.DigestUtils;

import java.io.File;

public class CTaskCalcFileMd5 extends CBaseTask {

	private File file = null ;
	
	public CTaskCalcFileMd5 (File aFile )
	{
		this.file = aFile ;
	}
	
	@Override
	public int DoWork() {
		String sRet = DigestUtils.getFileMD5(this.file) ;
			try {
				CLogicEvtContainer.GetInst().evt_OnCalFileMd5.invoke(this.file, sRet);
				// Reached only when the invoke does not throw.
				this.setFinishFlag(true) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return 0;
	}

}
