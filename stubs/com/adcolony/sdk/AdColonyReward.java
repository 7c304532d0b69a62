package com.adcolony.sdk;

/**
 * Stand-in for AdColony's reward.
 */
public class AdColonyReward {

    private final boolean success;
    private final int amount;

    AdColonyReward(boolean success, int amount) {
        this.success = success;
        this.amount = amount;
    }

    /**
     * Unlike AdColony's reward, this stub has no reward name or zone getters.
     */
    public boolean success() {
        return success;
    }

    public int getRewardAmount() {
        return amount;
    }
}
