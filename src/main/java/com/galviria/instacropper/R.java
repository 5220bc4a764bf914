package com.galviria.instacropper;

public final class R {
    private R() {
    }

    public static final class color
    {
        public final static int instacropper_cropper_background = 0x7f05008f;
        public final static int instacropper_crop_color = 0x7f05008e;
        private color() {}
    }

    public static final class drawable
    {
        public final static int ic_instacropper_crop = 0x7f0700df;
        private drawable() {}
    }

    public static final class id
    {
        public final static int instacropper = 0x7f080237;
        public final static int menu_crop = 0x7f0802a4;
        private id() {}
    }

    public static final class layout
    {
        public final static int activity_instacropper = 0x7f0b002a;
        private layout() {}
    }

    public static final class menu
    {
        // aapt resource value: 0x7f0c0000
        public final static int menu_instacropper = 2131492864;

        private menu(){}
    }

    public static final class string
    {
        public final static int instacropper_crop = 0x7f1001e9;
        public final static int instacropper_title = 0x7f1001ea;
        private string() {}
    }

    public static final class style
    {
        public final static int InstaCropper = 0x7f110117;
        private style() {}
    }
}
