package com.meldara.lib_net;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int indicatorColor=0x7f040222;
        public static final int indicatorName=0x7f040226;
        public static final int maxHeight=0x7f0402f1;
        public static final int maxWidth=0x7f0402f7;
        public static final int minHeight=0x7f0402ff;
        public static final int minWidth=0x7f040304;
        private attr() {
        }
    }

    public static final class id {
        public static final int avi=0x7f09006a;
        public static final int content_tv=0x7f0900b7;

        private id() {
        }
    }

    public static final class layout{
        public static final int http_dialog=0x7f0c00ad;
        private layout(){
        }
    }

    public static final class string{
        public static final int app_name=0x7f11002f;
        private string(){
        }
    }

    public static final class style{
        public static final int  AVLoadingIndicatorView =0x7f120000;
        public static final int AVLoadingIndicatorView_Large = 0x7f120001;
        public static final int AVLoadingIndicatorView_Small =0x7f120002;
        private style(){
        }
    }

    public static final class styleable {
        public static final int[] AVLoadingIndicatorView = new int[] { 0x7f040222, 0x7f040226, 0x7f0402f1, 0x7f0402f7, 0x7f0402ff, 0x7f040304 };
        public static final int AVLoadingIndicatorView_indicatorColor = 0;
        public static final int AVLoadingIndicatorView_indicatorName = 1;
        public static final int AVLoadingIndicatorView_maxHeight = 2;
        public static final int AVLoadingIndicatorView_maxWidth = 3;
        public static final int AVLoadingIndicatorView_minHeight = 4;
        public static final int AVLoadingIndicatorView_minWidth = 5;
        private styleable() {
        }

    }
}
