/*
 * Draws a text label over a stretched background texture, with a FreeType font generated from the
 * internal badge.ttf at construction. setText lays the string out once. render then sizes the
 * background from that layout and draws the text through a projection scaled down by ten. Because
 * of that scaling, font pixel sizes are treated as tenths of a world unit.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import net.mirorel.game.framework.abstracts.Responsive;

public class Badge implements Responsive {
    
    protected Texture _texture;
    
    protected BitmapFont font;
    
    public GlyphLayout layout;
    
    public float x;
    public float y;
    
    protected int _fontSize;
    
    public Badge(Texture texture){
        _texture = texture;
        _fontSize = 12;
        // The default style is white text at size 12.
        init(Color.valueOf("#ffffff"));
    }
    
    public Badge(Texture texture, Color color, int fontSize){
        _texture = texture;
        _fontSize = fontSize;
        init(color);
    }

    public void setText(String text) {
        layout.setText(font, text);
    }


    public void update(float dt) {}


    public void render(Batch batch) {

        // The background is 15% of the laid-out text width and 20% of its height, shifted slightly
        // left of and below (x, y). An empty text gives a zero-sized background.
        batch.draw(_texture, x - layout.width*0.025f, y - layout.height*0.15f, 0.15f * layout.width, 0.2f * layout.height);

        // Scaling the projection by 0.1 draws glyphs at a tenth of their pixel size, so the
        // position is multiplied by 10 to land at (x, y). Scaling back by 10 afterwards restores
        // the matrix for later draws on the same batch.
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1.0f));
        font.draw(batch, layout, x*10.0f, y*10.0f);
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10.0f, 10.0f, 1.0f));
    }


    public void resize(int width, int height) {}


    public void dispose() {
        _texture.dispose();
        font.dispose();
    }

    
    private void init(Color color){
        
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("badge.ttf"));

        FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        params.size = _fontSize;
        params.color.set(color);
    
        font = generator.generateFont(params);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The generator is used only to build the font, so it is released as soon as the font
        // exists.
        generator.dispose();
    
        layout = new GlyphLayout(font, "");
    }
}
