package com.tapjoy;

/**
 * Stand-in for Tapjoy's placement video listener.
 */
public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
