/*
 * Runs the game's whole front end on one full-screen canvas as a state machine driven by the
 * integer field state. paint draws the screen for the current state, and keyPressed moves between
 * states. Startup runs from a timed loading bar (111) to a sound prompt (113) and a splash (99),
 * then to the main menu. From the main menu, a race goes through level choice (21), car choice
 * (203) and a race loading bar (20), which builds a Game and hands painting and keys to it while
 * playing is true. showResult brings the player back through game over (14) and a scorecard (15).
 * Images are loaded by run and loadMenuImage. They are partly freed before a race and reloaded
 * afterwards.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Every screen is laid out from screenWidth and screenHeight. The constructor stores itself in the
 * static instance so other code can reach the canvas.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Top five scores for the top-score screen (state 22), which prints a zero entry as a row of
     * dashes.
     */
    public int[] scores = new int[5];
    private Image arrowLeftImage;
    private Image arrowRightImage;
    private Image buttonImage;
    public Image menuImage;
    private Image gameOverImage;
    private Image overlayImage;
    /**
     * Frames drawn on a scrolling-text screen; drawScroll shifts its lines when this is a multiple
     * of the line spacing, so callers zero it before entering such a screen.
     */
    private int frameCounter;
    /**
     * Time at which the previous paint began, used to hold frames at least 40 ms apart.
     */
    private long lastPaint;
    private boolean ready;
    private Game game;
    /**
     * Current screen. Values 0 to 6 are the main menu, and the value itself is the highlighted
     * item, so moving the highlight changes state directly.
     */
    public int state;
    /**
     * Counts paints and wraps to 0 after 2000; the startup loading bar advances when it is a
     * multiple of 10.
     */
    private int tick;
    /**
     * Steps of whichever loading bar is showing; states 111 and 20 both use it, and each path
     * leaving them sets it back to 0.
     */
    private int progress;
    /**
     * Position in the scroll text of the next line to feed in; it wraps as described in
     * drawScroll.
     */
    private int textIndex;
    /**
     * Highlighted row of the pause menu, 0 to 3; reset to 0 after every choice.
     */
    private int menuIndex;
    public int level;
    public int carIndex;
    /**
     * Direction of the car carousel slide: -1, 0 or +1. While it is nonzero, further left and
     * right presses and FIRE on the car screen are ignored.
     */
    private int slideDirection;
    public boolean playing;
    /**
     * Horizontal pixel offset of the sliding cars; it grows by 5 per frame in the slide direction.
     */
    private int slideOffset;
    private int centerY;
    private int centerX;
    /**
     * Both size fields start at 128 by 160, which gives a centre of 64, 80.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Set by the constructor; loadMenuImage and paint read the size through it.
     */
    public static GameCanvas instance = null;
    private GMIDlet midlet;
    private String[] textLines;
    private Image[] levelImages;
    private Image[] carImages;
    /**
     * Player's sound choice, set on the sound prompt and by the Sound menu item; it decides
     * whether music starts when a race starts, resumes or ends.
     */
    private boolean soundOn;
    /**
     * True while a race is paused, either by opening the pause menu or by the canvas being hidden;
     * resuming or stopping the race clears it.
     */
    public boolean pendingResume;
    /**
     * Top of the first menu row. Rows are 15 px apart, so main-menu item 3 sits at 28 + 45 = 73.
     */
    private static int menuTop = 28;
    /**
     * Records that hideNotify stopped the music, so showNotify restarts only what it stopped.
     */
    private boolean mediaPaused;
    /**
     * Result texts shown on the scorecard; showResult replaces these starting values.
     */
    private String raceTimeText;
    private String rankText;
    String scoreText;



/**
 * Only fields are set here; images are loaded later by loadMenuImage and run.
 */
public GameCanvas(GMIDlet midlet) {
        this.raceTimeText = "12.2";
        this.rankText = "32";
        this.scoreText = "323";
        ready = false;
        this.game = null;
        this.state = 10;
        this.tick = 0;
        this.progress = 0;
        this.textIndex = 0;
        this.menuIndex = 0;
        this.level = 0;
        this.carIndex = 0;
        this.slideDirection = 0;
        this.playing = false;
        this.slideOffset = 0;
        this.midlet = null;
        // Full-screen mode is requested before anything is painted, so the soft-key area is part
        // of the canvas.
        super.setFullScreenMode(true);
        this.textLines = new String[]{"", "", "", "", "", ""};
        this.levelImages = null;
        this.carImages = null;
        this.soundOn = true;
        this.pendingResume = false;
        this.mediaPaused = false;
        this.midlet = midlet;
        Display.getDisplay(midlet);
        // The canvas opens on the startup loading screen.
        this.state = 111;
        instance = this;
        // Layout works on this fixed size, because getWidth and getHeight below return these
        // fields.
        this.screenWidth = 128;
        this.screenHeight = 160;
    }



/**
 * If the menu image cannot be loaded, the failure is swallowed and menuImage keeps its previous
 * value.
 */
