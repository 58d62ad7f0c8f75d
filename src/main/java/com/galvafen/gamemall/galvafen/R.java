package com.galvafen.gamemall.galvafen;

public final class R {
    public static final class anim {
        public static final int xy_progress_anim = 2130771968;
    }

    public static final class drawable {
        public static final int xy_app_icon = 2130837504;
        public static final int xy_back_close = 2130837505;
        public static final int xy_bkgd_gray_oval = 2130837506;
        public static final int xy_bkgd_progress = 2130837507;
        public static final int xy_progress_icon = 2130837508;
    }

    public static final class id {
        public static final int back_game_center = 2130903040;
        public static final int close_pay_web = 2130903041;
        public static final int load_webview = 2130903042;
        public static final int pay_webview = 2130903043;
        public static final int title = 2130903044;
        public static final int title_rl = 2130903045;
    }

    public static final class layout {
        public static final int xy_activity_home = 2130968576;
        public static final int xy_dialog_loading = 2130968577;
    }

    public static final class mipmap {
        public static final int xy_app_icon = 2131230720;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int xy_prompt_back_exit_app = 2131034113;
        public static final int xy_prompt_no_network = 2131034114;
    }

    public static final class style {
        public static final int xy_dialog_transparent = 2131099648;
    }

    public static final class xml {
        public static final int network_security_config = 2131165184;
    }
}
