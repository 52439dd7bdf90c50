package ru.ok.android.sdk;

public final class R {
    public static final class layout {
        public static final int ok_app_invite_activity         = 0x7f0400fd;
        public static final int ok_app_suggest_activity        = 0x7f0400fe;
        public static final int ok_auth_activity               = 0x7f0400ff;
        public static final int ok_posting_activity            = 0x7f040100;
    }

    public static final class id {
        public static final int web_view                       = 0x7f10021f;
    }

    public static final class string {
        public static final int api_method_cant_be_empty        = 0x7f090089;
        public static final int authorization_canceled          = 0x7f09008a;
        public static final int cancel                          = 0x7f09008b;
        public static final int error_connect                   = 0x7f09008c;
        public static final int error_failed_ssl_handshake      = 0x7f09008d;
        public static final int error_host_lookup               = 0x7f09008e;
        public static final int error_ssl_date_invalid          = 0x7f09008f;
        public static final int error_ssl_expired               = 0x7f090090;
        public static final int error_ssl_id_mismatch           = 0x7f090091;
        public static final int error_ssl_not_yet_valid         = 0x7f090092;
        public static final int error_ssl_untrusted             = 0x7f090093;
        public static final int error_timeout                   = 0x7f090094;
        public static final int error_unknown                   = 0x7f090095;
        public static final int friend_uids_cant_be_empty       = 0x7f090096;
        public static final int invite_canceled                 = 0x7f090097;
        public static final int no_application_data             = 0x7f090098;
        public static final int no_valid_token                  = 0x7f090099;
        public static final int posting_canceled                = 0x7f09009a;
        public static final int retry                           = 0x7f09009b;
        public static final int suggest_canceled                = 0x7f09009c;
    }
}
