package com.drabenix.android.indexablelistview;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int listview = 2131230940;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492898;
        public static final int hello = 2131493001;

        private string() {
        }
    }

    public static final class drawable {
        public static final int icon = 2131165361;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int main = 2131361884;

        private layout() {
        }
    }
}
