/*
 * Runs a pre-match betting screen that splits the player's saved coins between three team pots and
 * a bank pot, then passes them to the next state. The constructor builds the back, bank-return and
 * proceed controls plus three bet buttons, all kept in the inherited control list, and generates
 * the fonts. Update copies the pot counts into text layouts, and render places the bet buttons in
 * three columns with a coin icon beside each count. With no coins the proceed slot becomes a shop
 * button that opens an ad screen, given this screen as its Refreshable; refresh credits coins and
 * rebuilds the proceed button.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.abstracts.State;
import net.mirorel.game.game.abstracts.Refreshable;
import net.mirorel.game.game.utils.LabelWithImage;
import net.mirorel.game.game.utils.Persistance;

public class LoadingBetState extends LoadingState implements Refreshable {

    /**
     * Indices into _pots: three team pots followed by the bank, which holds the coins not yet bet.
     */
    public static final int ARMY_TEAM = 0;
    public static final int GREEN_TEAM = 1;
    public static final int BIG_TEAM = 2;
    public static final int BANK = 3;
    private Texture _tex;
    private Button _back, _proceed, _bank, _buttons[];
    public GlyphLayout[] layouts;
    private Texture _coin, _next;
    private BitmapFont _font;
    private float[] _widths;
    /**
     * _lastPot is the team pot most recently chosen, which the bank button draws coins back from;
     * it starts at ARMY_TEAM.
     */
    private int _pots[], _lastPot;
    private LabelWithImage _coinLabel;
    /**
     * Coins held when betting began; the proceed button compares the bank against it.
     */
    private int _total;
    private FreeTypeFontGenerator _generator;

    public LoadingBetState(GameStateManager gsm, State nextState) {
        super(gsm, nextState);
        _tex = new Texture("bet.png");
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _total = Persistance.getTotalCoins();
        _coin = new Texture("coin.png");
        _coin.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _next = new Texture("next.png");
        _back = new Button(new Texture("continue.png"));
        // Back discards the prepared next state and returns to the previous screen without
        // betting.
        _back.action = new Runnable() {
            @Override
            public void run() {
                _nextState.dispose();
                _gsm.pop();
            }
        };

        FreeTypeFontGenerator.FreeTypeFontParameter p;

        _generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        p.size = 42;
        p.color.set(Color.valueOf("#ffffff"));
        p.borderWidth = 2;

        _coinLabel = new LabelWithImage(_generator, p, _total + "", _coin);
        _coinLabel.offsetY = Game.HEIGHT * 0.1f - _coinLabel.getHeight();
        p.size = 32;

        _bank = new Button(new Texture("bank.png"));
        _bank.action = new Runnable() {
            @Override
            public void run() {
                Game.print("back to bank");
                // Moves one coin from the last chosen team pot back to the bank; the guard keeps
                // the pot non-negative, so the conditional always subtracts 1 here.
                if (_pots[_lastPot] > 0) {
                    _pots[BANK]++;
                    _pots[_lastPot] -= _pots[_lastPot] <= 0 ? 0 : 1;
                }
            }
        };
        // Clearing first leaves exactly back, bank and proceed in the list, the three controls the
        // row loop below spaces out.
        _controls.clear();
        _controls.add(_back);
        _controls.add(_bank);

        setProceedButton();

        float width = Game.WIDTH * 0.1f;
        // With three controls, a button is a quarter of the width, the row starts at 0.05 of the width
        // and each step is 1.3 button widths, so the row is centred.
        float buttonWidth = width / (_controls.size() + 1);
        float offsetX = (width - _controls.size() * buttonWidth * 1.2f) * 0.5f;

        for (Button b : _controls) {
            b.setXY(offsetX, Game.HEIGHT * 0.03f * 0.1f);
            b.setSize(buttonWidth, b.height * buttonWidth / b.width);
            offsetX += (_controls.size() * 0.2f * buttonWidth) / (_controls.size() - 1) + buttonWidth;
        }

        _widths = new float[]{0.33f, 0.31f, 0.36f};
        // Every saved coin starts in the bank and none in a team pot.
        _pots = new int[]{0, 0, 0, Persistance.getTotalCoins()};

        Texture tex = new Texture("bet_button.png");
        Button b0 = new Button(tex);

        b0.action = new Runnable() {
            @Override
            public void run() {
                Game.print("bet on team A");
                _lastPot = ARMY_TEAM;
                // A bet moves one coin from the bank only while the bank has any, but the pot is
                // recorded as last chosen even when nothing moves.
                if (_pots[BANK] > 0) {
                    _pots[ARMY_TEAM]++;
                    _pots[BANK]--;
                }
            }
        };

        Button b1 = new Button(tex);

        b1.action = new Runnable() {
            @Override
            public void run() {
                Game.print("bet on team B");
                _lastPot = GREEN_TEAM;
                if (_pots[BANK] > 0) {
                    _pots[GREEN_TEAM]++;
                    _pots[BANK]--;
                }
            }
        };
        Button b2 = new Button(tex);
        b2.action = new Runnable() {
            @Override
            public void run() {
                Game.print("bet on team C");
                _lastPot = BIG_TEAM;
                if (_pots[BANK] > 0) {
                    _pots[BIG_TEAM]++;
                    _pots[BANK]--;
                }
            }
        };

        _buttons = new Button[]{b0, b1, b2};

        // Bet buttons join the controls only after the bottom-row layout, so render alone
        // positions them.
        for (int i = 0; i < _buttons.length; i++) {
            _controls.add(_buttons[i]);
        }

        // Reuses the parameter object, and init overrides its size and border for the pot font.
        init(_generator, p);
    }

    @Override
    public void update(float dt) {
        for (Button b : _controls) {
            b.update(dt);
        }
        // One layout per team pot, showing text such as "×3".
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setText(_font, "×" + _pots[i]);
        }
        _coinLabel.setText("" + _pots[BANK]);

    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(_camera.combined);
        batch.begin();
        // The background is drawn at 0.05 of its pixel size, centred horizontally with its top
        // just under the design height.
        float height = 0.1f * 0.5f * _tex.getHeight();
        float width = 0.1f * 0.5f * _tex.getWidth();
        batch.draw(_tex, (viewport.getWorldWidth() - width) * 0.5f, Game.HEIGHT * 0.1f - height * 1.05f, width, height);

        // Every control gets the same offset, which centres the design-width area inside a wider
        // viewport.
        _back.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
        _back.render(batch);
        _bank.disabled = _pots[_lastPot] <= 0;
        _bank.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
        _bank.render(batch);
        // Proceed stays disabled until at least one coin has been bet, except when the total is
        // zero and the button is the shop.
        _proceed.disabled = _pots[BANK] == _total && _total!=0;
        _proceed.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
        _proceed.render(batch);

        width = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
        float topMargin = Game.HEIGHT * 0.1f * 0.1f;
        float x = width;


        float pad = Game.HEIGHT * 0.1f * 0.1f;

        _coinLabel.offsetX = (viewport.getWorldWidth() - _coinLabel.getWidth()) * 0.5f;
        _coinLabel.render(batch);

        for (int i = 0; i < _buttons.length; i++) {
            width = _widths[i] * Game.WIDTH * 0.1f;

            _buttons[i].offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;

            // Columns are left-aligned, centred and right-aligned across the design width.
            switch (i) {
                case 0:
                    x = 0;
                    break;
                case 1:
                    x = (Game.WIDTH * 0.1f - width) * 0.5f;
                    break;
                case 2:
                    x = Game.WIDTH * 0.1f - width;
                    break;
            }

            // y is read before the button is resized and moved, so the text and coin use the
            // centre from the previous frame, or from the constructor layout on the first frame.
            float y = _buttons[i].y + _buttons[i].height * 0.5f;

            _buttons[i].setSize(Game.WIDTH * 0.3f * 0.1f, Game.HEIGHT * 0.62f * 0.1f - Game.HEIGHT * 0.33f * 0.1f - pad);
            // The button, 0.3 of the design width, is centred in its column: column 0 is 0.33
            // wide, so x = 0 + 0.03 × 0.5 = 0.015 of the design width.
            _buttons[i].setXY(x + (Math.abs(Game.WIDTH * 0.3f * 0.1f - width)) * 0.5f, Game.HEIGHT * 0.1f - topMargin - Game.HEIGHT * 0.4f * 0.1f - _buttons[i].height);

            _buttons[i].render(batch);

            // The font is sized in pixels at ten times world scale, so the projection is shrunk by
            // 0.1 and coordinates multiplied by 10; the scale by 10 below restores it.
            batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1));

            _font.draw(batch, layouts[i], ((_buttons[i].offset.x + _buttons[i].x + _buttons[i].width * 0.5f) + 1.4f) * 10 - layouts[i].width * 0.5f, y * 10 + layouts[i].height * 0.5f);
            batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10, 10, 1));

            // The 2.6-unit coin spans centre − 1.3 to centre + 1.3, shifted left by half the text
            // width, while the text starts 1.4 right of the same point, leaving a 0.1-unit gap.
            batch.draw(_coin, (_buttons[i].offset.x + _buttons[i].x + _buttons[i].width * 0.5f) - 1.3f - layouts[i].width * 0.5f * 0.1f, y - 1.3f, 2.6f, 2.6f);

        }

        batch.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        _tex.dispose();
        _coinLabel.dispose();
        _coin.dispose();
        _next.dispose();
        _font.dispose();
        // The no-coins shop button hands the generator to WatchAdTutorialState, so it lives as
        // long as this screen.
        _generator.dispose();
    }

    @Override
    public void onStateActiveAgain() {

    }


    /**
     * Picks the shop button when the total is zero and the next button otherwise, and always
     * appends it to _controls, so a caller replacing it must remove the old one first, as refresh
     * does.
     */
    private void setProceedButton() {
        if (_total == 0) {
            _proceed = new Button(new Texture("shop.png"));
            _proceed.action = new Runnable() {
                @Override
                public void run() {
                    _gsm.push(new WatchAdTutorialState(_gsm, _generator, LoadingBetState.this));
                }
            };
        } else {
            // A replacement keeps the old bounds, since the bottom-row layout runs only in the
            // constructor.
            if(_proceed != null) {
                _proceed.dispose();
                _proceed = new Button(_next,_proceed.x, _proceed.y, _proceed.width,_proceed.height);
            }else{
                _proceed = new Button(_next);
            }
            _proceed.action = new Runnable() {
                @Override
                public void run() {
                    ((WatchAIPlayState) _nextState).bet(_pots);
                    // Only the unbet bank is saved, so coins placed on teams leave the saved total
                    // before the match.
                    Persistance.setTotalCoins(_pots[BANK]);
                    _gsm.set(_nextState);
                }
            };
        }
        _controls.add(_proceed);
    }

    @Override
    public void refresh() {
        // Each refresh credits 200 coins, saves them and resets the bank to the new total.
        _total+=200;
        Persistance.setTotalCoins(_total);
        _pots[BANK] = _total;
        _controls.remove(_proceed);
        setProceedButton();
    }



    private void init(FreeTypeFontGenerator generator, FreeTypeFontGenerator.FreeTypeFontParameter parameter) {
        parameter.size = 26;
        parameter.borderWidth = 1;

        _font = generator.generateFont(parameter);
        _font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The bank is left out because _coinLabel shows it.
        layouts = new GlyphLayout[_pots.length - 1];
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = new GlyphLayout(_font, _pots[i] + "");
        }
    }
}
