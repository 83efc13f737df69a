/*
 * An immutable venue record that is Serializable, so it can travel as an intent extra. An
 * ArrayAdapter shows items through toString, so a list of these shows the names.
 */
package com.gartetor.wenhuatong.document;

import java.io.Serializable;

/** A venue: a library, museum or culture centre. */
public class CorpInfo implements Serializable {
	private final int id;
	private final String name;
	private final String address;
	private final String intro;

	public CorpInfo(int id, String name, String address, String intro) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getIntro() {
		return intro;
	}

	/** Lists show the name. */
	@Override
	public String toString() {
		return name;
	}
}
