package com.talvedex.library;

public final class R {

    public static final class id {
        public static final int button1 = 2131427328;
        public static final int button2 = 2131427329;
        public static final int button3 = 2131427330;
        public static final int button4 = 2131427331;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131230720;
    }
}
