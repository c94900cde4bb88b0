/*
 * Plain holder pairing a name string with a value string.
 */
package com.branobex.singkaraoke.karaokerecord.d;

public class NameValue {

	public String name;

	public String value;

}
