/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.shape.IAreaShape: a shape with a width and a
 * height, unscaled and scaled.
 */
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {

    float getWidth();

    float getHeight();

    float getWidthScaled();

    float getHeightScaled();
}
