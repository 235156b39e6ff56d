package com.ab;

public final class R {
    public static final class anim {
        public static final int frame = 2131034124;
    }
    public static final class attr {
        public static final int layout_heightPercent = 2130772031;
        public static final int layout_marginBottomPercent = 2130772036;
        public static final int layout_marginEndPercent = 2130772038;
        public static final int layout_marginLeftPercent = 2130772033;
        public static final int layout_marginPercent = 2130772032;
        public static final int layout_marginRightPercent = 2130772035;
        public static final int layout_marginStartPercent = 2130772037;
        public static final int layout_marginTopPercent = 2130772034;
        public static final int layout_widthPercent = 2130772030;
    }
    public static final class drawable {
        public static final int load_01 = 2130837620;
        public static final int load_02 = 2130837621;
        public static final int load_03 = 2130837622;
        public static final int load_04 = 2130837623;
        public static final int loading1 = 2130837624;
        public static final int loading2 = 2130837625;
        public static final int myicon1 = 2130837628;
        public static final int myicon2 = 2130837629;
        public static final int progress_loading_image_01 = 2130837633;
        public static final int progress_loading_image_02 = 2130837634;
        public static final int toast_bg = 2130837700;
        public static final int toast_fail = 2130837701;
        public static final int toast_success = 2130837702;
    }
    public static final class id {
        public static final int loadingIv = 2131558837;
        public static final int loadingTv = 2131558838;
        public static final int toast_icon = 2131558622;
        public static final int toast_message = 2131558623;
    }
    public static final class layout {
        public static final int custom_toast = 2130968630;
        public static final int progress_dialog = 2130968679;
    }
    public static final class styleable {
        /** Attributes that can be used with a PercentLayout_Layout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_heightPercent com.zalrenex:layout_heightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginBottomPercent com.zalrenex:layout_marginBottomPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginEndPercent com.zalrenex:layout_marginEndPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginLeftPercent com.zalrenex:layout_marginLeftPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginPercent com.zalrenex:layout_marginPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginRightPercent com.zalrenex:layout_marginRightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginStartPercent com.zalrenex:layout_marginStartPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginTopPercent com.zalrenex:layout_marginTopPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_widthPercent com.zalrenex:layout_widthPercent}</code></td><td></td></tr>
           </table>
           @see #PercentLayout_Layout_layout_heightPercent
           @see #PercentLayout_Layout_layout_marginBottomPercent
           @see #PercentLayout_Layout_layout_marginEndPercent
           @see #PercentLayout_Layout_layout_marginLeftPercent
           @see #PercentLayout_Layout_layout_marginPercent
           @see #PercentLayout_Layout_layout_marginRightPercent
           @see #PercentLayout_Layout_layout_marginStartPercent
           @see #PercentLayout_Layout_layout_marginTopPercent
           @see #PercentLayout_Layout_layout_widthPercent
         */
        public static final int[] PercentLayout_Layout = {
            2130772030, 2130772031, 2130772032, 2130772033,
            2130772034, 2130772035, 2130772036, 2130772037,
            2130772038
        };
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
    }
}
