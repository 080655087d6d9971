package com.example.oldxigua;

public final class R {

    public static final class xml {
        private xml() {}
        public static final int xg_file_paths = 0x7f060000;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f050000;
    }

    public static final class layout {
        private layout() {}
        public static final int public_sdk_self_game = 0x7f030001;
        public static final int public_sdk_self_game_login = 0x7f030002;
    }

    public static final class id {
        private id() {}
        public static final int ya_channel_center = 0x7f020006;
        public static final int ya_enter_game_bt = 0x7f020007;
        public static final int ya_login_bt = 0x7f020008;
        public static final int ya_pay_bt = 0x7f020009;
        public static final int ya_submit_role_data_bt = 0x7f02000a;
        public static final int ya_switch_account_bt = 0x7f02000b;
    }

    public static final class drawable {
        private drawable() {}
        public static final int public_sdk_self_demo_btn_login_n = 0x7f010000;
        public static final int public_sdk_self_demo_btn_login_s = 0x7f010001;
        public static final int public_sdk_self_demo_btn_main_n = 0x7f010002;
        public static final int public_sdk_self_demo_btn_main_s = 0x7f010003;
        public static final int public_sdk_self_demo_main = 0x7f010004;
        public static final int public_sdk_self_ic_launcher = 0x7f010005;
        public static final int public_sdk_self_sdk_login_bg = 0x7f010006;
        public static final int public_sdk_self_ya_bt_selector = 0x7f010007;
        public static final int public_sdk_self_ya_login_bt_selector = 0x7f010008;
    }
}
