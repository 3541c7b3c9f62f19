// Stand-in for the MoPub SDK's rewarded video reward (com.mopub.common.MoPubReward): the label and
// amount a completed video grants.
package com.mopub.common;

public class MoPubReward {

    static final String DEFAULT_LABEL = "reward";
    static final int DEFAULT_AMOUNT = 1;

    private final String label;
    private final int amount;

    MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
