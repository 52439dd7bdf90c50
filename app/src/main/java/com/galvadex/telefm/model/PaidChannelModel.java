/*
 * Drives paid-channel flows against two remote APIs: MicroimpulsApiInterface for customer and
 * account creation, activation, login, balance, tariff and payment calls, and BackendApiInterface
 * for partner lists, payment reservation and saving account data. Public methods return cold
 * RxJava Observables built by doMicroimpulsObservable or doTviz4Observable, which wrap a lambda in
 * a RoboSpice request, so the lambda and any private helpers it calls run as one blocking sequence
 * inside loadDataFromNetwork. The helpers share state through static Microimpuls storage: the
 * customer id saved during setup feeds activation and login, and the authkey saved by login feeds
 * the payment, balance and channel-list calls, so activate and login must come before those.
 * Partner lists fetched from the backend are written to TvizApp.partnersCacheHelper, which the
 * getCached methods read. A failed request reaches subscribers as a null item rather than through
 * onError.
 */
package com.galvadex.telefm.model;

import android.content.Context;
import android.util.Base64;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.paidchannels.MIChannel;
import com.galvadex.telefm.paidchannels.MITariff;
import com.galvadex.telefm.paidchannels.Microimpuls;
import com.galvadex.telefm.paidchannels.ParamMap;
import com.galvadex.telefm.paidchannels.SyncCountDownLatch;
import com.galvadex.telefm.paidchannels.UserMITariff;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.parnters.Partner;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.crypt.AES;
import com.galvadex.telefm.util.crypt.MD5;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Поддержка и создание логина Microimpuls. Интеграция с Microimpuls сервером. Интеграция с сервером tviz4.
 */
public class PaidChannelModel extends ModelBase {

    /**
     * Executes RequestMI requests, that is every MicroimpulsApiInterface call made through
     * doMicroimpuls and doMicroimpulsObservable.
     */
    private SpiceManager miSpiceManager;
    /**
     * Executes RequestTviz4 requests for the BackendApiInterface calls.
     */
    private SpiceManager tviz4SpiceManager;
    /**
     * Its current value is read with get() and sent as the last argument of each
     * BackendApiInterface call in this class.
     */
    private CacheStringPreference gaidPreference;

    /**
     * Result of getAllTariffsWithinDictionaries: the tariff list from
     * getAllTariffFromMicroImpulse, which can be null, plus whether setup went through the
     * new-customer branch.
     */
    public static class TariffData {
        public List<MITariff> tariffs;
        public boolean customerIsNew;
    }

    /**
     * Adapts a Func1 lambda into a RoboSpice Retrofit request for BackendApiInterface; clazz is
     * the result type RoboSpice is told to expect.
     */
    protected static class RequestTviz4<T> extends RetrofitSpiceRequest<T, BackendApiInterface> {

        private Func1<BackendApiInterface,T> dataRetriever;

        public RequestTviz4(Class<T> clazz, Func1<BackendApiInterface,T> dataRetriever) {
            super(clazz, BackendApiInterface.class);
            this.dataRetriever = dataRetriever;
        }

        /**
         * Runs on the RoboSpice worker and passes the Retrofit proxy from getService() to the
         * lambda, returning its value; anything the lambda throws ends in the listener's
         * onRequestFailure.
         */
        @Override
        public T loadDataFromNetwork() throws Exception {
            return dataRetriever.call(getService());
        }
    }

    /**
     * Same adapter as RequestTviz4, but bound to MicroimpulsApiInterface, so its lambdas may chain
     * several blocking calls to that API.
     */
    protected static class RequestMI<T> extends RetrofitSpiceRequest<T, MicroimpulsApiInterface> {

        private Func1<MicroimpulsApiInterface,T> dataRetriever;

        public RequestMI(Class<T> clazz, Func1<MicroimpulsApiInterface,T> dataRetriever) {
            super(clazz, MicroimpulsApiInterface.class);
            this.dataRetriever = dataRetriever;
        }

        @Override
        public T loadDataFromNetwork() throws Exception {
            return dataRetriever.call(getService());
        }
    }

    /**
     * Both SpiceManagers are stored as given; RoboSpice requires a SpiceManager to be started
     * before execute is used on it.
     */
    public PaidChannelModel(SpiceManager miSpiceManager, SpiceManager tviz4Spiceanager, CacheStringPreference gaidPreference) {
        this.miSpiceManager = miSpiceManager;
        this.tviz4SpiceManager = tviz4Spiceanager;
        this.gaidPreference = gaidPreference;
    }

