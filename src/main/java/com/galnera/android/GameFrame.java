/*
 * Runs one round-based play screen in which the player taps the single block whose colour differs
 * from the rest of a square grid before a countdown ends. show() loads the atlas and stage and
 * lays out the square play area, then builds the inner BlockGenerator, Score, GameTimer and Prop.
 * These share the outer stage, atlas and gameAreaObj, and they call into each other: a found block
 * bumps the score and refreshes the timer, and the timer pauses while the blocks are busy.
 * render() drives the stage, watches the back key and ticks the timer, which ends the game when it
 * runs out.
 */
package com.galnera.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import solomon.common.ScreenSet;

public class GameFrame implements Screen {

    Colorful game;

    /**
     * The back key counts only after it has been seen released on this screen, so a press still
     * held from the previous screen is ignored. isBackPressed then makes gameToStart fire at most
     * once.
     */
    boolean isBackReleased = false;
    boolean isBackPressed = false;
    Stage stage;
    Image background, gameArea;
    ScreenSet.Obj backgroundObj, gameAreaObj;
    TextureAtlas atlas;
    BlockGenerator block;
    Score score;
    GameTimer timer;
    /**
     * Set once the countdown runs out; nothing in this class resets it.
     */
    boolean isFailue;
    Prop prop;

    public GameFrame(Colorful game) {

        this.game = game;
    }

    /**
     * Depends on show() having built the stage and the timer, and on blocks, score and timer being
     * created there in that order.
     */
    @Override
    public void render(float delta) {

        stage.act();
        stage.draw();
        if (!isBackReleased && !Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            isBackReleased = true;
        }
        // This needs both flags: BACK must have been released and not yet acted on.
        if (isBackReleased && !isBackPressed && Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            isBackPressed = true;
            game.gameToStart();
        }
        // timer.update returns false only on the frame the countdown drops below zero; the latched
        // flag keeps the end branch below running afterwards.
        if (!isFailue && !timer.update(delta)) {
            isFailue = true;
        }
        if (isFailue) {
            game.playEndSound();
            game.gameToEnd();
        }

    }


    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void show() {

        // Opened first because the background, play area, blocks and prop button all take their
        // regions from this atlas.
        atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
        stage = new Stage();
        // Must come before the images and before GameTimer and Prop, which read gameAreaObj for
        // their own placement.
        calculatePosition();
        background = new Image(atlas.findRegion("background"));
        gameArea = new Image(atlas.findRegion("area"));
        backgroundObj.set(background);
        gameAreaObj.set(gameArea);
        stage.addActor(background);
        stage.addActor(gameArea);
        // Starts at level 0, which gives a 2x2 grid with a colour distance of 100.
        block = new BlockGenerator(0);
        score = new Score();
        score.addToStage(stage);
        timer = new GameTimer();
        prop = new Prop();
        prop.addToStage(stage);
        // The stage receives input, so block and prop taps reach their ClickListeners.
        Gdx.input.setInputProcessor(stage);
    }


    /**
     * The play area is a square one screen-width wide, at x 0, and centred vertically; the
     * background fills the screen.
     */
    public void calculatePosition() {

        backgroundObj = new ScreenSet.Obj();
        ScreenSet.setFullScreen(backgroundObj);
        gameAreaObj = new ScreenSet.Obj();
        gameAreaObj.width = ScreenSet.getScreenWidth();
        gameAreaObj.height = gameAreaObj.width;
        gameAreaObj.x = 0;
        ScreenSet.setCenterOfVertical(gameAreaObj);
    }


    @Override
    public void hide() {

    }


    @Override
    public void pause() {
        // Writes the high score while paused, and ScoreSave keeps it only if it is not lower than
        // the stored record.
        score.saveScore();
        game.stopMusic();
    }


    @Override
    public void resume() {
        game.resumeMusic();
    }


    /**
     * Score.dispose saves again, which is harmless. The stage and atlas are released last, after
     * every actor and font that uses them.
     */
    @Override
    public void dispose() {

        score.saveScore();
        background.clear();
        gameArea.clear();
        block.dispose();
        score.dispose();
        timer.dispose();
        prop.dispose();
        stage.dispose();
        atlas.dispose();
    }


