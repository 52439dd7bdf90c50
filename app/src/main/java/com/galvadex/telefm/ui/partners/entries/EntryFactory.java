package com.galvadex.telefm.ui.partners.entries;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.parnters.Partner;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.util.lang.ChannelConjugation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder for the entry lists of the partner screens. The setters copy their input and return this
 * for chaining. createEntries or createEntriesForChannel then builds a new list on each call.
 */
public class EntryFactory {
    private List<Partner> partners;
    private Partner partner;
    /**
     * Every build path calls contains on this set, so withBoughtIds must be called before
     * building.
     */
    private Set<Integer> boughtIds;
    private boolean miEnabled = false;
    /**
     * Set by withPartner and never cleared. After a single partner is given, createEntries always
     * takes the single-partner path.
     */
    private boolean onePartner = false;

    /**
     * Stays 0 unless withChannelId is called. It is only copied into EntryPackageForChannel.
     */
    private int channelId;
    /**
     * In the full list a partner shows at most this many packages before a "More" entry.
     */
    private static final int PACKAGES_IN_ONE_PARTNER_MAX = 2;

    /**
     * Метод установки списка партнеров для формирования представления в виде списка
     * @param partners список партнеров
     * @return интерфейс для цепочки методов создания списка записей {@link EntryFactory}
     */
    public EntryFactory withPartnerList(final List<Partner> partners) {
        // Copies the list, so later changes to the caller's list do not affect the build. Null
        // becomes an empty list.
        this.partners = new ArrayList<>();

        if (partners != null) {
            this.partners.addAll(partners);
        }

        // return this object for method chaining
        return this;
    }

    /**
     * Метод установки id-шников уже купленных ранее пакетов
     * @param boughtIds id-шники купленных пакетов
     * @return интерфейс для цепочки методов создания списка записей {@link EntryFactory}
     */
    public EntryFactory withBoughtIds(final Set<Integer> boughtIds) {
        // Copied like the partner list. Null means nothing has been bought.
        this.boughtIds = new HashSet<>();

        if (boughtIds != null) {
            this.boughtIds.addAll(boughtIds);
        }

        // return this object for method chaining
        return this;
    }

    /**
     * Метод указания включенности микроимпульсов
     * @param miEnabled true - если микроимпульсы есть
     * @return интерфейс для цепочки методов создания списка записей {@link EntryFactory}
     */
    public EntryFactory withMIEnabled(final boolean miEnabled) {
        this.miEnabled = miEnabled;

        // return this object for method chaining
        return this;
    }

    /**
     * Метод установки настроечной информации от партнера для формирования представления в виде списка,
     * состоящего из одного партнера
     * @param partner данные настроек партнера
     * @return интерфейс для цепочки методов создания списка записей {@link EntryFactory}
     */
    public EntryFactory withPartner(final Partner partner) {
        // Switches to single-partner mode even when partner is null. In that case createEntries
        // returns an empty list.
        this.partner = partner;
        this.onePartner = true;

        // return this object for method chaining
        return this;
    }

    /**
     * Метод установки id-шника канала, для которого нужно выбрать пакет, для формирования представления в виде списка
     * из пакетов канала
     * @param channelId id-шник канала, для которого нужно выбрать пакет
     * @return интерфейс для цепочки методов создания списка записей {@link EntryFactory}
     */
    public EntryFactory withChannelId(final int channelId) {
        this.channelId = channelId;

        // return this object for method chaining
        return this;
    }

    /**
     * Формирование представления для списка
     * @return список записей для отображения
     */
    public List<EntryBase> createEntries() {
        // In single-partner mode the partner list is ignored.
        return onePartner ? createEntriesForOnePartner() : createEntriesFullList();
    }

    /**
     * Формирование представления для покупки пакета канала
     * @return список записей для отображения
     */
    public List<EntryBase> createEntriesForChannel() {
        // Unlike createEntries, this ignores single-partner mode and always works from the partner
        // list.
        return createEntriesForOneChannel();
    }

