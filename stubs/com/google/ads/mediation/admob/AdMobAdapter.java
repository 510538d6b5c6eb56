// Stand-in for the AdMob mediation adapter: only its class keys the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
