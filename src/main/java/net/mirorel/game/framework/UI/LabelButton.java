/*
 * Adds a centred text label to Button. The constructors pass the image on to Button, then generate
 * a bitmap font from the caller's FreeType generator and parameters and lay out the text. The
 * generator stays with the caller, while the font belongs to the button and is freed in dispose.
 * render draws the button first and then the text in a coordinate space scaled up tenfold.
 */
package net.mirorel.game.framework.UI;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

public class LabelButton extends Button {
    private BitmapFont _font;
    private String _text;
    private GlyphLayout _layout;

    public LabelButton(FreeTypeFontGenerator generator, FreeTypeFontParameter params, String text, Texture texture) {
        super(texture);
        _text = text;
        init(generator, params);
        // The layout size measured here is what render uses to centre the text.
        _layout.setText(_font, _text);
    }

    public LabelButton(FreeTypeFontGenerator generator, FreeTypeFontParameter params, String text, Texture texture, float x, float y, float width, float height) {
        super(texture, x, y, width, height);
        _text = text;
        init(generator, params);
        _layout.setText(_font, _text);
    }

    public LabelButton(FreeTypeFontGenerator generator, FreeTypeFontParameter params, String text, Texture texture, boolean flip, float x, float y, float width, float height) {
        super(texture, flip, x, y, width, height);
        _text = text;
        init(generator, params);
        _layout.setText(_font, _text);
    }

    public LabelButton(FreeTypeFontGenerator generator, FreeTypeFontParameter params, String text, TextureRegion texture, int split_w, int split_h, float x, float y, float width, float height) {
        super(texture, split_w, split_h, x, y, width, height);
        _text = text;
        init(generator, params);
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
        // Scaling the projection by 0.1 makes one font unit a tenth of a world unit, so text
        // positions are given times ten: with x 10, offset.x 0 and width 40, the centre 30 becomes
        // 300, less half the text width.
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1));
        _font.draw(batch, _layout, (x + super.offset.x + width * 0.5f) * 10 - _layout.width * 0.5f, (y + height * 0.5f) * 10 + _layout.height * 0.7f);
        // Scaling by 10 undoes the 0.1 on the batch's own matrix, so later draws use the original
        // projection.
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10, 10, 1));

    }

    @Override
    public void dispose() {
        super.dispose();
        _font.dispose();
    }

    private void init(FreeTypeFontGenerator generator, FreeTypeFontParameter params)
    {
        _font = generator.generateFont(params);
        _font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Starts empty; the constructors set the real text once the font exists.
        _layout = new GlyphLayout(_font, "");
    }
}
