package com.velralio.videopephoto.Utils;

import android.view.animation.Interpolator;

/**
 * A damped bounce: starts at 0, overshoots 1 and settles there. A smaller amplitude damps it
 * sooner; the frequency sets how often it swings.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double mAmplitude;
    private final double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // This is 1 - e^(-t/a)·cos(f·t), which is 0 at t = 0. With a = 0.2, f = 10 and t = 0.3 it
        // gives 1 + 0.223·0.99 ≈ 1.22.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