public final void loadMenuImage() {
        try {
            this.menuImage = Image.createImage("/menu.png");
        } catch (Exception e) {
        }
        // getHeight and getWidth are overridden below to return these same fields, so reading them
        // through instance yields the stored size.
        this.screenHeight = instance.getHeight();
        this.screenWidth = instance.getWidth();

        // Halving by shift: a width of 128 gives a centre x of 64.
        this.centerY = this.screenHeight >> 1;
        this.centerX = this.screenWidth >> 1;
    }




/**
 * Loads the arrows, the highlight button, three level pictures and five car pictures. An
 * IOException stops loading at the failing file, and later entries keep their previous value.
 */
public final void run() {
        try {
            this.arrowLeftImage = Image.createImage("/arrL.png");
            this.arrowRightImage = Image.createImage("/arrR.png");
            this.buttonImage = Image.createImage("/btn0.png");
            Image.createImage("/btn1.png");
            Image.createImage("/pointer.png");
            this.levelImages = new Image[3];
            for (int i = 0; i < 3; i++) {
                // Level i uses file number i + 1, so level 0 shows /l1.png; the car loop below
                // follows the same numbering.
                this.levelImages[i] = Image.createImage("/l" + (i + 1) + ".png");
            }
            this.carImages = new Image[5];
            for (int i = 0; i < 5; i++) {
                this.carImages[i] = Image.createImage("/car" + (i + 1) + ".png");
            }
        } catch (IOException ex) {
            System.out.println("Unable to locate or read the png file" + ex);
        }
    }



