/*
 * Holds recommended programs, premieres and the tariff, built either from raw backend data or from
 * another Recommendations. Both constructors map the lists through getProgramCopy and
 * getPremiereCopy using CollectionUtils.listToList. A null source leaves all three fields null,
 * while a source with a null list yields an empty list for it.
 */
package com.galvadex.telefm.pojo.recommendation;

import com.galvadex.telefm.model.BackendApiInterface;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class Recommendations {
    public List<Program> recommendations;
    public List<Premiere> premieres;
    public Tariff tariff;

    public Recommendations(BackendApiInterface.RawRecommendationData rawData) {
        if (rawData != null) {
            recommendations = new ArrayList<>();
            if(rawData.recommendations != null){
                recommendations = CollectionUtils.listToList(rawData.recommendations, program -> program.getProgramCopy());
            }
            // The Tariff object is shared rather than copied, so a change to it shows through both
            // instances.
            tariff = rawData.tariff;

            premieres = new ArrayList<>();
            if(rawData.premieres != null) {
                premieres = CollectionUtils.listToList(rawData.premieres, premiere -> premiere.getPremiereCopy());
            }
        }
    }

    public Recommendations(Recommendations r){
        if(r != null){
            recommendations = new ArrayList<>();
            if(r.recommendations != null){
                recommendations = CollectionUtils.listToList(r.recommendations, program -> program.getProgramCopy());
            }
            tariff = r.tariff;

            premieres = new ArrayList<>();
            if(r.premieres != null) {
                premieres = CollectionUtils.listToList(r.premieres, premiere -> premiere.getPremiereCopy());
            }
        }
    }

    /**
     * Leaves every field null, unlike the copying constructors given a non-null source.
     */
    public Recommendations() {
    }
}