    /**
     * Tracks the current run's count and the best count, shown as two labels along the top edge;
     * high grows with now during play.
     */
    public class Score {

        ScreenSet.Obj highObj, nowObj;
        int high, now;
        ScoreSave save;
        BitmapFont font;
        Label nowLab, highLab;

        public Score() {

            now = 0;
            // Positions come first because the font size is derived from nowObj's height.
            calculatePosition();
            save = new ScoreSave();
            high = save.getScore();
            FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parm = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Only these glyphs are generated, so any other character put into the labels would
            // not render.
            parm.characters = "得分纪录：0123456789";
            parm.flip = false;
            parm.size = nowObj.height / 2;
            FreeTypeFontGenerator.FreeTypeBitmapFontData d = freeType.generateData(parm);
            font = new BitmapFont(d, d.regions, false);
            freeType.dispose();
            nowLab = new Label("", new Label.LabelStyle(font, Color.WHITE));
            highLab = new Label("", new Label.LabelStyle(font, Color.WHITE));
            nowLab.setAlignment(Align.top | Align.left);
            highLab.setAlignment(Align.top | Align.left);
            nowObj.set(nowLab);
            highObj.set(highLab);
            setLabel();
        }

        /**
         * For a 1080x1920 screen, w = 270 and h = (int) 134.4 = 134. nowObj sits at the top-left
         * with y = 1786, and highObj uses the same size and y and goes to setRightTo with a gap
         * argument of 108.
         */
        public void calculatePosition() {

            int w = ScreenSet.getScreenWidth() / 4;
            int h = (int) (ScreenSet.getScreenHeight() * 0.07f);
            nowObj = new ScreenSet.Obj(w, h);
            nowObj.x = 0;
            nowObj.y = ScreenSet.getScreenHeight() - nowObj.height;
            highObj = new ScreenSet.Obj(w, h);
            ScreenSet.setRightTo(highObj, nowObj, (int) (ScreenSet.getScreenWidth() * 0.1f));
            highObj.y = nowObj.y;
        }


        /**
         * Called once per found block. For example, with high 5 and now 5, now becomes 6 and high
         * follows to 6.
         */
        public void update() {

            now++;
            if (now > high) high = now;
            setLabel();
        }


        public void setLabel() {

            nowLab.setText("得分：" + now);
            highLab.setText("纪录：" + high);
        }

        public void addToStage(Stage s) {

            s.addActor(highLab);
            s.addActor(nowLab);
        }

        /**
         * The best value is passed, and ScoreSave ignores it if it is below what is already
         * stored.
         */
        public void saveScore() {

            save.saveScore(high);
        }

        public void dispose() {

            saveScore();
            nowLab.clear();
            highLab.clear();
            font.dispose();
        }

    }


    /**
     * Counts down from startTime for each round and shows whole seconds, so a fresh round displays
     * 8 because (int) 8.5 is 8.
     */
    public class GameTimer {

        final float startTime;
        float time;
        ScreenSet.Obj obj;
        Label label;
        BitmapFont font;

        /**
         * Reads the outer gameAreaObj and stage, so it must be constructed after show() has set
         * both.
         */
        public GameTimer() {

            startTime = 8.5f;
            time = 0;
            obj = new ScreenSet.Obj(ScreenSet.getScreenWidth() / 4, (int) (ScreenSet.getScreenHeight() * 0.2f));
            ScreenSet.setCenterOfHorizonta(obj);
            // Placed directly above the play area, with a gap of 2% of screen height.
            ScreenSet.setUpTo(obj, gameAreaObj, (int) (ScreenSet.getScreenHeight() * 0.02f));

            FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parm = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parm.characters = "0123456789";
            parm.flip = false;
            parm.size = obj.height / 2;
            FreeTypeFontGenerator.FreeTypeBitmapFontData d = freeType.generateData(parm);
            font = new BitmapFont(d, d.regions, false);
            freeType.dispose();

            time = startTime;
            label = new Label(String.valueOf((int) time), new Label.LabelStyle(font, Color.WHITE));
            label.setAlignment(Align.center | Align.bottom);
            stage.addActor(label);
            obj.set(label);
        }


