/*
 * Keeps one instance, created when the nested holder class is first initialized.
 */
package com.mivorio.dev535138.app795803;

public final class SharedInstance {

    private SharedInstance() {}
    
    static final class Holder {
        public static final SharedInstance INSTANCE = new SharedInstance();
    }
}
