/*
 * Weapon-selection panel: cuts one sprite sheet into twelve icon buttons in two columns of six.
 * Each button is bound by Weapons ordinal to an action that equips the current player through the
 * arena. update slides the panel by animating _shift, optionally panning the game camera by the
 * same distance, and recomputes every button's size and place for the current camera and zoom.
 * setPlayer must be called before any button fires, because the actions read _player when run.
 * touchUp plays a click when a button fired and the arena is not muted.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;

import net.mirorel.game.Game;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.constants.Weapons;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Airstrike;
import net.mirorel.game.game.players.Banana;
import net.mirorel.game.game.players.Bomb;
import net.mirorel.game.game.players.Granade;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.players.Pulga;
import net.mirorel.game.game.players.Rope;
import net.mirorel.game.game.players.Shotgun;
import net.mirorel.game.game.players.SmokeGranade;
import net.mirorel.game.game.players.Wallcross;
import net.mirorel.game.game.utils.CameraController;

public class WeaponTab extends Tab {
    /**
     * Read only when an action runs, so actions act on whichever player was set last.
     */
    protected Player _player;
    private Sound _click;

    public WeaponTab(Arena arena, CameraController cameraController) {
        super(arena, cameraController);

        TextureRegion[] weapons = new TextureRegion[_cols * _rows];

        Texture textures = new Texture("weapons.png");

        // Each icon is half the sheet wide and a twelfth of it tall, so the 2-by-6 panel is the
        // full sheet width by half its height; width = height * texW / (texH / 2), e.g. a 200x1200
        // sheet at height 8 gives 8 * 200 / 600, about 2.67.
        _height = Game.HEIGHT * 0.9f * 0.1f * _camera.zoom;
        _width = _height * textures.getWidth() / (textures.getHeight() * 0.5f);
        // _shift starts at the zoomed width, off screen; the HIDDEN branch of update later resets
        // it to _width.
        _shift = _width * _camera.zoom;

        // Replaces the list built by the superclass; rows and cols are set to the same 6 and 2.
        _buttons = new LinkedList<>();
        _rows = 6;
        _cols = 2;

        _click = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));

        for (int i = 0; i < _cols * _rows; i++) {
            // Region i is the left half of the sheet and its i-th of twelve horizontal strips,
            // e.g. a 1200-pixel-tall sheet gives 100-pixel strips with i = 3 starting at y 300.
            weapons[i] = new TextureRegion(textures, 0, textures.getHeight() * i / (_cols * _rows), textures.getWidth() / 2, textures.getHeight() / (_cols * _rows));
            // Button i goes in column i % 2 and row i / 2, e.g. i = 5 in column 1, row 2; update
            // overwrites these values every frame.
            Button button = new Button(weapons[i], textures.getWidth() / 2, textures.getHeight() / (_cols * _rows), (i % _cols) * 0.5f * _width, (i / _cols) * (_height / _rows), _width * 0.5f, _height / _rows);

            // The button index picks the enum constant by ordinal, so the sheet order, the Weapons
            // order and the _activeButtons slots must match, and Weapons needs at least twelve
            // constants.
            switch (Weapons.values()[i]) {
                case GRANADE: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            // Eight of the actions end the arena's joint before equipping; ROPE
                            // and the three actions that equip the player itself do not.
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new Granade(_arena, _player.getBody().getPosition(), 1.6f, 2.2f));
                        }
                    };
                    break;
                }
                case BOMB: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new Bomb(_arena, _player.getBody().getPosition(), 1.5f, 1.5f));
                        }
                    };
                    break;
                }
                case SHOTGUN: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new Shotgun(_arena, _player.getBody().getPosition(), 1.2f, 1f));
                        }
                    };
                    break;
                }
                case PULGA: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new Pulga(_arena, _player.getBody().getPosition(), 1.5f, 1.5f));
                        }
                    };
                    break;
                }
                case BANANA: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new Banana(_arena, _player.getBody().getPosition(), 1.5f, 1.5f));
                        }
                    };
                    break;
                }
                case AIRSTRIKE: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            // The airstrike's first argument is twice the camera's y plus a tenth
                            // of the screen height in pixels.
                            _arena.setWeapon(_player, new Airstrike(_arena, _camera.position.y * 2 + Gdx.graphics.getHeight() * 0.1f, _player.getBody().getPosition(), 1f, _player.height * 0.98f));
                        }
                    };
                    break;
                }
                case SMOKE: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new SmokeGranade(_arena, _player.getBody().getPosition(), 1.4f, 1.8f));
                        }
                    };
                    break;
                }
                case ROPE: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.setWeapon(_player, new Rope(_arena, _player.getBody().getPosition(), 0.1f, 0.1f));
                        }
                    };

                    break;
                }
                case SELF_ATTACK: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            // The actions that equip the player itself clear its other special
                            // attacks, enable one, then register the player as its own weapon.
                            _player.disableSpecialAttacks();
                            _player.attack(true);
                            _arena.setWeapon(_player, _player);
                        }
                    };
                    break;
                }
                case LONG_JUMP: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _player.disableSpecialAttacks();
                            _player.longJump(true);
                            _arena.setWeapon(_player, _player);
                        }
                    };
                    break;
                }
                case WALL_INSENSITIVE: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _arena.getJoint().terminate();

                            _arena.setWeapon(_player, new Wallcross(_arena, _player.getBody().getPosition(), 2.4f, 2.2f));
                        }
                    };
                    break;
                }
                case DIG: {
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            _player.disableSpecialAttacks();
                            _player.dig(true);
                            _arena.setWeapon(_player, _player);
                        }
                    };
                    break;
                }
                // Any other constant leaves the button without an action.
                default:
                    break;
            }

            _buttons.add(button);
        }

        _state = TabState.HIDDEN;
    }

    /**
     * Walks the buttons by index against Weapons ordinals, so weaponAvailability needs at least as
     * many entries as there are buttons. BOMB is always set active. Any other slot is turned off
     * when its availability is 0 and its button's visual state set to ACTIVE; a nonzero value
     * leaves the slot as it was.
     */
    public void changeWeaponAvailability(int[] weaponAvailability){
        for(int i = 0; i < _buttons.size();i++){
            switch (Weapons.values()[i]){
                case BOMB:
                    _activeButtons[i] = 1;
                    break;
                default:
                    if(weaponAvailability[i] == 0){
                        _activeButtons[i] = 0;
                        _buttons.get(i).current = Button.State.ACTIVE;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean isTouched(float x, float y) {
        // Same rectangle as in Tab, but built from this class's zoom-scaled _width.
        float left = _camera.position.x + _camera.zoom * (_screenWidth * 0.1f * 0.5f - _width + _shift);
        float right = _camera.position.x + _camera.zoom * (_screenWidth * 0.1f * 0.5f + _shift);
        float bottom = _camera.position.y - _camera.zoom * Game.HEIGHT * 0.1f * 0.45f;
        float top = _camera.position.y + _camera.zoom  * Game.HEIGHT * 0.1f * 0.45f;

        return (x >= left && x <= right && y >= bottom && y <= top);
    }

    @Override
    public TabState getState(){
        return _state;
    }

    public void setPlayer(Player player){
        _player = player;
    }

    @Override
    public boolean touchUp(float x, float y) {
        // The click plays only when a captured button actually ran.
        boolean fired = super.touchUp(x, y);

        if(fired && !_arena.isMuted)
            _click.play(0.7f);

        return fired;
    }

    @Override
    public void update(float delta) {
        // Slides move 5 panel widths per second, so a full slide takes about 0.2 s. The
        // camera-moving variants pan by the same step as _shift, keeping the world shifted by the
        // panel's width while it is shown.
        switch(_state){
            case HIDDEN: {
                // The resting states pin _shift every frame: _width when hidden, 0 when shown.
                _shift = _width;
                break;
            }
            case HIDDING: {
                if(_shift < _width) {
                    _shift += _width * 5 * delta;
                    _camera.position.x -= _width * 5 * delta;
                }
                else{
                    // _shift overshoots _width on the last step, so this pans the camera back by
                    // the excess: with width 3, shift 2.9 and step 0.3, shift becomes 3.2, then
                    // the camera moves by +0.2 so the total pan is exactly -3.
                    _camera.position.x -= (_width - _shift);
                    _state = TabState.HIDDEN;
                }
                break;
            }
            case HIDDING_WITHOUT_MOVING_CAMERA: {
                if(_shift < _width) {
                    _shift += _width * 5 * delta;
                }
                else{
                    _state = TabState.HIDDEN;
                }
                break;
            }
            case APPEARED: {
                _shift = 0;
                break;
            }
            case APPEARING: {
                // When the next step would reach 0, the camera takes only the shift that is left,
                // so the total pan over the slide equals the start shift.
                if (_shift - _width * 5 * delta > 0) {
                    _shift -= _width * 5 * delta;
                    _camera.position.x += _width * 5 * delta;
                } else {
                    _camera.position.x += _shift;
                    _shift = 0;

                    _state = TabState.APPEARED;
                }
                break;
            }
            case APPEARING_WITHOUT_MOVING_CAMERA: {
                if (_shift - _width * 5 * delta > 0) {
                    _shift -= _width * 5 * delta;
                } else {
                    _shift = 0;

                    _state = TabState.APPEARED;
                }
                break;
            }
        }

        int i = 0;

        for(Button button : _buttons){
            // Size and place are recomputed each frame so zoom changes apply at once; x and y are
            // the grid cell and offset is the panel's bottom-left corner.
            button.x = (i % _cols) * 0.5f * _width * _camera.zoom;
            button.y = (i / _cols) * (_height / _rows) * _camera.zoom;

            button.width = _width * 0.5f * _camera.zoom;
            button.height = (_height / _rows) * _camera.zoom;

            // Offset x is the view's right edge minus the panel width plus _shift, pulled in by
            // 0.1 and by a tenth of safeInsets.y; y is the bottom of the 90% band.
            button.offset.set(_camera.position.x + _camera.zoom * (_screenWidth * 0.1f * 0.5f - 0.1f - _width + _shift - safeInsets.y * 0.1f), _camera.position.y - _camera.zoom * Game.HEIGHT * 0.1f * 0.45f);
            i++;
        }
    }

    @Override
    public void render(Batch batch) {
        // The panel is not drawn while the arena is paused.
        if(!_arena.isPaused()){
            super.render(batch);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        _click.dispose();
    }
}
