/*
 * Turns a channel schedule plus optional native banner, recommendations, premieres, sponsor
 * banners and a Yandex native ad into a flat list of ScheduleEntry cells for a grid of spanCount
 * columns. getEntries first copies the schedule and mutates that copy through the insertion
 * helpers: native banner, program limiting, recommendations and premieres, sponsor banners, then
 * the Yandex ad. It then cuts the list into blocks of items that together fill one grid row.
 * getBlockSize and getEntriesForBlock expand each block into row-major cells. Settings come from
 * Builder, and maxBlockSizeForanimation is recomputed on every getEntries call.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.pojo.recommendation.Recommendations;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.pojo.tvprogram.FakeTvProgramItem;
import com.galvadex.telefm.pojo.tvprogram.NativeBannerItem;
import com.galvadex.telefm.pojo.tvprogram.PremiereItem;
import com.galvadex.telefm.pojo.tvprogram.RecommendationItem;
import com.galvadex.telefm.pojo.tvprogram.SponsorBannerItem;
import com.galvadex.telefm.pojo.tvprogram.TVProgramDataItem;
import com.galvadex.telefm.pojo.tvprogram.YaAdItem;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.functions.Func1;

public class EntryFactory {

    /**
     * Per-channel cap on kept programs; -1 (the Builder default) makes getEntries skip
     * limitProgramAmount entirely.
     */
    private int programLimit;
    /**
     * Largest per-column count of animated upcoming programs over all blocks of the last
     * getEntries call; reset to 0 at the start of each call.
     */
    private int maxBlockSizeForanimation;
    /**
     * Size handed to every native banner by limitProgramAmount, so it only takes effect when
     * programLimit is not -1.
     */
    private int adLimit;
    /**
     * Adds one extra row per channel block, holding a show-more cell just below the last program,
     * and makes the last program use the non-"Last" entry types.
     */
    private boolean showMoreProgramsButton;
    /**
     * When set, getEntries puts a premieres button entry before every block.
     */
    private boolean showPremiere;
    /**
     * Gates every extra-item insertion (native banner, recommendations, premieres, sponsor
     * banners, Yandex ad) and selects how addFirstProgram renders a channel's first program.
     */
    private boolean showCurrentProgram;

    /**
     * Collects settings and copies them into a new EntryFactory in get(); unset booleans stay
     * false and unset limits stay -1.
     */
    public static class Builder {
        private boolean showMoreProgramsButton;
        private boolean showPremiere;
        private boolean showCurrentProgram;
        private int limitPrograms = -1;
        private int limitAds = -1;

        public Builder(){
        }

        /**
         * Each call returns a new factory, so changing the builder later does not affect factories
         * already built.
         */
        public EntryFactory get(){
            EntryFactory entryFactory = new EntryFactory();
            entryFactory.programLimit = this.limitPrograms;
            entryFactory.adLimit = this.limitAds;
            entryFactory.showCurrentProgram = this.showCurrentProgram;
            entryFactory.showMoreProgramsButton = this.showMoreProgramsButton;
            entryFactory.showPremiere = this.showPremiere;
            return entryFactory;
        }

        public Builder setProgramLimit(int programLimit){
            this.limitPrograms = programLimit;
            return this;
        }
        public Builder setShowPremiere(boolean showPremiere){
            this.showPremiere = showPremiere;
            return this;
        }

        public Builder setAdLimit(int adLimit){
            this.limitAds = adLimit;
            return this;
        }

        public Builder setShowCurrentProgram(boolean showCurrentProgram){
            this.showCurrentProgram = showCurrentProgram;
            return this;
        }

        public Builder showMoreButton(boolean show){
            this.showMoreProgramsButton = show;
            return this;
        }
    }

    /**
     * Returns null when the schedule is null, an empty list when it is empty, and otherwise the
     * cells row by row, closed by a loading or add-channels entry depending on hasMore.
     */
    public List<ScheduleEntry> getEntries(
            EntryFactoryParams entryFactoryParams,
            int spanCount
    ) {
        if (entryFactoryParams.channelSchedule == null) {
            return null;
        }

        if (CollectionUtils.isEmpty(entryFactoryParams.channelSchedule)) {
            return Collections.emptyList();
        }

        // Works on a copy so the insertions below never modify the caller's channelSchedule list.
        List<TVProgramDataItem> list = new ArrayList<>();
        list.addAll(entryFactoryParams.channelSchedule);

        // The native banner goes in before limiting, so limitProgramAmount can resize it, and
        // before the recommendation passes, so its slot counts toward their row and index
        // positions.
        addExtraItemsNativeBanner(list, entryFactoryParams.nativeBanner);

        // Limiting rebuilds the list with only channels and native banners, so it has to run
        // before recommendations, premieres and ads are inserted.
        if (programLimit != -1) {
            list = limitProgramAmount(list);
        }

        addExtraItemsRecommendationsAndPremieres(
                list,
                entryFactoryParams.recommendations,
                spanCount
        );
        // Sponsor banners can only be appended at the end when no further page is expected, which
        // is why !hasMore is passed as the last flag.
        addExtraItemsSponsorBanners(
                list,
                entryFactoryParams.sponsorBanners,
                spanCount,
                !entryFactoryParams.hasMore);

        // Runs after the sponsor pass, but both ad helpers count only channel (and, on tablet,
        // native banner) items, so inserted sponsors do not shift the ad's target row.
        addExtraYaAdNativeBanners(list, entryFactoryParams.yaAd, spanCount);
        List<ScheduleEntry> viewState = new ArrayList<>();
        // Reset so the maximum reflects only the blocks built in this call.
        maxBlockSizeForanimation = 0;

        if (showPremiere) {
            viewState.add(new SchedulePremieresButtonEntry());
        }
        List<TVProgramDataItem> programsInBlock = new ArrayList<>();

        int programInRowCount = 0;

        // Items are collected until their spans add up to spanCount or the list ends; each such
        // group is one block. For example, with spanCount 2, two channels of span 1 form one block
        // of two columns.
        for (int i = 0; i < list.size(); i++) {
            programsInBlock.add(list.get(i));
            TVProgramDataItem TVProgramDataItem = list.get(i);
            programInRowCount += TVProgramDataItem.getTVProgramItemSpan(spanCount);
            int blockSize = spanCount;

            // A trailing partial group is still flushed at the last index, and getEntriesForBlock
            // fills its empty columns with fake cells.
            if (programInRowCount == spanCount || i == list.size() - 1) {
                blockSize = getBlockSize(programsInBlock, spanCount);
                EntryDataForBlock entryDataForBlock = getEntriesForBlock(programsInBlock, spanCount, blockSize);

                if (entryDataForBlock.blockSizeForAnimation > maxBlockSizeForanimation) {
                    maxBlockSizeForanimation = entryDataForBlock.blockSizeForAnimation;
                }
                viewState.addAll(entryDataForBlock.entries);

                programInRowCount = 0;
                // Clearing the shared list is safe here because getEntriesForBlock has already
                // built its entries from it.
                programsInBlock.clear();
            }
        }

        // The closing entry depends only on whether another page will be loaded.
        if (entryFactoryParams.hasMore) {
            viewState.add(new ScheduleLoadingEntry());
        } else {
            viewState.add(new ScheduleAddChannelsEntry());
        }

        return viewState;
    }

    /**
     * Emits blockSize cells in row-major order: cell i sits in row i / spanCount and column i %
     * spanCount, and column c shows list item c. Row 0 holds channel headers, row 1 the first
     * program, and row r ≥ 2 holds program r - 1; for example, with spanCount 3, cell 7 is column
     * 1, row 2, program index 1.
     */
    protected EntryDataForBlock getEntriesForBlock(List<TVProgramDataItem> list,
                                                   int spanCount, int blockSize) {

        List<ScheduleEntry> viewState = new ArrayList<>();
        List<Integer> programsInColumnCounter = new ArrayList<>();
        List<Integer> firstAnimateIndexs = new ArrayList<>();
        // One counter and one first-upcoming-position slot per column; -1 means that column has no
        // upcoming program yet.
        for (int i = 0; i < spanCount; i++) {
            programsInColumnCounter.add(0);
            firstAnimateIndexs.add(-1);
        }

        // A single fake entry object is shared by every empty cell in the block.
        ScheduleFakeEntry scheduleFakeEntry = new ScheduleFakeEntry();
        for (int i = 0; i < blockSize; i++) {

            int columnNumber = i % spanCount;
            // Columns beyond the block's item count, such as in a short last row, get no item and
            // become fake cells.
            TVProgramDataItem TVProgramDataItem = columnNumber < list.size() ? list.get(columnNumber) : null;

            // type 6 is a placeholder cell
            if (TVProgramDataItem == null ||
                    TVProgramDataItem.getTVProgramItemType() == 6) {
                viewState.add(scheduleFakeEntry);
                continue;
            }

            if (TVProgramDataItem.getTVProgramItemType() == 0) {
                ChannelSchedule channelSchedule = (ChannelSchedule) TVProgramDataItem;
                // Row 0 gives the channel header and row 1 the first program; only rows from 2
                // onward read programs by position.
                if (i < spanCount) {
                    addChannelHeader(viewState, scheduleFakeEntry, channelSchedule);
                } else if (i < spanCount * 2) {
                    addFirstProgram(
                            viewState,
                            scheduleFakeEntry,
                            channelSchedule,
                            programsInColumnCounter,
                            firstAnimateIndexs,
                            columnNumber);
                } else {
                    // Row r maps to program r - 1 because row 1 already showed program 0; for
                    // example, with spanCount 2, cell 6 is row 3, so position 2.
                    int position = i / spanCount - 1;
                    if (channelSchedule != null && position < channelSchedule.programs.size()) {
                        ScheduleEntry scheduleEntry;
                        Program program = channelSchedule.programs.get(position);
                        // The last program gets the "Last" variants only when no show-more row
                        // follows it.
                        if (showMoreProgramsButton || position != channelSchedule.programs.size()-1) {
                            if (Common.isOnline(program.getStartsAt(), program.getFinishesAt(), program.id)) {
                                scheduleEntry = new ScheduleCurrentProgramCollapseEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program, program.imageUrl, Common.completed(program.getStartsAt(), program.getFinishesAt()));
                            } else if (DateUtils.isPreviousProgram(program)) {
                                scheduleEntry = new SchedulePreviousProgramEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program);
                            } else {
                                // Remembers the position of the first upcoming program in this
                                // column so that later indexes count from it.
                                if (firstAnimateIndexs.get(columnNumber) == -1) {
                                    firstAnimateIndexs.set(columnNumber, position);
                                }
                                ScheduleProgramEntry scheduleProgramEntry = new ScheduleProgramEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program);
                                // Upcoming programs are numbered from 1 in column order; if the
                                // first upcoming program is at position 2, the one at position 4
                                // gets index 3.
                                scheduleEntry = scheduleProgramEntry.applyProgramIndex(position - firstAnimateIndexs.get(columnNumber) + 1);
                                programsInColumnCounter.set(columnNumber, programsInColumnCounter.get(columnNumber) + 1);
                            }
                        } else {
                            if (Common.isOnline(program.getStartsAt(), program.getFinishesAt(), program.id)) {
                                scheduleEntry = new ScheduleCurrentProgramCollapseEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program, program.imageUrl, Common.completed(program.getStartsAt(), program.getFinishesAt()));
                            } else if (DateUtils.isPreviousProgram(program)) {
                                scheduleEntry = new ScheduleLastPreviousProgramEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program);
                            } else {
                                if (firstAnimateIndexs.get(columnNumber) == -1) {
                                    firstAnimateIndexs.set(columnNumber, position);
                                }
                                ScheduleLastProgramEntry scheduleProgramEntry = new ScheduleLastProgramEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program);
                                scheduleEntry = scheduleProgramEntry.applyProgramIndex(position - firstAnimateIndexs.get(columnNumber) + 1);
                                programsInColumnCounter.set(columnNumber, programsInColumnCounter.get(columnNumber) + 1);
                            }
                        }

                        viewState.add(scheduleEntry);

                    } else if (showMoreProgramsButton && channelSchedule != null && position == channelSchedule.programs.size()) {
                        viewState.add(new ScheduleShowMoreEntry(channelSchedule.channel));
                    } else {
                        viewState.add(scheduleFakeEntry);
                    }
                }
            } else if (TVProgramDataItem.getTVProgramItemType() == 1) {
                // A native banner spans the whole block height: header row, first row, numbered
                // middle rows, and a button in the final row.
                NativeBannerItem nativeBannerItem = (NativeBannerItem) TVProgramDataItem;
                if (i < spanCount) {
                    viewState.add(new ScheduleNativeBannerHeaderEntry(nativeBannerItem.banner));
                } else if (i < spanCount * 2) {
                    viewState.add(new ScheduleNativeBannerFirstEntry(nativeBannerItem.banner));
                } else if (i < blockSize - spanCount) {
                    viewState.add(new ScheduleNativeBannerEntry(nativeBannerItem.banner, i / spanCount));
                } else {
                    viewState.add(new ScheduleNativeBannerButtonEntry(nativeBannerItem.banner));
                }
            } else if (TVProgramDataItem.getTVProgramItemType() == 2) {
                // The boolean flags mark the first and last column of a recommendation row; a
                // single-column layout gets the same flags as a last column.
                RecommendationItem recommendationItem = (RecommendationItem) TVProgramDataItem;
                if (spanCount == 1) {
                    viewState.add(new ScheduleRecommendationEntry(recommendationItem.program, false, true));
                } else if (columnNumber == 0) {
                    viewState.add(new ScheduleRecommendationEntry(recommendationItem.program, true, false));
                } else if (columnNumber == spanCount - 1) {
                    viewState.add(new ScheduleRecommendationEntry(recommendationItem.program, false, true));
                } else {
                    viewState.add(new ScheduleRecommendationEntry(recommendationItem.program));
                }
            } else if (TVProgramDataItem.getTVProgramItemType() == 3) {
                // Premieres produce a cell only when spanCount is 1, so in multi-column grids a
                // premiere item adds no entry.
                PremiereItem premiereItem = (PremiereItem) TVProgramDataItem;
                if (spanCount == 1) {
                    viewState.add(new SchedulePremiereEntry(premiereItem.premiere));
                }
            } else if (TVProgramDataItem.getTVProgramItemType() == 4) {
                SponsorBannerItem sponsorBannerItem = (SponsorBannerItem) TVProgramDataItem;
                viewState.add(new ScheduleSponsorBannerEntry(sponsorBannerItem.banner));
            } else if (TVProgramDataItem.getTVProgramItemType() == 5) {
                YaAdItem yaAdItem = (YaAdItem) TVProgramDataItem;
                viewState.add(new ScheduleYaNativeAdBannerEntry(yaAdItem.nativeGenericAd));
            }
        }
        EntryDataForBlock entryDataForBlock = new EntryDataForBlock();
        entryDataForBlock.entries = viewState;
        // The counter list has one slot per column, so after sorting, the last element is the
        // largest number of upcoming programs in any column.
        if (!programsInColumnCounter.isEmpty()) {
            Collections.sort(programsInColumnCounter);
            entryDataForBlock.blockSizeForAnimation = programsInColumnCounter.get(programsInColumnCounter.size() - 1);
        }
        return entryDataForBlock;
    }

    /**
     * Fills row 1 of a channel column from programs.get(0), or puts in a fake cell when the
     * channel has no programs or the first one is null.
     */
    private void addFirstProgram(List<ScheduleEntry> viewList,
                                 ScheduleFakeEntry scheduleFakeEntry,
                                 ChannelSchedule channelSchedule,
                                 List<Integer> programsInColumnCounter, List<Integer> firstAnimateIndexs, int column) {
        if (channelSchedule != null && !channelSchedule.programs.isEmpty() && channelSchedule.programs.get(0) != null) {

            Program program = channelSchedule.programs.get(0);

            int complete = Common.completed(program.getStartsAt(), program.getFinishesAt());
            // With showCurrentProgram, the first program is shown as a current, promo or
            // current-last entry and is never counted for animation.
            if (showCurrentProgram) {
                if (channelSchedule.programs.size() > 1) {
                    if (Common.isOnline(program.getStartsAt(), program.getFinishesAt(), program.id)) {
                        viewList.add(new ScheduleCurrentProgramEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name, program,
                                program.imageUrl,
                                complete));
                    } else {
                        viewList.add(new SchedulePromoProgramEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name, program,
                                program.imageUrl, complete));
                    }

                } else {
                    viewList.add(new ScheduleCurrentLastProgramEntry(
                            Format.hoursMinutes(program.getStartsAt()),
                            program.name,
                            program,
                            program.imageUrl,
                            complete));
                }
            } else {
                // Without showCurrentProgram, a channel with a single program uses the "Last"
                // variants because no further rows follow.
                if (channelSchedule.programs.size() < 2) {
                    if (Common.isOnline(program.getStartsAt(), program.getFinishesAt(), program.id)) {
                        viewList.add(new ScheduleCurrentProgramCollapseEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name,
                                program,
                                program.imageUrl,
                                Common.completed(program.getStartsAt(), program.getFinishesAt())));
                    } else if (DateUtils.isPreviousProgram(program)) {
                        viewList.add(new ScheduleLastPreviousProgramEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name,
                                program
                        ));
                    } else {
                        // Position 0 is the first upcoming program here, so it is numbered 1,
                        // matching the numbering in getEntriesForBlock.
                        firstAnimateIndexs.set(column, 0);
                        viewList.add(new ScheduleLastProgramEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name,
                                program
                        ).applyProgramIndex(1));
                        programsInColumnCounter.set(column, programsInColumnCounter.get(column) + 1);
                    }
                } else {
                    if (Common.isOnline(program.getStartsAt(), program.getFinishesAt(), program.id)) {
                        viewList.add(new ScheduleCurrentProgramCollapseEntry(Format.hoursMinutes(program.getStartsAt()), program.name, program, program.imageUrl, Common.completed(program.getStartsAt(), program.getFinishesAt())));
                    } else if (DateUtils.isPreviousProgram(program)) {
                        viewList.add(new SchedulePreviousProgramEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name,
                                program
                        ));

                    } else {
                        firstAnimateIndexs.set(column, 0);
                        viewList.add(new ScheduleProgramEntry(
                                Format.hoursMinutes(program.getStartsAt()),
                                program.name,
                                program
                        ).applyProgramIndex(1));
                        programsInColumnCounter.set(column, programsInColumnCounter.get(column) + 1);
                    }
                }
            }
        } else {
            // A null schedule or an empty or null first program keeps the row aligned with a fake
            // cell.
            viewList.add(scheduleFakeEntry);
        }
    }

    private void addChannelHeader(List<ScheduleEntry> viewList,
                                  ScheduleFakeEntry scheduleFakeEntry,
                                  ChannelSchedule channelSchedule) {
        if (channelSchedule != null) {
            viewList.add(new ScheduleChannelEntry(channelSchedule.channel, channelSchedule.timeShift));
        } else {
            viewList.add(scheduleFakeEntry);
        }
    }

    /**
     * Adds each channel's program count to a running total that also feeds back through Math.max.
     * The result is list.size() / spanCount, plus one unless list.size() * total + rem equals
     * zero. For example, 3 schedules, spanCount 2 and bannerAddCount 0 give rem 1, so the result
     * is 2.
     */
    private int getEntryCount(List<ChannelSchedule> list, int spanCount, int bannerAddCount) {
        int maxCount = 0;
        int rem = (list.size() + bannerAddCount) % spanCount;
        for (ChannelSchedule channelSchedule : list) {
            maxCount += Math.max(maxCount, channelSchedule.programs.size());
        }
        return list.size() * maxCount + rem == 0 ? list.size() / spanCount : list.size() / spanCount + 1;
    }

    /**
     * Keeps, per channel, at most programLimit programs that have not finished yet, in their
     * original order, and drops channels left with none. For example, with a limit of 3 and five
     * programs where the first has ended, programs 2 to 4 are kept. Native banners are kept and
     * resized, and all other item types are dropped.
     */
    private List<TVProgramDataItem> limitProgramAmount(List<TVProgramDataItem> list) {
        List<TVProgramDataItem> result = new ArrayList<>(list.size());
        long now = DateUtils.getCurrentTime();
        int counter = 0;
        for (int i = 0, s = list.size(); i < s; i++) {
            TVProgramDataItem currentProgramItem = list.get(i);

            if (currentProgramItem.getTVProgramItemType() == 0) {
                ChannelSchedule source = (ChannelSchedule) currentProgramItem;
                // Matches are added to the programs list of the object returned by
                // createCopyWithoutPrograms, which is what ends up in the result.
                ChannelSchedule programs = source.createCopyWithoutPrograms();
                for (Program program : source.programs) {
                    if (program.getFinishesAt() >= now && counter < programLimit) {
                        programs.programs.add(program);
                        counter++;
                    }
                }
                if (!programs.programs.isEmpty()) {
                    result.add(programs);
                }
                // The counter restarts for each channel, so the limit applies per channel and not
                // across the whole list.
                counter = 0;

            } else if (currentProgramItem.getTVProgramItemType() == 1) {
                // Native banners have their size set to adLimit, which makes their block height
                // independent of program counts.
                NativeBannerItem yaItem = (NativeBannerItem) currentProgramItem;
                yaItem.setSize(adLimit);
                result.add(yaItem);
            }

        }
        return result;
    }

    /**
     * Recommendation and premiere blocks take one full row, sponsor and Yandex ad blocks take one
     * cell, and channel blocks take header, program and optional show-more rows. For example, with
     * spanCount 2, a maximum size of 4 and show-more enabled, the result is 2 + 2 * 5 = 12 cells,
     * or six rows.
     */
    public int getBlockSize(List<TVProgramDataItem> list, int spanCount) {
        if (list.size() >= 1) {
            TVProgramDataItem TVProgramDataItem = list.get(0);
            if (TVProgramDataItem != null) {
                int type = list.get(0).getTVProgramItemType();
                if (type == 2 || type == 3) {
                    return spanCount;
                }
                if (type == 4 || type == 5) {
                    return 1;
                }
            }
        }
        // The tallest item decides the block height, and shorter columns are padded with fake
        // cells by getEntriesForBlock.
        int maxCount = 0;
        for (TVProgramDataItem TVProgramDataItem : list) {
            maxCount = Math.max(TVProgramDataItem.getTVProgramItemSize(), maxCount);
        }
        // one header row plus the program rows (and the "show more" row)
        return spanCount + spanCount * (maxCount + (showMoreProgramsButton ? 1 : 0));
    }

    /**
     * Recommendations and premieres are added only when showCurrentProgram is set; spanCount 1
     * selects the phone layout.
     */
    private void addExtraItemsRecommendationsAndPremieres(List<TVProgramDataItem> list,
                                                          Recommendations recommendations,
                                                          int spanCount) {
        if (showCurrentProgram) {
            if (spanCount == 1) {
                addExtraItemsToProgramDataPhone(list, recommendations);
            } else {
                addExtraItemsToProgramDataTablet(list, recommendations, spanCount);
            }
        }
    }

    /**
     * Puts a premiere or a recommendation directly after a matching channel. Premieres are matched
     * by the channel's current list index and take precedence over recommendations, which are
     * matched by channel id.
     */
    private void addExtraItemsToProgramDataPhone(List<TVProgramDataItem> list,
                                                 Recommendations recommendations) {
        if (recommendations == null) {
            return;
        }

        // listToMap may return null, so both maps fall back to empty ones below.
        Map<Integer, Program> programMap = CollectionUtils.listToMap(recommendations.recommendations, new Func1<Program, Integer>() {
            @Override
            public Integer call(Program p) {
                return p.channelId;
            }
        });

        if (programMap == null) {
            programMap = new HashMap<>();
        }

        Map<Integer, Premiere> premiereMap = CollectionUtils.listToMap(recommendations.premieres, new Func1<Premiere, Integer>() {
            @Override
            public Integer call(Premiere premiere) {
                return premiere.position;
            }
        });
        if (premiereMap == null) {
            premiereMap = new HashMap<>();
        }

        // Premiere positions are list indexes taken before any insertion, so they are translated
        // to channel ids first; insertions in the next loop would otherwise shift them.
        Map<Integer, Premiere> mapPremieresWithChannels = new HashMap<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTVProgramItemType() == 0) {

                ChannelSchedule ps = (ChannelSchedule) list.get(i);

                if (premiereMap.containsKey(i)) {
                    mapPremieresWithChannels.put(ps.channel.id, premiereMap.get(i));
                }
            }
        }

        // An item inserted at i + 1 is not a channel, so the next iteration skips it without
        // matching it again.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTVProgramItemType() == 0) {
                ChannelSchedule programsSchedule = (ChannelSchedule) list.get(i);
                if (mapPremieresWithChannels.containsKey(programsSchedule.channel.id)) {
                    Premiere premiere = mapPremieresWithChannels.get(programsSchedule.channel.id);
                    list.add(i + 1, new PremiereItem(premiere));
                } else if (programMap.containsKey(programsSchedule.channel.id)) {
                    Program program = programMap.get(programsSchedule.channel.id);
                    // Recommendations whose program has already ended are not inserted.
                    if (!Common.hasEventPast(program.getFinishesAt())) {
                        list.add(i + 1, new RecommendationItem(program));
                    }
                }
            }
        }

    }

    /**
     * Inserts a full row of gridColCount recommendations before grid rows 1, 5, 10 and 20,
     * consuming recommendations in order. It does nothing unless at least one row's worth of
     * recommendations exists.
     */
    private void addExtraItemsToProgramDataTablet(List<TVProgramDataItem> list,
                                                  Recommendations recommendations, int gridColCount) {
        if (recommendations == null || recommendations.recommendations == null || recommendations.recommendations.size() < gridColCount) {
            return;
        }
        // Each target row is handled once; TreeMap keeps the keys in order.
        Map<Integer, Boolean> rowInsert = new TreeMap<>();
        rowInsert.put(1, false);
        rowInsert.put(5, false);
        rowInsert.put(10, false);
        rowInsert.put(20, false);
        int recommendationsCount = 0;
        int row = 0;
        for (int i = 0; i < list.size(); i++) {
            // The row is computed without the recommendations already inserted, so it refers to
            // the schedule's own grid. For example, with 3 columns and one row inserted, the item
            // originally at index 15 is now at 18, giving (18 - 3) / 3 = 5.
            row = (i - recommendationsCount) / gridColCount;
            if (rowInsert.containsKey(row) && !rowInsert.get(row)) {
                int start = recommendationsCount;
                // A row whose recommendations have run out is marked done without inserting
                // anything.
                if (recommendations.recommendations.size() >= start + gridColCount) {
                    for (int j = 0; j < gridColCount; j++) {
                        Program program = recommendations.recommendations.get(start + j);
                        list.add(i + j, new RecommendationItem(program));
                        recommendationsCount++;
                    }
                }
                rowInsert.put(row, true);
            }
        }

        // When the last row is full, the next row's recommendations can still be appended at the
        // end, so a target row just past the list is not missed.
        if (list.size() % gridColCount == 0) {
            row++;
            if (rowInsert.containsKey(row) && !rowInsert.get(row)) {
                int start = recommendationsCount;
                if (recommendations.recommendations.size() >= start + gridColCount) {
                    for (int j = 0; j < gridColCount; j++) {
                        Program program = recommendations.recommendations.get(start + j);
                        list.add(new RecommendationItem(program));
                        recommendationsCount++;
                    }
                }
                rowInsert.put(row, true);
            }
        }
    }

    /**
     * The banner's place is 1-based; a place past the end is clamped to an append. For example,
     * size 4 and place 10 give place 5, which means index 4.
     */
    private void addExtraItemsNativeBanner(List<TVProgramDataItem> list, Banner nativeBanner) {
        if (showCurrentProgram && nativeBanner != null) {
            int place = nativeBanner.place;
            if(list.size()<place-1){
                place = list.size()+1;
            }
            list.add(place-1, new NativeBannerItem(nativeBanner));
        }
    }

    /**
     * Banners are keyed by place, meaning the 1-based count of channels; a banner with the same
     * place as an earlier one replaces it in the map.
     */
    private void addExtraItemsSponsorBannersPhone(List<TVProgramDataItem> list,
                                                  List<Banner> banners,
                                                  boolean last) {
        Map<Integer, Banner> rowPosition = new TreeMap<>();
        if (banners == null) {
            return;
        }
        for (Banner banner : banners) {
            rowPosition.put(banner.place, banner);
        }
        // Only channel items advance the row, so inserted banners, recommendations and premieres
        // never shift later places.
        int row = 1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTVProgramItemType() == 0) {
                if (rowPosition.containsKey(row)) {
                    // A recommendation or premiere attached to the channel stays directly under
                    // it, and the banner goes after that item.
                    if (list.size() > i+1 && (list.get(i + 1).getTVProgramItemType() == 3 || list.get(i + 1).getTVProgramItemType() == 2)) {

                        list.add(i + 2, new SponsorBannerItem(rowPosition.get(row)));
                    } else {
                        list.add(i + 1, new SponsorBannerItem(rowPosition.get(row)));
                    }
                }
                row++;
            }
        }
        // On the final page, one banner with a place beyond the channel count is appended unless
        // the list already ends with a sponsor banner.
        if (last&&!list.isEmpty()&&list.get(list.size()-1).getTVProgramItemType()!=4) {
            for (Map.Entry<Integer, Banner> entry : rowPosition.entrySet()) {
                if (entry.getKey() >= row) {
                    list.add(list.size(), new SponsorBannerItem(entry.getValue()));
                    break;
                }
            }
        }
    }

    /**
     * Walks the grid one row start at a time and puts each placed sponsor banner as one cell after
     * its row of channels, padding short rows with fake items.
     */
    private void addExtraItemsSponsorBannersTablet(List<TVProgramDataItem> list,
                                                   List<Banner> banners, int spanCount, boolean last) {
        // Taken before any insertion: the number of items in the last incomplete row, used later
        // to size the padding.
        int mod = list.size() % spanCount;
        if (banners == null) {
            return;
        }
        Map<Integer, Banner> rowPosition = new TreeMap<>();
        for (Banner banner : banners) {
            rowPosition.put(banner.place, banner);
        }
        int row = 1;
        int i = 0;
        while (i < list.size()) {
            // Rows that start with anything other than a channel or native banner, such as
            // recommendation rows, are stepped over and not counted as rows.
            if (list.get(i) == null || (list.get(i).getTVProgramItemType() != 0  && list.get(i).getTVProgramItemType() != 1)) {
                i += spanCount;
                continue;
            }
            if (rowPosition.containsKey(row)) {
                // When a recommendation or premiere row follows, the banner goes after that row,
                // and the index jumps past it together with the banner.
                if (list.size() > i + spanCount &&
                        (list.get(i + spanCount).getTVProgramItemType() == 2 || list.get(i + spanCount).getTVProgramItemType() == 3)) {
                    list.add(i + spanCount * 2, new SponsorBannerItem(rowPosition.get(row)));
                    i += spanCount * 2 + 1;
                } else {
                    // When the current row is shorter than spanCount, it is filled with fake items
                    // first so the banner starts on a fresh row.
                    if (list.size() < i + spanCount) {
                        for (int j = 0; j < spanCount - mod; j++) {
                            list.add(new FakeTvProgramItem());
                        }
                    }
                    list.add(i + spanCount, new SponsorBannerItem(rowPosition.get(row)));
                    // The banner takes a single list slot, so the next row starts one slot further
                    // than usual.
                    i += spanCount + 1;
                }
            } else {
                i += spanCount;

            }
            row++;
        }

        // On the final page, the last row is padded and one banner whose place is at or after the
        // next row is appended. For example, with spanCount 3 and mod 1, two fake items are added
        // first; when mod is 0, the modulo makes the padding 0.
        if (last&&!list.isEmpty()&&list.get(list.size()-1).getTVProgramItemType()!=4) {
            for (Map.Entry<Integer, Banner> entry : rowPosition.entrySet()) {
                if (entry.getKey() >= row) {
                    for (int j = 0; j < (spanCount - mod) % spanCount; j++) {
                        list.add(new FakeTvProgramItem());
                    }
                    list.add(list.size(), new SponsorBannerItem(entry.getValue()));
                    break;
                }
            }
        }

    }

    /**
     * Sponsor banners are added only when showCurrentProgram is set; spanCount 1 selects the phone
     * variant.
     */
    private void addExtraItemsSponsorBanners(List<TVProgramDataItem> list,
                                             List<Banner> sponsorBanners, int spanCount, boolean last) {
        if (showCurrentProgram) {
            if (spanCount == 1) {
                addExtraItemsSponsorBannersPhone(list, sponsorBanners, last);
            } else {
                addExtraItemsSponsorBannersTablet(list, sponsorBanners, spanCount, last);
            }
        }
    }

    /**
     * The Yandex ad is added only when showCurrentProgram is set, with separate phone and tablet
     * placement.
     */
    private void addExtraYaAdNativeBanners(List<TVProgramDataItem> list,
                                           NativeGenericAd yaAd, int spanCount) {
        if (showCurrentProgram) {
            if (spanCount == 1) {
                addExtraYaAdNativeBannersPhone(list, yaAd);
            } else {
                addExtraYaAdNativeBannersTablet(list, yaAd, spanCount);
            }
        }
    }

    /**
     * Puts the ad just before the third channel; with fewer than three channels nothing is added.
     */
    private void addExtraYaAdNativeBannersPhone(List<TVProgramDataItem> list, NativeGenericAd yaAd) {
        if (yaAd == null) {
            return;
        }
        int pos = 3;
        int row = 1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTVProgramItemType() == 0) {

                if (pos == row) {
                    list.add(i, new YaAdItem(yaAd));
                    return;
                }
                row++;
            }
        }
    }

    /**
     * Puts the ad before the first channel or native banner that opens the third grid row of such
     * items. For example, with spanCount 2, items numbered 0 to 3 fill rows 0 and 1, so the ad
     * goes before the fifth one.
     */
    private void addExtraYaAdNativeBannersTablet(List<TVProgramDataItem> list, NativeGenericAd yaAd, int spanCount) {
        if (yaAd == null) {
            return;
        }
        int pos = 2;
        int row = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTVProgramItemType() == 0 || list.get(i).getTVProgramItemType() == 1) {
                // row counts only channels and native banners, so sponsors or recommendations
                // already in the list do not move the target.
                int curRow = row / spanCount;
                if (pos == curRow) {
                    list.add(i, new YaAdItem(yaAd));
                    return;
                }
                row++;
            }
        }
    }

    /**
     * Result of one block: its cells, and the largest number of animated programs in any of its
     * columns, which stays 0 when no column had any.
     */
    private class EntryDataForBlock {
        public List<ScheduleEntry> entries;
        public int blockSizeForAnimation;
    }

}
