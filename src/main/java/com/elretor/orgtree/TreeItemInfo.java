/*
 * Display record for one row of a tree or message list. Plain fields hold titles, names, contact
 * data, pinyin, ordering and selection, next to a MessageInfo detail. Several accessors keep no
 * field of their own but read and write the detail: the nickname lives in its time, the real name
 * in its date, the avatar path in its text, the status in its uid and the number in its fromName.
 * Every constructor sets detail, so those accessors also work on a freshly built item.
 */
package com.elretor.orgtree;

import android.graphics.Bitmap;

import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;

public class TreeItemInfo
{

	private String code;
	private String title;
	private String subtitle;
	private CharSequence spannable;
	private String jobTitle;
	private String note;
	private String pinyin;
	private String pinyinFull;
	private String uuid;
	private boolean selected = false;
	private String tag;
	private String url;
	private String value;
	private String dept;
	private String source;
	private String target;
	private String brief;
	private String summary;
	private int deptId;

	private int sortKey;
	private int order = 0;
	private int layer = 0;

	private String firstName;
	private String lastName;
	private String middleName;
	private String description;

	private int rank;
	private String email;
	private Bitmap icon;
	private String key;
	private int priority;
	private String phone;

	private String extra = null;

	private int level = 0;

	private MessageInfo detail = null;

	private boolean initialized = false;

	private String avatarUrl;

	/**
	 * Starts at -1 until a caller sets an index.
	 */
	private int highlightIndex = -1;

	private boolean deleted;

	/**
	 * The empty MessageInfo lets the detail-backed accessors (nickname, real name, avatar path,
	 * status, number) be used on a new item without a null check.
	 */
	public TreeItemInfo()
	{
		detail = new MessageInfo();
	}

	/**
	 * Copies the group message field by field into a new MessageInfo, so later edits to the item
	 * leave msg unchanged. The rank takes the message direction. The summary holds the client
	 * message id as text; e.g. id 42 gives "42".
	 */
	public TreeItemInfo(GroupMsgItem msg)
	{
		detail = new MessageInfo();
		detail.setClientMsgId(msg.getClientMsgId());
		detail.setUid(msg.getFromUid());
		detail.setText(msg.getMessage());
		detail.setDate(msg.getDate());
		detail.setTime(msg.getTime());
		detail.setType(msg.getType());
		detail.setIsRead(msg.getIsRead());
		detail.setIsFailed(msg.getIsFailed());
		detail.setSrvMsgId(msg.getSrvMsgId());
		detail.setIsPlayed(msg.getIsPlayed());
		detail.setFromName(msg.getFromName());
		detail.setDirection(msg.getDirection());
		detail.setReCallFlag(msg.getReCallFlag());

		setRank(msg.getDirection());

		summary = "" + msg.getClientMsgId();
	}

	/**
	 * Keeps the given MessageInfo itself, so setters routed to the detail also change msg for its
	 * other holders; the rank again takes the direction.
	 */
	public TreeItemInfo(MessageInfo msg)
	{
		this.detail = msg;
		setRank(msg.getDirection());
	}

	public String getExtra()
	{
		return extra;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public int getLevel()
	{
		return level;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public MessageInfo getDetail()
	{
		return detail;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	/**
	 * Reads the detail's time field, and setNickname writes that same field, so one item cannot
	 * hold both a nickname and a message time.
	 */
	public String getNickname()
	{
		return detail.getTime();
	}

	public void setNickname(String nickname)
	{
		detail.setTime(nickname);
	}

	/**
	 * Reads the detail's date field, which setRealName overwrites; a message date copied in by a
	 * constructor is replaced.
	 */
	public String getRealName()
	{
		return detail.getDate();
	}

	public void setRealName(String realName)
	{
		detail.setDate(realName);
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public int getSortKey()
	{
		return sortKey;
	}

	public void setSortKey(int sortKey)
	{
		this.sortKey = sortKey;
	}

	public String getPinyin()
	{
		return pinyin;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}

	public String getPinyinFull()
	{
		return pinyinFull;
	}

	public void setPinyinFull(String pinyinFull)
	{
		this.pinyinFull = pinyinFull;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getJobTitle()
	{
		return jobTitle;
	}

	public void setJobTitle(String jobTitle)
	{
		this.jobTitle = jobTitle;
	}

	public String getDept()
	{
		return dept;
	}

	public void setDept(String dept)
	{
		this.dept = dept;
	}

	public int getDeptId()
	{
		return deptId;
	}

	public void setDeptId(int deptId)
	{
		this.deptId = deptId;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	public CharSequence getSpannable()
	{
		return spannable;
	}

	public void setSpannable(CharSequence spannable)
	{
		this.spannable = spannable;
	}

	/**
	 * The avatar path shares the detail's text, which the GroupMsgItem constructor fills with the
	 * message body.
	 */
	public String getAvatarPath()
	{
		return detail.getText();
	}

	public void setAvatarPath(String avatarPath)
	{
		detail.setText(avatarPath);
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public void setMiddleName(String middleName)
	{
		this.middleName = middleName;
	}

	/**
	 * The status is the detail's uid; in the message constructors that uid is the sender, so
	 * setStatus overwrites it.
	 */
	public int getStatus()
	{
		return detail.getUid();
	}

	public void setStatus(int status)
	{
		detail.setUid(status);
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public void setIcon(Bitmap icon)
	{
		this.icon = icon;
	}

	/**
	 * The number shares the detail's fromName, which the GroupMsgItem constructor fills with the
	 * sender's name.
	 */
	public String getNumber()
	{
		return detail.getFromName();
	}

	public void setNumber(String number)
	{
		detail.setFromName(number);
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public void setHighlightIndex(int highlightIndex)
	{
		this.highlightIndex = highlightIndex;
	}

	public int getHighlightIndex()
	{
		return highlightIndex;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setBrief(String brief)
	{
		this.brief = brief;
	}

	public String getBrief()
	{
		return brief;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	/**
	 * Both message constructors set the rank from the message direction; setRank may overwrite it
	 * afterwards.
	 */
	public int getRank()
	{
		return rank;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

}
