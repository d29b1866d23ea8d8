package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * Whether the Amazon ad network serves this install instead of Google's. The flag is fixed when
 * the object is built.
 */
public class AmazonAds {
    private final boolean enabled;

    public AmazonAds(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled() {
        return enabled;
    }
}
