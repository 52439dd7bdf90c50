/*
 * Pairs a PackageChannel with an int type supplied by the caller; the class carries no Gson
 * annotations.
 */
package com.galvadex.telefm.pojo.parnters;

public class TypedPackageChannel {
    public int type;
    public PackageChannel packageChannel;

    public TypedPackageChannel(int type, PackageChannel packageChannel) {
        this.type = type;
        this.packageChannel = packageChannel;
    }
}
