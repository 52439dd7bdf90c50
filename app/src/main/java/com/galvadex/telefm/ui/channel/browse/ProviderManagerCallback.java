/*
 * Host contract for the package screen: it opens a provider, takes a package selection, finishes,
 * and exposes the shared ProviderData and the tutorial flag.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.pojo.providers.Package;

import java.util.List;

public interface ProviderManagerCallback {
    public void selectProvider(int providerPosition);
    public void selectPackages(int providerPosition, List<Package> packages);
    public void done();
    public ProviderData getProviderData();
    public boolean getIsTutorial();
}
