package com.zentatix.lib.consent;

/**
 * Stand-in for the consent SDK's resources (the SDK is not served, so its res is missing): the
 * names TCPrivacyCenter uses, mapped to framework resources. The container is the activity's
 * content frame; the layout set on it is an empty text row, under the fragments.
 */
public final class R {
    public static final class layout {
        public static final int tc_pc_privacy_center_layout = android.R.layout.simple_list_item_1;
    }

    public static final class id {
        public static final int fragment_container = android.R.id.content;
    }

    public static final class anim {
        public static final int enter_from_right = android.R.anim.fade_in;
        public static final int exit_to_left = android.R.anim.fade_out;
        public static final int enter_from_left = android.R.anim.slide_in_left;
        public static final int exit_to_right = android.R.anim.slide_out_right;
    }
}
