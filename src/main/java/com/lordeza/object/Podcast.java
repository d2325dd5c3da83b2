package com.lordeza.object;

/**
 * A podcast as stored in the favourites table: its code, title and audio url.
 */
public class Podcast {
	private int code;
	private String titre;
	private String url;

	public Podcast(int code, String titre, String url) {
		this.code = code;
		this.titre = titre;
		this.url = url;
	}

	public int getCode() {
		return code;
	}

	public String getTitre() {
		return titre;
	}

	public String getUrl() {
		return url;
	}
}
