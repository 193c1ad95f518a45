/*
 * Mutable holder of five public ints: left, top, width, height and alpha.
 */
package obbetia.android;

public class AnimationParams {
    public int left;
    public int top;
    public int width;
    public int height;
    public int alpha;
}
