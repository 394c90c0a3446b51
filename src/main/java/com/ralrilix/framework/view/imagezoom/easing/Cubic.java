package com.ralrilix.framework.view.imagezoom.easing;

public class Cubic implements Easing {

    @Override
    public double easeOut(double time, double start, double change, double duration) {
        // At half duration this gives start + 0.875*change.
        return change*((time=time/duration-1)*time*time + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double change, double duration) {
        // At half duration this gives start + change/8.
        return change*(time/=duration)*time*time + start;
    }

    @Override
    public double easeInOut(double time, double start, double change, double duration) {
        // At half duration time becomes 1, so the second branch runs and returns start + change/2.
        if ((time/=duration/2) < 1) return change/2*time*time*time + start;
        return change/2*((time-=2)*time*time + 2) + start;
    }

}
