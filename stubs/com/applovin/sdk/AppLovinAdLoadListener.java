/*
 * Stand-in for the AppLovin SDK, which no registry serves. Only the members AdHelper calls.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