    /**
     * Создание платежа в Microimpuls
     * @param amount - сумма платежа в целых числах.
     * @return - Id платежа, при неудаче null
     */
    public Observable<Integer> createPayment(final int amount) {

        // Everything below runs inside one request. The account is activated and logged in first,
        // because login stores the authkey read a few lines down. If either step fails, no payment
        // call is made and null is emitted.
        return doMicroimpulsObservable((MicroimpulsApiInterface api) -> {
            boolean accountIsSetup = setupAccount(api);
            if (accountIsSetup) {

                ParamMap paymentMap = ParamMap.create()
                        .add("amount", amount)
                        .add("authkey", Microimpuls.getAuthKey(getContext()))
                        .add("client_id", Microimpuls.getClientId())
                        .add("api_key", Microimpuls.getApiKey());

                Timber.d("DBGMICR createPayment. call.");

                MicroimpulsApiInterface.RawPaymentCreationResponse raw = api.createPayment(paymentMap.getInt("amount"), paymentMap.getString("authkey"), paymentMap.getInt("client_id"), paymentMap.getString("api_key"));

                // A response with error 0 yields its payment_id: error 0 with payment_id 512 emits
                // 512, and any other error code emits null. If the call returns no object, the
                // dereference throws inside loadDataFromNetwork and the subscriber still gets null
                // via onRequestFailure.
                return ( raw.error == 0 ? raw.payment_id : null);
            } else  return null;

        }, Integer.class);
    }

    /**
     * Резервирование записи платежа на Tviz4
     * @param paymentId Id платежа
     * @param tariffId Id тарифа
     * @param price Цена
     *
     * @return Result feedback
     */
    public Observable<Boolean> reservePaymentOnServer(final int paymentId, final int tariffId, final String price) {

        return doTviz4Observable((BackendApiInterface api) -> {
            // The device id fills both of the first two arguments; the payment id, tariff id and
            // price are passed through unchanged.
            BackendApiInterface.RawStatusFeedback result = api.reserveMicroimpulsPaymentOnServer(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(),
                    paymentId, tariffId, price, gaidPreference.get());

            // Only a response whose status equals "ok" counts as success. A null response or a
            // null status gives false, while a failed request emits null instead of false.
            return (( result != null ) && ( result.status != null ) && result.status.equals("ok"));

        }, Boolean.class);
    }

    /**
     * Сохранение платежа на Tviz4
     * @param amount Сумма платежа
     * @param paymentId Id платежа
     * @param tariffId Id тарифа
     *
     * @return Result feedback
     */
    public Observable<Boolean> saveMicroimpulsDate(final String amount, final int paymentId, final int tariffId) {

        return doTviz4Observable((BackendApiInterface api) -> {
            // Besides the plain device id twice, this sends the result of AES.encrypt on
            // Microimpuls.getDateKey() and the device id. The amount arrives as a String and is
            // forwarded as is.
            BackendApiInterface.RawStatusFeedback result = api.saveMicroimpulsDate(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(),
                    AES.encrypt(Microimpuls.getDateKey(), SoundLib.getInstance().getDeviceId()), amount, paymentId, tariffId, gaidPreference.get());

            // Same status check as reservePaymentOnServer.
            return (( result != null ) && ( result.status != null ) && result.status.equals("ok"));

        }, Boolean.class);
    }

    /**
     * Получение со своего сервера информации о всех партнёрах и партнерских пакетах.
     *   Если запрос завершается неудачно, вернется null.
     *
     * @return возвращает полный список всех партнёров.
     */
    public Observable<List<Partner>> getAllPartners() {
        // The retriever yields a RawPartnersContainer, which the map step treats as a
        // List<Partner>. doOnNext hands the list to partnersCacheHelper.put even when it is the
        // null emitted for a failed request. onErrorReturn turns any exception raised in map or
        // doOnNext into a null item.
        return doTviz4Observable((BackendApiInterface api) -> api.getAllPartners(SoundLib.getInstance().getDeviceId(), gaidPreference.get()), BackendApiInterface.RawPartnersContainer.class)
                .subscribeOn(Schedulers.io())
                .map((d) -> (List<Partner>) d)
                .doOnNext((d) -> TvizApp.partnersCacheHelper.put(d))
                .onErrorReturn((error) -> null);
    }


    /**
     * Получение партнерских пакетов, содержащих канал по id
     * @param channelId - id интересующего канала
     * @return партнерских пакетов
     */
    public Observable<List<Partner>> getPartnerPackagesForChannel(final int channelId, final Map<Integer, Channel> channels) {
        // Fetches only the partners whose packages contain channelId. It then trims every package
        // to the channels present in the channels map, and this filtered list is what gets passed
        // to partnersCacheHelper.put.
        return doTviz4Observable((BackendApiInterface api) -> api.getPartnerPackagesForChannel(SoundLib.getInstance().getDeviceId(), channelId, gaidPreference.get()), BackendApiInterface.RawPartnersContainer.class)
                .subscribeOn(Schedulers.io())
                .map((rawResult) -> {
                    List<Partner> partnerList = rawResult;

                    // Mutates the Partner objects in place; a null partnerList from a failed
                    // request, or a null channels map, leaves everything unchanged.
                    filterPartnersWithChannels(partnerList, channels);

                    return partnerList;
                })

                .doOnNext((d) -> TvizApp.partnersCacheHelper.put(d))
                .onErrorReturn((error) -> null);
    }

