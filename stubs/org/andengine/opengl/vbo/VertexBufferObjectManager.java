/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.vbo.VertexBufferObjectManager. Nothing is drawn,
 * so there are no vertex buffers to manage; shapes only take it in their constructors.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
