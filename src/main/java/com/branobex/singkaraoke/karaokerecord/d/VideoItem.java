/*
 * Plain data holder for one video with public, mutable fields, read by the row adapters, the
 * player screen and getPageToken.
 */
package com.branobex.singkaraoke.karaokerecord.d;

import java.io.Serializable;

/**
 * One video of a result list or of the favorites. Serializable, because the lists travel to the
 * player in an Intent.
 */
public class VideoItem implements Serializable {

	public String videoId;

	public String title;

	public String thumbnail;

	public String duration;

	public String viewCount;

	public String likeCount;

	/**
	 * The page token that follows the page this item came from.
	 */
	public String nextPage;

}
