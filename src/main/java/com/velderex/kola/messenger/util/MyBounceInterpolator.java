package com.velderex.kola.messenger.util;

import android.view.animation.Interpolator;

/**
 * Overshoots the end value and settles on it in damped swings: amplitude sets how slowly the
 * swings die down, frequency how many there are.
 */
public class MyBounceInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
