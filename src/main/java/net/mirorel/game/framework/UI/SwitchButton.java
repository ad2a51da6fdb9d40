/*
 * A Button that toggles between two looks on each completed tap. The texture is cut into a 2 by 2
 * grid, with the top row for the unswitched state and the bottom row for the switched state, idle
 * on the left and pressed on the right. Button's touch methods drive the overridden setStateFor
 * hooks, and isSwitched carries the toggle from one tap to the next; setSwitch sets it from
 * outside.
 */
package net.mirorel.game.framework.UI;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SwitchButton extends Button {

    private int cols, rows;
    public boolean isSwitched;
    /**
     * Calls Button's empty constructor, so every field is set here.
     */
    public SwitchButton(Texture texture, float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        cols = 2;
        rows = 2;

        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _textures = new TextureRegion[4];
        // With a 128 by 128 texture each cell is 64 by 64: INACTIVE at (0,0), ACTIVE at (64,0),
        // SWITCHED_INACTIVE at (0,64) and SWITCHED_ACTIVE at (64,64).
        _textures[State.INACTIVE.ordinal()] = new TextureRegion(texture, 0, 0, texture.getWidth()/cols, texture.getHeight()/rows);
        _textures[State.ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth()/cols, 0, texture.getWidth()/cols, texture.getHeight()/rows);
        _textures[State.SWITCHED_INACTIVE.ordinal()] = new TextureRegion(texture, 0, texture.getHeight()/rows, texture.getWidth()/cols, texture.getHeight()/rows);
        _textures[State.SWITCHED_ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth()/cols, texture.getHeight()/rows, texture.getWidth()/cols, texture.getHeight()/rows);

        current = State.INACTIVE;
    }

    @Override
    public void render(Batch batch) {
        // Draws the current cell with no change to the batch colour, so the disabled dimming of
        // Button.render does not apply here.
        if(_flip)
            batch.draw(_textures[current.ordinal()], offset.x+x, offset.y+y, width*0.5f, height*0.5f, width, height, 1, 1, 180);
        else
            batch.draw(_textures[current.ordinal()], offset.x+x, offset.y+y, width, height);
    }

    public void setSwitch(boolean switched) {
        isSwitched = switched;
        current = isSwitched ? State.SWITCHED_INACTIVE : State.INACTIVE;
    }

    @Override
    protected void setStateForTouchDown() {
        // If the switched image is showing, the flag is brought in line with it before the pressed
        // image is chosen.
        if(current == State.SWITCHED_INACTIVE)
        isSwitched = true;

        current = isSwitched ? State.SWITCHED_ACTIVE: State.ACTIVE;
    }

    @Override
    protected void setStateForTouchMove() {
        current = isSwitched ? State.SWITCHED_INACTIVE : State.INACTIVE;
    }

    @Override
    protected void setStateForTouchUp() {
        // Runs only while Button still counts the touch as pressed, that is, unless a drag moved
        // off the button. The release then flips isSwitched and shows the matching idle image, so
        // an unswitched button becomes SWITCHED_INACTIVE.
        if(isPressed)
        {
            current = isSwitched ? State.INACTIVE : State.SWITCHED_INACTIVE;
            isSwitched = !isSwitched;
        }
    }
}
