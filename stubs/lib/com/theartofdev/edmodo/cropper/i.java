// Stand-in for the image cropper's resource class (obfuscated name kept): the chooser title string.
package com.theartofdev.edmodo.cropper;

public final class i {

    private i() {
    }

    public static final class e {

        public static final int pick_image_intent_chooser_title =
                com.dalnoria.earndailyapp.R.string.pick_image_intent_chooser_title;

        private e() {
        }
    }
}
