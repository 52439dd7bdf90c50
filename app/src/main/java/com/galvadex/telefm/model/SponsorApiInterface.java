/*
 * Retrofit interface for the sponsor banner endpoint. Both methods send a GET to the same path,
 * with fixed build and from query values plus device, city and gaid parameters, and decode the
 * reply as a list of Banner.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.pojo.dictionaries.Banner;

import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.Query;

public interface SponsorApiInterface {

    @GET("/tviz4/img_did_show?build=801&from=android")
    SponsorApiInterface.RawBanners getSponsorBanners(@Query("did") String did,
                                                     @Query("device") String device,
                                                     @Query("device_os") String deviceOs,
                                                     @Query("device_type") String deviceType,
                                                     @Query("city") int city,
                                                     @Query("gaid") String gaid);

    /**
     * Same request as getSponsorBanners with an extra id query that names one banner.
     */
    @GET("/tviz4/img_did_show?build=801&from=android")
    SponsorApiInterface.RawBanners checkSponsorBanners(@Query("did") String did,
                                                       @Query("device") String device,
                                                       @Query("device_os") String deviceOs,
                                                       @Query("device_type") String deviceType,
                                                       @Query("city") int city,
                                                       @Query("id") int id,
                                                       @Query("gaid") String gaid);

    /**
     * Non-generic subclass, so the element type Banner is recorded in its superclass and the type
     * can be passed where a Class<T> is required.
     */
    public class RawBanners extends ArrayList<Banner> {
    }

}
