package com.elretor.orgtree;

/**
 * A list entry tagged with its kind (key) and holding its item (value).
 */
public class TypedItem {

	private int key;
	private Object value;

	public TypedItem() {
	}

	public TypedItem(int key, Object value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
