/*
 * Runs one upload pass for an EventSender: persists the record's serial number, waits out any
 * policy delay and uploads with the current session. The finally block always reports the outcome
 * to the policy, clears the uploading flag, requests CONTINUE_UPLOAD and reports the result.
 */
package com.nordafen.im;

class UploadTask implements Runnable
{
	final EventSender sender;
	
	UploadTask(EventSender sender)
	{
		this.sender = sender;
	}

	@Override
	public void run()
	{	
		boolean success = false;
		boolean needRetry = false;
		Exception error = null;
		try
		{
			EventSnGenerator.saveSn(sender.record);
			
			if (sender.uploadPolicy.getDelay() > 0)
			{
				Thread.sleep(sender.uploadPolicy.getDelay());
			}

			String session = (sender.session == null ? null : sender.session.getSession());
			Uploader uploader = new Uploader(sender.record);
			success = uploader.upload(sender.sdkVer, sender.uploadPolicy.getUploadKey(), session);
			needRetry = uploader.needRetry();
			error = uploader.getError();
		}
		catch (InterruptedException e)
		{
			// An interrupted delay ends as a failure with no retry and a null error.
			error = null;
		}
		finally
		{
			sender.uploadPolicy.onUploadFinished(success, needRetry, error);
			sender.uploading = false;
			sender.send(UploadPolicy.EventKind.CONTINUE_UPLOAD);
			
			UploadReporter.report(sender.sdkVer, success ,error);
		}
	}
}
