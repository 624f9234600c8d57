package com.elretor.orgtree;

/**
 * An invite channel of the invite list: icon resource (code), label and hint.
 */
public class ShareChannel {

	private int code;
	private String label;
	private String hint;

	public ShareChannel() {
	}

	public ShareChannel(int code, String label, String hint) {
		this.code = code;
		this.label = label;
		this.hint = hint;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
