/*
 * Easing curves: implementations such as Cubic map elapsed time within duration to a value that
 * goes from start to start plus change.
 */
package com.ralrilix.framework.view.imagezoom.easing;

public interface Easing {
    double easeIn (double time, double start, double change, double duration);
    double easeOut (double time, double start, double change, double duration);
    double easeInOut (double time, double start, double change, double duration);
}
