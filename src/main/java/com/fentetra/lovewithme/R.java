package com.fentetra.lovewithme;

public final class R {
    /**
     * 字符串资源
     */
    public static final class string {
        /**
         * 应用名称
         */
        public static int app_name = 0x7f0a0002;
        /**
         * 应用名称
         */
        public static int appName = 0x7f0a0001;
        /**
         * icon名称
         */
        public static int iconName = 0x7f0a0023;
        /**
         * 私有版本号
         */
        public static int private_version = 0x7f0a0024;

        private string() {}
    }

    /**
     * 颜色资源
     */
    public static final class color {
        public static int colorAccent = 0x7f030004;
        public static int colorPrimary = 0x7f030005;
        public static int colorPrimaryDark = 0x7f030006;

        private color() {}
    }

    /**
     * mipmap
     */
    public static final class mipmap {
        public static int icon = 0x7f090000;
        public static int icon_background = 0x7f090001;
        public static int icon_foreground = 0x7f090002;

        private mipmap() {}
    }

    public static final class xml {
        public static int backup = 0x7f0d0000;

        private xml() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0b0000;

        private style() {}
    }

    private R() {}
}
