/*
 * Shows a paged grid of level buttons and lets the player open a level's item selection, go back,
 * or jump to the furthest unlocked level. The constructor loads the stored level configs, writing
 * or extending them with the 30 defaults when storage is empty or short. It then picks the
 * starting page from the last unlocked level and builds the arrows, the level grid and the footer
 * buttons. The arrows change _page and call refresh, which swaps the page's background and reuses
 * the same level buttons. A level counts as unlocked when the second entry of its players array is
 * above zero, and render draws that many roster icons on its button.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.utils.Config;
import net.mirorel.game.game.utils.Persistance;

public class LoadingLevelSelectState extends ButtonState {

    private Texture _island;
    private Texture _waterLayer;
    /**
     * Total level count; the defaults array has this many entries and a stored list shorter than
     * this is padded.
     */
    private final int LEVELS = 30;

    private TextureRegion _roster;

    /**
     * One config per level in level order, so level number n is at index n-1.
     */
    private Config[] _storedConfigs;

    private int _page;
    /**
     * Highest page the right arrow may reach: the page holding the last unlocked level, fixed once
     * in the constructor.
     */
    private int MAX_PAGE;

    private List<Button> _levels;
    private Button _leftArrow;
    private Button _rightArrow;
    private Button _back;
    private Button _start;

    public LoadingLevelSelectState(GameStateManager gsm) {
        super(gsm);

        Texture rosterTexture = new Texture("roster.png");
        rosterTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _roster = new TextureRegion(rosterTexture, 0, 0, rosterTexture.getWidth()/2, rosterTexture.getHeight());

        _storedConfigs = Persistance.getConfigs();
        if (_storedConfigs == null){
            Config[] configs = getDefaultLevelConfiguration();

            Persistance.setConfigs(configs);
            _storedConfigs = configs;
        } else {
            // Keeps the stored entries and fills the remaining slots from the defaults, so saved
            // progress survives when the level count grows.
            if (_storedConfigs.length < LEVELS) {   // add new levels to config file
                Config[] configs = getDefaultLevelConfiguration();

                for (int i = 0; i < _storedConfigs.length; i++) {
                    configs[i] = _storedConfigs[i];
                }
                // The first newly added level takes the last stored level's health, and the flag
                // is cleared so this is done once.
                if (Persistance.getGamePassedFlag()) {
                    configs[_storedConfigs.length].setHealth(_storedConfigs[_storedConfigs.length - 1].getHealth());

                    Persistance.setGamePassedFlag(false);
                }

                Persistance.setConfigs(configs);
                _storedConfigs = configs;
            }
        }

        // The loop keeps the page of the last unlocked config in the array, not the first.
        for (Config conf : _storedConfigs){
            if (conf.getPlayers()[1] > 0){
                _page = conf.id/Constants.LEVEL_PER_PAGE;
            }
        }
        MAX_PAGE = _page;

        changeDesign();

        _levels = new ArrayList<Button>();

        Texture arrow = new Texture("right_arrow.png");
        arrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The arrow is one sixth of the band height and is centred in it vertically; with a band
        // of 60, a_h is 10 and y is (60 - 10)/2 = 25.
        float a_h = Game.HEIGHT*0.1f / 6.0f;
        float a_w = 0.5f * a_h * arrow.getWidth()/arrow.getHeight();
        _leftArrow = new Button(arrow, true, 0, (Game.HEIGHT*0.1f-a_h)*.5f, a_w, a_h);
        _leftArrow.action = new Runnable() {
            @Override
            public void run() {
                // The pre-decrement and the assignment together lower _page by one, and never
                // below zero.
                _page = _page > 0 ? --_page : _page;
                refresh();
            }
        };
        _rightArrow = new Button(arrow, 0, (Game.HEIGHT*0.1f-a_h)*.5f, a_w, a_h);
        _rightArrow.action = new Runnable() {
            @Override
            public void run() {
                // Same pattern upward, capped at MAX_PAGE, so a locked page can't be reached.
                _page = _page < MAX_PAGE ? ++_page : _page;
                refresh();
            }
        };
        _controls.add(_leftArrow);
        _controls.add(_rightArrow);

        float layoutWidth = Game.WIDTH*0.1f;
        float layoutHeight = Game.HEIGHT*0.1f;
        float columnStep = layoutWidth/8f*5f/4f;
        float rowWidth = columnStep*5;
        float buffer = layoutWidth/4f/8f;    //space between levels
        // Top row's y position; each later row moves down by 0.65*layoutHeight*3/8, about 0.244 of
        // layoutHeight.
        float y  = Game.HEIGHT*1.08f*0.1f - 8 - 1 - 3;

        Texture passed = new Texture("level_passed_button.png");
        Texture locked = new Texture("level_button2.png");

        boolean gamePassed = Persistance.getGamePassedFlag();
        // This centres a row of five. With columnStep = layoutWidth*5/32 and buffer = layoutWidth/32,
        // x starts at (layoutWidth - 25/32*layoutWidth + layoutWidth/32)/2 = layoutWidth/8.
        float x = (layoutWidth - rowWidth+buffer)*.5f;
        // i is the 1-based level number; each page covers LEVEL_PER_PAGE consecutive levels.
        for (int i = _page*Constants.LEVEL_PER_PAGE+1; i <= (_page+1)*Constants.LEVEL_PER_PAGE; i++){

            Config conf = _storedConfigs[i-1];
            Button lvl;
            if (conf.getPlayers()[1] > 0) {
                // The current frontier level gets its own texture: it is unlocked and is either
                // the final level or followed by a locked one. The i == LEVELS test comes first,
                // so _storedConfigs[i] is only read when a next level exists. Once the passed flag
                // is set, every unlocked level uses the passed texture.
                if (!gamePassed && (i == LEVELS || _storedConfigs[i].getPlayers()[1] == 0)) {
                    lvl = new Button (new Texture("level_button.png"), x, y, 7f, 8f);
                } else {
                    lvl = new Button(passed, x, y, 7f, 8f);
                }
                lvl.action = new Runnable() {
                    @Override
                    public void run() {
                        // conf is a fresh variable in each pass of the loop, so each button opens
                        // its own level.
                        _gsm.push(new ItemSelectState(_gsm, conf));
                    }
                };
            } else {
                lvl = new Button(locked, x, y, 7f, 8f);
                lvl.disabled = true;
            }
            // Row breaks follow the absolute level number, so after every fifth level x goes back
            // to the row start and y moves down.
            if (i%5 != 0){
                x += columnStep;
            } else {
                y -= 0.65f*layoutHeight/4f*3f/2f;
                x = (layoutWidth - rowWidth+buffer)*.5f;
            }

            // _levels keeps the order of this loop, and refresh and render rely on index k or t
            // being the k-th or t-th level of the current page.
            _levels.add(lvl);
            _controls.add(lvl);
        }


        _back = new Button(new Texture("continue.png"));
        _back.action = new Runnable() {
            @Override
            public void run() {
                _gsm.pop();
            }
        };
        // Each footer button is a quarter of the layout width, and its height keeps its texture's
        // aspect ratio.
        float buttonWidth = Game.WIDTH*0.1f/4f;
        layoutWidth = Game.WIDTH*0.1f;
        float staggeredSpace = 1.2f;
        float footprint = buttonWidth*3*staggeredSpace;
        // Three slots at 1.2 spacing give a footprint of 3.6*buttonWidth. Back takes the first slot.
        _back.setXY((layoutWidth - footprint)/2f, Game.HEIGHT*0.03f*0.1f);
        // The button is buttonWidth wide, with its height scaled by the same factor.
        _back.setSize(buttonWidth, _back.height * buttonWidth/_back.width);
        _start = new Button(new Texture("next.png"));
        float gapRatio = 0.6f;
        float halfGap = buttonWidth*gapRatio/2;
        _start.action = new Runnable() {
            @Override
            public void run() {
                // Starts from the first level so there is still a target when nothing is unlocked,
                // then keeps the last unlocked config it meets.
                Config config = _storedConfigs[0];

                for(Config con : _storedConfigs)
                    if (con.getPlayers()[1] > 0){
                        config = con;
                    }

                _gsm.push(new ItemSelectState(_gsm, config));
            }
        };
        // halfGap is 0.3*buttonWidth, so Start sits 2.6*buttonWidth right of Back.
        _start.setXY((layoutWidth - footprint)/2f + (halfGap + buttonWidth)*2, Game.HEIGHT*0.03f*0.1f);
        _start.setSize(buttonWidth, _start.height * buttonWidth/_start.width);

        _controls.add(_start);
        _controls.add(_back);


    }
    /**
     * Page 0 uses the day set of background, water and island textures. Every other page,
     * including the default case, uses the night set with the moon. _tex is the base class field
     * that render draws first.
     */
    private void changeDesign(){

        switch (_page){
            case 0:
                _tex = new Texture("bg.png");
                _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                _tex.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

                _waterLayer = new Texture("distant_water.png");
                _waterLayer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                _waterLayer.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

                _island = new Texture("island.png");
                _island.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                break;
            case 1:
                _tex = new Texture("bg_night.png");
                _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                _tex.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

                _waterLayer = new Texture("distant_water_night.png");
                _waterLayer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                _waterLayer.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

                _island = new Texture("moon.png");
                _island.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                break;
            default:
                _tex = new Texture("bg_night.png");
                _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                _tex.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

                _waterLayer = new Texture("distant_water_night.png");
                _waterLayer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                _waterLayer.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

                _island = new Texture("moon.png");
                _island.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                break;
        }
    }

    /**
     * Reuses the buttons built in the constructor and only changes their texture, action and
     * disabled flag, so the button count and positions stay those of the first page built.
     */
    private void refresh(){
        // The page's design is loaded anew, so the old one is freed first.
        _tex.dispose();
        _waterLayer.dispose();
        _island.dispose();
        changeDesign();

        Texture passed = new Texture("level_passed_button.png");
        Texture locked = new Texture("level_button2.png");

        boolean gamePassed = Persistance.getGamePassedFlag();

        // k counts from 0 over the page's buttons while i walks the level numbers.
        for (int i = _page*Constants.LEVEL_PER_PAGE+1, k = 0; i <= (_page+1)*Constants.LEVEL_PER_PAGE; i++){
            Config conf = _storedConfigs[i-1];

            if (conf.getPlayers()[1] > 0) {
                // Same frontier test as in the constructor, guarded in the same way against
                // reading past the last level.
                if (!gamePassed && (i == LEVELS || _storedConfigs[i].getPlayers()[1] == 0))
                    _levels.get(k).setTexture(new Texture("level_button.png"));
                else
                    _levels.get(k).setTexture(passed);
                _levels.get(k).action = new Runnable() {
                    @Override
                    public void run() {
                        _gsm.push(new ItemSelectState(_gsm, conf));
                        Game.print("level: " + conf.id);
                    }
                };
                // Cleared because a button on this slot may have been disabled by a locked level
                // on the page shown before.
                _levels.get(k).disabled = false;
            } else {
                _levels.get(k).setTexture(locked);
                _levels.get(k).disabled = true;
            }
            k++;
        }
    }

    @Override
    public void update(float dt) {
        // Arrow states are worked out again every frame from the current page, so the arrow
        // actions don't set them.
        _rightArrow.disabled = _page == MAX_PAGE;
        _leftArrow.disabled = _page == 0;
    }

    @Override
    public void render(Batch sb) {

        sb.setProjectionMatrix(_camera.combined);
        sb.begin();
        // Sky fills the world width above the bottom 30% of the band, and the water fills that
        // bottom strip.
        sb.draw(_tex, 0, Game.HEIGHT*0.3f*0.1f , viewport.getWorldWidth(), Game.HEIGHT*0.1f);
        sb.draw(_waterLayer, 0, 0, viewport.getWorldWidth(), Game.HEIGHT*0.3f*.1f);

        float islandHeight = Game.HEIGHT*0.4f*0.1f;
        // The island is scaled to 40% of the band height with its width keeping the texture's
        // aspect ratio, then drawn at 90% of that height.
        float islandWidth = _island.getWidth()*islandHeight/(float)_island.getHeight();

        sb.draw(_island, (viewport.getWorldWidth() - islandWidth)*0.5f, Game.HEIGHT*0.3f*0.1f, islandWidth, islandHeight*0.9f);

        for (int t = 0; t < _levels.size(); t++){

            Button levelButton = _levels.get(t);
            // The offset centres the fixed-width layout in a wider viewport; the buttons keep
            // their own x and y.
            levelButton.offset.x = (viewport.getWorldWidth() - Game.WIDTH*0.1f)*.5f;
            levelButton.render(sb);

            // One roster icon is drawn for each unit of the level's second players entry, each 24%
            // of the button wide and stepped by 28%. With three icons they start at 10%, 38% and
            // 66% of the width, so the last one ends at 90%.
            for (int i = 0; i < _storedConfigs[_page*Constants.LEVEL_PER_PAGE+t].getPlayers()[1]; i++){
                sb.draw(_roster, levelButton.offset.x+levelButton.x + levelButton.width*(0.1f + 0.28f*i), levelButton.y + levelButton.height*0.1f, levelButton.width*0.24f, levelButton.height * 0.25f);
            }
        }

        float safeAreaInset = getIOSSafeAreaInsets().y;
        float arrowShift = 0;
        // When there is a safe area inset, both arrows are moved inward by the same shift from
        // each side.
        if (safeAreaInset > 0){
            arrowShift = (viewport.getWorldWidth() - getIOSSafeAreaInsets().y)*.5f;
        }

        _leftArrow.offset.x = _leftArrow.width*0.2f+arrowShift;
        _leftArrow.render(sb);
        _rightArrow.offset.x = viewport.getWorldWidth() - _rightArrow.width*1.2f-arrowShift;
        _rightArrow.render(sb);

        _back.offset.x = (viewport.getWorldWidth() - Game.WIDTH*0.1f)*.5f;
        _back.render(sb);
        _start.offset.x = (viewport.getWorldWidth() - Game.WIDTH*0.1f)*.5f;
        _start.render(sb);
        sb.end();
    }

    @Override
    public void dispose() {
        // The base class handles the rest before this class frees the textures it loaded itself.
        super.dispose();
        _waterLayer.dispose();
        _island.dispose();
        _roster.getTexture().dispose();
    }

    /**
     * The first level is the only one whose second players entry is above zero, so a new save
     * starts with just that level unlocked. The second array of the first level holds 100s, and
     * every other level holds zeros.
     */
    private Config[] getDefaultLevelConfiguration(){
        return new Config[]{
                new Config(new int[]{1, 3, 0}, new int[]{100, 100, 100}),
                new Config(new int[]{0, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{1, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{1, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{0, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 0}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{1, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 0}, new int[]{0, 0, 0}),
                new Config(new int[]{0, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{1, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{1, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{4, 0, 4}, new int[]{0, 0, 0}),
                new Config(new int[]{3, 0, 4}, new int[]{0, 0, 0}),
                new Config(new int[]{4, 0, 3}, new int[]{0, 0, 0}),
                new Config(new int[]{2, 0, 4}, new int[]{0, 0, 0}),
                new Config(new int[]{4, 0, 2}, new int[]{0, 0, 0}),
                new Config(new int[]{1, 0, 4}, new int[]{0, 0, 0}),
                new Config(new int[]{4, 0, 1}, new int[]{0, 0, 0}),
                new Config(new int[]{0, 0, 4}, new int[]{0, 0, 0}),
                new Config(new int[]{4, 0, 0}, new int[]{0, 0, 0}),
        };
    }
}
