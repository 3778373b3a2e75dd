// Stand-in for AdSpec of the ad SDK the launch screen uses (no ad service is rebuilt): how an
// image or a video ad is shown.
package com.nordafen.im;

public class AdSpec {

    public abstract static class AdType {
    }

    public static class AdVideoSpec extends AdType {
        private final boolean landscapeSupported;

        public AdVideoSpec(boolean landscapeSupported) {
            this.landscapeSupported = landscapeSupported;
        }

        public boolean isLandscapeSupported() {
            return landscapeSupported;
        }
    }

    public static class AdImageSpec extends AdType {
        private final boolean landscapeSupported;
        private final long duration;
        private final String buttonText;
        private final boolean skippable;
        private final int logoState;

        /**
         * @param duration  how long the ad shows, in ms
         * @param logoState 0 shows the ad logo, 1 hides it
         */
        public AdImageSpec(boolean landscapeSupported, long duration, String buttonText, boolean skippable, int logoState) {
            this.landscapeSupported = landscapeSupported;
            this.duration = duration;
            this.buttonText = buttonText;
            this.skippable = skippable;
            this.logoState = logoState;
        }

        public boolean isLandscapeSupported() {
            return landscapeSupported;
        }

        public long getDuration() {
            return duration;
        }

        public String getButtonText() {
            return buttonText;
        }

        public boolean isSkippable() {
            return skippable;
        }

        public int getLogoState() {
            return logoState;
        }
    }
}
