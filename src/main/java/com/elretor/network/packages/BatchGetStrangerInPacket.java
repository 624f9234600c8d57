/*
 * Decodes a batch of basic user records. A ret, transaction id, end flag, total and count are read
 * first, then one UserBaseInfo per entry. Each entry has a cid, a uid and a sub-result. Status 102
 * gives a placeholder record. Otherwise the entry has three length-prefixed strings, converted
 * with StringUtils.UNICODE_TO_UTF8, and a sex value.
 */
package com.elretor.network.packages;

import com.elretor.dto.UserBaseInfo;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class BatchGetStrangerInPacket extends CommonInPacket
{

	private ArrayList<UserBaseInfo> UsersInfo = new ArrayList<UserBaseInfo>();

	/**
	 * This initializer runs after super() and before the constructor body, so ret is read ahead of
	 * the transaction id.
	 */
	private int ret = body.getInt();

	private int totalNum;

	private int num;

	public BatchGetStrangerInPacket(ByteBuffer aData, int aBodyLen)
	{
		super(aData, aBodyLen);

		setTransId(body.getInt());

		setEndFlag(body.getInt());

		totalNum = body.getInt();

		num = body.getInt();

		LogFactory.e("4019","4019 ret:" + ret  + ", transid:" + this.getTransId()
						+ ", endflg:" + getEndFlag() + ", totalNum:"
						+ totalNum + ", num:" + num);

		byte[] bs = new byte[nMaxStrLen];
		
		int nSubret = 0;

		// Each pass adds exactly one record, through either the 102 branch or the end of the loop,
		// so UsersInfo ends with num entries. toString indexes up to num and relies on this.
		for (int i = 0; i < num; i++)
		{
			UserBaseInfo ubi = new UserBaseInfo();

			if (body.hasRemaining())
				ubi.setCid(body.getInt());
			if (body.hasRemaining())
				ubi.setUid(body.getInt());
			if (body.hasRemaining())
				nSubret = body.getInt();

			// 102: the user does not exist
			if(nSubret == 102){
			    // Flag 0 marks the placeholder, whose name embeds the uid. No account, name or sex
			    // fields are read for this entry.
			    ubi.setFlag(0);
			    ubi.setName("User_not_exist("+ubi.getUid()+")");
			    UsersInfo.add(ubi);
			    continue;
			}
			
			ubi.setFlag(1);
			
			if (body.hasRemaining())
			{
				byte[] str_buf = newStrBuf(body.getInt());
				body.get(str_buf);
				ubi.setCorp_account(StringUtils.UNICODE_TO_UTF8(str_buf));
			}

			if (body.hasRemaining())
			{
				byte[] str_buf = newStrBuf(body.getInt());
				body.get(str_buf);
				ubi.setUser_account(StringUtils.UNICODE_TO_UTF8(str_buf));
			}

			if (body.hasRemaining())
			{
				byte[] str_buf = newStrBuf(body.getInt());
				body.get(str_buf);
				ubi.setName(StringUtils.UNICODE_TO_UTF8(str_buf));
			}

			if (body.hasRemaining())
				ubi.setSex(body.getInt());

			UsersInfo.add(ubi);
		}

		LogFactory.d("", toString());

	}

	@Override
	public String toString()
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append("BatchGetStrangerInPacket [ret=" + ret
				+ ", transid=" + this.getTransId() + ", endflag="
				+ this.getEndFlag() + ", totalNum=" + totalNum + ", num="
				+ num +"(");
	    for(int i=0; i<num; i++)
	        sb.append(UsersInfo.get(i).toString());
	    sb.append(")]");
	    
		return sb.toString();
	}

	static int nMaxStrLen = 256;

	/**
	 * Rejects a declared string length larger than the bytes left, by throwing
	 * BufferUnderflowException before allocating.
	 */
	private byte[] newStrBuf(int len)
	{
		if (len > body.remaining())
			throw new BufferUnderflowException();
		return new byte[len];
	}

	public int getRet()
	{
		return ret;
	}

	public int getTotalNum()
	{
		return totalNum;
	}

	public int getNum()
	{
		return num;
	}

	public List<UserBaseInfo> getUsersInfo()
	{
		return UsersInfo;
	}

}
