/*
 * Rejects action ids that hold anything besides ASCII letters, digits and underscores, by throwing
 * IdException.
 */
package com.fyber.utils;

import com.fyber.exceptions.IdException;

/**
 * Checks the ids the app hands to the SDK.
 */
public final class IdValidator {

    private IdValidator() {
    }

    /**
     * An action id is made of letters, digits and underscores.
     *
     * @throws IdException when it is null, empty or holds any other character
     */
    public static void validate(String actionId) throws IdException {
        // matches needs the whole string to fit, and + needs at least one character, so LEVEL_UP
        // passes while level-up and the empty string fail.
        if (actionId == null || !actionId.matches("[A-Za-z0-9_]+")) {
            throw new IdException("Invalid action id: " + actionId);
        }
    }
}
