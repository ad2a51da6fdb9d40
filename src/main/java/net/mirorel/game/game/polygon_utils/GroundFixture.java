package net.mirorel.game.game.polygon_utils;

import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.List;

/**
 * The ground's loops (x,y pairs) and the fixtures built from them. The arrays are held, not copied.
 */
public class GroundFixture {

    private List<float[]> _verts;
    private List<Fixture> _fixtures;

    public GroundFixture(List<float[]> verts) {
        _verts = verts;
    }

    public List<float[]> getVerts() {
        return _verts;
    }

    public void setFixtures(List<Fixture> fixtures) {
        _fixtures = fixtures;
    }
}
