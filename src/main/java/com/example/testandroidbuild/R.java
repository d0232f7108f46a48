package com.example.testandroidbuild;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher=0x7f0700f3;
    }
    public static final class string {
        private string() {}

        public static final int app_name=0x7f0f001f;
        public static final int hello_world=0x7f0f0060;
    }
}
