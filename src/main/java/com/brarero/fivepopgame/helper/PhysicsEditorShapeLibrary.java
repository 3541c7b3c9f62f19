/*
 * PhysicsEditorShapeLibrary turns a PhysicsEditor XML export into Box2D bodies. open parses the
 * asset once into BodyDefinition and FixtureDefinition objects kept by body name, and createBody
 * later reads a definition to build a body in the given world. Raw pixel values are stored, so
 * unit conversion and centring happen per sprite in createBody. open must therefore run before
 * createBody for any name it is asked to build.
 */
package com.brarero.fivepopgame.helper;

import android.content.Context;
import android.util.Xml;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.math.MathUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Body shapes drawn in PhysicsEditor and exported as XML: bodies by name, each with fixtures of
 * convex polygons or circles and their density, friction and restitution. Coordinates in the file
 * are image pixels from the top-left corner, y growing downward. A body is built at its sprite's
 * centre, so the shapes are moved by half the image size and turned into metres.
 */
public class PhysicsEditorShapeLibrary {

    /**
     * Keyed by the body's name attribute; a later body with the same name replaces the earlier
     * one, and calling open on several files adds their bodies to the same map.
     */
    private HashMap<String, BodyDefinition> bodyDefinitions = new HashMap<>();

    public PhysicsEditorShapeLibrary() {
    }

