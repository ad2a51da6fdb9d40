/*
 * Draws a two-state image button and tracks a single press from touch down to touch up. Each
 * constructor cuts the texture into regions indexed by State ordinal. touchDown, touchMove and
 * touchUp update isPressed and call the setStateFor hooks that pick the region to draw, and
 * subclasses override these hooks to add states. touchUp returns true only for a press that
 * started and ended on the button, and run invokes the assigned action.
 */
package net.mirorel.game.framework.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.mirorel.game.framework.abstracts.Interactive;
import net.mirorel.game.framework.abstracts.Responsive;

public class Button extends Interactive implements Responsive, Runnable {

    public enum State {
        INACTIVE, ACTIVE, SWITCHED_INACTIVE, SWITCHED_ACTIVE
    }

    public boolean disabled;
    /**
     * Regions indexed by State ordinal; the base class fills only INACTIVE and ACTIVE.
     */
    protected TextureRegion[] _textures;
    public State current;
    public Runnable action;
    protected boolean _flip;
    /**
     * Set on a touch down inside an enabled button and cleared by the next touchDown or by
     * dragging off; touchUp leaves it unchanged so subclasses can read it in setStateForTouchUp.
     */
    protected boolean isPressed;

    public Button() {
    }

    public Button(Texture texture) {

        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _textures = new TextureRegion[2];
        // The left half is the idle image and the right half the pressed image; a 200 by 80
        // texture gives two 100 by 80 regions and a 100 by 80 button.
        _textures[State.INACTIVE.ordinal()] = new TextureRegion(texture, 0, 0, texture.getWidth() / 2, texture.getHeight());
        _textures[State.ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth() / 2, 0, texture.getWidth() / 2, texture.getHeight());
        current = State.INACTIVE;
        width = texture.getWidth() * 0.5f;
        height = texture.getHeight();
    }
    public Button(Texture texture, float posX, float posY, float width, float height)
    {
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.x = posX;
        this.y = posY;
        this.width = width;
        this.height = height;
        _textures = new TextureRegion[2];
        _textures[State.INACTIVE.ordinal()] = new TextureRegion(texture, 0, 0, texture.getWidth()/2, texture.getHeight());
        _textures[State.ACTIVE.ordinal()] = new TextureRegion(texture, (texture.getWidth()/2), 0, texture.getWidth()/2, texture.getHeight());
        current = State.INACTIVE;
    }
    public Button(Texture texture, boolean flip, float posX, float posY, float width, float height)
    {
        this(texture, posX, posY, width, height);
        _flip = flip;
    }
    public Button(TextureRegion textureRegion, int split_w, int split_h, float posX, float posY, float width, float height)
    {
        this.x = posX;
        this.y = posY;
        this.width = width;
        this.height = height;
        _textures = new TextureRegion[2];
        // Each region starts one pixel down and is one pixel smaller each way; with split_w 64 and
        // split_h 32 they are (0,1,63,31) and (64,1,63,31) inside textureRegion.
        _textures[0] = new TextureRegion(textureRegion, 0, 1, split_w-1, split_h-1);
        _textures[1] = new TextureRegion(textureRegion, (split_w), 1, split_w-1, split_h-1);
        current = State.INACTIVE;
    }
    public void setXY(float posX, float posY)
    {
        x = posX;
        y = posY;
    }
    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }
    public void setTexture(Texture texture)
    {
        // Disposes the texture behind the last region, then points both regions at the left and
        // right halves of the new texture, which the button then owns.
        _textures[_textures.length-1].getTexture().dispose();
        _textures[State.INACTIVE.ordinal()].setRegion(texture);
        _textures[State.INACTIVE.ordinal()].setRegion(0, 0, texture.getWidth()/2, texture.getHeight());
        _textures[State.ACTIVE.ordinal()].setRegion(texture);
        _textures[State.ACTIVE.ordinal()].setRegion(texture.getWidth()/2, 0, texture.getWidth()/2, texture.getHeight());
        current = State.INACTIVE;
    }
    @Override
    public void run() {
        // action must be assigned before run is called, or this throws NullPointerException.
        action.run();
    }
    protected void setStateForTouchDown() {
        current = State.ACTIVE;
    }

    protected void setStateForTouchMove() {
        current = State.INACTIVE;
    }

    protected void setStateForTouchUp() {
        current = State.INACTIVE;
    }

    @Override
    public boolean touchDown(float x, float y) {

        // Each touch down starts from not pressed, so the result is true only when the button is
        // enabled and the point is inside it.
        isPressed = false;
        if(!disabled && isTouched(x, y))
        {
            if(!isPressed)
            {
                setStateForTouchDown();
                isPressed = true;
            }
        }
        return isPressed;
    }

    @Override
    public boolean touchMove(float x, float y) {

        // Dragging off the button cancels the press; dragging back on does not restore it.
        if(!isTouched(x, y) && isPressed)
        {
            setStateForTouchMove();
            isPressed = false;
        }
        return isPressed;
    }

    @Override
    public boolean touchUp(float x, float y) {
        // True only for a press that began on the button and is released on it; the image is reset
        // either way.
        boolean active = isTouched(x, y) && isPressed;
        setStateForTouchUp();
        return active;
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public void render(Batch batch) {
        // A copy: the batch hands out its own colour, which setColor then changes.
        Color color = batch.getColor().cpy();
        // Disabled buttons draw at 60 percent opacity, and the batch colour is restored
        // afterwards.
        if (disabled) batch.setColor(color.r, color.g, color.b, 0.6f);
        // A flipped button is rotated 180 degrees about its centre, given by an origin of half its
        // width and half its height.
        if(_flip)
            batch.draw(_textures[current.ordinal()], offset.x+x, offset.y+y, width*0.5f, height*0.5f, width, height, 1, 1, 180);
        else
            batch.draw(_textures[current.ordinal()], offset.x+x, offset.y+y, width, height);
        if (disabled) batch.setColor(color);
    }

    @Override
    public void dispose() {
       // Only the texture of region 0 is disposed; every region built by the constructors and
       // setTexture shares that one texture.
       _textures[0].getTexture().dispose();
    }

    @Override
    public void resize(int width, int height)
    {

    }
}
