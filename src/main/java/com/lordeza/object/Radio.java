package com.lordeza.object;

/**
 * A radio entry shown by RadioAdapter and ApplicationAdapter: its label, its image (a drawable
 * id), the package of its application and whether it is playing (1) or not.
 */
public class Radio {
	private String libelle;
	private int image;
	private String packageName;
	private int isPlayed;

	public Radio(String libelle, int image, String packageName, int isPlayed) {
		this.libelle = libelle;
		this.image = image;
		this.packageName = packageName;
		this.isPlayed = isPlayed;
	}

	public String getLibelle() {
		return libelle;
	}

	public int getImage() {
		return image;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getIsPlayed() {
		return isPlayed;
	}
}
