/*
 * Holds one parsed ad: its size, display time, image and link addresses, pixel address, tracking
 * flags and a decoded image, with plain getters and setters. BannerParser creates it and fills
 * everything except the image and the pixel-call flag, and debugDescription turns the type and the
 * two addresses into three lines of text.
 */
package com.qualaza.bannerlibrary.model;

import android.graphics.Bitmap;

public class Banner {

	private int width;	
	private int height;
	private int displayTime;
	private String imageUrl;
	private String linkUrl;
	private String pixelUrl;
	/**
	 * Starts false and changes only through setBannerPixelUrlCall.
	 */
	private boolean bannerPixelUrlCall = false;

	private boolean rewriteLink;
	/**
	 * BannerParser never sets this, so it stays null until setImage is called.
	 */
	private Bitmap image;
	private String gaEvent;
	private AdType type;

	public boolean isBannerPixelUrlCall() {
		return bannerPixelUrlCall;
	}

	public void setBannerPixelUrlCall(boolean bannerPixelUrlCall) {
		this.bannerPixelUrlCall = bannerPixelUrlCall;
	}

	public String getPixelUrl() {
		return pixelUrl;
	}

	public void setPixelUrl(String pixelUrl) {
		this.pixelUrl = pixelUrl;
	}

	public String getGaEvent() {
		return gaEvent;
	}

	public void setGaEvent(String gaEvent) {
		this.gaEvent = gaEvent;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isRewriteLink() {
		return rewriteLink;
	}

	public void setRewriteLink(boolean rewriteLink) {
		this.rewriteLink = rewriteLink;
	}

	public AdType getType() {
		return type;
	}
	public void setType(AdType type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	public int getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * The type must be set first, because switching on a null enum throws NullPointerException. An
	 * HTML ad gives the lines "Type : HTML", then "Image URL + " and "Link URL + " followed by
	 * their values, with a null address printed as null.
	 */
	public String debugDescription() {

		String strType = "";
		switch (getType()) {
			case ADMOB:	strType = "ADMOB"; break;
			case BANNER: strType = "BANNER"; break;
			case HTML:strType = "HTML"; break;
			case UNKNOWN: strType = "UNKNOWN"; break;
		}

		StringBuilder builder = new StringBuilder();
		builder.append("Type : " + strType).append("\n");
		builder.append("Image URL + " + getImageUrl()).append("\n");
		builder.append("Link URL + " + getLinkUrl());

        return builder.toString();
	}

	/**
	 * UNKNOWN is what BannerParser keeps when an ad has no type node or its text matches none of
	 * the known values.
	 */
	public enum AdType {
		ADMOB,
		BANNER,
		HTML,
		UNKNOWN
	}
}
