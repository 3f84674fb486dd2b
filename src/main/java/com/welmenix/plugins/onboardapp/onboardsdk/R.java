package com.welmenix.plugins.onboardapp.onboardsdk;

public final class R {
    private R(){}

    public static final class id {
        private id(){}

        public static int webview=2131296905;
    }

    public static final class layout {
        private layout(){}

        public static int bridge_layout_main=2131492900;
    }

    public static final class string {
        private string(){}

        public static int my_string=2131755210;
    }
}
