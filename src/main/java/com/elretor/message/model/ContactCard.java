/*
 * Builds a contact card from a category and an identifier, deriving three phonetic strings from
 * the identifier. create normalizes the identifier with FileUtils.normalize. Only when the
 * normalized value is non-empty does it fill remark, alias and displayName from the converter
 * returned by IMOApp.getInstance().getMessageCache(); otherwise those fields keep their empty
 * defaults.
 */
package com.elretor.message.model;

import android.text.TextUtils;

import com.elretor.corp.PinyinConverter;
import com.elretor.global.IMOApp;
import com.elretor.util.FileUtils;

/**
 * 名片数据结构
 */
public class ContactCard {
	private int category; // 名片分类
	private String identifier; // 名片标识
	protected String name = ""; // 姓名
	protected String alias = ""; // 首字母
	protected String remark = ""; // 完整拼音
	protected int displayMode = 1; // 显示模式
	protected String displayName = ""; // 显示名称

	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	/**
	 * 生成名片对象
	 * @param category 名片分类
	 * @param identifier 名片标识
	 */
	public static ContactCard create(int category, String identifier) {
		ContactCard result = new ContactCard();
		result.setCategory(category);
		result.setIdentifier(FileUtils.normalize(identifier));
		// The converter is fetched before the empty check, so create needs the app instance even
		// for a null or empty identifier.
		PinyinConverter converter = IMOApp.getInstance().getMessageCache();
		if(!TextUtils.isEmpty(result.getIdentifier())) {
			result.setRemark(converter.toPinyin(result.getIdentifier()));
			result.setAlias(converter.toFirstLetters(result.getIdentifier()));
			result.setDisplayName(converter.toPinyinWithSpaces(result.getIdentifier()));
		}
		// The returned card's name stays "" and displayMode stays 1.
		return result;
	}
}
