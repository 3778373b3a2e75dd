/*
 * Message listener for a StrangerFragment. Each finished message is logged, and then the
 * fragment's session list is reloaded.
 */
package com.nordafen.im;

import com.nordafen.im.stranger.StrangerFragment;

public class StrangerMessageListener extends AbstractMessageListener {

	final StrangerFragment fragment;

	public StrangerMessageListener(StrangerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFinish(BaseMsg message) {
		// The cast assumes every message passed here is a ChatMessage; any other type throws
		// ClassCastException.
		ChatMessage imMessage = (ChatMessage) message;
		onMediaFinish(imMessage);
	}

	@Override
	public void onMediaFinish(ChatMessage imMessage) {
		Logger.debug("UI.StrangerFragment", "new message = " + imMessage.toString());
		StrangerFragment.loadSessionsFrom(fragment);
	}

}
