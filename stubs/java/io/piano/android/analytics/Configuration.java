package io.piano.android.analytics;

/**
 * Stand-in for the Piano Analytics SDK (not served by any registry reachable here): the collect
 * domain and site id the events would go to.
 */
public class Configuration {
    private final String collectDomain;
    private final int site;

    private Configuration(String collectDomain, int site) {
        this.collectDomain = collectDomain;
        this.site = site;
    }

    public String getCollectDomain() {
        return collectDomain;
    }

    public int getSite() {
        return site;
    }

    public static class Builder {
        private final String collectDomain;
        private final int site;

        public Builder(String collectDomain, int site) {
            this.collectDomain = collectDomain;
            this.site = site;
        }

        public Configuration build() {
            return new Configuration(collectDomain, site);
        }
    }
}
