package com.bean;

/**
 * One item of the trending news feed.
 */
public class TrendingRssFeedBean {

	private String title;
	private String dateTime;
	private String image;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
