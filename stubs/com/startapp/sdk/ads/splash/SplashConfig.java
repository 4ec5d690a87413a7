// Stand-in for the StartApp ad SDK, which no registry here serves: an ad service is not rebuilt.
package com.startapp.sdk.ads.splash;

public class SplashConfig {
    public enum Theme { OCEAN }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }
}
