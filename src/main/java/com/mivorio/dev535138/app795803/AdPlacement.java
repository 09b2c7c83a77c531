/*
 * Ad slot kinds; AdHelper hands providers a kind's ordinal as its id.
 */
package com.mivorio.dev535138.app795803;

public final class AdPlacement {

    public enum Kind {
        CONTENT
    }
}
