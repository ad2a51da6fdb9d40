/*
 * Runs the pre-match screen where coins are spent on weapons and on healing the level's wounded
 * units, then starts a single-player match. The constructor lays the screen out from the bottom
 * up: the navigation row first, then the weapon grid, then the header with the coin label and
 * health buttons. Each init step returns the height at which the next one begins. Purchases only
 * change the local balance `_totalCoins` and `_availableWeapons`; these, with the level config,
 * are written to `Persistance` when start is pressed. `update` re-evaluates which buttons are
 * affordable every frame, and `render` centres the fixed-width layout in the viewport.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.UI.SwitchButton;
import net.mirorel.game.game.abstracts.Refreshable;
import net.mirorel.game.game.utils.Badge;
import net.mirorel.game.game.utils.Config;
import net.mirorel.game.game.utils.LabelWithImage;
import net.mirorel.game.game.utils.Persistance;

public class ItemSelectState extends LoadingState implements Refreshable {

	/**
	 * Seconds accumulated by `update`; once it passes the threshold the start button is enabled
	 * and the timer is reset.
	 */
	private float _timer;
    private float TIME_FOR_PLAY_BUTTON_BECAME_ACTIVE = 2f;

    private LabelWithImage _coinLabel;
    private LabelWithImage[] _labels;

    private SwitchButton[] _weapons;
    private boolean _done;
    private Button[] _playersHealthUp;
    /**
     * Price per weapon index, parallel to `_weapons`, `_labels` and `_availableWeapons`.
     */
    private int[] _prices;
	/**
	 * Working balance that purchases change; it is persisted only by the start action.
	 */
	private int _totalCoins;
    /**
     * Weapon indices that are always granted; their buttons stay disabled so they can never be
     * deselected.
     */
    private List<Integer> _basicWeapons;

	private FreeTypeFontGenerator _generator;
    private Button _start, _back, _shop;
    private Badge[] _badges;
    /**
     * 1 marks a selected weapon; the array is handed to `SinglePlayerState` on start.
     */
    private int[] _availableWeapons;
    private Config config;

    public ItemSelectState(GameStateManager gsm) {
        super(gsm);
    }

    public ItemSelectState(GameStateManager gsm, Config config) {
        super(gsm);

        // RGB values given on a 0–255 scale and divided by 255 to get libGDX's 0–1 range.
        Gdx.gl.glClearColor(236/255f,224/255f,179/255f,1f);
        _basicWeapons = new ArrayList<Integer>(Arrays.asList(5));
        // Index 5 is the free basic weapon, so it starts selected and costs 0.
        _availableWeapons = new int[] { 0, 0, 0, 0, 0, 1, 0,0,0,0,0,0};
        _prices =  new int[] { 3, 1, 2, 3, 1, 0, 2,3,3,3,2,1};
		_totalCoins = Persistance.getTotalCoins();
        _controls = new LinkedList<Button>();
        // The level's saved configuration: the level select beneath may hold one from before the
        // last start (a lost match returns to it).
        this.config = new Config(Persistance.getConfigs()[config.id]);


        _generator =  new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));

        // The scale factors cancel (x·100/H·0.1·H·0.1 = x), so the grid starts right at the
        // navigation row's height. The navigation buttons must be created first, because their
        // layout divides by `_controls.size()` while it still holds only those three.
        float positionY = initWeaponButtons(initNavigationButtons(this.config) * 100 / Game.HEIGHT * 0.1f* Game.HEIGHT *0.1f, _basicWeapons, _generator);
        initHeader(positionY, this.config, _generator);
    }

    @Override
    public void update(float delta) {

        for(net.mirorel.game.framework.UI.Button button : _controls) {
            button.update(delta);
        }

        // Runs only while the persisted total differs from the local one, for example after
        // weapons were bought. With no coins left, every wounded unit's heal button is disabled,
        // and `_done` keeps this from repeating.
        if(!_done && Persistance.getTotalCoins() != _totalCoins) {
            for (int i = 0; i < _playersHealthUp.length; ++i) {
                if (config.getHealth()[i] > 0 && config.getHealth()[i] < 100 && _totalCoins < 1) {
                    this._playersHealthUp[i].disabled = true;
                    this._done = true;
                }
            }
        }

        int i = 0;
        for(net.mirorel.game.framework.UI.Button button : _weapons) {
            // An unaffordable weapon is disabled unless it is in the `SWITCHED_INACTIVE` state
            // given to selected weapons, so a pick can still be undone for a refund.
            if(_totalCoins < _prices[i] && button.current != net.mirorel.game.framework.UI.Button.State.SWITCHED_INACTIVE) {
                button.disabled = true;
            } else if(button.disabled && _totalCoins >= _prices[i] && ! _basicWeapons.contains(i)) {
                button.disabled = false;
            }
            i++;
        }


        // Nothing disables start again, so after the first 2 seconds this branch does not fire
        // again.
        if(_start.disabled && _timer > TIME_FOR_PLAY_BUTTON_BECAME_ACTIVE) {

            _start.disabled = false;
            _timer = 0;
        }

        _timer += delta;
        _coinLabel.update(delta);
    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(_camera.combined);

        batch.begin();
        {

            // Centres the layout, which is 0.1·WIDTH wide, in the world width. For example, with
            // world width 120 and layout 100, the offset is 10.
            _back.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
            _back.render(batch);

            // Once `refresh` disables the shop, it is no longer drawn.
            if(!_shop.disabled) {
                _shop.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
                _shop.render(batch);
            }

            _start.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
            _start.render(batch);

            int i = 0;
            for(net.mirorel.game.framework.UI.Button button : _weapons) {
                button.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
                button.render(batch);

                // Places the price label near the lower-left of its weapon button: 15% in from the
                // left and 17% up.
                _labels[i].offsetX = button.offset.x + button.x + button.width * 0.15f;
                _labels[i].offsetY = button.offset.y + button.y + button.height * 0.17f;
                _labels[i].render(batch);
                i++;
            }

            // Like the centring offset, but shifted right by a tenth of the label's own width.
            _coinLabel.offsetX = (viewport.getWorldWidth() - Game.WIDTH * 0.1f + _coinLabel.getWidth() * 0.2f) * 0.5f;
            _coinLabel.render(batch);

            i = 0;
            for(net.mirorel.game.framework.UI.Button button : _playersHealthUp) {
                button.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
                button.render(batch);


                // Dead units have no badge, so their slot is null.
                Badge badge = _badges[i];
                if(badge != null) {
                    // The badge sits centred on the top edge of its health button.
                    badge.x = button.offset.x + button.x + button.width * 0.5f;
                    badge.y = button.offset.y + button.y + button.height;
                    badge.render(batch);
                }
                i++;

            }
        }
        batch.end();
    }

    @Override
    public void dispose() {
        for(net.mirorel.game.framework.UI.Button button : _controls) {
            button.dispose();
        }

        for(Badge badge : _badges) {
            if(badge != null) {
                badge.dispose();
            }
        }

        _coinLabel.dispose();
        // The price labels share one coin texture; disposing it again does nothing.
        for(LabelWithImage label : _labels) {
            label.dispose();
        }
        _generator.dispose();
    }

    /**
     * A negative delta spends coins. Balances above 9999 are shown as "+10000".
     */
    private void addToTotalCoins(int delta) {
        this._totalCoins += delta;
        String coins = _totalCoins <= 9999 ? "" + _totalCoins : "+10000";
        _coinLabel.setText(coins);
    }


    /**
     * Builds the header strip between `offset` and 0.1·HEIGHT. It holds the coin label and one
     * button per entry in the config's health array.
     */
    private void initHeader(float offset, Config config, FreeTypeFontGenerator generator) {
        final Config levelConfig = config;
        FreeTypeFontGenerator.FreeTypeFontParameter ftf = new FreeTypeFontGenerator.FreeTypeFontParameter();

        ftf.color.set(Color.valueOf("#ffffff"));
        ftf.borderWidth = 2f;
        String coins;
        coins = _totalCoins <= 9999 ? "" + _totalCoins : "+10000";
        ftf.size = 50;
        _coinLabel = new LabelWithImage(generator, ftf, coins, new Texture("coin.png"));
        // Works out to the midpoint of the strip: offset + (0.1·HEIGHT − offset)/2.
        _coinLabel.offsetY = offset + _coinLabel.getHeight() * 0.5f + (Game.HEIGHT * 0.1f - offset - _coinLabel.getHeight()) * 0.5f;

        ftf.size = 42;
        // The same row height as one weapon row.
        float h = Game.HEIGHT * 0.18f * 0.1f;
        _playersHealthUp = new Button[config.getHealth().length];
        _badges = new Badge[config.getHealth().length];

        // Buttons are placed leftward from the right edge at W − (i+1)·1.25·w − 0.2·w. With w = 10
        // and W = 100, i = 0 gives 85.5 and i = 1 gives 73.
        for(int i = 0; i < _playersHealthUp.length; ++i) {
            Texture texture;
            float height;
            float width;
            // Wounded units (health 1–99) get a clickable heal switch if the persisted coins are
            // above 0, otherwise a no-money image. Healthy units get a roster image, and dead
            // units a tombstone with no badge.
            if( levelConfig.getHealth()[i] > 0 && levelConfig.getHealth()[i] < 100) {
                _badges[i] = new Badge(new Texture("header.png"), Color.WHITE, 12);

                if(Persistance.getTotalCoins() > 0) {
                    texture = new Texture("roster_with_hp.png");
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    height = h * 0.8f;
                    width = height * texture.getWidth() / (float) texture.getHeight();

                    _playersHealthUp[i] = new SwitchButton(texture, Game.WIDTH * 0.1f - (i+1) * 1.25f * width - 0.2f * width, offset + (Game.HEIGHT * 0.1f - offset - h * 0.86f) * 0.5f, width, height);
                } else {
                    texture = new Texture("roster_no_money.png");
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    height = h * 0.8f;
                    width = height * 0.5f * texture.getWidth() / (float) texture.getHeight();

                    _playersHealthUp[i] = new net.mirorel.game.framework.UI.Button(texture, Game.WIDTH * 0.1f - (i+1) * 1.25f * width - 0.2f * width, offset + (Game.HEIGHT * 0.1f - offset - h * 0.86f) * 0.5f, width, height);
                }
            } else {
                if(levelConfig.getHealth()[i] > 0) {
                    _badges[i] = new Badge(new Texture("header.png"), Color.WHITE, 12);
                    texture = new Texture("roster.png");
                } else {
                    texture = new Texture("rip.png");
                }

                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                height = h * 0.8f;
                width = height * 0.5f * texture.getWidth() / (float) texture.getHeight();

                _playersHealthUp[i] = new net.mirorel.game.framework.UI.Button(texture, Game.WIDTH * 0.1f - (i+1) * 1.25f * width - 0.2f * width, offset + (Game.HEIGHT * 0.1f - offset - h * 0.86f) * 0.5f, width, height);
            }
            if(_badges[i] != null) {
                _badges[i].setText(levelConfig.getHealth()[i] + "");
            }

            // A final copy of the loop index, so the anonymous class can capture it.
            final int j = i;
            _playersHealthUp[i].action = new Runnable() {

                // Wydaje tyle monet, ile brakuje do 100 hp, ale nie więcej niż posiadane
                private int increaseHp() {
                    // Example: health 70 with 12 coins spends min(30, 12) = 12, giving 82.
                    int amount = Math.min(100 - levelConfig.getHealth()[j], _totalCoins);

                    addToTotalCoins(-amount);
                    return amount;
                }

                private boolean isPossibleToIncreaseHealth() {
                    // Checked again at click time, because the balance may have dropped after
                    // construction.
                    return levelConfig.getHealth()[j] > 0 && levelConfig.getHealth()[j] < 100 && _totalCoins > 0;
                }

                @Override
                public void run() {
                    if(isPossibleToIncreaseHealth()) {
                        int[] health = levelConfig.getHealth();
                        health[j] += increaseHp();
                        _badges[j].setText(health[j] + "");
                        // Disabling the button after one heal limits each unit to a single top-up
                        // per visit.
                        _playersHealthUp[j].disabled = true;
                    }
                }
            };
             _controls.add(_playersHealthUp[i]);
        }
    }

    /**
     * Lays out 12 weapon buttons in 3 rows, with column = j/3 and row = j%3. Each cell is a fifth
     * of the layout wide, with gaps of width/5. For example, j = 7 gives column 2 and row 1, so x
     * = 2.6·width and y = offset + height. Returns the top of the grid.
     */
    private float initWeaponButtons(float offset, List<Integer> basicWeapons, FreeTypeFontGenerator generator) {
        float height = Game.HEIGHT * 0.18f * 0.1f;
        float width = Game.WIDTH * 0.1f;
        int rows = 3, columns = 5;
        width = width / columns;

        FreeTypeFontGenerator.FreeTypeFontParameter ftf = new FreeTypeFontGenerator.FreeTypeFontParameter();
        ftf.size = 16;
        ftf.color.set(Color.valueOf("#ffffff"));
        ftf.borderWidth = 1f;
        // One coin texture is shared by every price label.
        Texture texture = new Texture("coin.png");

        _labels = new LabelWithImage[12];
        _weapons = new SwitchButton[12];
        for(int j = 0; j < _weapons.length; ++j) {
            _weapons[j] = new SwitchButton(new Texture("menu/item_" + j + ".png"), j/rows * width + (j/rows + 1) * width / columns, offset + j%rows * height, width, height);

            if(_availableWeapons[j] > 0) {
                _weapons[j].current = net.mirorel.game.framework.UI.Button.State.SWITCHED_INACTIVE;
            }
            final int i = j;
            _weapons[j].action = new Runnable() {
                @Override
                public void run() {
                    // Switching a weapon on charges its price, and switching it off refunds it.
                    // The next `update` then refreshes which buttons are affordable.
                    if(_weapons[i].isSwitched) {
                        Game.print("zaznaczam " + i);
                        _availableWeapons[i] = 1;
                        addToTotalCoins(-_prices[i]);
                    } else {
                        Game.print("odzaznaczam " + i);
                        _availableWeapons[i] = 0;
                        addToTotalCoins(_prices[i]);
                    }
                }
            };
            if(basicWeapons.contains(j)) {
                _weapons[j].disabled = true;
            }

            _labels[j] = new LabelWithImage(generator, ftf, _prices[j] + "", texture);
            _controls.add(_weapons[j]);
        }

        return offset + 3*height;
    }

    /**
     * Creates back, shop and start in the bottom row and returns the row's height including
     * margins.
     */
    private float initNavigationButtons(final Config config) {

        _back = new Button(new Texture("continue.png"));
        _back.action = new Runnable() {
            @Override
            public void run() {
                _gsm.pop();
            }
        };
        _shop = new Button(new Texture("shop.png"));
        final ItemSelectState itemSelectState = this;
        _shop.action = new Runnable() {
            @Override
            public void run() {
                _gsm.push(new WatchAdTutorialState(_gsm, _generator, itemSelectState));
            }
        };

       _start = new Button(new Texture("next.png"));
        _start.action = new Runnable() {
            @Override
            public void run() {
                Config configs[] = Persistance.getConfigs();
                // Goes straight to the match or wraps it in a `LoadingState`, depending on the
                // second player value in config 1. The saving below still runs after `set`.
                if(configs[1].getPlayers()[1] > 0) {
                    _gsm.set(new SinglePlayerState(_gsm, _availableWeapons, config));
                } else {
                    _gsm.set(new LoadingState(_gsm, new SinglePlayerState(_gsm, _availableWeapons, config)));
                }

                configs[config.id] = config;
                Persistance.setConfigs(configs);
                Persistance.setTotalCoins(_totalCoins);
            }
        };
        // Stays disabled until the 2-second timer in `update` releases it.
        _start.disabled = true;


        _controls.add(_back);
        _controls.add(_shop);
        _controls.add(_start);

        float width = Game.WIDTH * 0.1f;
        // With 3 buttons, each is W/4 wide and x starts at (W − 0.9W)/2 = 0.05W. Each step is
        // 1.3·buttonWidth, so the buttons sit at 0.05W, 0.375W and 0.7W, ending at 0.95W.
        float buttonWidth = width / (_controls.size() + 1);
        float x = (width - _controls.size() * buttonWidth * 1.2f) / 2f;
        float y = Game.HEIGHT * 0.03f * 0.1f;

        for(net.mirorel.game.framework.UI.Button button : _controls) {
            button.setXY(x, y);
            // The height is scaled to keep the texture's aspect ratio.
            button.setSize(buttonWidth, button.height * buttonWidth / button.width);
            x += buttonWidth + _controls.size() * 0.2f * buttonWidth / (_controls.size() - 1);
        }

        // The bottom margin counted twice plus the start button's scaled height.
        return y * 2 + buttonWidth * _start.height / _start.width;
    }

    @Override
    public void onStateActiveAgain() {
        // Animates the label from the current balance by 200, then adds 200 locally.
        _coinLabel.animate(_totalCoins, 200);
        _totalCoins += 200;
    }

	@Override
	public void refresh() {
		// Adds 200 to the persisted total and hides the shop so it is offered once per screen.
		Persistance.setTotalCoins(Persistance.getTotalCoins() + 200);
        _shop.disabled = true;
	}
}
