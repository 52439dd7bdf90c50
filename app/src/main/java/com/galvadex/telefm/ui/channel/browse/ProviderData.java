/*
 * Holds the providers, each with its packages and integer is_added flags, and is Parcelable so it
 * can go into intent extras and saved state. A provider counts as active when its isAdded is true,
 * and the queries return the first such provider. setPackagesAdded clears every flag before
 * applying a selection, so afterwards only the chosen provider can have added packages.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.pojo.providers.Package;
import com.galvadex.telefm.pojo.providers.Provider;

import java.util.ArrayList;
import java.util.List;

public class ProviderData implements Parcelable {

    /**
     * Never null: both constructors create the list.
     */
    public List<Provider> providers;

    /**
     * Copies each provider with Provider.from into a fresh instance; the source's providers list
     * must be non-null.
     */
    public static ProviderData from(ProviderData providerData){
        ProviderData newProviderData = new ProviderData();

        for(Provider provider : providerData.providers){
            newProviderData.providers.add(Provider.from(provider));
        }

        return newProviderData;
    }

    public ProviderData(){
        providers = new ArrayList<>();
    }

    public boolean isActive(){
        for(Provider provider : providers){
            if(provider.isAdded()){
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty(){
        return providers.isEmpty();
    }

    /**
     * Returns the first added provider, or null if none is added.
     */
    public Provider getActiveProvider(){
        Provider activeProvider = null;
        for(Provider provider : providers){
            if(provider.isAdded()){
                activeProvider = provider;
                break;
            }
        }
        return activeProvider;
    }

    /**
     * Returns the same provider's index, or -1 when none is added.
     */
    public int getActiveProviderPosition(){
        int activeProviderPosition = -1;
        int i = 0;
        for(Provider provider : providers){
            if(provider.isAdded()){
                activeProviderPosition = i;
                break;
            }
            i++;
        }
        return activeProviderPosition;
    }

    /**
     * Sets every provider and package flag to 0.
     */
    public void clear(){
        for(Provider provider: providers){
            provider.is_added = 0;
            for(Package facultativePackage : provider.packages){
                facultativePackage.is_added = 0;
            }
        }
    }

    /**
     * Clears all flags, then copies is_added onto the provider's packages, matching them by id;
     * ids the provider lacks are ignored. If the position is out of range, everything stays
     * cleared. The position must not be negative. The provider's own flag becomes 1 only if one of
     * its packages is active.
     */
    public void setPackagesAdded(int providerPosition, List<Package> packages){
        clear();
        if(providers.size() > providerPosition) {
            for (Package packageThatNeddToCheck : packages) {
                for (Package packageThatNeedToCheck : providers.get(providerPosition).packages) {
                    if (packageThatNeedToCheck.id == packageThatNeddToCheck.id) {
                        packageThatNeedToCheck.is_added = packageThatNeddToCheck.is_added;
                    }
                }
            }
            providers.get(providerPosition).is_added = providers.get(providerPosition).hasActive() ? 1 : 0;
        }
    }

    /**
     * A null list leaves this object with no providers.
     */
    public void fromProviders(List<Provider> providers){
        this.providers.clear();
        if(providers != null){
            for(Provider provider : providers){
                this.providers.add(Provider.from(provider));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor, which reads the same typed list with
        // Provider.CREATOR.
        dest.writeTypedList(providers);
    }

    protected ProviderData(Parcel in) {
        providers = new ArrayList<>();
        in.readTypedList(providers, Provider.CREATOR);
    }

    public static final Parcelable.Creator<ProviderData> CREATOR = new Parcelable.Creator<ProviderData>() {
        @Override
        public ProviderData createFromParcel(Parcel source) {
            return new ProviderData(source);
        }

        @Override
        public ProviderData[] newArray(int size) {
            return new ProviderData[size];
        }
    };
}
