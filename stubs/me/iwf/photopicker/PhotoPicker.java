// Stand-in for the PhotoPicker library (me.iwf.photopicker.PhotoPicker). start opens the
// stand-in PhotoPickerActivity; the builder's options are accepted and ignored.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Ignored, like the other options; the real builder passes them to the picker as intent
         * extras.
         */
        public Builder setPhotoCount(int count) {
            return this;
        }

        public Builder setShowCamera(boolean show) {
            return this;
        }

        public Builder setShowGif(boolean show) {
            return this;
        }

        public Builder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), requestCode);
        }
    }
}
