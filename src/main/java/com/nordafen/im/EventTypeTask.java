/*
 * Runnable wrapper that asks an EventSender to send for one fixed event kind.
 */
package com.nordafen.im;

class EventTypeTask implements Runnable
{
	final EventSender sender;
	final UploadPolicy.EventKind type;
	
	EventTypeTask(EventSender sender, UploadPolicy.EventKind type)
	{
		this.sender = sender;
		this.type = type;
	}

	@Override
	public void run()
	{
		sender.send(type);
	}
}
