// Stand-in for the push service: it remembers the listener and the clients added.
package com.gartetor.push;

import android.content.Context;

import com.gartetor.message.push.PushMessageListener;

import java.util.ArrayList;
import java.util.List;

public class PushProxy {
	private static final PushProxy instance = new PushProxy();
	public PushMessageListener listener;
	public final List<Context> clients = new ArrayList<Context>();

	public static PushProxy getInstance() {
		return instance;
	}

	public void initPushService(Context context, PushMessageListener listener) {
		this.listener = listener;
	}

	public void addClient(Context context) {
		clients.add(context);
	}
}
