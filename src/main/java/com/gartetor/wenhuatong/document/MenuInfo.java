package com.gartetor.wenhuatong.document;

import android.os.Parcel;
import android.os.Parcelable;

/** A column of the portal; norder is the tab position it asks for. */
public class MenuInfo implements Parcelable {
	private String id;
	private String name;
	private int norder;

	public MenuInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(int id) {
		this.id = String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNorder() {
		return norder;
	}

	public void setNorder(int norder) {
		this.norder = norder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(norder);
	}

	public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
		@Override
		public MenuInfo createFromParcel(Parcel source) {
			MenuInfo menuInfo = new MenuInfo();
			menuInfo.id = source.readString();
			menuInfo.name = source.readString();
			menuInfo.norder = source.readInt();
			return menuInfo;
		}

		@Override
		public MenuInfo[] newArray(int size) {
			return new MenuInfo[size];
		}
	};
}