        /**
         * Time is frozen while the block generator is busy, which covers the grow-in and shrink
         * animations. Example: time 0.005 and delta 0.016 give -0.011, which is below -0.01, so
         * time is clamped to 0, the odd block's listener is removed so it can no longer be tapped,
         * and false is returned.
         */
        public boolean update(float delta) {

            if (block.isBusy()) return true;
            time -= delta;
            if (time < -0.01f) {
                time = 0;
                block.clearListener();
                return false;
            }
            // The int cast truncates toward zero, so the label reads 0 for the whole last second.
            label.setText(String.valueOf((int) time));
            return true;
        }


        public void dispose() {

            label.clear();
            font.dispose();
        }

        /**
         * Called from the block generator once the next grid has been created.
         */
        public void refresh() {

            time = startTime;
            label.setText(String.valueOf((int) time));
        }

    }


    /**
     * Hint button with a persisted count; one use makes the odd block blink.
     */
    public class Prop {

        Button prop;
        Label num;
        ScreenSet.Obj propObj, numObj;
        BitmapFont font;
        int findNum;
        PropSave save;

        public Prop() {

            calculatePosition();
            save = new PropSave();
            findNum = save.getFindNums();
            FreeTypeFontGenerator freeType = new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parm = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parm.characters = "x0123456789";
            parm.flip = false;
            parm.size = numObj.height / 2;
            FreeTypeFontGenerator.FreeTypeBitmapFontData d = freeType.generateData(parm);
            font = new BitmapFont(d, d.regions, false);
            freeType.dispose();

            prop = new Button(new TextureRegionDrawable(atlas.findRegion("find")), new TextureRegionDrawable(atlas.findRegion("find_clicked")));
            prop.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // canUseProp is true only after the current grid has finished growing in and
                    // the hint has not yet been used this round. The count is saved on every use.
                    if (findNum > 0 && block.canUseProp) {
                        save.saveFindNums(--findNum);
                        updateProp();
                        block.useProp();
                        game.playPropSound();
                    }
                }
            });

            num = new Label("", new Label.LabelStyle(font, Color.RED));
            propObj.set(prop);
            numObj.set(num);
            num.setAlignment(Align.center | Align.left);
            updateProp();
        }


        /**
         * The button is a square one-eighth of the screen width, with its right edge at the screen
         * centre, centred vertically in the strip below the play area. Example: width 1080 and
         * gameAreaObj.y 420 give size 135, x 405 and y (420-135)/2 = 142.
         */
        public void calculatePosition() {

            propObj = new ScreenSet.Obj();
            propObj.width = ScreenSet.getScreenWidth() / 8;
            propObj.height = propObj.width;
            propObj.x = ScreenSet.getScreenWidth() / 2 - propObj.width;
            propObj.y = (gameAreaObj.y - propObj.height) / 2;
            numObj = new ScreenSet.Obj();
            numObj.height = propObj.height;
            // The count label is twice the button's width and sits directly to its right.
            numObj.width = propObj.width * 2;
            numObj.y = propObj.y;
            ScreenSet.setRightTo(numObj, propObj, 0);
        }

        public void updateProp() {

            // 'x' is included in this font's character set for this prefix.
            num.setText("x" + String.valueOf(findNum));
        }

        public void addToStage(Stage s) {

            s.addActor(prop);
            s.addActor(num);
        }

        public void dispose() {

            prop.clear();
            num.clear();
            font.dispose();
        }

    }


    /**
     * Holds one round's grid. level sets both the grid size and how close the odd colour is to the
     * rest. busy and canUseProp gate the timer and the hint between animations.
     */
    public class BlockGenerator {

        int level, blockNums, edgeSize, blockSize, diffRow, diffColum;
        /**
         * The grid grows by one row and column every numsGate levels, from minNums up to maxNums.
         * The colour distance falls by colorSpeed per level, from maxColorDistance down to
         * minColorDistance.
         */
        final int minNums = 2, maxNums = 10, minColorDistance = 60, maxColorDistance = 100, colorSpeed = 1, numsGate = 5, colorGate = 1;
        Image[][] block;
        ScreenSet.Obj[][] blockObj;
        Color sameColor, diffColor;
        boolean busy, canUseProp;

        public BlockGenerator(int level) {

            busy = true;
            canUseProp = false;
            this.level = level;
            createNew();
        }

        /**
         * Each cell takes blockSize plus edgeSize on both sides. Example: width 1080 and 3 blocks
         * give edgeSize 10, distance (1080-60)/3 = 340, and column 1 at x = 20+340+10 = 370. Rows
         * step upward from gameAreaObj.y in the same way.
         */
        public void calculatePosition() {

            edgeSize = (int) (ScreenSet.getScreenWidth() * 0.01f);
            edgeSize = edgeSize >= 2 ? edgeSize : 2;
            float distance = (float) (ScreenSet.getScreenWidth() - edgeSize * blockNums * 2) / blockNums;
            blockSize = (int) distance;
            blockObj = new ScreenSet.Obj[blockNums][blockNums];
            for (int i = 0; i < blockNums; i++) {
                for (int j = 0; j < blockNums; j++) {
                    blockObj[i][j] = new ScreenSet.Obj(blockSize, blockSize);
                    blockObj[i][j].x = (int) (edgeSize * 2 * j + distance * j + edgeSize);
                    blockObj[i][j].y = (int) (gameAreaObj.y + edgeSize * 2 * i + distance * i + edgeSize);
                }
            }
        }

        /**
         * Example: level 12 gives 12/5+2 = 4, so a 4x4 grid, and distance 100-12 = 88. From level
         * 40 on, both hit their caps of 10 and 60.
         */
        public void calculateLevel() {

            blockNums = level / numsGate + minNums;
            blockNums = blockNums <= maxNums ? blockNums : maxNums;
            // Channels are drawn from 0 to 199.
            int r = (int) (Math.random() * 200);
            int g = (int) (Math.random() * 200);
            int b = (int) (Math.random() * 200);
            int flag = (int) (Math.random() * 3);
            int colorDistance = maxColorDistance - level * colorSpeed;
            colorDistance = colorDistance >= minColorDistance ? colorDistance : minColorDistance;
            // Color.toIntBits packs its arguments in reverse byte order, so passing (255, b, g, r)
            // yields an RGBA8888 int that new Color(int) reads as red r, green g, blue b, fully
            // opaque.
            sameColor = new Color(Color.toIntBits(255, b, g, r));
            // Only one randomly chosen channel is shifted by colorDistance.
            if (flag == 0) r = setDiffColor(r, colorDistance);
            else if (flag == 1) b = setDiffColor(b, colorDistance);
            else g = setDiffColor(g, colorDistance);
            diffColor = new Color(Color.toIntBits(255, b, g, r));
            diffRow = (int) (Math.random() * blockNums);
            diffColum = (int) (Math.random() * blockNums);
        }


        /**
         * It moves down when the result stays above 0 and up otherwise. Example: distance 88 maps
         * 150 to 62 and 40 to 128.
         */
        public int setDiffColor(int channel, int distance) {

            if (channel - distance > 0) {
                return channel - distance;
            } else if (channel + distance <= 255) {
                return channel + distance;
            }
            return 255;
        }


        /**
         * Blocks need blockObj from calculatePosition and the colours and odd cell from
         * calculateLevel.
         */
        public void createBlocks() {

            block = new Image[blockNums][blockNums];

            for (int i = 0; i < blockNums; i++) {
                for (int j = 0; j < blockNums; j++) {
                    block[i][j] = new Image(atlas.findRegion("block"));
                    if (i == diffRow && j == diffColum) block[i][j].setColor(diffColor);
                    else block[i][j].setColor(sameColor);
                    // The origin is the centre, so the scale actions grow and shrink each block in
                    // place. Blocks start at scale 0 and stay invisible until addStartAction runs.
                    block[i][j].setOrigin(blockSize / 2, blockSize / 2);
                    block[i][j].setScale(0, 0);
                    blockObj[i][j].set(block[i][j]);
                    stage.addActor(block[i][j]);
                }
            }
        }

        /**
         * Every block grows in over 0.5 s. Only the odd block's sequence then attaches the tap
         * listener and clears busy, so the timer resumes and the hint becomes usable only once the
         * grid is fully shown.
         */
        public void addStartAction() {

            for (int i = 0; i < blockNums; i++) {
                for (int j = 0; j < blockNums; j++) {
                    // A fresh action is made per block, since an action runs on one actor at a
                    // time.
                    final ScaleToAction grow = Actions.scaleTo(1.0f, 1.0f, 0.5f);
                    if (i == diffRow && j == diffColum) {
                        RunnableAction r = Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                block[diffRow][diffColum].addListener(new ClickListener() {
                                    @Override
                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        // Plays the sound on press; clicked below fires only on
                                        // release over the block.
                                        game.playFindSound();
                                        return super.touchDown(event, x, y, pointer, button);
                                    }

                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        super.clicked(event, x, y);
                                        // Freezing the timer and disabling the hint here covers
                                        // the shrink animation.
                                        busy = true;
                                        canUseProp = false;
                                        // The find counts once: a second tap while it shrinks scores nothing.
                                        clearListener();
                                        for (int i = 0; i < blockNums; i++) {
                                            for (int j = 0; j < blockNums; j++) {
                                                ScaleToAction shrink = Actions.scaleTo(0f, 0f, 0.5f);
                                                if (i == diffRow && j == diffColum) {
                                                    RunnableAction r = Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Runs after the odd block's shrink ends: the next
                                                            // level's grid replaces this one, and the timer
                                                            // restarts.
                                                            level++;
                                                            dispose();
                                                            createNew();
                                                            timer.refresh();
                                                        }
                                                    });
                                                    SequenceAction s = Actions.sequence(shrink, r);
                                                    block[i][j].addAction(s);
                                                } else
                                                    block[i][j].addAction(shrink);
                                            }
                                        }
                                        // The score is counted at the tap, without waiting for the
                                        // animation.
                                        score.update();
                                    }
                                });
                                busy = false;
                                canUseProp = true;
                            }
                        });
                        SequenceAction s = Actions.sequence(grow, r);
                        block[i][j].addAction(s);
                    } else {
                        block[i][j].addAction(grow);
                    }
                }
            }
        }

        /**
         * Used both on timeout and on a successful tap.
         */
        public void clearListener() {

            if (block[diffRow][diffColum] != null)
                block[diffRow][diffColum].clearListeners();
        }


        /**
         * Blinks the odd block three times, dimming to 30% alpha and back, one second per blink.
         * canUseProp stays false until the next grid finishes growing in.
         */
        public void useProp() {

            canUseProp = false;
            AlphaAction fadeOut = Actions.alpha(0.3f, 0.5f);
            AlphaAction fadeIn = Actions.alpha(1f, 0.5f);
            SequenceAction blink = Actions.sequence(fadeOut, fadeIn);
            RepeatAction blinks = Actions.repeat(3, blink);
            if (block[diffRow][diffColum] != null) block[diffRow][diffColum].addAction(blinks);
        }


        /**
         * Each block's actions and listeners are cleared and it is removed from the stage before
         * its reference is dropped.
         */
        public void dispose() {

            if (block != null) {
                for (int i = 0; i < blockNums; i++) {
                    for (int j = 0; j < blockNums; j++) {
                        if (block[i][j] != null) {
                            block[i][j].clear();
                            block[i][j].remove();
                            block[i][j] = null;
                        }
                    }
                }
                block = null;
            }
        }

        /**
         * The order matters: the level sets blockNums, positions need blockNums, blocks need
         * positions, and actions need blocks.
         */
        public void createNew() {

            calculateLevel();
            calculatePosition();
            createBlocks();
            addStartAction();
        }

        public boolean isBusy() {
            return busy;
        }

    }

}
