// Stand-in for the StartApp ad SDK, which no registry here serves: an ad service is not rebuilt.
package com.startapp.sdk.adsbase;

public class Ad {
}
