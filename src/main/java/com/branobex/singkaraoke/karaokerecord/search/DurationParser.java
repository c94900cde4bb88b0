/*
 * Adds up the numeric fields of an ISO 8601 duration string as seconds and returns the total in
 * milliseconds.
 */
package com.branobex.singkaraoke.karaokerecord.search;

public class DurationParser {

	/**
	 * Converts an ISO 8601 duration (e.g. PT1H4M13S) to milliseconds.
	 */
	public static int parse(char[] dur)
	{
		Integer duration = 0;
		int i = 0;

		while (i < dur.length) {
			if (Character.isDigit(dur[i])) {
				String strDec = "" + dur[i];
				i++;
				while (Character.isDigit(dur[i])) {
					strDec = strDec + dur[i];
					i++;
				}

				Integer decimals = Integer.valueOf(strDec);

				// The letter after each digit run picks the multiplier, and any letter other than
				// D, H or M counts as seconds, so PT1H4M13S gives 3600 + 240 + 13 = 3853 s,
				// returned as 3853000.
				if (dur[i] == 'D')
					duration += (decimals * 24 * 60 * 60);

				else if (dur[i] == 'H')
					duration += (decimals * 60 * 60);

				else if (dur[i] == 'M')
					duration += (decimals * 60);

				else
					duration += (decimals);
			}
			i++;
		}
		
		return duration*1000;
	}

}
