package com.lanvelor.fnsdk.tool.toutiaostat;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int hours_ago = 0x7f050005;
        public static final int just_now = 0x7f050006;
        public static final int minutes_ago = 0x7f050007;
    }
    public static final class layout {
        public static final int activity_simulate = 0x7f070000;
    }
    public static final class id {
        public static final int edt_pay_price = 0x7f040077;
        public static final int edt_reg_uid = 0x7f040075;
        public static final int fn_btn_show_banner_ad = 0x7f040078;
        public static final int fn_btn_show_captcha = 0x7f04007a;
        public static final int fn_btn_show_splash_ad = 0x7f040076;
        public static final int fn_btn_test = 0x7f040079;
        public static final int fn_tv_show_name = 0x7f04007b;
        public static final int text_tip = 0x7f040074;
    }

    public static final class drawable {
        public static final int base_login_btn_refresh_red = 0x7f020001;
        public static final int base_login_loading_circle = 0x7f020002;
        public static final int base_login_loading_text = 0x7f020003;
        public static final int exit_dlg_btn_close = 0x7f020004;
        public static final int pay_real_name_notice = 0x7f020035;
        public static final int pay_real_name_reset = 0x7f020036;
        public static final int pay_real_name_shengfen = 0x7f020037;
        public static final int pay_real_name_tips = 0x7f020038;
        public static final int pay_real_name_username = 0x7f020039;
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 0x7f0b0000;
        public static final int mohist_utility_large_pad_min_width = 0x7f0b0001;
    }
    public static final class color {
        public static final int background_light_dark = 0x7f0a0000;
        public static final int black = 0x7f0a0001;
        public static final int colorAccent = 0x7f0a0002;
        public static final int colorControlActivated = 0x7f0a0003;
        public static final int colorPrimaryDark = 0x7f0a0004;
        public static final int colorSplashBackground = 0x7f0a0005;
        public static final int colorToolbarText = 0x7f0a0006;
        public static final int colorTransparent = 0x7f0a0007;
        public static final int defaultDivisionLine = 0x7f0a0008;
        public static final int defaultHintText = 0x7f0a0009;
        public static final int defaultLinkText = 0x7f0a000a;
        public static final int defaultMainText = 0x7f0a000b;
        public static final int switch_blue = 0x7f0a000c;
        public static final int w1 = 0x7f0a000d;
        public static final int w2 = 0x7f0a000e;
        public static final int w3 = 0x7f0a000f;
        public static final int w4 = 0x7f0a0010;
        public static final int w5 = 0x7f0a0011;
        public static final int white = 0x7f0a0012;
    }
}
