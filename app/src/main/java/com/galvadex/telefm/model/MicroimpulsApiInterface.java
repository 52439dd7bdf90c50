/*
 * Declares a Retrofit client for two server areas. Login, channel list, customer info and payment
 * live under tvmiddleware and authenticate with authkey, client_id and api_key. Tariff, account,
 * customer and activation calls live under billing and send client_id with a signature as form
 * fields. Each method returns a parsed body, so in Retrofit 1 it runs synchronously on the calling
 * thread and reports failures by throwing. The nested Raw classes are the Gson targets; their
 * snake_case field names match the JSON keys, and most extend RawBaseResponse to carry the error
 * code and message.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.paidchannels.MIChannel;
import com.galvadex.telefm.paidchannels.MITariff;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MicroimpulsApiInterface {
    /**
     * Parameter names shared by the annotated methods below; changing one changes the wire name
     * for every endpoint that uses it.
     */
    public static final String FIELD_AUTH_KEY = "authkey";
    public static final String FIELD_CLIENT_ID = "client_id";
    public static final String FIELD_API_KEY = "api_key";
    public static final String FIELD_AMOUNT = "amount";
    public static final String FIELD_AUTO_ACTIVATION_PERIOD = "auto_activation_period";
    public static final String FIELD_ABONEMENT = "abonement";
    public static final String FIELD_PASSWORD = "password";
    public static final String FIELD_SIGNATURE = "signature";
    public static final String FIELD_FIRST_NAME = "firstname";
    public static final String FIELD_CUSTOMER_ID = "customer_id";

    /**
     * Login takes the subscriber number and password as query parameters and returns an authkey,
     * the value the other tvmiddleware methods take as authKey.
     */
    @GET("/tvmiddleware/api/login/")
    RawLoginResponse login(
            @Query(FIELD_ABONEMENT) int abonement,
            @Query(FIELD_PASSWORD) String password,
            @Query(FIELD_CLIENT_ID) int clientId,
            @Query(FIELD_API_KEY) String apiKey
    );

    @GET("/tvmiddleware/api/channel/list/")
    RawChannelListResponse getChannelList(
            @Query(FIELD_AUTH_KEY) String authKey,
            @Query(FIELD_CLIENT_ID) int clientId,
            @Query(FIELD_API_KEY) String apiKey
    );

    /**
     * FormUrlEncoded makes each Field a form body parameter of the POST instead of a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("/billing/api/tariff/list/")
    RawTariffsResponse getTariffList(
            @Field(FIELD_CLIENT_ID) int clientId,
            @Field(FIELD_SIGNATURE) String signature
    );

    /**
     * The tariff to subscribe to is sent under the abonement field name, not under a tariff key.
     */
    @FormUrlEncoded
    @POST("/billing/api/account/create/")
    RawAccountCreationResponse createAccount(
            @Field(FIELD_CUSTOMER_ID) int customerId,
            @Field(FIELD_AUTO_ACTIVATION_PERIOD) int autoActivationPeriod,
            @Field(FIELD_CLIENT_ID) int clientId,
            @Field(FIELD_ABONEMENT) int tariffId,
            @Field(FIELD_PASSWORD) String password,
            @Field(FIELD_SIGNATURE) String signature
    );

    @FormUrlEncoded
    @POST("/billing/api/customer/create")
    RawCustomerCreationResponse createCustomer(
            @Field(FIELD_CLIENT_ID) int clientId,
            @Field(FIELD_FIRST_NAME) String name,
            @Field(FIELD_SIGNATURE) String signature
    );


    @GET("/tvmiddleware/api/customer/info/")
    RawCustomerInfoResponse customerInfo(
            @Query(FIELD_AUTH_KEY) String authKey,
            @Query(FIELD_CLIENT_ID) int clientId,
            @Query(FIELD_API_KEY) String apiKey
    );

    @FormUrlEncoded
    @POST("/billing/api/account/activate/")
    RawBaseResponse activateAccount(
            @Field(FIELD_ABONEMENT) int abonement,
            @Field(FIELD_CLIENT_ID) int clientId,
            @Field(FIELD_SIGNATURE) String signature
    );

    @FormUrlEncoded
    @POST("/tvmiddleware/api/payment/create/")
    RawPaymentCreationResponse createPayment(
            @Field(FIELD_AMOUNT) double amount,
            @Field(FIELD_AUTH_KEY) String authKey,
            @Field(FIELD_CLIENT_ID) int clientId,
            @Field(FIELD_API_KEY) String apiKey
    );

    /**
     * Error code and message shared by the responses that extend it; Gson fills these fields by
     * reflection.
     */
    class RawBaseResponse {
        int error;
        String error_message;
    }

    class RawTariffsResponse extends RawBaseResponse {
        List<MITariff> tariffs;
    }

    class RawAccountCreationResponse extends RawBaseResponse {
        String abonement;
        String password;
        long id;
    }

    class RawCustomerCreationResponse extends RawBaseResponse {
        long id;
    }

    /**
     * Unlike the other responses, this class does not extend RawBaseResponse, so any error and
     * error_message in the reply are not read.
     */
    class RawCustomerInfoResponse {
        double balance;
        int current_debt_amount;
        int monthly_payment;
        double annual_payment;
    }

    class RawLoginResponse extends RawBaseResponse {
        int abonement;
        String authkey;
        long utc_time;
        String contract_number;
        String ip_address;
        String firstname;
        String lastname;
        String tariffs_list;
        int activation_days_left;
        String device_uid;
        int account_id;
        String template;
        int last_channel;
        int use_timeshift;
        String parent_code;
    }

    class RawChannelListResponse extends RawBaseResponse {
        List<MIChannel> channels;
    }

    class RawPaymentCreationResponse extends RawBaseResponse {
        int payment_id;
    }
}
