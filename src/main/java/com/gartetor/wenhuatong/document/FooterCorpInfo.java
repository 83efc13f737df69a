/*
 * An immutable id and name pair that FooterInfoLoadTask builds from each loaded item.
 */
package com.gartetor.wenhuatong.document;

/** A category of venues (museums, libraries, culture centres) shown at the foot of the home page. */
public class FooterCorpInfo {
	private final int id;
	private final String name;

	public FooterCorpInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
