/*
 * Stores an event through the EventSender, then requests a send for the matching kind: PageIn on a
 * launcher activity maps to IN_HOMEPAGE, other PageIn to PAGE_IN_EVENT, PageOut to PAGE_OUT_EVENT,
 * and anything else to CUSTOM_EVENT.
 */
package com.nordafen.im;

class PageEventTask implements Runnable
{
	final EventSender sender;
	final Event event;
	
	PageEventTask(EventSender sender, Event event)
	{
		this.sender = sender;
		this.event = event;
	}

	@Override
	public void run()
	{
		sender.recordEvent(event);
		
		UploadPolicy.EventKind eventKind = UploadPolicy.EventKind.DEFAULT;
		switch (event.getType()) {
			case PageIn:
				eventKind = AppConfig.isLauncherActivity(event.getActivity()) ? UploadPolicy.EventKind.IN_HOMEPAGE : UploadPolicy.EventKind.PAGE_IN_EVENT;
				break;
			case PageOut:
				eventKind = UploadPolicy.EventKind.PAGE_OUT_EVENT;
				break;
			default:
				eventKind = UploadPolicy.EventKind.CUSTOM_EVENT;
				break;
		}
		sender.send(eventKind);
	}
}
