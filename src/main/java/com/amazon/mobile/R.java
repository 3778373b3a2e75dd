package com.amazon.mobile;

public final class R {

    public static final class attr {
        public static final int imageAspectRatio=0x7f01000c;
        public static final int imageAspectRatioAdjust=0x7f01000b;
        public static final int circleCrop=0x7f01000d;
        public static final int buttonSize=0x7f01002c;
        public static final int colorScheme=0x7f01002d;
        public static final int scopeUris=0x7f01002e;
        public static final int layoutManager=0x7f010020;
        public static final int spanCount=0x7f010021;
        public static final int reverseLayout=0x7f010022;
        public static final int stackFromEnd=0x7f010023;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f09006d;
        public static final int common_google_signin_btn_text_light=0x7f09006e;
        public static final int common_plus_signin_btn_text_dark=0x7f09006f;
        public static final int common_plus_signin_btn_text_light=0x7f090070;
        public static final int common_google_signin_btn_text_dark_default=0x7f090034;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f090035;
        public static final int common_google_signin_btn_text_dark_focused=0x7f090036;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f090037;
        public static final int common_google_signin_btn_text_light_default=0x7f090038;
        public static final int common_google_signin_btn_text_light_disabled=0x7f090039;
        public static final int common_google_signin_btn_text_light_focused=0x7f09003a;
        public static final int common_google_signin_btn_text_light_pressed=0x7f09003b;
        public static final int common_plus_signin_btn_text_dark_default=0x7f090041;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f090042;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f090043;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f090044;
        public static final int common_plus_signin_btn_text_light_default=0x7f090045;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f090046;
        public static final int common_plus_signin_btn_text_light_focused=0x7f090047;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f090048;
    }
    public static final class drawable {
        public static final int common_google_signin_btn_icon_dark=0x7f0200b8;
        public static final int common_google_signin_btn_icon_light=0x7f0200bd;
        public static final int common_google_signin_btn_text_dark=0x7f0200c2;
        public static final int common_google_signin_btn_text_light=0x7f0200c7;
        public static final int common_ic_googleplayservices=0x7f0200cc;
        public static final int common_plus_signin_btn_icon_dark=0x7f0200d4;
        public static final int common_plus_signin_btn_icon_light=0x7f0200d9;
        public static final int common_plus_signin_btn_text_dark=0x7f0200de;
        public static final int common_plus_signin_btn_text_light=0x7f0200e3;
        public static final int common_full_open_on_phone=0x7f0200b7;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f0200bb;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f0200b9;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f0200ba;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f0200bc;
        public static final int common_google_signin_btn_icon_light_normal=0x7f0200c0;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f0200be;
        public static final int common_google_signin_btn_icon_light_focused=0x7f0200bf;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f0200c1;
        public static final int common_google_signin_btn_text_dark_normal=0x7f0200c5;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0200c3;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0200c4;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0200c6;
        public static final int common_google_signin_btn_text_light_normal=0x7f0200ca;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0200c8;
        public static final int common_google_signin_btn_text_light_focused=0x7f0200c9;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0200cb;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f0200d7;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f0200d5;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f0200d6;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f0200d8;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f0200dc;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f0200da;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f0200db;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f0200dd;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f0200e1;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f0200df;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f0200e0;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f0200e2;
        public static final int common_plus_signin_btn_text_light_normal=0x7f0200e6;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f0200e4;
        public static final int common_plus_signin_btn_text_light_focused=0x7f0200e5;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f0200e7;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a008c;
    }
    public static final class id {
        public static final int none=0x7f0b000a;
        public static final int adjust_height=0x7f0b0008;
        public static final int adjust_width=0x7f0b0009;
        public static final int auto=0x7f0b0014;
        public static final int dark=0x7f0b0015;
        public static final int light=0x7f0b0016;
        public static final int wide=0x7f0b0013;
        public static final int standard=0x7f0b0012;
        public static final int icon_only=0x7f0b0011;
        public static final int item_touch_helper_previous_elevation=0x7f0b0004;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0c0000;
    }
    public static final class string {
        public static final int app_name=0x7f070068;
        public static final int common_google_play_services_api_unavailable_text=0x7f070010;
        public static final int common_google_play_services_unknown_issue=0x7f070023;
        public static final int common_google_play_services_unsupported_text=0x7f070024;
        public static final int common_google_play_services_update_button=0x7f070026;
        public static final int common_google_play_services_update_text=0x7f070027;
        public static final int common_google_play_services_update_title=0x7f070028;
        public static final int common_google_play_services_updating_text=0x7f070029;
        public static final int common_google_play_services_updating_title=0x7f07002a;
        public static final int common_google_play_services_wear_update_text=0x7f07002b;
        public static final int common_open_on_phone=0x7f07002c;
        public static final int common_signin_button_text=0x7f07002d;
        public static final int common_signin_button_text_long=0x7f07002e;
        public static final int common_google_play_services_enable_button=0x7f070011;
        public static final int common_google_play_services_enable_text=0x7f070012;
        public static final int common_google_play_services_enable_title=0x7f070013;
        public static final int common_google_play_services_install_button=0x7f070014;
        public static final int common_google_play_services_install_text_phone=0x7f070015;
        public static final int common_google_play_services_install_text_tablet=0x7f070016;
        public static final int common_google_play_services_install_title=0x7f070017;
        public static final int common_google_play_services_invalid_account_text=0x7f070018;
        public static final int common_google_play_services_invalid_account_title=0x7f070019;
        public static final int common_google_play_services_network_error_text=0x7f07001a;
        public static final int common_google_play_services_network_error_title=0x7f07001b;
        public static final int common_google_play_services_notification_ticker=0x7f07001c;
        public static final int common_google_play_services_resolution_required_text=0x7f07001d;
        public static final int common_google_play_services_resolution_required_title=0x7f07001e;
        public static final int common_google_play_services_restricted_profile_text=0x7f07001f;
        public static final int common_google_play_services_restricted_profile_title=0x7f070020;
        public static final int common_google_play_services_sign_in_failed_text=0x7f070021;
        public static final int common_google_play_services_sign_in_failed_title=0x7f070022;
        public static final int common_google_play_services_unsupported_title=0x7f070025;
        public static final int download_queue_provider_authority=0x7f0700b4;
        public static final int google_cloud_messaging_package=0x7f070105;
        public static final int content_file_provider_authority=0x7f0700b1;
    }
    public static final class xml {
        public static final int content_delivery_paths=0x7f050000;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
            0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] RecyclerView = {
            0x010100c4, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023
        };
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RecyclerView_android_orientation = 0;
        public static final int[] SignInButton = {
            0x7f01002c, 0x7f01002d, 0x7f01002e
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
