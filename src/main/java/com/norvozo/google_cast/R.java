package com.norvozo.google_cast;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_id = 2131689505;
    }
}
