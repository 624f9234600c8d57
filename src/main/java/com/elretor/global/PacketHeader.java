package com.elretor.global;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Seven big-endian ints, 28 bytes, in the order version, flags, sessionId, features, typeCode,
 * extraFlag, authState. The reading constructor and toByteBuffer must keep this order.
 */
public class PacketHeader implements Serializable
{
	private static int shiftB = 10;
	private static int shiftC = 9;
	private static int shiftD = 15;
	private static int shiftA = 12;

	private int features;
	private int flags;
	private int authState = 1;
	private int typeCode;
	private int extraFlag;
	private int version = 0;
	private int sessionId = 0;

	public PacketHeader()
	{
		flags = 0;
	}

	/**
	 * Reads from the buffer's current position. Fields past the end of a short buffer read as 0,
	 * so authState becomes 0 rather than its default of 1.
	 */
	public PacketHeader(ByteBuffer data)
	{
		version = readInt(data);
		flags = readInt(data);
		sessionId = readInt(data);
		features = readInt(data);
		typeCode = readInt(data);
		extraFlag = readInt(data);
		authState = readInt(data);
	}

	public void setVersion(int versionCode)
	{
		version = versionCode;
	}

	public int getVersion()
	{
		return version;
	}

	public void setFlags(int f)
	{
		flags = f;
	}

	public void setSessionId(int sessId)
	{
		sessionId = sessId;
	}

	// 检查第9个bit
	public boolean isFlagBit8Set(int test)
	{
		// For example, 0x100 gives true and 0xFF gives false.
		return ((test >> 8) & 1) == 0 ? false : true;
	}

	// 检查第0个bit
	public boolean acceptsUser(int userId)
	{
		// Accepts when flag bit 0 is set, or when filterUid is Integer.MAX_VALUE or equal to
		// userId.
		boolean criterion1 = !((flags & 1) == 0);
		boolean criterion2 = !((NetworkConstants.filterUid == Integer.MAX_VALUE) || (NetworkConstants.filterUid == userId));

		return criterion1 || (!criterion2);
	}

	// 检查 F bit
	public boolean isFeatureBitD() {
		// Bit 15 of features, so 0x8000 gives true.
		return (((features >> shiftD) & 1) == 1) ? true : false;
	}

	public boolean hasFeatureBitBOrC()
	{
		return isFeatureBitC() || isFeatureBitB();
	}

	public boolean isFeatureBitB()
	{
		return (((features >> shiftB) & 1) == 1) ? true : false;
	}

	public boolean isFeatureBitC()
	{
		return (((features >> shiftC) & 1) == 1) ? true : false;
	}

	public void setFeatures(int features)
	{
		this.features = features;
	}

	public boolean isTypeOne()
	{
		return typeCode == 1;
	}

	public boolean isExtraFlagSet()
	{
		return extraFlag == 1;
	}

	public boolean isAuthOk()
	{
		return authState == 1;
	}

	public int getTypeCode()
	{
		return typeCode;
	}

	public void setTypeCode(int typeCode)
	{
		this.typeCode = typeCode;
	}

	public void setExtraFlag(int extraFlag)
	{
		this.extraFlag = extraFlag;
	}

	public void setAuthState(int authState)
	{
		this.authState = authState;
	}

	/**
	 * The returned buffer's position is at 28, its end, so callers must flip or rewind it before
	 * reading it out.
	 */
	// ---- the same checks under the names the screens use ----

	/** Whether the user may add the given (outside) contact: bit 0 of the flags or the filter. */
	public boolean hasAuthority(int id)
	{
		return acceptsUser(id);
	}

	public boolean canAddOutsideContact(int id)
	{
		return acceptsUser(id);
	}

	/** The user created the corporation (the token reply's "creator", kept as typeCode 1). */
	public boolean isCorpCreator()
	{
		return isTypeOne();
	}

	public boolean isCreator()
	{
		return isTypeOne();
	}

	/** The user approves join applications of the corporation (the token reply's "verify", kept as extraFlag). */
	public boolean isVerifier()
	{
		return isExtraFlagSet();
	}

	/** New employees' join applications come to this user for review. */
	public boolean isNewEmployeeApplyOpen()
	{
		return isVerifier();
	}

	public void setVerifier(int verifier)
	{
		setExtraFlag(verifier);
	}

	/** The user may enter the corporation's management (feature bit 15). */
	public boolean isCorpAdmin()
	{
		return isFeatureBitD();
	}

	/** The corporation's menus are offered (feature bit 9 or 10). */
	public boolean isCorpMenuEnabled()
	{
		return hasFeatureBitBOrC();
	}

	/** The user's role id. */
	public int getQgroupId()
	{
		return typeCode;
	}

	/** The role's normal rights (the flags). */
	public void setStatus2(int rights)
	{
		setFlags(rights);
	}

	/** The role's management rights (the features). */
	public void setEndFlag2(int rights)
	{
		setFeatures(rights);
	}

	/** The role's message (IM) rights; kept in memory only. */
	private int imRights;

	public void setMsgId(int rights)
	{
		this.imRights = rights;
	}

	public ByteBuffer toByteBuffer()
	{
		final int headerLength = 28;

		ByteBuffer data = ByteBuffer.allocate(headerLength);

		data.putInt(version);
		data.putInt(flags);
		data.putInt(sessionId);
		data.putInt(features);
		data.putInt(typeCode);
		data.putInt(extraFlag);
		data.putInt(authState);

		return data;
	}

	/**
	 * If getInt throws, for example on a short buffer, this logs and returns 0 instead of
	 * propagating.
	 */
	public int readInt(ByteBuffer buffer)
	{
		int i = 0;
		try
		{
			i = buffer.getInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppLog.logError("AuthorityHelper" , "本地数据无该字段");
		}
		return i;
	}
}
