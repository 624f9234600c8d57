/*
 * Holds a partial profile edit in which a field left at its unset value (null for strings, -1 for
 * ints) means "not changed", and serializes only the changed fields. getMask sets one bit per
 * changed field. getBodyLenth counts the bytes those fields take, and buildBuffer writes the mask
 * and then each changed field in the same fixed order. A string is written as a 4-byte length
 * followed by the bytes from StringUtils.ToUnicode, and an int as 4 bytes. getBodyLenth and
 * buildBuffer must test the same fields in the same order, so a buffer sized by one holds exactly
 * what the other writes.
 */
package com.elretor.common.user;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class UserEditInfo
{
	private String name; // 昵称
	private String email;// 邮箱
	private String mobile;// moblie
	private String sign;// 签名
	/**
	 * -1 marks the int fields as unedited, so -1 itself can never be sent as a real value for
	 * gender, role_id, birth, head_pic or privacy_flag.
	 */
	private int gender = -1;// 性别
	private int role_id = -1;
	private String tel;
	private String pos;
	private int birth = -1;
	private int head_pic = -1;
	private int privacy_flag = -1;
	private String desp;
	private String pos_desc;
	private String work_goal;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String moblie)
	{
		this.mobile = moblie;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

	public int getGender()
	{
		return gender;
	}

	public void setGender(int gender)
	{
		this.gender = gender;
	}

	public int getRole_id()
	{
		return role_id;
	}

	public void setRole_id(int role_id)
	{
		this.role_id = role_id;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getPos()
	{
		return pos;
	}

	public void setPos(String pos)
	{
		this.pos = pos;
	}

	public int getBirth()
	{
		return birth;
	}

	public void setBirth(int birth)
	{
		this.birth = birth;
	}

	public int getPrivacy_flag()
	{
		return privacy_flag;
	}

	public void setPrivacy_flag(int privacy_flag)
	{
		this.privacy_flag = privacy_flag;
	}

	public int getHead_pic()
	{
		return head_pic;
	}

	public void setHead_pic(int head_pic)
	{
		this.head_pic = head_pic;
	}

	public String getDesp()
	{
		return desp;
	}

	public void setDesp(String desp)
	{
		this.desp = desp;
	}

	public String getPos_desc()
	{
		return pos_desc;
	}

	public void setPos_desc(String pos_desc)
	{
		this.pos_desc = pos_desc;
	}

	public String getWork_goal()
	{
		return work_goal;
	}

	public void setWork_goal(String work_goal)
	{
		this.work_goal = work_goal;
	}

	/**
	 * For the string fields, "edited" only means non-null, so an empty string still counts as a
	 * change and is serialized.
	 */
	public boolean isEditName()
	{
		return null != name;
	}

	public boolean isEditEmail()
	{
		return null != email;
	}

	public boolean isEditMobile()
	{
		return null != mobile;
	}

	public boolean isEditSign()
	{
		return null != sign;
	}

	public boolean isEditRole_id()
	{
		return -1 != role_id;
	}

	public boolean isEditBirth()
	{
		return -1 != birth;
	}

	public boolean isEditPrivacy_flag()
	{
		return -1 != privacy_flag;
	}

	public boolean isEditGender()
	{
		return -1 != gender;
	}

	public boolean isEditPos()
	{
		return null != pos;
	}

	public boolean isEditTel()
	{
		return null != tel;
	}

	public boolean isEditHead_pic()
	{
		return -1 != head_pic;
	}

	public boolean isEditPos_desc()
	{
		return null != pos_desc;
	}

	public boolean isEditWork_goal()
	{
		return null != work_goal;
	}

	/**
	 * Each changed field sets its own bit, in the same order buildBuffer writes the fields. For
	 * example, with only name and gender set the mask is 4 | 8 = 12. desp is tested for null
	 * directly because it has no isEdit method.
	 */
	public int getMask()
	{
		int mask = 0;
		if (isEditName())
		{
			mask |= 4;
		}
		if (isEditGender())
		{
			mask |= 8;
		}
		if (isEditSign())
		{
			mask |= 16;
		}
		if (isEditMobile())
		{
			mask |= 32;
		}
		if (isEditEmail())
		{
			mask |= 64;
		}
		if (isEditRole_id())
		{
			mask |= 128;
		}

		if (isEditHead_pic())
		{
			mask |= 256;
		}

		if (isEditPrivacy_flag())
		{
			mask |= 512;
		}

		if (isEditBirth())
		{
			mask |= 1024;
		}

		if (isEditPos())
		{
			mask |= 2048;
		}

		if (isEditTel())
		{
			mask |= 4096;
		}

		if (null != desp)
		{
			mask |= 8192;
		}

		// The bits jump here from 8192 to 524288, so the bits in between are never set by this
		// class.
		if (null != pos_desc)
		{
			mask |= 524288;
		}

		if (null != work_goal)
		{
			mask |= 1048576;
		}

		return mask;
	}

	/**
	 * Starts at 4 for the mask int. Each string adds its encoded byte count plus 4 for its length
	 * prefix, and each int adds 4. For example, if ToUnicode returns 6 bytes for name and gender
	 * is set, the result is 4 + (6 + 4) + 4 = 18.
	 */
	public int getBodyLenth()
	{
		int lenth = 4;
		if (null != name)
		{
			lenth += StringUtils.ToUnicode(name).length + 4;
		}
		if (gender != -1)
		{
			lenth += 4;
		}
		if (sign != null)
		{
			lenth += StringUtils.ToUnicode(sign).length + 4;
		}
		if (null != mobile)
		{
			lenth += StringUtils.ToUnicode(mobile).length + 4;
		}
		if (email != null)
		{
			lenth += StringUtils.ToUnicode(email).length + 4;
		}
		if (role_id != -1)
		{
			lenth += 4;
		}
		if (head_pic != -1)
		{
			lenth += 4;
		}
		if (privacy_flag != -1)
		{
			lenth += 4;
		}
		if (birth != -1)
		{
			lenth += 4;
		}
		if (null != pos)
		{
			lenth += StringUtils.ToUnicode(pos).length + 4;
		}
		if (null != tel)
		{
			lenth += StringUtils.ToUnicode(tel).length + 4;
		}

		if (null != desp)
		{
			lenth += StringUtils.ToUnicode(desp).length + 4;
		}

		if (null != pos_desc)
		{
			lenth += StringUtils.ToUnicode(pos_desc).length + 4;
		}

		if (null != work_goal)
		{
			lenth += StringUtils.ToUnicode(work_goal).length + 4;
		}

		return lenth;
	}

	/**
	 * The buffer must have at least getBodyLenth() bytes remaining; otherwise ByteBuffer throws
	 * BufferOverflowException partway through writing. The byte order is whatever the buffer is
	 * set to. Each string is encoded again here, so a field changed between the two calls can make
	 * the length and the bytes disagree.
	 */
	public void buildBuffer(ByteBuffer dataBuffer)
	{
		// The mask goes first so the receiver knows which of the fields that follow are present.
		dataBuffer.putInt(getMask());
		if (null != name)
		{
			byte[] bytes = StringUtils.ToUnicode(name);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}
		if (gender != -1)
		{
			dataBuffer.putInt(gender);
		}
		if (null != sign)
		{
			byte[] bytes = StringUtils.ToUnicode(sign);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}

		if (null != mobile)
		{
			byte[] bytes = StringUtils.ToUnicode(mobile);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}
		if (null != email)
		{
			byte[] bytes = StringUtils.ToUnicode(email);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}
		if (role_id != -1)
		{
			dataBuffer.putInt(role_id);
		}
		if (head_pic != -1)
		{
			dataBuffer.putInt(head_pic);
		}
		if (privacy_flag != -1)
		{
			dataBuffer.putInt(privacy_flag);
		}
		if (birth != -1)
		{
			dataBuffer.putInt(birth);
		}

		if (null != pos)
		{
			byte[] bytes = StringUtils.ToUnicode(pos);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}

		if (null != tel)
		{
			byte[] bytes = StringUtils.ToUnicode(tel);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}

		if (null != desp)
		{
			byte[] bytes = StringUtils.ToUnicode(desp);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}

		if (null != pos_desc)
		{
			byte[] bytes = StringUtils.ToUnicode(pos_desc);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}

		if (null != work_goal)
		{
			byte[] bytes = StringUtils.ToUnicode(work_goal);
			dataBuffer.putInt(bytes.length);
			dataBuffer.put(bytes);
		}
	}

}
