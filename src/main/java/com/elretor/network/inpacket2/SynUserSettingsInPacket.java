/*
 * Parses a user's do-not-disturb settings sync. After the transaction id, mask and status, a
 * status of 0 means the body is a run of sections chosen by mask bits, read lowest bit first: bit
 * 0 carries DndModelInfo settings and bit 1 a MsgRemindSetting. Any other status reads nothing
 * more and yields both objects switched off, with the settings at STATUS_DEFAULT. Callers read the
 * results through getSettings and getClassifyInfo.
 */
package com.elretor.network.inpacket2;

import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.MsgRemindSetting;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * @classDes:用户个人免打扰设置同步
 *
 */
public class SynUserSettingsInPacket extends CommonInPacket {

	/**
	 * The bit set naming which sections follow in the body; only bits 0 and 1 lead to any parsing.
	 */
	private int mask;
	private DndModelInfo settings;
	
	//下面是私信归类单独的设置
    private int classifySubRet; //0：有数据，其他：压根没这请求信息
    private MsgRemindSetting classifyInfo;

	public SynUserSettingsInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		AppLog.logError("xwdnd", "SynUserSettingsInPacket()");
		
		
		int len = this.buffer.array().length;
		this.setTransid(this.buffer.getInt());
		this.setMask(this.buffer.getInt());
		this.setStatus(this.buffer.getInt());
		AppLog.logError("xwdnd", "SynUserSettingsInPacket()-->mask=" + this.getMask());
		AppLog.logError("xwdnd", "SynUserSettingsInPacket()-->errCode=" + this.getStatus());
		
		// The loop walks all 32 mask bits: mask 3 reads the settings section and then the classify
		// section, while mask 2 reads only the classify section; bits 2 to 31 match no case and
		// consume no bytes.
		if(getStatus()==0){
            int b = 0x0001;
            int index = 0;
            while(index<32){
                    if((b & this.getMask())>0){
                    switch(index){
					case 0:
                        if(this.settings==null)this.settings = new DndModelInfo();
                        
                        // The section opens with its own sub-result; only a zero sub-result is
                        // followed by delay, duration, reply type, reply text and status, and
                        // otherwise the settings object is left as newly created.
                        int settingsSubRet = this.buffer.getInt();
                        if(settingsSubRet == 0){
                            this.settings.setDelay(this.buffer.getInt());
                            this.settings.setDuration(this.buffer.getInt());
                            this.settings.setAutoReplyType(this.buffer.getInt());
                            if(this.settings.getAutoReplyType()==0){
                                byte[] autoReplyByte = readSizedBytes(this.buffer);
                                this.settings.setAutoReply(StringCodec.decodeUtf16Bytes(autoReplyByte));
                            }else{
                                byte[] autoReplyByte = readSizedBytes(this.buffer);
                                this.settings.setAutoReply(StringCodec.decodeUtf16Bytes(autoReplyByte));
                            }
                            // Inside this branch the sub-result is always zero, so the open state
                            // is set to 1.
                            this.settings.setOpenState(settingsSubRet==0 ? 1 : 0);
                            this.settings.setStatus(this.buffer.getInt());
                        }
                        AppLog.logError("xwdnd", settings.toString());
                        break;
                    case 1:
                            // A zero sub-result is followed by one int holding the setting value;
                            // any other value means no further data follows, and the reminder
                            // setting is disabled instead.
                            this.classifySubRet = this.buffer.getInt();
                            
                            if(this.classifyInfo == null) this.classifyInfo = new MsgRemindSetting();
                            
                            AppLog.logError("xwdnd", "classifySubRet = " + classifySubRet);
                            
                            if(this.classifySubRet == 0){
                                this.classifyInfo.setValue(this.buffer.getInt());
                                AppLog.logError("xwdnd", this.classifyInfo.getValue() + "&&&");
                            }else{
                                this.classifyInfo.setEnabled(false);
                            }
                        break;
                    default:
                        break;
                    }
                }
                b = b << 1;
                index ++;
            }
		}else if(getStatus()==110){
            if(this.settings==null)this.settings = new DndModelInfo();
            this.settings.setOpenFlag(false);
            this.settings.setStatus(DndModelInfo.STATUS_DEFAULT);

            if(this.classifyInfo == null) this.classifyInfo = new MsgRemindSetting();
            this.classifyInfo.setEnabled(false);
		}else{
            if(this.settings==null)this.settings = new DndModelInfo();
            this.settings.setOpenFlag(false);
            this.settings.setStatus(DndModelInfo.STATUS_DEFAULT);

            if(this.classifyInfo == null) this.classifyInfo = new MsgRemindSetting();
            this.classifyInfo.setEnabled(false);
		}
	}

	/**
	 * Reads an int length and that many bytes, rejecting a negative or overlong length before the
	 * array is allocated.
	 */
	private static byte[] readSizedBytes(ByteBuffer buf) {
		int length = buf.getInt();
		if (length < 0 || length > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[length];
		buf.get(bytes);
		return bytes;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public DndModelInfo getSettings() {
		return settings;
	}

    public MsgRemindSetting getClassifyInfo() {
        return classifyInfo;
    }
}
