/*
 * Hands out increasing event serial numbers from one shared counter. initSn seeds the counter from
 * a record, else from the persisted value, else from a time-based default, and must run before
 * nextSn; saveSn persists a record's nonzero value through StatsSettings.
 */
package com.nordafen.im;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 对每一个事件生成sn
 */
public final class EventSnGenerator
{
	/**
	 * -1 marks an unseeded counter; debug builds reject nextSn until initSn raises it.
	 */
	private static long lastSn = -1;
	
	public static void initSn(EventRecord record)
	{
		synchronized (EventSnGenerator.class)
		{
			long sn = record.getSn();
			if (sn == 0)
			{
				sn = new StatsSettings(AppContext.getContext()).getLong("event_sn", 0);
				if (sn == 0)
				{
					sn = generateDefaultSn();
				}
			}
			// The seed itself counts as used, so the first nextSn returns seed plus one.
			lastSn = sn + 1;
		}
	}
	
	public static void saveSn(EventRecord record)
	{
		long sn = record.getSn();
		ArgChecker.checkArgument(sn >= 0);
		if (sn == 0)
		{
			return;
		}
		
		new StatsSettings(AppContext.getContext()).putLong("event_sn", sn);
	}
	
	public static long nextSn()
	{
		if (DebugFlags.enabled)
		{
			ArgChecker.checkArgument(lastSn >= 0);
		}
		synchronized (EventSnGenerator.class)
		{
			return lastSn++;
		}
	}
	
	private static long generateDefaultSn() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		String sn = "1";
		sn += String.format(Locale.US, "%01d", cal.get(Calendar.YEAR) % 10);
		
		sn += String.format(Locale.US, "%02d", cal.get(Calendar.MONTH));
		
		sn += String.format(Locale.US, "%02d", cal.get(Calendar.DATE));
		sn += String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
		sn += String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE));
		sn += String.format(Locale.US, "%02d", cal.get(Calendar.SECOND));
		
		// Digits are 1, the last year digit, the zero-based month, day, hour, minute and second in
		// UTC, then seven zeros: 19 digits starting with 1, which fits in a long.
		sn += "0000000";//7个0
		
		long finalSn = 1000000000000000000L;
		try {
			finalSn = Long.parseLong(sn);
		} catch (Exception e) {
		}
		return finalSn;
	}
}
