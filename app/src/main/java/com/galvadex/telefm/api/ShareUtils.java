/*
 * Builds the text of social-network posts for a captured moment, a programme, an app share and an
 * alarm, and stores which networks posting is enabled for. Each builder reads the title, channel
 * title and start/end times of a PostableStructure. It passes the channel phrase through
 * checkNameChanal, and through asUpperCaseFirstChar when that phrase opens the sentence. Programme
 * and app posts compare those times with the current time shifted by the offset from
 * TeleFMPreferences. Short variants cut the title to fit a 105-character budget, while full
 * variants keep it whole and end with a fixed address. The three preference methods share one
 * private preferences file and one JSON string key.
 */
package com.galvadex.telefm.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.social.SocialNetworkPreference;
import com.galvadex.telefm.utils.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

/**
 * Содержит статические методы для генерации текстовых сообщений при публикации постов в соцсетях
 * и работы с настройками публикации
 *
 */

public class ShareUtils {

    // соцсети
    private static final String SHARED_PREFERENCES_SOCIAL_NETWORK = "shared_preferences_social_network";


    /**
     * Генерирует сообщение при публикации момента.
     * @param postableStructure  данные используемые для генерации
     * @param context  контекст из которого вызывается метод
     * @return укороченное сообщение
     */
    public static String getShortStringMessageMomentShot(PostableStructure postableStructure, Context context) {
        String postMessage = "";
        String postChannelClear = "";

        // The channel title always gets the prefix "на канале " before checkNameChanal, which may
        // replace the whole phrase with a reworded one. Here the result only serves to size the
        // template below.
        postChannelClear = ShareUtils.checkNameChanal(
            "на канале " + postableStructure.getPostChannelTitle());

        // This template has no title and only measures how much room is left. Both branches below
        // overwrite it.
        postMessage = "Cмотрю «" +
            postChannelClear + "» " +
            "с приложением tviz #tviz";

        // The title budget is 105 minus the template length. For example, a 70-character template
        // leaves 35, so a 50-character title is cut to its first 35 characters and followed by
        // "...".
        int postDinamicLen = 105 - postMessage.length();

        // The test is strictly greater, so a title exactly as long as the budget is kept whole and
        // gets no ellipsis.
        if (postableStructure.getPostTitle().length() > postDinamicLen) {
            // The final text puts the title inside the quotes and the channel phrase after them, a
            // different layout from the measured template. So the finished length is near 105
            // rather than exactly 105.
            postMessage = "Cмотрю «" +
                postableStructure.getPostTitle().substring(0, postDinamicLen) +
                "...» " +
                ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) +
                " с приложением tviz #tviz";
        } else {
            postMessage = "Cмотрю «" +
                postableStructure.getPostTitle() +
                "» " +
                ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) +
                " с приложением tviz #tviz";
        }
        return postMessage;
    }

    /**
     * Генерирует сообщение при публикации момента.
     * @param postableStructure  данные используемые для генерации
     * @param context  контекст из которого вызывается метод
     * @return полноразмерное сообщение
     */
    public static String getFullStringMessageMomentShot(PostableStructure postableStructure, Context context) {
        String postMessage = "";
        String postChannelClear = "";

        postChannelClear = ShareUtils.checkNameChanal(
            "на канале " + postableStructure.getPostChannelTitle());

        // The full variant has no budget: the whole title and channel phrase go in, followed by
        // the fixed address text.
        postMessage = "Cмотрю «" + postableStructure.getPostTitle() +
            "» " +
            postChannelClear +
            " с приложением tviz #tviz http://share.example/page2.html";

        return postMessage;
    }

    /**
     * Генерирует сообщение при публикации программы.
     * @param postableStructure  данные используемые для генерации
     * @return полноразмерное сообщение
     */
    public static String getFullStringMessageProgram(PostableStructure postableStructure) {
        String postMessage = "";
        String postChannelClear = "";
        // The current time is corrected by the stored offset, and the structure's start and end
        // times are compared against this value. They therefore have to be in the same time base
        // for the branch choice to be right.
        long gmtOffset = TeleFMPreferences.getExactGMTTimeOffset();
        long timeNowGMT = System.currentTimeMillis() + gmtOffset;


        // Three cases: airing now (start before and end after now), already ended (end before
        // now), and otherwise treated as upcoming. A programme whose start or end equals the
        // current millisecond exactly falls to the last, upcoming branch.
        if (postableStructure.getPostTimeStart() < timeNowGMT &&
            postableStructure.getPostTimeEnd() > timeNowGMT) {

            postChannelClear = ShareUtils.checkNameChanal(
                "на канале " + postableStructure.getPostChannelTitle());

            postMessage = "Cмотрю «" + postableStructure.getPostTitle() +
                "» " + postChannelClear +
                " с приложением tviz #tviz http://share.example/page2.html";
        } else if (postableStructure.getPostTimeEnd() < timeNowGMT) {

            postChannelClear = ShareUtils.checkNameChanal(
                "на канале " + postableStructure.getPostChannelTitle());
            // Here the channel phrase opens the sentence, so its first letter is raised: "на
            // канале X" becomes "На канале X". A phrase reworded by checkNameChanal is capitalised
            // the same way.
            postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

            // Past-tense message with the start date formatted by CalendarUtils.getDateForShare,
            // followed by a prompt about reruns. The title is never shortened in the full variant.
            postMessage = postChannelClear +
                " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                " показывали «" + postableStructure.getPostTitle() + "» " + "| Когда повтор," +
                " узнай в tviz #tviz http://share.example/page2.html";

        } else {

            postChannelClear = ShareUtils.checkNameChanal(
                "на канале " + postableStructure.getPostChannelTitle());
            postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

            // Future-tense variant for a programme that has not started yet, again led by the
            // capitalised channel phrase and the formatted start date.
            postMessage = postChannelClear +
                " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                " покажут «" + postableStructure.getPostTitle() + "» " + "| Смотреть интереснее" +
                " с tviz #tviz http://share.example/page2.html";
        }

        return postMessage;
    }

    /**
     * Генерирует сообщение при публикации программы.
     * @param postableStructure  данные используемые для генерации
     * @return укороченное сообщение
     */
    public static String getShortStringMessageProgram(PostableStructure postableStructure) {
        String postMessage = "";
        String postChannelClear = "";
        long gmtOffset = TeleFMPreferences.getExactGMTTimeOffset();
        // The same offset-corrected clock as the full programme message, so both variants pick the
        // same branch for the same structure at the same moment.
        long timeNowGMT = System.currentTimeMillis() + gmtOffset;

        if (postableStructure.getPostTimeStart() < timeNowGMT &&
                postableStructure.getPostTimeEnd() > timeNowGMT) {

            postChannelClear = ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle());

            // For the airing case the template is sized with the channel phrase inside the quotes,
            // the same as the short moment message. The budget therefore depends on the channel
            // title's length.
            postMessage = "Cмотрю «" +
                    postChannelClear + "» " +
                    "с приложением tviz #tviz";

            // Example: if this template is 80 characters, the budget is 25, and a 40-character
            // title keeps its first 25 characters plus "...".
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {
                postMessage = "Cмотрю «" +
                        postableStructure.getPostTitle().substring(0, postDinamicLen) +
                        "...» " +
                        ShareUtils.checkNameChanal(
                                "на канале " + postableStructure.getPostChannelTitle()) +
                        " с приложением tviz #tviz";
            } else {

                postMessage = "Cмотрю «" +
                        postableStructure.getPostTitle() +
                        "» " +
                        ShareUtils.checkNameChanal(
                                "на канале " + postableStructure.getPostChannelTitle()) +
                        " с приложением tviz #tviz";
            }

        } else if (postableStructure.getPostTimeEnd() < timeNowGMT) {

            postChannelClear = ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle());
            postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

            // The quotes are left empty, so the length measures everything in the past-tense
            // message except the title, including the date text. Whatever remains of 105 is the
            // title budget.
            postMessage = postChannelClear +
                    " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                    " показывали «» | Когда повтор, узнай в" +
                    " tviz #tviz";

            // The date string is part of the measured template, so a longer formatted date leaves
            // less room for the title.
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {

                // The channel phrase is rebuilt and recapitalised here instead of reusing the
                // value above. It comes out the same because checkNameChanal and
                // asUpperCaseFirstChar depend only on their input.
                postChannelClear = ShareUtils.checkNameChanal(
                        "на канале " + postableStructure.getPostChannelTitle());
                postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

                // The cut title is followed by "..." inside the quotes. The rest of the wording
                // matches the measured template, so the result is about the budget plus three
                // characters long.
                postMessage = postChannelClear +
                        " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                        " показывали «" +
                        postableStructure.getPostTitle().substring(0, postDinamicLen) +
                        "...» | Когда повтор, узнай в tviz #tviz";

            } else {

                postChannelClear = ShareUtils.checkNameChanal(
                        "на канале " + postableStructure.getPostChannelTitle());
                postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

                postMessage = postChannelClear +
                        " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                        " показывали «" + postableStructure.getPostTitle() + "» " +
                        "| Когда повтор, узнай в tviz #tviz";

            }
        } else {
            postChannelClear = ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle());
            postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

            // Upcoming-programme template with empty quotes, again used only to measure the space
            // left for the title.
            postMessage = postChannelClear +
                    " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                    " покажут «» | " +
                    "Смотреть интереснее с tviz #tviz";

            // Worked example: a 75-character template leaves 30 characters, so a 30-character
            // title is kept whole and a 31-character one is cut to 30 plus "...".
            int postDinamicLen = 105 - postMessage.length();

            // Same strict comparison as in the other short builders: only titles longer than the
            // budget are shortened.
            if (postableStructure.getPostTitle().length() > postDinamicLen) {

                postChannelClear = ShareUtils.checkNameChanal(
                        "на канале " + postableStructure.getPostChannelTitle());
                postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

                postMessage = postChannelClear +
                        " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                        " покажут «" +
                        postableStructure.getPostTitle().substring(0, postDinamicLen) +
                        "...» | " +
                        "Смотреть интереснее с tviz #tviz";

            } else {

                postChannelClear = ShareUtils.checkNameChanal(
                        "на канале " + postableStructure.getPostChannelTitle());
                postChannelClear = ShareUtils.asUpperCaseFirstChar(postChannelClear);

                postMessage = postChannelClear +
                        " " + CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                        " покажут «" + postableStructure.getPostTitle() + "» " +
                        "| Смотреть интереснее с tviz #tviz";

            }
        }

        return postMessage;
    }



    /**
     * Генерирует сообщение при публикации приложения.
     * @param postableStructure  данные используемые для генерации
     * @return полноразмерное сообщение
     */
    public static String getFullStringMessageTviz(PostableStructure postableStructure) {

        String postMessage = "";

        long gmtOffset = TeleFMPreferences.getExactGMTTimeOffset();
        long timeNowGMT = System.currentTimeMillis() + gmtOffset;


        // The airing and ended branches produce identical text. Only the upcoming branch adds the
        // channel phrase and the start date.
        if (postableStructure.getPostTimeStart() < timeNowGMT &&
            postableStructure.getPostTimeEnd() > timeNowGMT) {

            // Appending to the empty string gives the same result as plain assignment, because
            // each call takes exactly one branch.
            postMessage += "Смотреть «" + postableStructure.getPostTitle() +
                "» интереснее с приложением tviz #tviz http://share.example/page2.html";

        } else if (postableStructure.getPostTimeEnd() < timeNowGMT) {

            postMessage += "Смотреть «" + postableStructure.getPostTitle() +
                "» интереснее с приложением tviz #tviz http://share.example/page2.html";

        } else {

            // For an upcoming programme the message names the channel and the formatted start
            // date, with no address-free or shortened form. The title is never truncated in this
            // full variant.
            postMessage += "Собираюсь смотреть «" + postableStructure.getPostTitle() + "» " +
                ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) + " " +
                CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                " с приложением tviz #tviz http://share.example/page2.html";

        }

        return postMessage;
    }


    /**
     * Генерирует сообщение при публикации приложения.
     * @param postableStructure  данные используемые для генерации
     * @return укороченное сообщение
     */
    public static String getShortStringMessageTviz(PostableStructure postableStructure) {

        String postMessage = "";
        long gmtOffset = TeleFMPreferences.getExactGMTTimeOffset();
        long timeNowGMT = System.currentTimeMillis() + gmtOffset;


        if (postableStructure.getPostTimeStart() < timeNowGMT &&
            postableStructure.getPostTimeEnd() > timeNowGMT) {

            // The template with empty quotes holds only the fixed wording, so the budget here does
            // not depend on the channel or the time.
            postMessage = "Смотреть «" +
                "» интереснее с приложением tviz #tviz";
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {
                // This branch and the ended branch below build the same text, so the short and
                // full variants agree on treating airing and ended programmes alike.
                postMessage = "Смотреть «" + postableStructure.getPostTitle().substring(0, postDinamicLen) +
                    "...» интереснее с приложением tviz #tviz";
            } else {
                postMessage = "Смотреть «" + postableStructure.getPostTitle() +
                    "» интереснее с приложением tviz #tviz";
            }

        } else if (postableStructure.getPostTimeEnd() < timeNowGMT) {

            postMessage = "Смотреть «" +
                "» интереснее с приложением tviz #tviz";
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {
                postMessage = "Смотреть «" + postableStructure.getPostTitle().substring(0, postDinamicLen) +
                    "...» интереснее с приложением tviz #tviz";
            } else {
                postMessage = "Смотреть «" + postableStructure.getPostTitle() +
                    "» интереснее с приложением tviz #tviz";
            }

        } else {

            // The upcoming template includes the channel phrase and the date, so a long channel
            // title or date shrinks the title budget.
            postMessage = "Собираюсь смотреть «" +
                "» " +
                ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) + " " +
                CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                " с приложением tviz #tviz";

            // The budget is 105 minus this full template. The title then fills the empty quotes,
            // cut with "..." when longer than the budget.
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {
                postMessage = "Собираюсь смотреть «" + postableStructure.getPostTitle().substring(0, postDinamicLen) +
                    "...» " +
                    ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) + " " +
                    CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                    " с приложением tviz #tviz";
            } else {
                postMessage = "Собираюсь смотреть «" + postableStructure.getPostTitle() +
                    "» " +
                    ShareUtils.checkNameChanal(
                        "на канале " + postableStructure.getPostChannelTitle()) + " " +
                    CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                    " с приложением tviz #tviz";
            }

        }
        return postMessage;
    }

    /**
     * Генерирует сообщение при установки будильника.
     * @param postableStructure  данные используемые для генерации
     * @return полноразмерное сообщение
     */
    public static String getFullStringMessageAlarm(PostableStructure postableStructure) {

        String postMessage = "";
        // The reference moment starts as the current time one day ahead.
        GregorianCalendar tommorow = new GregorianCalendar();
        tommorow.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Calendar dataTVProgram = new GregorianCalendar();
        dataTVProgram.setTimeInMillis(postableStructure.getPostTimeStart());
        // Hour, minute and second are copied from the programme start through the Date getters,
        // which use the default time zone. Milliseconds stay those of the current clock.
        tommorow.set(Calendar.HOUR_OF_DAY, dataTVProgram.getTime().getHours());
        tommorow.set(Calendar.MINUTE, dataTVProgram.getTime().getMinutes());
        tommorow.set(Calendar.SECOND, dataTVProgram.getTime().getSeconds());

        // A programme later than tomorrow at its own time of day gets no date. Otherwise the date
        // is shown. Example: now is 10:00 on day D. A programme at 20:00 on D+3 gives a reference
        // of D+1 20:00; the programme is later, so no date appears. A programme at 20:00 on D is
        // earlier, so its date is included.
        if (dataTVProgram.getTimeInMillis() > tommorow.getTimeInMillis()) {

            postMessage = "Cобираюсь смотреть «" +
                postableStructure.getPostTitle() + "» " +
                ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) +
                " с приложением tviz #tviz http://share.example/page2.html";

        } else {
            postMessage = "Cобираюсь смотреть «" +
                postableStructure.getPostTitle() + "» " +
                ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) + " " +
                CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                " с приложением tviz #tviz http://share.example/page2.html";

        }
        return postMessage;
    }

    /**
     * Генерирует сообщение при установки будильника.
     * @param postableStructure  данные используемые для генерации
     * @return укороченное сообщение
     */
    public static String getShortStringMessageAlarm(PostableStructure postableStructure) {
        String postMessage = "";
        // The reference moment is built the same way as in the full alarm message, so both
        // variants choose the same wording for the same programme.
        GregorianCalendar tommorow = new GregorianCalendar();
        tommorow.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Calendar dataTVProgram = new GregorianCalendar();
        dataTVProgram.setTimeInMillis(postableStructure.getPostTimeStart());
        tommorow.set(Calendar.HOUR_OF_DAY, dataTVProgram.getTime().getHours());
        tommorow.set(Calendar.MINUTE, dataTVProgram.getTime().getMinutes());
        tommorow.set(Calendar.SECOND, dataTVProgram.getTime().getSeconds());

        // This template includes the date text even though the first branch below omits the date.
        // Both branches therefore size the title against the dated template.
        postMessage =
            "Cобираюсь смотреть «" +
                "» " + ShareUtils.checkNameChanal(
                    "на канале " + postableStructure.getPostChannelTitle()) + " " +
                    CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                    " с приложением tviz #tviz";

        // This is the no-date case. The title budget still comes from the dated template, leaving
        // a little unused room.
        if (dataTVProgram.getTimeInMillis() > tommorow.getTimeInMillis()) {
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {
                postMessage = "Cобираюсь смотреть «" +
                    postableStructure.getPostTitle().substring(0, postDinamicLen) + "...» " +
                    ShareUtils.checkNameChanal("на канале " + postableStructure.getPostChannelTitle()) +
                    "  с приложением tviz #tviz";
            } else {
                postMessage = "Cобираюсь смотреть «" +
                    postableStructure.getPostTitle() + "» " +
                    ShareUtils.checkNameChanal("на канале " + postableStructure.getPostChannelTitle()) +
                    "  с приложением tviz #tviz";
            }

        } else {
            // With the date included, the final text follows the measured template, so a cut title
            // plus "..." lands at about the 105 budget.
            int postDinamicLen = 105 - postMessage.length();

            if (postableStructure.getPostTitle().length() > postDinamicLen) {
                postMessage = "Cобираюсь смотреть «" +
                        postableStructure.getPostTitle().substring(0, postDinamicLen) + "...» " +
                        ShareUtils.checkNameChanal("на канале " + postableStructure.getPostChannelTitle()) + " " +
                        CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                        " с приложением tviz #tviz";
            } else {
                postMessage = "Cобираюсь смотреть «" +
                        postableStructure.getPostTitle() + "» " +
                        ShareUtils.checkNameChanal("на канале " + postableStructure.getPostChannelTitle()) + " " +
                        CalendarUtils.getDateForShare(postableStructure.getPostTimeStart()) +
                        " с приложением tviz #tviz";
            }
        }
        return postMessage;
    }


    /**
     * меняем некоторые названия канала, для более лучшего звучания поста.
     * @param nameChanel  исхожное название канала
     * @return название канала для поста
     */
    private static String checkNameChanal(String nameChanel) {
        // The checks run in order and the first match wins. A match replaces the whole phrase,
        // prefix included, with a fixed wording in the proper grammatical case. With no match, the
        // input is returned unchanged. The matching uses contains, so the title only has to appear
        // somewhere in the phrase, with exact letter case.
        if (nameChanel.contains("Первый канал")) {
            nameChanel = "на Первом канале";
        } else if (nameChanel.contains("8 Канал")) {
            nameChanel = "на 8 Канале";
        } else if (nameChanel.contains("Первый Интернет Канал")) {
            nameChanel = "на Первом Интернет Канале";
        } else if (nameChanel.contains("Канал Disney")) {
            nameChanel = "на канале Disney";
        } else if (nameChanel.contains("Телеканал 21+")) {
            nameChanel = "на Телеканале 21+";
        } else if (nameChanel.contains("Пятый канал")) {
            nameChanel = "на Пятом канале";
        } else if (nameChanel.contains("Телеканал Дождь")) {
            nameChanel = "на Телеканале Дождь";
        }
        return nameChanel;
    }

    /**
     * Делает заглавной первую букву.
     * @param input  текст в котором заглавной сделать первую букву
     * @return строка с изменениями
     */
    public static String asUpperCaseFirstChar(String input) {
        // Null and empty input are returned as given, so callers get no exception for them.
        if ((input == null) || (input.length() == 0)) return input;
        StringBuilder builder = new StringBuilder();
        // Only the first character is changed, through Character.toUpperCase, and the remainder is
        // appended untouched. For example, "на Первом канале" becomes "На Первом канале".
        builder.append(Character.toUpperCase(input.charAt(0)));
        if (input.length() > 1) builder.append(input.substring(1));
        return builder.toString();
    }



    // --------------------------------------------------------------------------------------
    // работа с настройками соцсетей


    /**
     * Добавляет в сохраненный настроечный массив инфу о том для каких соцсетей
     * включена публикация
     * @param context  где вызван метод, необходимо для получения Preferences
     * @param isFacebook   включена ли публикация
     * @param isVkonakte   включена ли публикация
     * @param isTwitter    включена ли публикация
     */
    public static void saveSocialNetworksPreferences (Activity context,
                                                      boolean isFacebook, boolean isVkonakte, boolean isTwitter) {
        // This is the same private file that loadSocialNetworksPreferences and
        // removeSocialNetworkSharedPreferences open. Changing the file name or the key in one
        // method alone would break the other two.
        SharedPreferences sharedPreferences = context.
            getSharedPreferences(SHARED_PREFERENCES_SOCIAL_NETWORK, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        // The three boolean keys written here must match the keys read in
        // loadSocialNetworksPreferences, because a missing key makes loading fail.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("facebook", isFacebook);
            jsonObject.put("vkontakte", isVkonakte);
            jsonObject.put("twitter", isTwitter);
        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed, and whatever the object holds by
            // then is still saved below.
            e.printStackTrace();
        }

        ed.putString("json_social_network", jsonObject.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after this call already sees the new value.
        ed.apply();
    }

    /**
     * Достает из сохраненного массива инфу о том для каких соцсетей включена публикация.
     * @param context  где вызван метод, необходимо для получения Preferences
     * @return  массив с настройками для каждой сети
     */
    public static SocialNetworkPreference loadSocialNetworksPreferences (Activity context) {
        SharedPreferences sharedPreferences = context.
            getSharedPreferences(SHARED_PREFERENCES_SOCIAL_NETWORK, Context.MODE_PRIVATE);
        // The variable stays null if parsing or any key lookup fails.
        SocialNetworkPreference socialNetworkPreference = null;

        try {
            // When nothing has been saved, the empty default is not valid JSON. The constructor
            // throws, and the method returns null, so callers have to handle null.
            JSONObject jsonObject = new JSONObject(sharedPreferences.
                getString("json_social_network",""));
            // getBoolean throws JSONException when a key is absent or not a boolean. An entry
            // missing any one of the three keys therefore also yields null.
            boolean isFacebook = jsonObject.getBoolean("facebook");
            boolean isVkonakte = jsonObject.getBoolean("vkontakte");
            boolean isTwitter = jsonObject.getBoolean("twitter");
            socialNetworkPreference = new SocialNetworkPreference(
                isFacebook, isVkonakte, isTwitter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return socialNetworkPreference;
    }

    /**
     * Удаляет из PreferenceSocial  инфу о том для каких соцсетей
     * включена публикация.
     * @param context  где вызван метод, необходимо для получения Preferences
     */
    public static void removeSocialNetworkSharedPreferences(Activity context) {
        SharedPreferences sharedPreferences = context.
            getSharedPreferences(SHARED_PREFERENCES_SOCIAL_NETWORK, Context.MODE_PRIVATE);
        // Only the JSON key is removed, with the file itself left in place. Until the next save,
        // loadSocialNetworksPreferences returns null.
        sharedPreferences.edit().
            remove("json_social_network").apply();
    }
}
