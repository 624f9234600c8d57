package com.elretor.push.report;

import android.content.Context;

import com.elretor.push.report.model.PushMessageBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the pushes received until they are reported: send adds a message, markReported removes
 * it, getPending lists what is still to report (oldest first).
 */
public class PushSender {

	private final Context context;
	private final LinkedHashMap<Long, PushMessageBase> pending = new LinkedHashMap<Long, PushMessageBase>();

	public PushSender(Context context) {
		this.context = context;
	}

	public synchronized void send(PushMessageBase msg) {
		if (msg != null) {
			pending.put(msg.getMsgId(), msg);
		}
	}

	public synchronized void markReported(long msgId) {
		pending.remove(msgId);
	}

	public synchronized List<PushMessageBase> getPending() {
		return new ArrayList<PushMessageBase>(pending.values());
	}

	public synchronized int getPendingCount() {
		return pending.size();
	}
}