    /**
     * Layout is one EntryPartner, then each package not hidden by a bought parent. The partner is
     * not checked with isValidPartner here.
     */
    private List<EntryBase> createEntriesForOnePartner() {
        List<EntryBase> entries = new ArrayList<>();

        if (partner != null) {
            // настроечная информация по одному партнеру
            // проверка включенности микроимпульсов здесь не нужна
            EntryPartner entryPartner = new EntryPartner();
            entryPartner.localPartner = false;
            entryPartner.detailsText = TvizApp.getApp().getString(R.string.partners_details_text);
            entryPartner.partner = partner;
            entries.add(entryPartner);

            if (partner.packages != null) {
                // First pass over the packages. Bought ids go into idsToDisable and are shown
                // disabled. Their children go into idsToSkip and are hidden. Collecting both first
                // lets the second pass filter a child wherever it sits relative to its parent.
                Set<Integer> idsToSkip = new HashSet<>();
                Set<Integer> idsToDisable = new HashSet<>();

                for (int i = 0; i < partner.packages.size(); i++){
                    final PartnerPackage pack = partner.packages.get(i);

                    // для каждого купленного заполнить список id-шников пакетов,
                    // которые находятся с этим пакетом в одной иерархии
                    if (boughtIds.contains(pack.id)) {
                        idsToDisable.add(pack.id);
                        if (pack.children != null && !pack.children.isEmpty()) {
                            for (Integer id : pack.children) {
                                idsToSkip.add(id);
                            }
                        }
                    }
                }

                for (int i = 0; i < partner.packages.size(); i++){
                    final PartnerPackage pack = partner.packages.get(i);

                    // пакеты из специального списка пропускаем - они отключены из-за покупки предков этого пакета
                    if (idsToSkip.contains(pack.id)) {
                        continue;
                    }

                    EntryPackage pe = null;
                    // The style depends on i within partner.packages, and skipped packages still
                    // count toward that index.
                    if ((i == 0) && (partner.packages.size() == 1)) {
                        // есть только один пакет
                        pe = new EntryPackageFull();
                    } else if ((i == 0) && (partner.packages.size() > 1)) {
                        // верхний (первый) пакет из более чем одного
                        pe = new EntryPackageTop();
                    } else if ((i != 0) && (i == partner.packages.size() - 1)) {
                        // нижний (последний) пакет
                        pe = new EntryPackageBottom();
                    } else {
                        // все остальные пакеты
                        pe = new EntryPackage();
                    }
                    pe.partnerPackage = pack;
                    final int channelCount = partner.packages.get(i).channels == null ? 0 : partner.packages.get(i).channels.size();
                    // With 5 channels, the resource is formatted with 5 and the word form
                    // ChannelConjugation returns for 5.
                    pe.detailsText = TvizApp.getApp().getString(R.string.partners_package_channel_count, channelCount, ChannelConjugation.conjugate(channelCount, TvizApp.getApp()));

                    // пакеты, которые уже куплены, нужно сделать недоступными
                    pe.isDisabled = idsToDisable.contains(pack.id);

                    // продолжительность микроимпульса для пакета
                    pe.miDays = pack.microimpuls;

                    entries.add(pe);
                }
            }
        }

        return entries;
    }

