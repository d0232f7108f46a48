package com.solvevia.mdclib.customviews;

import android.view.animation.Interpolator;

/**
 * A bounce: a cosine wave of the given frequency, damped by the given amplitude.
 */
public class ElasticInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public ElasticInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
