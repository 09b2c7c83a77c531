/*
 * Same holder pattern: one instance, created when HolderAlt is first initialized.
 */
package com.mivorio.dev535138.app795803;

public final class SharedInstanceAlt {

    private SharedInstanceAlt() {}
    
    static final class HolderAlt {
        public static final SharedInstanceAlt INSTANCE = new SharedInstanceAlt();
    }
}
