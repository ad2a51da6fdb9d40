/*
 * Draws a text label followed by a coin image and can play a count-up animation: a second coin
 * slides in from the left, and each time it lands the number rises by 5 with a sound until the
 * target is spent. Text is laid out in units ten times the world's, so text sizes are multiplied
 * by 0.1 wherever they meet coin sizes.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import net.mirorel.game.framework.abstracts.Responsive;

public class LabelWithImage implements Responsive {
    private BitmapFont _font;
    private GlyphLayout _layout;
    private String _text;
    private Texture _coin;
    private float _width;
    private float _height;
    private float _shift;
    private boolean _animation;
    private int _baseCoins;
    private int _target;
    public float offsetX;
    public float offsetY;
    private Sound _coinSound;

    public LabelWithImage(
            FreeTypeFontGenerator generator,
            FreeTypeFontGenerator.FreeTypeFontParameter parameters,
            String text,
            Texture coin
    ) {
        _text = text;
        _coin = coin;
        _coin.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _coinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/coin.wav"));
        init(generator, parameters);
        // The coin is 12% of the raw text height in world units (1.2 × 0.1), and its width keeps
        // the texture's aspect ratio.
        _height = _layout.height * 1.2f * 0.1f;
        _width = _height * (float) _coin.getWidth() / _coin.getHeight();
    }

    public void update(float delta) {
        // The sliding coin moves 5 coin widths per second, so each slide lasts 0.2 s. Example:
        // animate(100, 10) shows 105, then 110, and at the next landing the target is 0 and the
        // animation stops; counts above 9999 show as +10000.
        if(_shift - _width * 5f * delta > 0) {
            _shift -= _width * 5f * delta;
        } else if (_shift <= _width * 5f * delta && _animation) {
            _shift = _width;
            if(_target > 0) {
                _baseCoins = _baseCoins + 5;
                _coinSound.play(1f);
                setText(_baseCoins <= 9999 ? (_baseCoins + "") : ("+10000"));
                _target -= 5;
            } else {
                _animation = false;
            }
        }
    }

    public void render(Batch batch) {
        // Scaling by 0.1 lets the font draw at ten times the coordinates, and the later scale by
        // 10 restores the matrix for the coin; draw's y is the top of the text, so adding half its
        // height centres it on offsetY.
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1f));

        _font.draw(batch, _layout, offsetX * 10f, offsetY * 10f + _layout.height * 0.5f);

        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10f, 10f, 1f));

        // The resting coin sits after the text with a gap of 0.15 coin widths, centred on offsetY;
        // the moving coin is drawn _shift to its left.
        batch.draw(_coin, offsetX + _layout.width * 0.1f + _width * 0.15f, offsetY - _height * 0.5f, _width, _height);

        if(_animation) {
            batch.draw(_coin, offsetX + _layout.width * 0.1f + _width * 0.15f - _shift, offsetY - _height * 0.5f, _width, _height);
        }
    }

    public void dispose() {
        _font.dispose();
        _coin.dispose();
        _coinSound.dispose();
    }

    public void resize(int width, int height) {

    }

    public float getWidth() {
        // Text width in world units plus 1.2 coin widths, covering the 0.15 gap and the coin.
        return _layout.width * 0.1f + _width * 1.2f;
    }

    public float getHeight() {
        return _layout.height * 0.1f;
    }

    /**
     * Rebuilds the layout so width and height follow the new text.
     */
    public void setText(String text) {
        _text = text;
        _layout.setText(_font, text);
    }

    /**
     * The moving coin starts one coin width left of its resting place.
     */
    public void animate(int coins, int target) {
        _animation = true;
        _shift = _width;
        _baseCoins = coins;
        _target = target;
    }

    /**
     * Must run before the constructor reads _layout; the font atlas gets linear filtering like the
     * coin.
     */
    private void init(FreeTypeFontGenerator generator, FreeTypeFontGenerator.FreeTypeFontParameter parameters) {
        _font = generator.generateFont(parameters);
        _font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _layout = new GlyphLayout(_font, _text);
    }
}
