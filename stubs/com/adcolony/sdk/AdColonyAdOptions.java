/*
 * The dialog flags are only stored; no code here reads them.
 */
package com.adcolony.sdk;

/**
 * Stand-in for AdColony's per-request options of rewarded zones: keeps which dialogs are on.
 */
public class AdColonyAdOptions {

    private boolean confirmationDialog;
    private boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