    /**
     * Возвращает всех партнёров, с каналами, обрезанными фильтром
     */
    public Observable<List<Partner>> getAllPartnersWithFilter(final Map<Integer, Channel> channels) {
        // Same pipeline as getAllPartners plus the in-place channel filter, so the list cached
        // here lacks channels absent from the map.
        return doTviz4Observable((BackendApiInterface api) -> api.getAllPartners(SoundLib.getInstance().getDeviceId(), gaidPreference.get()), BackendApiInterface.RawPartnersContainer.class)
                .subscribeOn(Schedulers.io())
                .map((rawResult) -> {
                    List<Partner> partnerList = rawResult;

                    filterPartnersWithChannels(partnerList, channels);

                    return partnerList;
                })

                .doOnNext((d) -> TvizApp.partnersCacheHelper.put(d))
                .onErrorReturn((error) -> null);
    }

    /**
     * From each package of each partner, removes every channel whose id is not a key of
     * channelsMap. Partners and packages themselves are never removed, even when a package ends up
     * with no channels.
     */
    private void filterPartnersWithChannels(List<Partner> partnerList, Map<Integer, Channel> channelsMap)
    {
        if (( partnerList != null ) && ( channelsMap != null ))
            for (Partner p : partnerList) {
                if (p.packages != null) {
                    for (PartnerPackage partnerPackage : p.packages) {
                        if (partnerPackage.channels != null) {
                            // Index loop with remove(i) and i-- so the element shifted into slot i
                            // is checked too. Example: ids [5, 7, 9] with map keys {5, 9}. At i=1,
                            // id 7 is removed and the list becomes [5, 9]. i drops to 0, then
                            // rises to 1, so 9 is still checked and kept.
                            for (int i = 0; i < partnerPackage.channels.size(); i++) {
                                if (!channelsMap.containsKey(partnerPackage.channels.get(i).id)) {
                                    partnerPackage.channels.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Reads the partner cache on Schedulers.io. just(1) only supplies a trigger value, and the
     * emitted list is whatever partnersCacheHelper.get() returns, including null.
     */
    public Observable<List<Partner>> getCachedAllPartners() {
        return Observable.just(1).map((ping) -> {

            List<Partner> result = TvizApp.partnersCacheHelper.get();

            return result;

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the first cached partner whose id equals id, or null when the cache is null or no
     * partner matches.
     */
    public Observable<Partner> getCachedOnePartner(int id) {
        return Observable.just(1).map((ping) -> {

            List<Partner> partnerList = TvizApp.partnersCacheHelper.get();
            if (partnerList != null)
                for (Partner partner : partnerList)
                    if (partner.id == id)
                        return partner;
            return null;


        }).subscribeOn(Schedulers.io());
    }

    /**
     * Looks only at packages with type 1 and emits the first whose id equals packageId; packages
     * of other types with the same id are ignored.
     */
    public Observable<PartnerPackage> getCachedMiPackageByPackageId(int packageId) {
        return Observable.just(1).map((ping) -> {

            List<Partner> partnerList = TvizApp.partnersCacheHelper.get();
            if (partnerList != null)
                for (Partner partner : partnerList) {
                    if (partner.packages != null) {
                        for (PartnerPackage pack : partner.packages) {
                            if (pack.type == 1) { //MI Пакет
                                try {
                                    if (packageId == pack.id)
                                        return pack;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            return null;

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Matches type 1 packages by tariffId rather than by package id. tariffId is converted with
     * Integer.valueOf, so a package whose tariffId converts to 12 matches a tariffId argument of
     * 12.
     */
    public Observable<PartnerPackage> getCachedMiPackage(int tariffId) {
        return Observable.just(1).map((ping) -> {

            List<Partner> partnerList = TvizApp.partnersCacheHelper.get();
            if (partnerList != null) {
                for (Partner partner : partnerList) {
                    if (partner.packages != null) {
                        for (PartnerPackage pack : partner.packages) {
                            if (pack.type == 1) { //MI Пакет
                                try {
                                    // Any exception from this conversion lands in the empty catch,
                                    // so that package is skipped and the search goes on.
                                    int id = Integer.valueOf(pack.tariffId);

                                    if (id == tariffId) {
                                        return pack;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
            return null;

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getCachedMiPackageByPackageId, this searches packages of every type; the first id
     * match in partner order wins.
     */
    public Observable<PartnerPackage> getCachedOnePartnerPackage(int id) {
        return Observable.just(1).map((ping) -> {

            List<Partner> partnerList = TvizApp.partnersCacheHelper.get();
            if (partnerList != null)
                for (Partner partner : partnerList) {
                    if (partner.packages != null) {
                        for (PartnerPackage pack : partner.packages) {
                            if (pack.id == id)
                                return pack;
                        }
                    }
                }
            return null;

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Получение платёжного тарифа пользователя,
     * при необходимости с созданием учётной записи в системе микроимпульс.
     */
    public Observable<UserMITariff> getTariffFromDictionaries(String login, String password) {
        // setupTariff runs inside one request, so customer creation, activation, login and the
        // tariff lookup all happen in a single RoboSpice call.
        return doMicroimpulsObservable((MicroimpulsApiInterface api) -> setupTariff(api, login, password), UserMITariff.class);
    }

    /**
     * Установка пользователя Microimpuls
     * или создание учётной записи в системе микроимпульс.
     */
    public Observable<Boolean> setupMiFromDictionaries(final String login, final String password) {
        // Emits true when no login/password pair was given, meaning a new customer was created or
        // attempted. Emits false when an existing customer id was saved, and null when the request
        // fails.
        return doMicroimpulsObservable((MicroimpulsApiInterface api) -> setupMiIfNeeded(api, login, password), Boolean.class);
    }

    /**
     * Emits a TariffData, or null when customer setup, account setup or the request itself fails.
     */
    public Observable<TariffData> getAllTariffsWithinDictionaries(final String login, final String password) {
        return doMicroimpulsObservable((MicroimpulsApiInterface api) -> getAllTariffs(api, login, password), TariffData.class);
    }

    //Получение результата: аккаунт заново активирован
    public Observable<Boolean> getReactivateAccountResult() {
        // Skips the network when Microimpuls reports a login in this session; otherwise activation
        // and login are repeated.
        return doMicroimpulsObservable((MicroimpulsApiInterface api) -> reactivateAccount(api), Boolean.class);
    }

    //Возвращаем баланс. Если значение меньше 0, то что-то пошло не так.
    public Observable<Double> getBalance() {
        // The overload that takes a MicroimpulsApiInterface does the work, so setupAccount runs
        // before every balance check.
        return doMicroimpulsObservable((MicroimpulsApiInterface api) -> getBalance(api), Double.class);
    }

    /**
     * Registers the stored customer id with the backend. It is sent with the device id and the
     * AES.encrypt result of Microimpuls.getKey() and the device id.
     */
    public Observable<Boolean> saveMicroimpulsUser() {

        return doTviz4Observable((BackendApiInterface api) -> {
            BackendApiInterface.RawStatusFeedback result = api.saveMicroimpulsUser(SoundLib.getInstance().getDeviceId(), Microimpuls.getCustomerId(getContext()), SoundLib.getInstance().getDeviceId(),
                    AES.encrypt(Microimpuls.getKey(), SoundLib.getInstance().getDeviceId()), gaidPreference.get());

            return result.status.equals("ok");

        }, Boolean.class );

    }

    //Активация аккаунта и вход
    private boolean setupAccount(MicroimpulsApiInterface api) {
        // Order matters: activation comes first, and login only runs if it succeeded, since login
        // is what stores the authkey used by later calls.
        boolean accountActivated = activateAccount(api);
        if (accountActivated) {
            boolean accountLogined = loginAccount(api);
            if (accountLogined) {
                return true;
            }
        }
        return false;
    }

    //Возвращаем баланс. Если значение меньше 0, то что-то пошло не так.
    private double getBalance(MicroimpulsApiInterface api) {
        // -1 doubles as the failure value when activation or login fails; checkBalance also
        // returns -1 when its call gives no object.
        double balance = -1;
        boolean accountIsSetup = setupAccount(api);
        if (accountIsSetup) {
            balance = checkBalance(api);
        }
        return balance;
    }

    /**
     * Установка пользователя Microimpuls: сохранение логина или создание учётной записи в системе микроимпульс.
     * @return true, если учётная запись создавалась
     */
    public boolean setupMiIfNeeded(MicroimpulsApiInterface api, String login, String password) {
        // A login/password pair means an existing customer. The login is parsed as the customer id
        // with Long.valueOf, so a non-numeric login throws and the request fails. Without the pair
        // a new customer is created, and customerIsNew is true even if creation failed; in that
        // case the stored id becomes -1.
        boolean customerIsNew = false;

        if (( login != null ) && ( password != null )) {
            Microimpuls.saveCustomerId(getContext(), Long.valueOf(login));
        } else {
            //Создание нового аккаунта.
            boolean customerIsSetup = createCustomerAndAccount(api);
            customerIsNew = true;
            if (!customerIsSetup) {
                Microimpuls.saveCustomerId(getContext(), -1L);
            }
        }

        return customerIsNew;
    }


    /**
     * Shares the customer-setup branch with setupMiIfNeeded and setupTariff, then fetches tariffs.
     * Example: no login is given, creation succeeds, the session is not logged in and setupAccount
     * succeeds, so a TariffData with customerIsNew true is returned. Result stays null when the
     * customer is not set up or activation/login fails.
     */
    private TariffData getAllTariffs(MicroimpulsApiInterface api, String login, String password) {
        TariffData result = null;

        boolean customerIsNew = false;
        boolean customerIsSetup;

        if (( login != null ) && ( password != null )) {
            Microimpuls.saveCustomerId(getContext(), Long.valueOf(login));

            customerIsSetup = true;
        } else {
            //Создание нового аккаунта.
            customerIsSetup = createCustomerAndAccount(api);
            customerIsNew = true;
            if (!customerIsSetup) {
                Microimpuls.saveCustomerId(getContext(), -1L);
            }
        }

        if (customerIsSetup) {
            // A login already made in this session lets it skip activation and login and reuse the
            // stored authkey.
            boolean isLogined = Microimpuls.getLogginedInThisSession();
            if (isLogined) result = setupAllTariffs(api, customerIsNew);
            else {
                boolean accountIsSetup = setupAccount(api);
                if (accountIsSetup)
                    result = setupAllTariffs(api, customerIsNew);
            }
        }

        return result;
    }

    /**
     * Same flow as getAllTariffs but ends in getUserTariff, so a non-null result carries the
     * customerIsNew flag.
     */
    private UserMITariff setupTariff(MicroimpulsApiInterface api, String login, String password) {
        UserMITariff result = null;

        boolean customerIsNew = false;
        boolean customerIsSetup;

        if (( login != null ) && ( password != null )) {
            Microimpuls.saveCustomerId(getContext(), Long.valueOf(login));

            customerIsSetup = true;
        } else {
            //Создание нового аккаунта.
            customerIsSetup = createCustomerAndAccount(api);
            customerIsNew = true;
            if (!customerIsSetup) {
                Microimpuls.saveCustomerId(getContext(), -1L);
            }
        }

        if (customerIsSetup) {
            boolean isLogined = Microimpuls.getLogginedInThisSession();
            if (isLogined) result = getUserTariff(api, customerIsNew);
            else {
                boolean accountIsSetup = setupAccount(api);
                if (accountIsSetup)
                    result = getUserTariff(api, customerIsNew);
            }
        }

        return result;
    }

    //Возвращаем: удалось ли пере-логиниться. Если значение false, то что-то пошло не так.
    private boolean reactivateAccount(MicroimpulsApiInterface api) {
        // Starts as true, so an existing session login counts as success without any network call.
        boolean accountIsSetup = true;

        boolean isLogined = Microimpuls.getLogginedInThisSession();

        if (!isLogined) {
            accountIsSetup = setupAccount(api);
        }

        return accountIsSetup;
    }

    /**
     * Always returns a TariffData object; its tariffs field is null when the tariff or channel
     * lists could not be loaded.
     */
    private TariffData setupAllTariffs(MicroimpulsApiInterface api, boolean customerIsNew) {
        List<MITariff> mITariffList = getAllTariffFromMicroImpulse(api);
        TariffData result = new TariffData();
        result.tariffs = mITariffList;
        result.customerIsNew = customerIsNew;
        return result;
    }

    /**
     * Wraps whatever setupTariffAndChannels returns together with the customerIsNew flag; the
     * wrapper itself is never null.
     */
    private UserMITariff getUserTariff(MicroimpulsApiInterface api, boolean customerIsNew) {

        MITariff curMITariff = setupTariffAndChannels(api);

        UserMITariff result = new UserMITariff();
        result.miTariff = curMITariff;
        result.customerIsNew = customerIsNew;

        return result;
    }

    //Создание нового аккаунта.
    private boolean createCustomerAndAccount(MicroimpulsApiInterface api) {
        // Makes two signed calls in sequence: createCustomer with the device id as firstname, then
        // createAccount for the new customer id. The customer id is stored before the second call
        // because activation and login read it from Microimpuls storage. If account creation
        // fails, the id is reset to -1. A failed createCustomer returns false without touching the
        // stored id.
        boolean result = false;

        ParamMap customerCreationMap = ParamMap.create()
                .add("client_id", Microimpuls.getClientId())
                .add("firstname", SoundLib.getInstance().getDeviceId());

        MicroimpulsApiInterface.RawCustomerCreationResponse customerRaw = api.createCustomer(customerCreationMap.getInt("client_id"), customerCreationMap.getString("firstname"), createSignature(customerCreationMap.toSortedString()));

        Timber.d("DBGMICR createCustomer. call. " + customerCreationMap.toSortedString());

        Timber.d("DBGMICR createCustomer " + (customerRaw == null ? "null" : "not null"));
        if (customerRaw != null) {
            Timber.d("DBGMICR createCustomer;\n error " + customerRaw.error + ";\n error_message " + customerRaw.error_message + ";\n id " + customerRaw.id);
        }

        if (( customerRaw != null ) && ( customerRaw.error == 0 )) {
            Microimpuls.saveCustomerId(getContext(), customerRaw.id);

            // The customer id doubles as the abonement number and the device id as the password.
            // This is why loginAccount can later log in with only the stored customer id and the
            // device id.
            ParamMap accountCreationMap = ParamMap.create()
                    .add("customer_id", customerRaw.id)
                    .add("auto_activation_period", 0)
                    .add("client_id", Microimpuls.getClientId())
                    .add("abonement", customerRaw.id)
                    .add("password", SoundLib.getInstance().getDeviceId());

            MicroimpulsApiInterface.RawAccountCreationResponse accountRaw = api.createAccount(accountCreationMap.getInt("customer_id"), accountCreationMap.getInt("auto_activation_period"), accountCreationMap.getInt("client_id"),
                    accountCreationMap.getInt("abonement"), accountCreationMap.getString("password"), createSignature(accountCreationMap.toSortedString()));

            Timber.d("DBGMICR createAccount " + (accountRaw == null ? "null" : "not null"));
            if (accountRaw != null) {
                Timber.d("DBGMICR createAccount;\n error " + accountRaw.error + ";\n error_message " + accountRaw.error_message + ";\n abonement " + accountRaw.abonement + ";\n id " + accountRaw.id);
            }

            if (( accountRaw != null ) && ( accountRaw.error == 0 )) {
                result = true;
            }
            if (!result) {
                Microimpuls.saveCustomerId(getContext(), -1L);
            }
        }

        return result;
    }

    //Активация аккаунта
    private boolean activateAccount(MicroimpulsApiInterface api) {
        // Activates the account whose abonement is the stored customer id, using a signed request;
        // the result is true only for a response with error 0.
        boolean result = false;

        ParamMap activationMap = ParamMap.create()
                .add("abonement", Microimpuls.getCustomerId(getContext()))
                .add("client_id", Microimpuls.getClientId());

        MicroimpulsApiInterface.RawBaseResponse activationRaw = api.activateAccount(activationMap.getInt("abonement"), activationMap.getInt("client_id"), createSignature(activationMap.toSortedString()));

        Timber.d("DBGMICR activateAccount " + (activationRaw == null ? "null" : "not null"));
        if (activationRaw != null) {
            Timber.d("DBGMICR activateAccount;\n error " + activationRaw.error + ";\n error_message " + activationRaw.error_message);
        }

        if (( activationRaw != null ) && ( activationRaw.error == 0 )) {
            result = true;
        }

        return result;
    }


    //Логин
    private boolean loginAccount(MicroimpulsApiInterface api) {
        // Logs in with the stored customer id as abonement and the device id as password, matching
        // what createCustomerAndAccount set up.
        boolean result = false;

        ParamMap loginMap = ParamMap.create()
                .add("abonement", Microimpuls.getCustomerId(getContext()))
                .add("password", SoundLib.getInstance().getDeviceId())
                .add("client_id", Microimpuls.getClientId())
                .add("api_key", Microimpuls.getApiKey());

        Timber.d("DBGMICR login. call.");

        MicroimpulsApiInterface.RawLoginResponse loginRaw = api.login(loginMap.getInt("abonement"), loginMap.getString("password"), loginMap.getInt("client_id"), loginMap.getString("api_key"));

        Timber.d("DBGMICR login " + (loginRaw == null ? "null" : "not null"));
        if (loginRaw != null) {
            Timber.d("DBGMICR login;\n error " + loginRaw.error + ";\n error_message " + loginRaw.error_message + ";\n contract_number " +
                    loginRaw.contract_number + ";\n device_uid " +
                    loginRaw.device_uid + ";\n firstname " +
                    loginRaw.firstname + ";\n ip_address " +
                    loginRaw.ip_address + ";\n lastname " +
                    loginRaw.lastname + ";\n parent_code " +
                    loginRaw.parent_code + ";\n tariffs_list " +
                    loginRaw.tariffs_list + ";\n template " +
                    loginRaw.template + ";\n abonement " +
                    loginRaw.abonement + ";\n account_id " +
                    loginRaw.account_id + ";\n activation_days_left " +
                    loginRaw.activation_days_left + ";\n last_channel " +
                    loginRaw.last_channel + ";\n use_timeshift " +
                    loginRaw.use_timeshift + ";\n utc_time " +
                    loginRaw.utc_time);
        }

        // Storing the authkey here is what makes createPayment, checkBalance and the channel-list
        // calls possible afterwards. On failure the previously stored authkey is left as is.
        if (( loginRaw != null ) && ( loginRaw.error == 0 )) {
            result = true;
            Microimpuls.saveAuthKey(getContext(), loginRaw.authkey);
        }

        return result;
    }

    //Проверка баланса аккаунта
    private double checkBalance(MicroimpulsApiInterface api) {
        // Reads the balance from customerInfo using the authkey saved by the last login; a missing
        // response yields -1.
        ParamMap customerInfoMap = ParamMap.create()
                .add("authkey", Microimpuls.getAuthKey(getContext()))
                .add("client_id", Microimpuls.getClientId())
                .add("api_key", Microimpuls.getApiKey());

        MicroimpulsApiInterface.RawCustomerInfoResponse customerInfoRaw = api.customerInfo(customerInfoMap.getString("authkey"), customerInfoMap.getInt("client_id"), customerInfoMap.getString("api_key"));

        Timber.d("DBGMICR customerInfo " + (customerInfoRaw == null ? "null" : "not null"));
        if (customerInfoRaw != null) {
            Timber.d("DBGMICR customerInfo;\n annual_payment " + customerInfoRaw.annual_payment + ";\n balance " + customerInfoRaw.balance + ";\n current_debt_amount " + customerInfoRaw.current_debt_amount + ";\n monthly_payment " + customerInfoRaw.monthly_payment);
        }
        return ( customerInfoRaw != null ) ? customerInfoRaw.balance : ( -1 );
    }

    //Получение списка тарифов
    private List<MITariff> getAllTariffFromMicroImpulse(MicroimpulsApiInterface api) {
        // Fetches tariffs with a signed request, then the full channel list with authkey and
        // api_key. It copies channel urls into each tariff's channels and stores the tariffs with
        // Microimpuls.saveTariffs. Returns null when the tariff list is missing; stored tariffs
        // are only updated when the channel list is present.
        List<MITariff> result = null;

        ParamMap tariffMap = ParamMap.create()
                .add("client_id", Microimpuls.getClientId());

        MicroimpulsApiInterface.RawTariffsResponse tariffsRaw = api.getTariffList(tariffMap.getInt("client_id"), createSignature(tariffMap.toSortedString()));

        if (( tariffsRaw != null ) && ( tariffsRaw.tariffs != null )) {
            ParamMap channelListMap = ParamMap.create()
                    .add("authkey", Microimpuls.getAuthKey(getContext()))
                    .add("client_id", Microimpuls.getClientId())
                    .add("api_key", Microimpuls.getApiKey());

            MicroimpulsApiInterface.RawChannelListResponse channelsRaw = api.getChannelList(channelListMap.getString("authkey"), channelListMap.getInt("client_id"), channelListMap.getString("api_key"));

            Timber.d("DBGMICR getAllTariffFromMicroImpulse getChannelList " + (channelsRaw == null ? "null" : "not null"));
            if (( channelsRaw != null ) && ( channelsRaw.channels != null )) {
                // Builds one line per channel, only for the debug log.
                String log_string = "";
                for (MIChannel achannel : channelsRaw.channels) {
                    log_string += achannel.id + ", " + achannel.name + "\n";
                }
                Timber.d("DBGMICR getAllTariffFromMicroImpulse getChannelList " + log_string);
            }

            if (channelsRaw.channels != null) {
                populateTariffsWithChannelLinks(tariffsRaw.tariffs, channelsRaw.channels);
                Microimpuls.saveTariffs(getContext(), tariffsRaw.tariffs);

                result = tariffsRaw.tariffs;
            }
        }

        return result;
    }

    //Запрос списка тарифов с выводом в лог. Тариф не выбирается, всегда возвращается null.
    private MITariff setupTariffAndChannels(MicroimpulsApiInterface api) {
        MITariff result = null;

        ParamMap tariffMap = ParamMap.create()
                .add("client_id", Microimpuls.getClientId());

        MicroimpulsApiInterface.RawTariffsResponse tariffRaw = api.getTariffList(tariffMap.getInt("client_id"), createSignature(tariffMap.toSortedString()));

        Timber.d("DBGMICR setupTariffAndChannels getTariffList " + (tariffRaw == null ? "null" : "not null"));
        if (( tariffRaw != null ) && ( tariffRaw.tariffs != null )) {
            String log_string = "";
            for (MITariff mitariff : tariffRaw.tariffs) {
                log_string += mitariff.id + ", " + mitariff.name + ", " + mitariff.price + "\n";
            }
            Timber.d("DBGMICR setupTariffAndChannels getTariffList " + log_string);
        }

        if (( tariffRaw != null ) && ( result != null )) {
            ParamMap channelListMap = ParamMap.create()
                    .add("authkey", Microimpuls.getAuthKey(getContext()))
                    .add("client_id", Microimpuls.getClientId())
                    .add("api_key", Microimpuls.getApiKey());

            MicroimpulsApiInterface.RawChannelListResponse channelsRaw = api.getChannelList(channelListMap.getString("authkey"), channelListMap.getInt("client_id"), channelListMap.getString("api_key"));

            Timber.d("DBGMICR setupTariffAndChannels getChannelList " + (channelsRaw == null ? "null" : "not null"));
            if (( channelsRaw != null ) && ( channelsRaw.channels != null )) {
                String log_string = "";
                for (MIChannel achannel : channelsRaw.channels) {
                    log_string += achannel.id + ", " + achannel.name + "\n";
                }
                Timber.d("DBGMICR setupTariffAndChannels getChannelList " + log_string);
            }

            if (channelsRaw.channels != null) {
            }
        }

        return result;
    }


    /**
     * Works only when both lists are non-null. The full channel list is indexed by id, and every
     * channel inside each non-null tariff takes its url from the matching entry. Example: a tariff
     * lists channel 3 without a url and the full list has channel 3 with one, so that url is
     * copied. A tariff channel whose id is absent from the full list keeps its old url.
     */
    private void populateTariffsWithChannelLinks(List<MITariff> tariffs, List<MIChannel> miChannels) {
        if (( tariffs != null ) && ( miChannels != null )) {
            // Keyed by c.id, so each lookup below is a map access rather than a list scan.
            Map<Integer, MIChannel> allChannelMap = CollectionUtils.listToMap(miChannels, c -> c.id);
            for (MITariff tariff : tariffs) {
                if (tariff != null) {
                    for (MIChannel linkedChannel : tariff.channels) {
                        // Проверка, что канал есть в общем списке каналов со ссылками.
                        if (allChannelMap.containsKey(linkedChannel.id)) {
                            // Получение канала с ссылками на сервисы.
                            MIChannel channelWithLinks = allChannelMap.get(linkedChannel.id);
                            // Добавление ссылок на сервисы.
                            linkedChannel.url = channelWithLinks.url;
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocking variant: sends the request and waits on a one-count latch until either listener
     * callback stores the result and counts down, then returns it (null on failure). The waiting
     * thread must not be the one on which RoboSpice delivers listener callbacks, or the countdown
     * could never happen.
     */
    private <T> T doMicroimpuls(Func1<MicroimpulsApiInterface, T> dataRetriever, Class<T> processedClass) {
        RequestMI<T> request = new RequestMI<>(processedClass, dataRetriever);

        SyncCountDownLatch<T> latch = new SyncCountDownLatch<>(1);
        miSpiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException ex) {
                Timber.e(ex.getMessage());

                latch.setSyncResult(null);
                latch.countDown();
            }

            @Override
            public void onRequestSuccess(T requestResult) {
                latch.setSyncResult(requestResult);
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
        return latch.getSyncResult();
    }

    /**
     * Nothing is sent until subscription, and each subscription sends its own request. Success and
     * failure both end in onNext (null for failure), and both are skipped once the subscriber has
     * unsubscribed. The lambda runs inside loadDataFromNetwork, so blocking calls in it stay off
     * the subscribing thread.
     */
    private <T> Observable<T> doMicroimpulsObservable(final Func1<MicroimpulsApiInterface, T> dataRetriever, final Class<T> processedClass) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                RequestMI<T> request = new RequestMI<>(processedClass, dataRetriever);

                miSpiceManager.execute(request, new RequestListener<T>() {
                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        Timber.e(ex.getMessage());

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }

                    @Override
                    public void onRequestSuccess(T requestResult) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(requestResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking counterpart of doTviz4Observable, built the same way as doMicroimpuls but on
     * tviz4SpiceManager.
     */
    private <T> T doTviz4(final Func1<BackendApiInterface, T> dataRetriever) {
        RequestTviz4<T> request = new RequestTviz4<>((Class<T>) Boolean.class, dataRetriever);

        SyncCountDownLatch<T> latch = new SyncCountDownLatch<>(1);
        tviz4SpiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException ex) {
                Timber.e(ex.getMessage());

                latch.setSyncResult(null);
                latch.countDown();
            }

            @Override
            public void onRequestSuccess(T requestResult) {
                latch.setSyncResult(requestResult);
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
        return latch.getSyncResult();
    }

    /**
     * Mirror of doMicroimpulsObservable for BackendApiInterface requests on tviz4SpiceManager;
     * processedClass is handed to RoboSpice as the expected result type.
     */
    private <T> Observable<T> doTviz4Observable(final Func1<BackendApiInterface, T> dataRetriever, final Class<T> processedClass) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                RequestTviz4<T> request = new RequestTviz4<>(processedClass, dataRetriever);

                tviz4SpiceManager.execute(request, new RequestListener<T>() {
                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        Timber.e(ex.getMessage());

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }

                    @Override
                    public void onRequestSuccess(T requestResult) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(requestResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the signature for the signed calls. Microimpuls.getBillingApiKey() is appended to the
     * toSortedString() text of the parameters, and getBytes() converts that with the platform
     * default charset. The bytes are Base64-encoded with the NO_WRAP and URL_SAFE flags, and the
     * MD5 helper's checksum of that text is returned. The ParamMap must therefore hold exactly the
     * values passed to the call, or the signature will not match them.
     */
    private String createSignature(String jsonRequest) {
        String signature = jsonRequest + Microimpuls.getBillingApiKey();
        String encoded = Base64.encodeToString(signature.toString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        String result = MD5.getMD5CheckSumqq(encoded);
        return result;
    }

    /**
     * The application context from TvizApp is used for every Microimpuls storage call in this
     * class.
     */
    private Context getContext() {
        return TvizApp.getApp().getApplicationContext();
    }
}
