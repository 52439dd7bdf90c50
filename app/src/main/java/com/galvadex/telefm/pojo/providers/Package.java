package com.galvadex.telefm.pojo.providers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of a provider's channel packages, as the providers request returns it. is_added 1 marks the
 * user's choice; a base package (is_base 1) comes with every other package of its provider.
 */
public class Package implements Parcelable {

	public int id;
	public String name;
	public int is_added;
	public int is_base;

	/**
	 * Only the value 1 means added; any other number means not added.
	 */
	public boolean isAdded(){
		return is_added == 1;
	}

	public boolean isBase(){
		return is_base == 1;
	}

	/**
	 * Toggles the added flag.
	 */
	public void check(){
		is_added = isAdded() ? 0 : 1;
	}

	public Package(){

	}

	public static Package from(Package pkg) {
		Package packageCopy = new Package();
		packageCopy.id = pkg.id;
		packageCopy.name = pkg.name;
		packageCopy.is_added = pkg.is_added;
		packageCopy.is_base = pkg.is_base;

		return packageCopy;
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	protected Package(Parcel in) {
		id = in.readInt();
		name = in.readString();
		is_added = in.readInt();
		is_base = in.readInt();
	}

	public static final Creator<Package> CREATOR = new Creator<Package>() {
		@Override
		public Package createFromParcel(Parcel in) {
			return new Package(in);
		}

		@Override
		public Package[] newArray(int size) {
			return new Package[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(is_added);
		dest.writeInt(is_base);
	}
}
