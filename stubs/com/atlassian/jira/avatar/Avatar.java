// Stand-in for the host's API (Jira): avatar sizes.
package com.atlassian.jira.avatar;

public interface Avatar {

    enum Size {
        SMALL(16), NORMAL(24), MEDIUM(32), LARGE(48), XLARGE(64), XXLARGE(96), XXXLARGE(128);

        final int pixels;

        Size(int pixels) {
            this.pixels = pixels;
        }

        public static Size biggerThan(int pixels) {
            for (Size size : values()) {
                if (size.pixels > pixels) {
                    return size;
                }
            }
            return XXXLARGE;
        }
    }
}
