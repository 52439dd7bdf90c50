/*
 * Parcelable provider together with its packages. The Parcel constructor reads id, name, the
 * package list and is_added in exactly the order writeToParcel writes them, so the two must change
 * together. from builds a copy in which each Package is duplicated through Package.from. hasActive
 * and getAddedPackagesIds scan the packages for those whose isAdded is true.
 */
package com.galvadex.telefm.pojo.providers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Provider implements Parcelable {

	public int id;
	public String name;
	public int is_added;
	/**
	 * Initialised here so that readTypedList in the Parcel constructor has an existing list to
	 * fill.
	 */
	public List<Package> packages = new ArrayList<>();

	public boolean isAdded(){
		return is_added == 1;
	}

	public Provider(){

	}

	public static Provider from(Provider provider) {
		Provider providerCopy = new Provider();
		providerCopy.id = provider.id;
		providerCopy.name = provider.name;
		providerCopy.packages = new ArrayList<>();
		for (Package pkg : provider.packages) {
			providerCopy.packages.add(Package.from(pkg));
		}
		providerCopy.is_added = provider.is_added;

		return providerCopy;
	}

	protected Provider(Parcel in) {
		id = in.readInt();
		name = in.readString();
		in.readTypedList(packages, Package.CREATOR);
		is_added = in.readInt();
	}

	public static final Creator<Provider> CREATOR = new Creator<Provider>() {
		@Override
		public Provider createFromParcel(Parcel in) {
			return new Provider(in);
		}

		@Override
		public Provider[] newArray(int size) {
			return new Provider[size];
		}
	};

	/**
	 * Stops at the first added package and returns false for an empty list.
	 */
	public boolean hasActive(){
		boolean hasActive = false;
		for (Package pkg : packages){
			if (pkg.isAdded()){
				hasActive = true;
				break;
			}
		}
		return hasActive;
	}

	public List<Integer> getAddedPackagesIds() {
		List<Integer> packagesIds = new ArrayList<>();
		for (Package pkg : packages){
			if (pkg.isAdded()){
				packagesIds.add(pkg.id);
			}
		}
		return packagesIds;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeTypedList(packages);
		dest.writeInt(is_added);
	}
}
