/*
 * Puts a white text label over a SwitchButton. init builds its own size-36 bordered font from
 * font.ttf and disposes the generator once the font exists, so only the font must be freed later.
 * render draws the switch image and then the text centred on it, in a projection scaled by 0.1 so
 * the label is drawn ten times finer than world units.
 */
package net.mirorel.game.framework.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class LabelSwitchButton extends SwitchButton {

    private BitmapFont _font;
    private String _text;
    private GlyphLayout _layout;
    private int _fontSize;

    public LabelSwitchButton(String text, Texture texture, float x, float y, float width, float height) {
        super(texture, x, y, width, height);
        _text = text;
        // Set before init, which reads it; under render's 0.1 scale a size of 36 comes out about
        // 3.6 world units tall.
        _fontSize = 36;
        init(Color.valueOf("#ffffff"));
        _layout.setText(_font, _text);
    }

    public void setText(String text) {
        _layout.setText(_font, text);
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1));
        // Positions are multiplied by 10 to match the scaled projection, and the text is centred
        // horizontally with its top 0.7 of its height above the button's middle.
        _font.draw(batch, _layout, (x + super.offset.x + width * 0.5f) * 10 - _layout.width * 0.5f, (y + height * 0.5f) * 10 + _layout.height * 0.7f);
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10, 10, 1));

    }

    @Override
    public void dispose() {
        super.dispose();
        _font.dispose();
    }

    private void init(Color color) {

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        params.size = _fontSize;
        params.color.set(color);
        params.borderWidth = 2;
        _font = generator.generateFont(params);
        _font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The font keeps its own glyph texture, so the generator can be freed as soon as
        // generateFont returns.
        generator.dispose();
        _layout = new GlyphLayout(_font, "");
    }
}