    /**
     * Layout is BG_TEXT at the top when anything was added. Each valid partner then gets a HEADER
     * and up to two packages, bought ones first. The group ends with either MORE or a last package
     * styled as PACKAGE_BOTTOM.
     */
    private List<EntryBase> createEntriesFullList() {
        List<EntryBase> entries = new ArrayList<>();

        if (partners != null && !partners.isEmpty()) {
            for (Partner partner : partners) {
                if (!isValidPartner(partner)) { // пропускаем партнеров без пакетов или с пакетами типа 1 при выключенных микроимпульсах
                    continue;
                }

                // Shared by both loops below, so the cap covers bought and unbought packages
                // together.
                int packagesAdded = 0;

                // в начале -- настроечная информация по каждому партнеру
                EntryHeader entryHeader = new EntryHeader();
                entryHeader.detailsText = TvizApp.getApp().getString(R.string.partners_details_text);
                entryHeader.partner = partner;
                entries.add(entryHeader);

                Set<Integer> idsToSkip = new HashSet<>();
                Set<Integer> idsToDisable = new HashSet<>();

                // Bought packages, in list order, come first so they still appear when the cap
                // cuts the rest.
                List<PartnerPackage> partnerPackages = new ArrayList<>();
                for (int i = 0; i < partner.packages.size(); i++){
                    final PartnerPackage pack = partner.packages.get(i);

                    // для каждого купленного заполнить список id-шников пакетов,
                    // которые находятся с этим пакетом в одной иерархии
                    if (boughtIds.contains(pack.id)) {
                        partnerPackages.add(pack);

                        idsToDisable.add(pack.id);
                        if (pack.children != null && !pack.children.isEmpty()) {
                            for (Integer id : pack.children) {
                                idsToSkip.add(id);
                            }
                        }
                    }
                }

                boolean nextMore = false;
                for (PartnerPackage pack : partnerPackages) {
                    // сначала массив купленных пакетов

                    // уже добавлено максимальное число пакетов, больше их не нужно
                    if (packagesAdded >= PACKAGES_IN_ONE_PARTNER_MAX) {
                        nextMore = true;
                        break;
                    }

                    EntryPackage pe = new EntryPackage();
                    pe.partnerPackage = pack;
                    final int channelCount = pack.channels == null ? 0 : pack.channels.size();
                    pe.detailsText = TvizApp.getApp().getString(R.string.partners_package_channel_count, channelCount, ChannelConjugation.conjugate(channelCount, TvizApp.getApp()));

                    // пакеты, которые уже куплены, нужно сделать недоступными
                    pe.isDisabled = idsToDisable.contains(pack.id);

                    // продолжительность микроимпульса для пакета
                    pe.miDays = pack.microimpuls;

                    entries.add(pe);
                    packagesAdded++;
                }

                for (int i = 0; i < partner.packages.size(); i++){
                    // Checked before the skip filters. Reaching the cap with any index still left
                    // sets nextMore, even if that package would have been skipped.
                    if (packagesAdded >= PACKAGES_IN_ONE_PARTNER_MAX) {
                        nextMore = true;
                        break;
                    }

                    PartnerPackage currentPartnerPackage = partner.packages.get(i);
                    // пакеты из специального списка пропускаем - они отключены из-за покупки предков этого пакета
                    if (idsToSkip.contains(currentPartnerPackage.id)) {
                        continue;
                    }
                    // пакеты купленные пропускаем - их мы только что добавили
                    if (idsToDisable.contains(currentPartnerPackage.id)) {
                        continue;
                    }

                    EntryPackage pe = new EntryPackage();
                    // только пакет - нет декоративных линий
                    pe.partnerPackage = currentPartnerPackage;
                    final int channelCount = currentPartnerPackage.channels == null ? 0 : currentPartnerPackage.channels.size();
                    pe.detailsText = TvizApp.getApp().getString(R.string.partners_package_channel_count, channelCount, ChannelConjugation.conjugate(channelCount, TvizApp.getApp()));

                    // пакеты, которые уже куплены, нужно сделать недоступными
                    pe.isDisabled = idsToDisable.contains(currentPartnerPackage.id);

                    // продолжительность микроимпульса для пакета
                    pe.miDays = currentPartnerPackage.microimpuls;

                    entries.add(pe);
                    packagesAdded++;
                }

                if (nextMore) {
                    // пакеты еще остались после 2-ух добавленных, и нужна кнопка "Ещё"
                    EntryMore entryMore = new EntryMore();
                    entryMore.partner = partner;
                    entries.add(entryMore);
                } else {
                    // When no package was added, the last entry is this partner's header, and the
                    // type check leaves it unchanged. Only plain EntryPackage objects are created
                    // here, so changing subType does change what getType returns.
                    if (entries.get(entries.size() - 1).getType() == EntryType.PACKAGE) {
                        // если последней добавили запись типа пакет, её нужно показать с нижней декоративной полосой
                        EntryPackage pe = (EntryPackage) entries.get(entries.size() - 1);
                        pe.subType = EntryType.PACKAGE_BOTTOM;
                    }
                }
            }
        }

        // Inserted at index 0 after all partners are processed. The text therefore appears only
        // when at least one partner produced entries.
        if (!entries.isEmpty()) {
            // если что-то вообще получилось добавить к списку записей, то вставляем в его начало общую информацию о покупке пакетов
            EntryBGText textEntry = new EntryBGText();
            textEntry.text = TvizApp.getApp().getString(R.string.partners_list_text_info);
            entries.add(0, textEntry);
        }

        return entries;
    }

