package com.lorlevex.plugin;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int adlist_button_80x60=0x7f020000;
        public static final int btn_back=0x7f020001;
        public static final int btn_back_alt=0x7f020002;
        public static final int btn_close=0x7f020003;
        public static final int btn_like=0x7f020004;
        public static final int btn_like_alt=0x7f020005;
        public static final int btn_share=0x7f020006;
        public static final int dislike_button=0x7f020007;
        public static final int dislike_button_highlighted=0x7f020008;
        public static final int white_rounded_area=0x7f020009;
    }
    public static final class id {
        public static final int btn_back=0x7f050005;
        public static final int btn_close=0x7f050003;
        public static final int btn_dislike=0x7f050007;
        public static final int btn_inbox=0x7f050002;
        public static final int btn_like=0x7f050006;
        public static final int btn_share=0x7f050008;
        public static final int footer_layout=0x7f050004;
        public static final int main_layout=0x7f050000;
        public static final int title_layout=0x7f050001;
        public static final int webViewWrapper=0x7f050009;
        public static final int webview_inbox=0x7f05000a;
    }
    public static final class layout {
        public static final int inbox=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