public final void paint(Graphics graphics) {
        // The screens move one step a frame: a frame lasts at least 40 ms, however fast the host
        // repaints.
        try {
            // If the previous paint began 15 ms ago, this sleeps 25 ms. If more than 40 ms have
            // passed, max clamps the wait to 0 instead of a negative sleep.
            Thread.sleep(Math.max(0, this.lastPaint + 40 - System.currentTimeMillis()));
        } catch (InterruptedException ex) {
        }
        this.lastPaint = System.currentTimeMillis();
        // Wraps the tick after 2000 so modulo tests stay cheap and the counter cannot overflow.
        if (this.tick < 2000) {
            this.tick++;
        } else {
            this.tick = 0;
        }
        // The size and centre are refreshed every frame, before any state draws.
        this.screenHeight = instance.getHeight();
        this.screenWidth = instance.getWidth();
        this.centerY = this.screenHeight >> 1;
        this.centerX = this.screenWidth >> 1;
        switch (this.state) {
            // During a race, the Game's scene draws the whole frame. With no game, or when not
            // playing, break leaves the frame untouched.
            case 10:
                if (this.game != null && this.playing) {
                    this.game.scene.paint(graphics);
                    return;
                }
                break;

            // Main menu: the highlighted item gets the button image and text mode 2; the others
            // use mode 1. Item i's text is drawn at menuTop + 15i + 3.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:

                System.out.println("--------------menu---------------");
                System.out.println("--------------frameInt----------" + this.state);
                clearScreen(graphics);
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);

                for (int i = 0; i < UiStrings.mainMenuItems.length; i++) {
                    // The Sound item's label is rewritten from soundOn only while that item is
                    // highlighted.
                    if (this.state == 2) {
                        if (this.soundOn) {
                            UiStrings.mainMenuItems[2] = "Sound On";
                        } else {
                            UiStrings.mainMenuItems[2] = "Sound Off";
                        }
                    }
                    if (this.state == i) {
                        graphics.drawImage(this.buttonImage, this.centerX, menuTop + i * 15, Graphics.TOP | Graphics.HCENTER);
                        drawText(2, graphics, UiStrings.mainMenuItems[i], this.centerX, menuTop + i * 15 + 3, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawText(1, graphics, UiStrings.mainMenuItems[i], this.centerX, menuTop + i * 15 + 3, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                return;
            default:
                return;
            // Splash screen. overlayImage is shared by states 99, 111 and 113; each transition
            // nulls it so the next screen lazily loads its own picture. A load failure leaves the
            // screen cleared.
            case 99:
                clearScreen(graphics);
                try {
                    if (this.overlayImage == null) {
                        this.overlayImage = Image.createImage("/splash.png");
                    }
                    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                    graphics.drawImage(this.overlayImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                    return;
                } catch (Exception ex) {
                    return;
                }
            // Startup loading screen. progress rises once every 10 ticks and fills 5 px per step
            // inside a 106 px frame. After about 210 paints, at least 8.4 s at 40 ms each,
            // progress reaches 21 and the sound prompt takes over.
            case 111:
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                try {
                    if (this.overlayImage == null) {
                        this.overlayImage = Image.createImage("/loading.png");
                    }
                    graphics.drawImage(this.overlayImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception ex) {
                }
                if (this.tick % 10 == 0) {
                    this.progress++;
                }
                if (this.progress <= 20) {
                    graphics.setColor(0);
                    graphics.drawRect(this.centerX - 54, this.centerY + 60, 106, 8);
                    graphics.setColor(0xFF0000);
                    graphics.fillRect(this.centerX - 53, this.centerY + 61, this.progress * 5, 7);
                } else {
                    this.state = 113;
                    this.overlayImage = null;
                }
                // The repaint request keeps this screen animating without any key press.
                repaint();
                return;
            // Sound prompt. It does not request a repaint, so it waits for '*' or '#' in
            // keyPressed.
            case 113:
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                try {
                    if (this.overlayImage == null) {
                        this.overlayImage = Image.createImage("/sound.png");
                    }
                    graphics.drawImage(this.overlayImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception ex) {
                }
                graphics.setColor(0);
                graphics.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);
                drawText(1, graphics, "Yes(*)", 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                drawText(1, graphics, "No(#)", this.screenWidth - 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            // Pause menu, drawn 18 px below the main-menu rows and highlighted by menuIndex
            // instead of state.
            case 116:
                clearScreen(graphics);
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                for (int i = 0; i < UiStrings.pauseMenuItems.length; i++) {
                    if (this.menuIndex == i) {
                        graphics.drawImage(this.buttonImage, this.centerX, menuTop + 18 + i * 15, Graphics.TOP | Graphics.HCENTER);
                        drawText(2, graphics, UiStrings.pauseMenuItems[i], this.centerX, menuTop + 18 + i * 15 + 3, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawText(1, graphics, UiStrings.pauseMenuItems[i], this.centerX, menuTop + 18 + i * 15 + 3, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                return;
            // Game-over screen. The image is loaded on first use; the FIRE handler nulls it so the
            // memory is freed when moving on.
            case 14:

                System.out.println("------------------gameover----------------");
                if (this.gameOverImage == null) {
                    try {
                        this.gameOverImage = Image.createImage("/gameover.png");
                    } catch (Exception ex) {
                    }
                }
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                graphics.drawImage(this.gameOverImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                graphics.setColor(0);
                graphics.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);
                GMIDlet.font.drawString(graphics, "Press 5 or joystick", this.centerX, this.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
                return;
            // Scorecard: a grey panel with labels at x 30 and values at x 110. The rows start at
            // menuTop + 56 = 84 and are 20 px apart, holding the texts stored by showResult.
            case 15:
                System.out.println("------------Constants.GAMESAMARY-----------------");
                clearScreen(graphics);
                int top = menuTop + 36;
                graphics.drawImage(this.menuImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                drawText(1, graphics, UiStrings.scorecardTitle, this.screenWidth / 2 - 45, top, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(72, 72, 72);
                graphics.fillRect(20, top + 20, 110, 62);
                drawText(1, graphics, UiStrings.raceTimeLabel, 30, top + 20, Graphics.TOP | Graphics.LEFT);
                drawText(1, graphics, raceTimeText, 110, top + 20, Graphics.TOP | Graphics.LEFT);
                drawText(1, graphics, UiStrings.rankLabel, 30, top + 40, Graphics.TOP | Graphics.LEFT);
                drawText(1, graphics, rankText, 110, top + 40, Graphics.TOP | Graphics.LEFT);
                drawText(1, graphics, UiStrings.scoreLabel, 30, top + 60, Graphics.TOP | Graphics.LEFT);
                drawText(1, graphics, scoreText, 110, top + 60, Graphics.TOP | Graphics.LEFT);

                GMIDlet.font.drawString(graphics, "Press 5 or joystick", this.centerX, this.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
                repaint();
                return;
            // Race loading bar. On a 128 by 160 screen, barW is 64 and barTotalH is 86. The bar is
            // drawn at y 76 + 43 + 10 = 129, and progress 5 fills 53 * 5 / 10 = 26 px.
            case 20:
                int barW = this.screenWidth / 2;
                int barH = 8;
                int barX = (this.screenWidth - barW) / 2;
                int barTotalH = (this.screenHeight << 1) / 3 - 20;
                int barY = this.screenHeight * 3 / 5 - 20;
                if (this.progress < 11) {
                    graphics.setColor(0);
                    graphics.drawRect(barX + 5, barY + barTotalH / 2 + 10, barW - 10, barH);
                    graphics.setColor(0xFF0000);
                    graphics.fillRect(barX + 6, barY + barTotalH / 2 + 1 + 10, (barW - 11) * this.progress / 10, barH - 1);
                    // Halfway through, the menu and level images are freed and the Game is built,
                    // so their memory is released before the race needs its own.
                    if (this.progress == 6) {
                        unloadImages();
                        if (this.game == null) {
                            this.game = new Game(this.midlet, this);
                        }
                    }
                    this.progress++;
                    repaint();
                } else {
                    // The null check covers a game already built at step 6, so only one Game is
                    // created per race.
                    if (this.game == null) {
                        this.game = new Game(this.midlet, this);
                    }
                    this.game.start();
                    if (!this.soundOn) {
                        GMIDlet.stopMusic();
                    } else {
                        GMIDlet.playMusic();
                    }
                    // From the next frame on, state 10 hands painting to the game scene; progress
                    // is cleared for the next loading bar.
                    this.state = 10;
                    this.progress = 0;
                    repaint();
                }
                return;
            // Level choice: level 0 and 1 name their difficulty, and any other value shows
            // DIFFICULT. The arrows sit at x 10 and at width - 30, centred on the level picture.
            case 21:
                clearScreen(graphics);
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                GMIDlet.font.drawString(graphics, UiStrings.raceStartPrompt[0], 20, menuTop, Graphics.TOP | Graphics.LEFT);
                GMIDlet.font.drawString(graphics, UiStrings.raceStartPrompt[1], 20, menuTop + 14, Graphics.TOP | Graphics.LEFT);

                if (this.level == 0) {
                    GMIDlet.font.drawString(graphics, "LEVEL: EASY", this.centerX, this.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
                } else if (this.level == 1) {
                    GMIDlet.font.drawString(graphics, "LEVEL: MEDIUM", this.centerX, this.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
                } else {
                    GMIDlet.font.drawString(graphics, "LEVEL: DIFFICULT", this.centerX, this.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
                }

                graphics.drawImage(this.arrowLeftImage, 10, menuTop + 30 + this.levelImages[this.level].getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                graphics.drawImage(this.arrowRightImage, getWidth() - 10 - 20, menuTop + 30 + this.levelImages[this.level].getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                graphics.drawImage(this.levelImages[this.level], this.centerX, menuTop + 30, Graphics.TOP | Graphics.HCENTER);
                GMIDlet.font.drawString(graphics, "Press 5 or joystick", this.centerX, this.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                return;
            // Top-score table of five rows 14 px apart, inside a green frame with a rule under the
            // title.
            case 22:
                System.out.println("------------------Constants.SCOREFRAME------------------------");
                clearScreen(graphics);
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                graphics.setColor(0x00CC66);
                graphics.drawRect(this.centerX - 33, menuTop + 8, 66, 100);
                graphics.fillRect(this.centerX - 33, menuTop + 26, 66, 1);

                GMIDlet.font.drawString(graphics, "TOP SCORE", this.screenWidth / 2, menuTop + 10, Graphics.TOP | Graphics.HCENTER);
                for (int i = 0; i < 5; i++) {
                    String scoreValue;
                    if (this.scores[i] == 0) {
                        scoreValue = "-----";
                    } else {
                        scoreValue = String.valueOf(this.scores[i]);
                    }
                    GMIDlet.font.drawString(graphics, scoreValue, this.screenWidth / 2, menuTop + 29 + i * 14, Graphics.TOP | Graphics.HCENTER);
                }
                GMIDlet.font.drawString(graphics, "BACK(*)", 5, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                repaint();
                return;
            // Help screen: the instruction text scrolls through drawScroll, and frameCounter
            // advances once per frame.
            case 23:
                System.out.println("---------------Constants.HELPFRAME------------------------");
                clearScreen(graphics);
                this.frameCounter++;
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                drawScroll(graphics, UiStrings.instructionsText, menuTop + 36, 15);
                GMIDlet.font.drawString(graphics, UiStrings.backLabel, 5, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                repaint();
                return;
            // Exit screen state draws nothing here; FIRE quits from it and '#' returns to the
            // menu.
            case 25:
                System.out.println("------------Constants.EXITFRAME------------------");
                return;
            // Score-submit prompt, shown after the scorecard. The menu image is reloaded if it was
            // freed. "No" is drawn on the left to match '*', and "Yes" on the right to match '#'.
            case 200:
                clearScreen(graphics);
                try {
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.png");
                    }
                } catch (Exception ex) {
                }
                graphics.drawImage(this.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawScroll(graphics, UiStrings.submitScoreText, menuTop + 18, 15);
                this.frameCounter++;
                GMIDlet.font.drawString(graphics, UiStrings.noLabel, 22, this.screenHeight - 20, Graphics.BOTTOM | Graphics.LEFT);
                GMIDlet.font.drawString(graphics, UiStrings.yesLabel, this.screenWidth - 22, this.screenHeight - 20, Graphics.BOTTOM | Graphics.RIGHT);
                repaint();
                return;
            // About screen: scrolling about text over the menu image, advanced each frame like the
            // help screen.
            case 201:
                try {
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.png");
                    }
                } catch (Exception ex) {
                }
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                drawScroll(graphics, UiStrings.aboutText, menuTop + 36, 15);
                this.frameCounter++;
                GMIDlet.font.drawString(graphics, UiStrings.backLabel, 5, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                repaint();
                return;
            // Scorecard note screen. It ends with break, not repaint, so it is redrawn only when
            // something else asks.
            case 202:
                try {
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.png");
                    }
                } catch (Exception ex) {
                }
                graphics.drawImage(this.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                for (int i = 0; i < UiStrings.scorecardNote.length; i++) {
                    GMIDlet.font.drawString(graphics, UiStrings.scorecardNote[i], this.centerX, menuTop + 18 + 18 + i * 22, Graphics.VCENTER | Graphics.HCENTER);
                }
                GMIDlet.font.drawString(graphics, UiStrings.continueLabel, 5, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                GMIDlet.font.drawString(graphics, UiStrings.backLabel, this.screenWidth - 5, this.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);

                break;
            // Car choice. When idle, it shows carImages[carIndex] centred. Vertical placement uses
            // the current level picture's height, so levelImages must be loaded on this screen.
            case 203:
                System.out.println("Constants.GAMESTATE");
                clearScreen(graphics);
                graphics.drawImage(this.menuImage, this.centerX, this.centerY, Graphics.VCENTER | Graphics.HCENTER);
                GMIDlet.font.drawString(graphics, UiStrings.carNames[this.carIndex], this.centerX, menuTop + 18, Graphics.TOP | Graphics.HCENTER);

                graphics.drawImage(this.arrowLeftImage, 10, menuTop + 36 + this.levelImages[this.level].getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                graphics.drawImage(this.arrowRightImage, getWidth() - 10 - 20, menuTop + 36 + this.levelImages[this.level].getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                // While sliding, two cars are drawn 150 px apart inside a clip that leaves 30 px
                // margins beside the arrows. For +1 the next car enters at centerX - 150 +
                // slideOffset.
                if (this.slideDirection != 0) {
                    // slide the car carousel towards the neighbouring car
                    graphics.setClip(30, menuTop + 36, getWidth() - 60, 150);
                    for (int i = 0; i < Math.abs(this.slideDirection) + 1; i++) {
                        System.out.println("X" + i + "=" + (this.centerX + 150 * this.slideDirection + this.slideOffset));
                        graphics.drawImage(this.carImages[(this.carIndex + i * this.slideDirection + 5) % 5], this.centerX - 150 * this.slideDirection * i + this.slideOffset, menuTop + 36 + this.levelImages[this.level].getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    // The check comes before the step, so the slide ends when the offset reaches
                    // 155, after 31 steps. The index then wraps through + 5: from car 4 going +1
                    // gives (4 + 1 + 5) % 5 = 0, and from car 0 going -1 gives 4.
                    if (Math.abs(this.slideOffset) > 150) {
                        this.slideOffset = 0;
                        this.carIndex = (this.carIndex + this.slideDirection + 5) % 5;
                        this.slideDirection = 0;
                    } else {
                        this.slideOffset += 5 * this.slideDirection;
                    }
                } else {
                    graphics.drawImage(this.carImages[this.carIndex], this.centerX, menuTop + 36 + this.levelImages[this.level].getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                GMIDlet.font.drawString(graphics, "Press 5 or joystick", this.centerX, this.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
                repaint();
                return;
        }
    }


/**
 * Keys are checked in a fixed order: the sound prompt and splash first, then race keys, then up,
 * left, right, down, FIRE and the two soft-key groups. Each group returns, so one press takes at
 * most one of the later branches.
 */
protected final void keyPressed(int keyCode) {

        // The sound prompt stores the choice, starts music only for yes, and moves to the splash
        // with progress and the overlay cleared.
        if (this.state == 113) {
            // '*' and '#' match the "Yes(*)" and "No(#)" labels drawn for this screen.
            if (keyCode == 21 || keyCode == -21 || keyCode == -6 || keyCode == Canvas.KEY_STAR) {
                this.state = 99;
                progress =0;
                overlayImage = null;
                this.soundOn = true;

                GMIDlet.playMusic();
                repaint();
            } else if (keyCode == 22 || keyCode == -22 || keyCode == -7 || keyCode == Canvas.KEY_POUND) {
                this.state = 99;
                progress =0;
                this.soundOn = false;
                UiStrings.mainMenuItems[2] ="Sound Off" ;
                overlayImage = null;
                repaint();
            }

        }else if (this.state == 99) {
            System.out.println("------------------press--------------");
            overlayImage = null;
            this.state = 0;
            System.gc();
            repaint();
            return;
        }

        // During a race, every key press goes to the Game and none of the menu handling below
        // runs.
        if (this.playing && this.game != null) {
            this.game.keyPressed(keyCode);
            return;
        }


        // Up steps the main-menu highlight back and wraps from the first item to the last. In the
        // pause menu, it wraps menuIndex from 0 to 3.
        if (keyCode == Canvas.KEY_NUM2 || getGameAction(keyCode) == Canvas.UP) {
            if (!this.playing) {
                if (this.state == 23) {
                    repaint();
                } else if (this.state >= 0 && this.state <= UiStrings.mainMenuItems.length - 1) {
                    if (this.menuIndex != -1) {
                        this.state--;
                    }
                    if (this.state == -1) {
                        this.state = UiStrings.mainMenuItems.length - 1;
                    }
                } else if (this.state == 116 && this.menuIndex >= 0 && this.menuIndex <= 3) {
                    if (this.menuIndex != -1) {
                        this.menuIndex--;
                    }
                    if (this.menuIndex == -1) {
                        this.menuIndex = 3;
                    }
                }
            }
            repaint();
            return;
        }


        // Left wraps the main menu from 0 to 6 and the level from 0 to 2. On the car screen, it
        // starts a -1 slide only if none is running.
        if (keyCode == Canvas.KEY_NUM4 || getGameAction(keyCode) == Canvas.LEFT) {
            if (!this.playing) {
                if (this.state >= 0 && this.state <= 6) {
                    if (this.state != -1) {
                        this.state--;
                    }
                    if (this.state == -1) {
                        this.state = 6;
                    }
                } else if (this.state == 21) {
                    if (this.level != -1) {
                        this.level--;
                    }
                    if (this.level == -1) {
                        this.level = 2;
                    }
                } else if (this.state == 203 && this.slideDirection == 0) {
                    this.slideDirection--;
                }
            }
            repaint();
            return;
        }


        // Right and down both advance the main-menu highlight and wrap to 0 past the last item.
        // Right also cycles the level 2 to 0 and starts a +1 car slide when idle.
        if (keyCode == Canvas.KEY_NUM6 || getGameAction(keyCode) == Canvas.RIGHT) {
            if (!this.playing) {
                if (this.state >= 0 && this.state <= UiStrings.mainMenuItems.length - 1) {
                    if (this.state != UiStrings.mainMenuItems.length) {
                        this.state++;
                    }
                    if (this.state == UiStrings.mainMenuItems.length) {
                        this.state = 0;
                    }
                } else if (this.state == 21) {
                    if (this.level != 3) {
                        this.level++;
                    }
                    if (this.level == 3) {
                        this.level = 0;
                    }
                } else if (this.state == 203 && this.slideDirection == 0) {
                    this.slideDirection++;
                }
            }
            repaint();
            return;
        }
        if (keyCode == Canvas.KEY_NUM8 || getGameAction(keyCode) == DOWN) {
            if (!this.playing) {
                if (this.state >= 0 && this.state <= UiStrings.mainMenuItems.length - 1) {
                    if (this.state != UiStrings.mainMenuItems.length) {
                        this.state++;
                    }
                    if (this.state == UiStrings.mainMenuItems.length) {
                        this.state = 0;
                    }
                } else if (this.state == 116 && this.menuIndex >= 0 && this.menuIndex <= 3) {
                    if (this.menuIndex != -4) {
                        this.menuIndex++;
                    }
                    if (this.menuIndex == 4) {
                        this.menuIndex = 0;
                    }
                }
            }
            repaint();
            return;
        }
        // FIRE opens the highlighted main-menu item or confirms the current screen. Screens that
        // scroll text get their buffers and counters reset before entry.
        if (keyCode == Canvas.KEY_NUM5 || getGameAction(keyCode) == Canvas.FIRE) {

            if (state == 0) {
                this.state = 21;
                repaint();
            } else if (state == 203) {
                // FIRE on the car screen is ignored mid-slide, so the race loads with a settled
                // carIndex.
                if (this.slideDirection == 0) {
                    this.state = 20;
                    repaint();
                }
            } else if (this.state == 1) {
                this.textLines = new String[]{"", "", "", "", "", ""};
                this.textIndex = 0;
                this.frameCounter = 0;
                this.state = 23;
                repaint();

            } else if (this.state == 2) {
                if (this.soundOn) {
                    this.soundOn = false;
                    GMIDlet.stopMusic();
                } else {
                    this.soundOn = true;
                    GMIDlet.playMusic();

                }
                repaint();
            } else if (state == 3) {
                this.state = 22;
                repaint();
            } else if (state == 4) {
                this.state = 202;
                repaint();
            } else if (state == 5) {
                this.textLines = new String[]{"", "", "", "", "", ""};
                this.textIndex = 0;
                this.frameCounter = 0;
                this.state = 201;
                repaint();

            } else if (state == 6) {
                this.midlet.destroyApp(true);
                this.midlet.notifyDestroyed();
            } else if (this.state == 116) {
                if (this.menuIndex == 0) {
                    // The menu and level images loaded for the pause menu are freed again before
                    // play resumes.
                    unloadImages();
                    if (this.soundOn) {
                        GMIDlet.playMusic();
                    }
                    this.pendingResume = false;
                    this.playing = true;
                    // leave out the time spent in the pause menu
                    this.game.scene.pausedTime += System.currentTimeMillis() - this.game.pauseStart;
                    this.game.pauseStart = 0;
                    this.state = 10;
                } else if (this.menuIndex == 1) {
                    stopGame();
                    if (this.soundOn) {
                        GMIDlet.playMusic();
                    }
                    this.state = 21;
                } else if (this.menuIndex == 2) {
                    stopGame();
                    if (this.soundOn) {
                        GMIDlet.playMusic();
                    }
                    this.state = 0;
                } else if (this.menuIndex == 3) {
                    stopGame();
                    this.midlet.destroyApp(true);
                    this.midlet.notifyDestroyed();
                }
                this.menuIndex = 0;
                repaint();

            } else if (state == 14) {
                gameOverImage = null;
                this.state = 15;
                repaint();

            } else if (this.state == 15) {
                this.textLines = new String[]{"", "", "", "", "", ""};
                this.textIndex = 0;
                this.frameCounter = 0;
                this.state = 200;
                GMIDlet.scoreStore.save();
                repaint();
            } else if (this.state == 200) {
                this.state = 0;
                playing =false;
                repaint();
            } else if (this.state == 201) {
                this.state = 5;
                repaint();

            } else if (this.state == 202) {
                // Switches the display to the score screen with fetchState set to 1; this canvas
                // keeps state 202 for when it is shown again.
                GMIDlet.scoreScreen.fetchState=1;
                GMIDlet.display.setCurrent(GMIDlet.scoreScreen);
            } else if (this.state == 21) {
                this.state = 203;
                System.gc();
                repaint();
            } else if (this.state == 22) {
                this.state = 3;
                repaint();
            } else if (this.state == 23) {
                this.state = 1;
                repaint();
            } else if (this.state == 12) {
                resetGame();
                this.playing = false;
                repaint();
            } else if (this.state == 25) {
                this.midlet.destroyApp(true);
                this.midlet.notifyDestroyed();
            }
            return;
        }


        // The '*' side backs out of help, top scores and about. On the submit prompt it returns to
        // the menu without submitting, and on the note screen it goes on to the score screen.
        if (keyCode == 21 || keyCode == -21 || keyCode == -6 || keyCode == Canvas.KEY_STAR) {
            if (this.state == 23) {
                this.state = 1;
                repaint();
            } else if (this.state == 22) {
                this.state = 3;
                repaint();
            } else if (this.state == 200) {
                this.state = 0;
                this.playing = false;
                repaint();
            } else if (this.state == 201) {
                this.state = 5;
                repaint();
            } else if (this.state == 202) {
                GMIDlet.scoreScreen.fetchState=1;
                GMIDlet.display.setCurrent(GMIDlet.scoreScreen);
            }
        } else if (keyCode == 22 || keyCode == -22 || keyCode == -7 || keyCode == Canvas.KEY_POUND) {
            if (this.state == 202) {
                this.state = 4;
                repaint();
            } else if (this.state == 200) {
                GMIDlet.instance.scoreForm = new ScoreForm();
                GMIDlet.display.setCurrent(GMIDlet.instance.scoreForm);
                this.state = 0;
                this.playing = false;
            } else if (this.state == 10) {
                startGame();
            } else if (this.state == 12) {
                this.state = 0;
                repaint();
            } else if (this.state == 21) {
                this.state = 0;
                repaint();
            } else if (this.state == 25) {
                this.state = 0;
                repaint();
            }
            return;
        }

    }


/**
 * Releases and repeats reach the Game only during a race; otherwise they are dropped.
 */
protected final void keyReleased(int keyCode) {
        if (this.playing && this.game != null) {
            this.game.keyReleased(keyCode);
            return;
        }
    }



protected final void keyRepeated(int keyCode) {
        if (this.playing && this.game != null) {
            this.game.keyRepeated(keyCode);
            return;
        }
    }



public final void hideNotify() {
        // mediaPaused records that the music was stopped here, so showNotify restarts only music
        // this method stopped.
        if (this.soundOn && GMIDlet.player != null && GMIDlet.player.getState() == Player.STARTED) {
            try {
                GMIDlet.player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            this.mediaPaused = true;
        }
        // Marks the race as waiting to resume and notes when the pause began, so the hidden time
        // can be left out of race time.
        if (this.game != null) {
            this.game.canvas.pendingResume = true;
            this.game.pauseStart = System.currentTimeMillis();
        }
    }


  /**
   * Restarts the music only if hideNotify stopped it, then lets the Game resume and redraws.
   */
  public final void showNotify() {
        if (this.mediaPaused && GMIDlet.player != null) {
            this.mediaPaused = false;
            try {
                GMIDlet.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
        if (this.game != null) {
            this.game.canvas.pendingResume = false;
            this.game.resume();
        }
        repaint();
    }



/**
 * Drops the current race and restores level and car choice to their first entries; any exception
 * during release is swallowed.
 */
private void resetGame() {
        try {
            this.pendingResume = false;
            this.playing = false;
            if (this.game != null) {
                this.game.release();
                this.game = null;
            }
            this.level = 0;
            this.carIndex = 0;
            this.slideDirection = 0;
        } catch (Exception ex) {
        }
    }


/**
 * Every mode from 1 to 6 draws with the same GMIDlet font; mode 0 or any other value draws
 * nothing.
 */
public static void drawText(int mode, Graphics g, String text, int x, int y, int anchor) {
        switch (mode) {
            case 6:
                GMIDlet.font.drawString(g, text, x, y, anchor);
                break;

            case 1:
                GMIDlet.font.drawString(g, text, x, y, anchor);
                return;

            case 2:
            case 3:
            case 4:
            case 5:
                GMIDlet.font.drawString(g, text, x, y, anchor);
                return;
            case 0:
            default:
                return;

        }

    }



/**
 * The clip is reset to the full size first, so a clip left by the carousel or another screen does
 * not limit the black fill.
 */
private void clearScreen(Graphics g) {
        g.setClip(0, 0, super.getWidth(), super.getHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, super.getWidth(), super.getHeight());
    }



/**
 * Opens the pause menu. It reloads the menu and level images freed during race loading, because
 * that screen draws them, and stops the music while paused.
 */
public final void startGame() {
        loadGameImages();
        if (this.soundOn) {
            GMIDlet.stopMusic();
        }
        this.state = 116;
        this.playing = false;
        // pendingResume is set true here and cleared when the player resumes or the race is
        // stopped from the menu.
        this.pendingResume = true;
        repaint();
    }




/**
 * Called with the finished race's texts. The Game is marked finished before stopGame releases it.
 * The freed images are reloaded because the game-over and later screens draw the menu picture.
 */
public final void showResult(String raceTime, String rank, String score) {
        this.game.finished = true;
        this.raceTimeText = raceTime;
        this.rankText = rank;
        this.scoreText = score;
        try {
            Integer.parseInt(this.scoreText);
        }
        catch(Exception ex) {
        }
        stopGame();
        loadGameImages();
        this.state = 14;
        this.progress = 0;
        this.playing = false;
        repaint();
    }


/**
 * Like resetGame, except game is nulled outside the null check; any exception from release is
 * swallowed.
 */
private void stopGame() {
        try {
            this.pendingResume = false;
            this.playing = false;
            if (this.game != null) {
                this.game.release();
            }
            this.game = null;

            this.level = 0;
            this.carIndex = 0;
            this.slideDirection = 0;
        } catch (Exception ex) {
        }
    }




/**
 * These overrides make every getWidth and getHeight call in this class return the stored size
 * instead of the device's.
 */
public final int getWidth() {
        return this.screenWidth;
    }

    public final int getHeight() {
        return this.screenHeight;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }
    public final int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * top is the vertical position of the first line and spacing is both the line spacing and the
     * number of frames between shifts. spacing must not be zero. Callers reset textLines,
     * textIndex and frameCounter before entering a scrolling screen, so it starts from six empty
     * lines.
     */
    private void drawScroll(Graphics g, String[] lines, int top, int spacing) {
        // Every spacing frames the six-line window moves up one slot and a new line enters at the
        // bottom. Between shifts each line rises one pixel per frame. With spacing = 15 and
        // top = 64, line i is drawn from 64 + 15i down to 50 + 15i.
        if (this.frameCounter % spacing == 0) {
            // Shifts the six-line window up by one; the top line is discarded.
            for (int i = 0; i < this.textLines.length - 1; i++) {
                this.textLines[i] = this.textLines[i + 1];
            }
            if (this.textIndex < lines.length) {
                this.textLines[this.textLines.length - 1] = lines[this.textIndex];
            } else {
                this.textLines[this.textLines.length - 1] = "";
            }
            this.textIndex++;
            // After the last line, three blank lines enter before the text restarts. With four
            // lines, indices 4, 5 and 6 feed blanks, and 7 wraps to 0.
            if (this.textIndex == lines.length + 3) {
                this.textIndex = 0;
            }
        }
        for (int i = 0; i < this.textLines.length; i++) {
            // Line i is drawn at top + i * spacing, less the frames since the last shift, so the
            // text rises one pixel per frame.
            GMIDlet.font.drawString(g, this.textLines[i], this.screenWidth / 2, top - this.frameCounter % spacing + i * spacing, Graphics.VCENTER | Graphics.HCENTER);
        }
    }


/**
 * Frees the menu and level images before a race; loadGameImages reloads them once the menus are
 * needed again.
 */
private void unloadImages() {
        this.levelImages = null;
        this.menuImage = null;
        System.gc();
        repaint();
    }



/**
 * Reloads the level pictures and the menu background. A failure is printed, and the result is true
 * in every case and ignored by the callers here.
 */
private boolean loadGameImages() {
        try {
            Image.createImage("/pointer.png");
            this.levelImages = new Image[3];
            for (int i = 0; i < 3; i++) {
                this.levelImages[i] = Image.createImage("/l" + (i + 1) + ".png");
            }

            this.menuImage = Image.createImage("/menu.png");
        } catch (Exception e) {
            System.out.println("--------createBGImage()-------" + e);
        }
        return true;
    }

}