    /**
     * Reads every body of the XML asset. assetPath is the full path inside the assets folder.
     */
    public void open(Context context, String assetPath) {
        // Both checked parse errors are rethrown unchecked with the asset path, so callers need no
        // try block; the inner finally closes the stream even when parsing fails.
        try {
            InputStream inputStream = context.getAssets().open(assetPath);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, "UTF-8");
                readBodies(parser);
            } finally {
                inputStream.close();
            }
        } catch (IOException | XmlPullParserException e) {
            throw new RuntimeException("Could not read the physics shapes in " + assetPath, e);
        }
    }

    private void readBodies(XmlPullParser parser) throws IOException, XmlPullParserException {
        BodyDefinition body = null;
        FixtureDefinition fixture = null;
        ArrayList<Vector2> polygon = null;

        // body, fixture and polygon hold the innermost open element, so each child tag is attached
        // to its parent. A child tag that appears with no open parent is skipped, and the END_TAG
        // branch clears the reference so later tags cannot attach to a closed element.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("body")) {
                    body = new BodyDefinition();
                    // parseBoolean(null) is false, so a body without a dynamic attribute becomes a
                    // static body.
                    body.dynamic = Boolean.parseBoolean(parser.getAttributeValue(null, "dynamic"));
                    bodyDefinitions.put(parser.getAttributeValue(null, "name"), body);
                } else if (tag.equals("fixture") && body != null) {
                    fixture = new FixtureDefinition();
                    fixture.density = readFloat(parser, "density", 1f);
                    fixture.friction = readFloat(parser, "friction", 0f);
                    fixture.restitution = readFloat(parser, "restitution", 0f);
                    fixture.isSensor = Boolean.parseBoolean(parser.getAttributeValue(null, "isSensor"));
                    // The filter values are read as floats and cast to short: the mask default
                    // 65535f narrows to int 65535 and then to short -1, which sets all 16 bits, so
                    // the fixture collides with every category.
                    fixture.categoryBits = (short) readFloat(parser, "filter_categoryBits", 1f);
                    fixture.maskBits = (short) readFloat(parser, "filter_maskBits", 65535f);
                    fixture.groupIndex = (short) readFloat(parser, "filter_groupIndex", 0f);
                    body.fixtures.add(fixture);
                } else if (tag.equals("polygon") && fixture != null) {
                    polygon = new ArrayList<>();
                    fixture.polygons.add(polygon);
                } else if (tag.equals("vertex") && polygon != null) {
                    // Vertices stay in image pixels here; centring and the metre conversion happen
                    // per sprite in createBody.
                    polygon.add(new Vector2(readFloat(parser, "x", 0f), readFloat(parser, "y", 0f)));
                } else if (tag.equals("circle") && fixture != null) {
                    // A circle is stored as {x, y, radius}, all in pixels.
                    fixture.circles.add(new float[]{readFloat(parser, "x", 0f), readFloat(parser, "y", 0f), readFloat(parser, "r", 0f)});
                }
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if (tag.equals("polygon")) {
                    polygon = null;
                } else if (tag.equals("fixture")) {
                    fixture = null;
                } else if (tag.equals("body")) {
                    body = null;
                }
            }
        }
    }

    /**
     * A missing attribute gives the default, but a value that is not a number throws
     * NumberFormatException. That exception is not among the two that open catches, so it passes
     * to the caller unwrapped.
     */
    private float readFloat(XmlPullParser parser, String name, float defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    /**
     * Builds the named body in the world at the sprite's centre and rotation, scaled as the sprite
     * is. Each polygon and circle of a fixture becomes one Box2D fixture.
     */
    public Body createBody(String name, Sprite sprite, PhysicsWorld physicsWorld) {
        // A name not read by open gives null here, and the definition.dynamic read below then
        // throws NullPointerException.
        BodyDefinition definition = bodyDefinitions.get(name);
        float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float halfWidth = sprite.getWidth() / 2f;
        float halfHeight = sprite.getHeight() / 2f;
        // Folds the sprite scale and the pixel-to-metre ratio into one factor. For example, if the
        // ratio were 32 and the scale 1, a vertex at x = 96 on a 128-pixel-wide sprite gives (96 -
        // 64) / 32 = 1 metre from the body's centre.
        float scaleX = sprite.getScaleX() / ratio;
        float scaleY = sprite.getScaleY() / ratio;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = definition.dynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
        float[] center = sprite.getSceneCenterCoordinates();
        // The body origin is the sprite's centre in scene pixels, converted to metres, which is
        // why every shape is shifted by half the sprite size.
        bodyDef.position.set(center[0] / ratio, center[1] / ratio);
        bodyDef.angle = MathUtils.degToRad(sprite.getRotation());
        Body body = physicsWorld.createBody(bodyDef);

        for (FixtureDefinition fixture : definition.fixtures) {
            for (ArrayList<Vector2> polygon : fixture.polygons) {
                // A fresh array per polygon, so each Box2D fixture gets its own vertices.
                Vector2[] vertices = new Vector2[polygon.size()];
                for (int i = 0; i < vertices.length; i++) {
                    vertices[i] = new Vector2((polygon.get(i).x - halfWidth) * scaleX, (polygon.get(i).y - halfHeight) * scaleY);
                }
                PolygonShape polygonShape = new PolygonShape();
                // Box2D expects each polygon to be convex, so the export must already be split
                // into convex parts.
                polygonShape.set(vertices);
                addFixture(body, fixture, polygonShape);
            }
            for (float[] circle : fixture.circles) {
                CircleShape circleShape = new CircleShape();
                circleShape.setPosition(new Vector2((circle[0] - halfWidth) * scaleX, (circle[1] - halfHeight) * scaleY));
                // The radius uses only scaleX, so on a sprite scaled unevenly the circle follows
                // the horizontal scale.
                circleShape.setRadius(circle[2] * scaleX);
                addFixture(body, fixture, circleShape);
            }
        }

        return body;
    }

    /**
     * Copies the stored material and filter values onto a new FixtureDef for one shape, so every
     * shape of the same fixture shares these settings.
     */
    private void addFixture(Body body, FixtureDefinition fixture, Shape shape) {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = fixture.density;
        fixtureDef.friction = fixture.friction;
        fixtureDef.restitution = fixture.restitution;
        fixtureDef.isSensor = fixture.isSensor;
        fixtureDef.filter.categoryBits = fixture.categoryBits;
        fixtureDef.filter.maskBits = fixture.maskBits;
        fixtureDef.filter.groupIndex = fixture.groupIndex;
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the libGDX shape, which holds native memory,
        // can and should be freed right after createFixture.
        shape.dispose();
    }

    /**
     * Parsed body: its type and its fixtures in file order.
     */
    private static class BodyDefinition {
        boolean dynamic;
        ArrayList<FixtureDefinition> fixtures = new ArrayList<>();
    }

    /**
     * Parsed fixture: material and filter values, plus pixel-space polygons and circles that each
     * become a separate Box2D fixture.
     */
    private static class FixtureDefinition {
        float density;
        float friction;
        float restitution;
        boolean isSensor;
        short categoryBits;
        short maskBits;
        short groupIndex;
        ArrayList<ArrayList<Vector2>> polygons = new ArrayList<>();
        ArrayList<float[]> circles = new ArrayList<>();
    }
}
