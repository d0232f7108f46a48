/*
 * Hands out tweaks that are plain constants: the name is ignored and each get returns the captured
 * default.
 */
package com.solvevia.mdclib.mpmetrics;

import com.solvevia.mdclib.mpmetrics.interfaces.Tweak;

/**
 * Declares tweaks by name; each gives the value it was declared with.
 */
class TweakFactory {

    /**
     * Primitive defaults are autoboxed once here, so intTweak("x", 5).get() returns the Integer 5
     * on every call.
     */
    private <T> Tweak<T> tweak(final T defaultValue) {
        return new Tweak<T>() {
            @Override
            public T get() {
                return defaultValue;
            }
        };
    }

    /**
     * Only the argument type differs between these factories; each goes through tweak.
     */
    Tweak<Boolean> booleanTweak(String name, boolean defaultValue) { return tweak(defaultValue); }
    Tweak<Byte> byteTweak(String name, byte defaultValue) { return tweak(defaultValue); }
    Tweak<Short> shortTweak(String name, short defaultValue) { return tweak(defaultValue); }
    Tweak<Integer> intTweak(String name, int defaultValue) { return tweak(defaultValue); }
    Tweak<Long> longTweak(String name, long defaultValue) { return tweak(defaultValue); }
    Tweak<Float> floatTweak(String name, float defaultValue) { return tweak(defaultValue); }
    Tweak<Double> doubleTweak(String name, double defaultValue) { return tweak(defaultValue); }
    Tweak<String> stringTweak(String name, String defaultValue) { return tweak(defaultValue); }
}
