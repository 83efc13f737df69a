/*
 * A mutable column record that implements Parcelable, so it can be passed in bundles and intents.
 * An instance starts with a null id and name until the setters run.
 */
package com.gartetor.wenhuatong.document;

import android.os.Parcel;
import android.os.Parcelable;

/** A column of the portal. */
public class MenuInfo implements Parcelable {
	private String id;
	private String name;

	public MenuInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(int id) {
		// The numeric id is kept as its decimal text, and getId returns that text; for example, 11
		// is stored as "11".
		this.id = String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel, id first and then name, or the
		// two fields come back swapped.
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
		@Override
		public MenuInfo createFromParcel(Parcel source) {
			MenuInfo menuInfo = new MenuInfo();
			menuInfo.id = source.readString();
			menuInfo.name = source.readString();
			return menuInfo;
		}

		@Override
		public MenuInfo[] newArray(int size) {
			return new MenuInfo[size];
		}
	};
}
