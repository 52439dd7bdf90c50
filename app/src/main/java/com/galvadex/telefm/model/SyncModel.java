/*
 * Model for schedule synchronisation and user feedback, built on dictionary data loaded by the
 * parent class. getSyncProgram checks a program's channel against the channel dictionary.
 * sendFeedback loads dictionaries, resolves the city name, and posts a feedback report through the
 * inherited schedule. It then reduces the server reply to a Boolean.
 */
package com.galvadex.telefm.model;

import android.os.Build;
import android.text.TextUtils;

import com.galvadex.SoundLib;
import com.galvadex.telefm.model.DictionaryModel.Dictionaries;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.functions.Func1;

public class SyncModel extends SpiceDictionaryDependentModel {
    /**
     * Marker written into Program.channelId when the channel is missing from the dictionaries.
     */
    public static final int CHANNEL_NOT_ON_DICTIONARIES = -1;
    public static final int CHANAL_NOT_FOUND = 1;
    public static final int CHANAL_WRONG_FOUND = 2;
    /**
     * OS identifier sent with each feedback report.
     */
    private final int ANDROID_OS_ID = 1;
    private IntPreference cityId;

    public SyncModel(SpiceManager spiceManager, DictionaryModel dictionaryModel, Observable<Boolean> checkNetworkState, ExceptionManager exceptionManager, IntPreference cityId, CacheStringPreference gaidPreference) {
        super(spiceManager, dictionaryModel, checkNetworkState, exceptionManager, gaidPreference);
        this.cityId = cityId;
    }

    /**
     * Mutates the program passed in rather than copying it, so the caller's object also gets the
     * marker.
     */
    public Observable<Program> getSyncProgram(final Program program) {
        return getDictionaries()
                .map(new Func1<Dictionaries, Program>() {
                    @Override
                    public Program call(Dictionaries dictionaries) {
                        // Channels are looked up by id, so an id with no entry returns null.
                        Channel channel = dictionaries.channels.get(program.channelId);
                        if (channel == null) {
                            program.channelId = CHANNEL_NOT_ON_DICTIONARIES;
                        }

                        return program;
                    }
                });
    }

    /**
     * Emits true only when the server replies with ok equal to 1.
     */
    public Observable<Boolean> sendFeedback(final int feedbackType, final String channelName,
                                            final String programName) {
        return getDictionaries_Schedule()
                .flatMap(new Func1<Dictionaries, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Dictionaries dictionaries) {
                        final String city;
                        // The city name falls back to null when there is no city dictionary or the
                        // stored city id has no entry.
                        if (dictionaries.cities != null && dictionaries.cities.containsKey(cityId.get())) {
                            city = dictionaries.cities.get(cityId.get()).name;
                        } else city = null;

                        return schedule(new Func1<BackendApiInterface, BackendApiInterface.RawFeedbackContainer>() {
                            @Override
                            public BackendApiInterface.RawFeedbackContainer call(BackendApiInterface backendApiInterface) {
                                // Builds "channel / program", leaving out an empty part but always
                                // keeping the separator. For example, channel "A" with a null
                                // program gives "A / ", and both empty gives " / ".
                                String comment = "";
                                if (!TextUtils.isEmpty(channelName))
                                    comment += channelName;
                                comment += " / ";
                                if (!TextUtils.isEmpty(programName))
                                    comment += programName;

                                // The pattern gives milliseconds and a numeric zone offset. A new
                                // formatter is made on each call, so no formatter instance is
                                // shared between threads.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", DateUtils.RU_LOCALE);
                                String dateStr = sdf.format(new Date(DateUtils.getCurrentTime()));
                                // The device id fills both the first and tenth parameters; a null
                                // city is replaced by a fixed fallback string.
                                return backendApiInterface.sendFeedback(SoundLib.getInstance().getDeviceId(),
                                        feedbackType,
                                        ANDROID_OS_ID,
                                        Build.VERSION.RELEASE,
                                        "4.16",
                                        comment,
                                        Build.MODEL,
                                        dateStr,
                                        city != null ? city : "Неизвестно",
                                        SoundLib.getInstance().getDeviceId(),
                                        gaidPreference.get());
                            }
                        }, BackendApiInterface.RawFeedbackContainer.class)
                                .map(new Func1<BackendApiInterface.RawFeedbackContainer, Boolean>() {
                                    @Override
                                    public Boolean call(BackendApiInterface.RawFeedbackContainer rawFeedbackContainer) {
                                        return rawFeedbackContainer.ok == 1;
                                    }
                                });
                    }
                });
    }
}