    /**
     * Builds a flat list of EntryPackageForChannel across all valid partners. There is no header,
     * no cap and no "More" entry. As in the other lists, children of bought packages are hidden
     * and bought packages are disabled.
     */
    private List<EntryBase> createEntriesForOneChannel() {
        List<EntryBase> entries = new ArrayList<>();

        if (partners != null && !partners.isEmpty()) {
            for (Partner partner : partners) {
                if (!isValidPartner(partner)) { // пропускаем партнеров без пакетов или с пакетами типа 1 при выключенных микроимпульсах
                    continue;
                }

                Set<Integer> idsToSkip = new HashSet<>();
                Set<Integer> idsToDisable = new HashSet<>();
                for (int i = 0; i < partner.packages.size(); i++){
                    final PartnerPackage pack = partner.packages.get(i);

                    // для каждого купленного заполнить список id-шников пакетов,
                    // которые находятся с этим пакетом в одной иерархии
                    if (boughtIds.contains(pack.id)) {
                        idsToDisable.add(pack.id);
                        if (pack.children != null && !pack.children.isEmpty()) {
                            for (Integer id : pack.children) {
                                idsToSkip.add(id);
                            }
                        }
                    }
                }

                for (int i = 0; i < partner.packages.size(); i++){
                    final PartnerPackage pack = partner.packages.get(i);

                    // пакеты из специального списка пропускаем - они отключены из-за покупки предков этого пакета
                    if (idsToSkip.contains(pack.id)) {
                        continue;
                    }

                    EntryPackageForChannel pe = new EntryPackageForChannel();
                    pe.partnerPackage = partner.packages.get(i);
                    pe.partnerLogo = partner.logo;
                    pe.partnerName = partner.name;
                    pe.channelId = channelId;
                    final int channelCount = partner.packages.get(i).channels == null ? 0 : partner.packages.get(i).channels.size();
                    // The channel-count string is nested inside the channels-and-price string, and
                    // the price is passed through unchanged.
                    pe.detailsText = TvizApp.getApp().getString(
                            R.string.partners_channels_and_price,
                            TvizApp.getApp().getString(R.string.partners_package_channel_count, channelCount, ChannelConjugation.conjugate(channelCount, TvizApp.getApp())),
                            partner.packages.get(i).price);

                    // пакеты, которые уже куплены, нужно сделать недоступными
                    pe.isDisabled = idsToDisable.contains(pack.id);

                    // продолжительность микроимпульса для пакета
                    pe.miDays = pack.microimpuls;

                    entries.add(pe);
                }
            }
        }

        return entries;
    }

    /**
     * A partner whose packages are null or empty is invalid.
     */
    private boolean isValidPartner(Partner partner) {
        // если у партнера нет ни одного пакета, то он не валиден
        if (partner.packages == null || partner.packages.isEmpty()) {
            return false;
        }

        // While microimpulses are off, a single type 1 package hides the whole partner, not just
        // that package.
        for (PartnerPackage partnerPackage : partner.packages) {
            // если микроимпульсы выключены, то партнер с пакетом типа 1 не валиден
            if ((partnerPackage.type == 1) && (!miEnabled)) {
                return false;
            }
        }

        // по умолчанию партнер валиден
        return true;
    }
}
