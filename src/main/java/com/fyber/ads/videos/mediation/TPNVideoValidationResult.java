/*
 * Sent with VALIDATION events: Success when a video can play, NoVideoAvailable otherwise.
 */
package com.fyber.ads.videos.mediation;

/**
 * A network's answer to whether it has a rewarded video to play.
 */
public enum TPNVideoValidationResult {
    Success,
    NoVideoAvailable
}
