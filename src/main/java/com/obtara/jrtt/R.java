package com.obtara.jrtt;

public final class R {

    public static final class xml {
        public static final int xg_file_paths = 0x7f0b0000;
    }

    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int UnityThemeSelector = 0x7f080001;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int ss_app_name = 0x7f070001;
        public static final int ss_menu_settings = 0x7f070002;
        public static final int title_activity_splash = 0x7f070003;
    }

    public static final class mipmap {
        public static final int bg = 0x7f030001;
        public static final int ic_launcher = 0x7f030000;
        public static final int xg_ic_launcher = 0x7f030002;
    }

    public static final class menu {
        public static final int activity_splash = 0x7f090000;
    }

    public static final class layout {
        public static final int activity_game = 0x7f040004;
        public static final int activity_main = 0x7f040000;
        public static final int activity_splash = 0x7f040001;
        public static final int public_sdk_self_game = 0x7f040005;
        public static final int public_sdk_self_game_login = 0x7f040006;
        public static final int public_sdk_self_test = 0x7f040003;
        public static final int ya_splash = 0x7f040002;
    }

    public static final class id {
        public static final int btn_exit = 0x7f0a0011;
        public static final int btn_init = 0x7f0a0012;
        public static final int btn_login = 0x7f0a0013;
        public static final int btn_logout = 0x7f0a0014;
        public static final int btn_pay = 0x7f0a0015;
        public static final int btn_upload_data = 0x7f0a0016;
        public static final int imgBg = 0x7f0a0002;
        public static final int pb_bt_entergame = 0x7f0a0008;
        public static final int pb_bt_login = 0x7f0a0007;
        public static final int pb_bt_logout = 0x7f0a000a;
        public static final int pb_bt_openbbs = 0x7f0a000e;
        public static final int pb_bt_openchannel = 0x7f0a000c;
        public static final int pb_bt_pay = 0x7f0a0009;
        public static final int pb_bt_subrole = 0x7f0a000b;
        public static final int pb_bt_switchacc = 0x7f0a000d;
        public static final int progressBar = 0x7f0a0003;
        public static final int rlLoading = 0x7f0a0001;
        public static final int ss_menu_settings = 0x7f0a0006;
        public static final int tx_msg = 0x7f0a0010;
        public static final int tx_sdk_msg = 0x7f0a000f;
        public static final int webview = 0x7f0a0000;
        public static final int ya_channel_center = 0x7f0a0017;
        public static final int ya_enter_game_bt = 0x7f0a0018;
        public static final int ya_login_bt = 0x7f0a0019;
        public static final int ya_pay_bt = 0x7f0a001a;
        public static final int ya_splash_img = 0x7f0a0005;
        public static final int ya_splash_layout = 0x7f0a0004;
        public static final int ya_submit_role_data_bt = 0x7f0a001b;
        public static final int ya_switch_account_bt = 0x7f0a001c;
    }

    public static final class drawable {
        public static final int game_bg = 0x7f020000;
        public static final int ic_action_search = 0x7f020001;
        public static final int ic_launcher = 0x7f020002;
        public static final int icon = 0x7f020003;
        public static final int public_sdk_self_demo_btn_login_n = 0x7f020006;
        public static final int public_sdk_self_demo_btn_login_s = 0x7f020007;
        public static final int public_sdk_self_demo_btn_main_n = 0x7f020008;
        public static final int public_sdk_self_demo_btn_main_s = 0x7f020009;
        public static final int public_sdk_self_demo_main = 0x7f02000a;
        public static final int public_sdk_self_ic_launcher = 0x7f020005;
        public static final int public_sdk_self_sdk_login_bg = 0x7f02000b;
        public static final int public_sdk_self_ya_bt_selector = 0x7f02000c;
        public static final int public_sdk_self_ya_login_bt_selector = 0x7f02000d;
        public static final int ya_splash = 0x7f020004;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050003;
        public static final int activity_vertical_margin = 0x7f050004;
        public static final int ss_padding_large = 0x7f050000;
        public static final int ss_padding_medium = 0x7f050001;
        public static final int ss_padding_small = 0x7f050002;
    }

    public static final class color {
        public static final int colorAccent = 0x7f060000;
        public static final int colorPrimary = 0x7f060001;
        public static final int colorPrimaryDark = 0x7f060002;
    }

    public static final class attr {}
}
