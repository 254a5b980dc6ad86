package com.example.calllogeditor;

/** Application resource IDs. */
public final class R {
    private R() {}

    /** Launcher icons. */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;         // 2131230720
        public static int ic_launcher_round = 0x7f080001;   // 2131230721
    }

    /** String resources. */
    public static final class string {
        private string() {}

        public static int app_name = 0x7f090001;            // 2131296257
    }

    /** Theme styles. */
    public static final class style {
        private style() {}

        public static int Theme_CallLogEditor = 0x7f0a0008;  // 2131361800
    }
}
