/*
 * Turns timed-out outgoing packets into events. The three listed command codes report a failed
 * login with result -3, and any other packet is treated as a CommonOutPacket, logged and raised as
 * a send timeout.
 */
package com.elretor.base;

import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.util.LogFactory;

public class CTimeOutPacketHandler {

	public static void HandleHttpproxyPacket(OutPacket pack) {

		try {

			CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.invokeWithSubClassTolerant(pack);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void HandlePacket(OutPacket pack) {

		int sCommand = pack.getCommand();
		// Any exception is printed and swallowed, including the ClassCastException for a packet
		// that is not a CommonOutPacket when assertions are off.
		try {
			if (sCommand == 1002 || sCommand == 1016 || sCommand == 1015) {

				CLoginRet lr = new CLoginRet();
				lr.nRet = -3;
				CEventContainer.GetInst().evt_OnLoginRet.invoke(lr);
			} else {
				assert pack instanceof CommonOutPacket;
				CommonOutPacket cp = (CommonOutPacket) pack;
				LogFactory.e("CTimeOutPacketHandler", "cmd:" + cp.getCommand() + ",transId:" + cp.getTransId() + ", seq:"
						+ cp.get_header_seq());
				CEventContainer.GetInst().evt_OnSendPackTimeout.invokeWithSubClassTolerant(cp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
