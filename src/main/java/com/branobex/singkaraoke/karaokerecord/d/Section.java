/*
 * Holds a section's name, description and column count, which defaults to four.
 */
package com.branobex.singkaraoke.karaokerecord.d;

public class Section {

	public String name;

	public String description;

	public int columnCount;

	public Section() {
		this.columnCount = 4;
	}

}
