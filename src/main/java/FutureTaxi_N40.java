/*
 * Runs a three-day taxi game on a wrapping city map, with an intro, a menu, help pages and a
 * six-row top-score table kept in the record store, plus optional online score lists. startApp
 * loads images and sounds, reads the score table and starts one 80 ms timer. Each timer task ticks
 * whichever screen screenState names: the intro and menu canvas, the driving canvas, or one of two
 * network forms. All game state lives in the outer class's fields, which the tick, paint and key
 * handlers of the inner canvases and forms read and change directly. A new game calls resetGame
 * before loadImages, because resetGame releases the images that loadImages reloads.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class FutureTaxi_N40 extends MIDlet {
   Display display;
   /**
    * Shows the intro, menu, text pages, local top scores and game-over screen; the timer ticks it
    * for every screenState except 10, 15 and 16.
    */
   CountdownCanvas gameCanvas;
   /**
    * Driving screen; the timer calls its refresh while screenState is 10.
    */
   StartupCanvas gameCanvas2;
   /**
    * NameEntryForm creates a new one for each online submission; the timer ticks it while
    * screenState is 15.
    */
   SubmitScoreForm settingsForm;
   HallOfFame hallOfFameForm;
   public int viewScale;
   public boolean paused2;
   /**
    * Menu row 4 toggles this; when it is set, saving a name leads on to the online submission
    * form.
    */
   public boolean onlineEnabled;
   /**
    * Holds the serialized score table: read from the record store at start-up and rebuilt by
    * NameEntryForm just before it is saved.
    */
   String playerName;
   String swapName;
   /**
    * The name last typed into the name form.
    */
   String message;
   /**
    * The score table: six rows kept sorted by score, highest first. Row 5 is the one a new score
    * replaces. The constructor's defaults stay when no stored table parses.
    */
   String[] levelNames;
   int[] levelScores;
   /**
    * Only a temporary for the score swap in sortScores.
    */
   public int levelIndex;
   public int lives;
   public NameEntryForm gameForm;
   /**
    * NameEntryForm creates this field and reads it; it holds at most seven characters.
    */
   public TextField nameField;
   /**
    * Read buffer shared by every loadSound call, so each tune resource must fit in its 512 bytes.
    */
   byte[] soundBuffer;
   Timer timer;
   /**
    * Indexed like soundFiles: 0 is the tune, 1 the crash, 2 the pickup.
    */
   Sound[] sounds;
   String[] soundFiles;
   public Image backgroundImage2;
   public Image backgroundImage;
   /**
    * Index of the highlighted menu row, 0 to 9.
    */
   int actionPending;
   int screenWidth;
   int screenHeight;
   int carY3;
   /**
    * Fare of the passenger on board, fixed at pickup from the distance to their stop.
    */
   int fare;
   int distance2;
   int laneCount;
   /**
    * Top y of the first line of the shown text page. It moves up one pixel a tick, and it jumps
    * back below the screen once the whole text has scrolled off.
    */
   int carY;
   /**
    * Characters per wrapped text line. laneLengths is also built with it as a factor.
    */
   int cellSize;
   int rowCount;
   /**
    * Starting y of a text page.
    */
   int baseOffset;
   int distance;
   int frameCounter;
   /**
    * Sound setting: 0 plays sounds and any other value silences them. The menu shows 0 as "on".
    */
   byte menuIndex;
   /**
    * Selects what the timer ticks and what the canvases draw: 0 intro, 2 menu, 3 to 6 text pages,
    * 7 local top scores, 10 driving, 14 game over, 15 online submission, 16 online scores.
    */
   byte screenState;
   byte direction;
   byte frameGate;
   byte hasSavedGame;
   byte difficulty;
   byte gameOver;
   /**
    * Line height of the text pages in pixels.
    */
   byte cellHeight;
   byte difficulty2;
   /**
    * Stops the text-page scroll; fire toggles it.
    */
   boolean paused;
   int[] laneLengths;
   /**
    * Four help pages. A '#' marks a forced line break; initTextPages turns each '#' into a space
    * once the pages are wrapped.
    */
   public String[] helpTexts;
   public String[] hints;
   /**
    * Menu rows. Rows 5 to 8 also serve as the titles of the four text pages.
    */
   public String[] menuLabels;
   /**
    * The next four vectors hold the line-end offsets that wrapText produces: aboutItems for page
    * 0, buildings for page 1, events for page 2 and sprites for page 3.
    */
   public Vector sprites;
   public Vector buildings;
   public Vector aboutItems;
   public Vector events;
   public boolean firstRun;
   /**
    * Dollars earned so far in this game; the total carries across all three days.
    */
   public int score;
   /**
    * The current day, 1 to 3. It also selects the day's passengers, oil cans and traffic ranges.
    */
   public int combo;
   public Image arrowImage2;
   public Image bgImage;
   public Image rightCarImage;
   public Image cloudImage;
   public Image buildingImage;
   public Image fontImage;
   public Image carBlueImage1;
   public Image carBlueImage3;
   public Image carGreenImage1;
   public Image billboardImage;
   public Image buttonImage;
   public Image arrowImage;
   public Image carRight2FlippedImage;
   public Image bridgeImage;
   public Image introCarImage;
   public Image introNameImage;
   public Image hudImage;
   public Image overbarImage1;
   public Image overbarImage2;
   public Image oilImage;
   public Image coinImage;
   public Image explosionImage2;
   public Image explosionImage3;
   public Image pendingImage;
   public Image cachedImage;
   public Image passengerImage;
   public Image[] buildingImages;
   public Image[] arrowImages;
   /**
    * Scratch results of angleSector. They are static because the method is static, and they are
    * shared by every call.
    */
   static int deltaX;
   static int deltaY;
   static int shakeTimer;
   static int angleSector;
   /**
    * The taxi's fixed screen position; the map moves under it.
    */
   public byte baseX;
   public byte baseY;
   /**
    * Taxi heading: 1 up, 2 down, 3 left, 4 right. Headings 1 and 2 draw the vertical sprite, 3 and
    * 4 the horizontal one.
    */
   public byte carPhase;
   public byte defaultPhase;
   /**
    * The last steering key, kept through a crash. It chooses the side where the crash sparks
    * appear; 0 means the centre.
    */
   public byte moveAction;
   public byte boostFlag;
   public byte accelerating;
   public byte braking;
   /**
    * Number of map heights the camera has crossed vertically; updateFrame turns it into scrollY.
    */
   public byte doorState;
   /**
    * The same count across the map, turned into scrollX.
    */
   public byte gridCol;
   public byte active;
   public byte failCount;
   public byte fuelStage;
   /**
    * 1 while a passenger is on board, else 0. It is also added to the pair index, so it selects
    * either the waiting spot or the stop in obstacleLayout.
    */
   public byte pickupCount;
   public byte cameraMode;
   public byte animFrame;
   public byte driving;
   /**
    * animFrame2, cursorIndex, shakeDir and fadeDir are the direction flags of the four traffic
    * movers in updateMotion. Each is 0 while its position falls and nonzero while it climbs back.
    */
   public byte animFrame2;
   public byte cursorIndex;
   public byte gVelocity;
   public byte aVelocity;
   /**
    * Nonzero (1 to 4) while a vertical car waits for a crossing vehicle, as set in
    * drawStoppedTraffic. While it is nonzero, updateMotion moves no traffic at all.
    */
   public byte helpPage;
   /**
    * Counts the paints of that wait; after 30 the wait ends.
    */
   public byte langIndex;
   /**
    * Which vehicle the taxi hit: 0 none, 1 the one at blockA/blockB, 2 the one at lampX/lampY, 3
    * the billboard, 4 the horizontal one. While it is nonzero the sparks play and no new hit is
    * tested.
    */
   public byte hitCode;
   public byte lane;
   public byte animCounter;
   /**
    * Frame of the crash spark animation, 1 to 12.
    */
   public byte animTick;
   /**
    * resetCounters sets this after a crash and at the start of each day, and the next steering key
    * clears it. While it is set, traffic stands still and no hit is tested.
    */
   public byte dirFlag;
   /**
    * 1 while the end-of-day screen is shown; refresh then only repaints.
    */
   public byte dayOver;
   public byte bonusLevel;
   public byte buttonState;
   public byte shakeDir;
   public byte fadeDir;
   /**
    * Counts from 1 to 25 ticks at the start of a day, about two seconds. While it is nonzero, the
    * day title shows, keys are ignored, and neither the traffic nor the day clock moves.
    */
   public byte dayIntro;
   public byte dayTick;
   public byte ladderState;
   public byte coinFlag;
   public byte carFlag;
   public byte obstacleStart;
   public byte obstacleEnd;
   public byte savedPhase;
   public byte timerA;
   public byte tileFlag;
   public byte brakeTicksVert;
   public byte brakeTicksHoriz;
   public byte pedestrianCount;
   public byte weather;
   public byte defaultCount;
   public byte dayTextFlag;
   public int introTick;
   /**
    * Rotation taken from offsetTable for the HUD arrow.
    */
   public int arrowDirection;
   /**
    * Minus one map height (316). Adding or subtracting it gives a vertical wrap copy.
    */
   public int jumpOffset;
   /**
    * Minus one map width (318). Used the same way for horizontal wrap copies.
    */
   public int laneOffsetB;
   /**
    * x of the horizontal vehicle in unwrapped units, drawn against scrollX. blockY is its y in map
    * units, wrapped with copies.
    */
   public int blockX;
   /**
    * x of the billboard in unwrapped units, drawn against scrollX and moving like blockX. carY2 is
    * its y.
    */
   public int cameraY;
   public int blockY;
   public int carY2;
   /**
    * The taxi's speed per tick across and down: 2, -2 or 0. updateFrame subtracts them from the
    * camera and scroll values.
    */
   public int frameCounterA;
   public int frameCounterB;
   /**
    * Ticks since the day's title ended; refresh compares it with the day's limit.
    */
   public int elapsedTime;
   public int shakeY;
   public int bonusFare;
   public int fuelDrainX;
   /**
    * Unwrapped camera position: the tile count times the map size, plus the offset inside the
    * tile.
    */
   public int scrollX;
   public int scrollY;
   /**
    * Camera offset inside the current map tile. updateFrame puts it back to 0 when it reaches a
    * full map width (318) or height (316) in either direction.
    */
   public int cameraX;
   public int cameraY2;
   /**
    * Position of one vertical car: x in map units, drawn with wrap copies, and y unwrapped, drawn
    * against scrollY.
    */
   public int lampX;
   public int lampWidth;
   /**
    * The same pair for the other vertical car, drawn with carGreenImage1.
    */
   public int blockA;
   public int blockB;
   public int lastDx;
   public int frameCount;
   /**
    * Fuel used, from 0 to 100. About one unit burns every 8 ticks of driving. An oil can sets it
    * back to 0, and reaching 100 ends the game.
    */
   public int fuelBurn;
   public int[] buildingX1;
   public int[] buildingWidths;
   public int[] buildingHeights;
   public int[] cloudXs;
   public int[] circleX;
   public int[] circleY;
   public int[] blockX1;
   public int[] blockY1;
   public int[] blockX2;
   public int[] blockY2;
   public int[] pickupYs;
   public int[] lightYs;
   public int[] stopYB;
   public int[] stopXC;
   public int[] sparkXs;
   public int[] overbarX;
   public int[] overbarY;
   public int[] overbarX2;
   public int[] overbarY2;
   public int[] offsetTable;
   public int[][] initPosA;
   /**
    * Working copy of initPosA for the current game; a can that has been taken gets its x set to
    * -1.
    */
   public int[][] collisionMap;
   public int[] coords;
   public int[][] buildingLayout;
   /**
    * Working copy of buildingLayout. When a ride is over, the passenger's waiting x is set to -1.
    */
   public int[][] obstacleLayout;
   public int[] obstacleY;
   public int lampY;
   /**
    * Intro frame, advanced once a tick; after 35 the menu appears.
    */
   public int phase;
   public int points;
   public int swapCount;
   public Image sprite1;
   public byte lampState;
   public byte arrowState;
   public byte combo2State;
   public byte busyFlag;
   public byte blockState;
   /**
    * coinCount and fuel give the inclusive range of oil-can columns for the day; updateFrame sets
    * them each tick.
    */
   public byte coinCount;
   public byte fuel;
   public byte mode;
   public byte doorIndex;
   public byte dayTextX;
   public int[] buildingY1;

   /**
    * Builds the screens and forms and fills the fixed tables. The images and sounds needed for
    * play load later.
    */
   public FutureTaxi_N40() {
      display = Display.getDisplay(this);
      gameCanvas = new CountdownCanvas();
      gameCanvas2 = new StartupCanvas();
      hallOfFameForm = new HallOfFame();
      gameForm = new NameEntryForm();
      // The canvas is already in full-screen mode, so these are the size of the whole display.
      screenWidth = gameCanvas.getWidth();
      screenHeight = gameCanvas.getHeight();
      sounds = new Sound[3];
      // Indexes 0, 1 and 2 are the sounds that playTune, playCrashSound and playPickupSound ask
      // for.
      soundFiles = new String[] {"/tune.ott", "/crash.ott", "/pickup.ott"};
      soundBuffer = new byte[512];
      // The default table is already sorted highest first, as sortScores and the game-over check
      // expect.
      levelNames = new String[] {"Max", "Lena", "Otto", "Ivan", "Nina", "Rudi"};
      levelScores = new int[] {300, 250, 200, 150, 100, 50};
      // Rows 5 to 8 open text pages 3 to 6 (screenState = row - 2). Each page's title is read back
      // as menuLabels[screenState + 2].
      menuLabels = new String[] {"New game", "Top scores", "Online scores", "Sound", "Online submit",
            "About", "The city", "Traffic", "Controls", "Exit"};
      helpTexts = new String[] {
            "FUTURE TAXI# Drive a taxi through the city of tomorrow for three days. Pick up the people who wait at the roadside and take them where they want to go.",
            "The city is one big block that wraps around: drive off one side and you come back on the other. A waiting passenger stands beside the road; the arrow at the top of the screen points to the stop of the one on board.",
            "Cars and trucks drive up and down the streets. Crash into one and you lose your passenger and stop dead. Oil cans refill your fuel. The day ends when its fares or its time run out.",
            "2 4 6 8 or the arrow keys steer the taxi.# 5 or fire stops it.# Stop at a passenger to take them on, stop at their stop to earn the fare.# On a text page 5 stops the scroll, any other key goes back."};
      sprites = new Vector();
      buildings = new Vector();
      aboutItems = new Vector();
      events = new Vector();
      // initTextPages must run before laneLengths is built. It sets cellSize to 22; with cellSize
      // still 0, every length would be 0.
      initTextPages();
      // Each entry is a page's line count times cellSize, in page order. scrollText divides by
      // cellSize again, so a page of 9 lines stores 198 and reads back 9.
      laneLengths = new int[] {aboutItems.size() * cellSize, buildings.size() * cellSize,
            events.size() * cellSize, sprites.size() * cellSize};
      // resetCounters copies these into carPhase and savedPhase, so every day starts with the taxi
      // on its vertical sprite.
      defaultPhase = 1;
      defaultCount = 1;
      // Only slots 1 and 2 are used; loadImages fills them.
      buildingImages = new Image[3];
      // The map is 318 x 316 and wraps. A block whose top lies within 128 pixels of the map's top
      // edge is listed twice, one map height apart, because drawScenery adds no copy above it.
      buildingX1 = new int[] {96, 96};
      buildingY1 = new int[] {4, -312};
      buildingHeights = new int[] {224, 224};
      cloudXs = new int[] {4, -312};
      circleX = new int[] {150};
      circleY = new int[] {-150};
      // drawBuildings draws entries 0 and 1 unwrapped over the same blocks as 2 and 3.
      blockX1 = new int[] {96, 224, 96, 224};
      blockY1 = new int[] {-180, -180, -180, -180};
      blockX2 = new int[] {212, 212, 212, 212};
      blockY2 = new int[] {-170, -100, -170, -100};
      // oil cans: x in row 0, y in row 1
      initPosA = new int[][] {
            {60, 60, 60, 150, 250, 60, 60, 180, 280, 60, 60, 60, 60, 60, 60, 110, 140, 170, 200, 230, 260, 290, 310},
            {120, 200, 260, 284, 284, 40, 170, 284, 284, 230, 10, 90, 140, 190, 240, 284, 284, 284, 284, 284, 284, 284, 284}};
      // Same 2 by 23 shape as initPosA; resetGame copies into it.
      collisionMap = new int[2][23];
      // passengers: each even entry is where one waits, the odd entry after it is their stop
      buildingLayout = new int[][] {
            {28, 28, 150, 28, 28, 170, 28, 110, 230, 28, 120, 89, 200, 280, 28, 170, 200, 28, 230, 28, 89, 230, 28, 230, 230, 150, 28, 170, 200, 28, 170, 28, 230, 89, 170, 28, 28, 230, 230, 89, 110, 28, 170, 28, 230, 28,
             280, 89, 290, 170, 200, 89, 250, 110, 28, 89, 28, 230, 89, 120, 290, 89, 250, 89, 280, 28, 28, 120, 200, 28, 89, 280, 110, 290, 28, 280, 89, 290, 89, 230, 250, 89, 28, 250, 280, 28, 290, 28, 89, 89, 28, 89},
            {20, 240, 253, 70, 110, 313, 160, 253, 313, 70, 313, 30, 253, 313, 110, 313, 253, 70, 313, 160, 90, 313, 70, 313, 313, 253, 70, 313, 253, 200, 313, 160, 313, 190, 313, 240, 160, 313, 313, 30, 253, 160, 313, 110, 313, 70,
             313, 30, 253, 313, 253, 230, 253, 253, 240, 90, 110, 313, 190, 313, 253, 230, 253, 190, 313, 110, 160, 313, 253, 240, 230, 313, 253, 253, 110, 313, 150, 253, 190, 313, 253, 190, 20, 253, 313, 160, 253, 70, 30, 190, 200, 90}};
      // Same 2 by 92 shape as buildingLayout; resetGame copies into it.
      obstacleLayout = new int[2][92];
      // the HUD arrow's turn for each of angleSector's eight sectors
      offsetTable = new int[] {90, 0, 0, 270, 270, 180, 180, 90};
      // Only the intro images load here; resetGame releases them again when the first game starts.
      try {
         introCarImage = Image.createImage("/introcar.png");
         introNameImage = Image.createImage("/introname.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

    /**
     * Ends the game, both when fuel runs out and after day 3. It shows the first canvas in its
     * game-over state, where a key either asks for a name or returns to the menu.
     */
    public final void showGameCanvas() {
        this.gameOver = 1;
        this.screenState = 14;
        this.display.setCurrent(this.gameCanvas);
    }

    /**
     * Starts a new game: day 1, score 0, the taxi, camera and traffic at their start, the world
     * images released, and fresh working copies of the oil cans and passengers.
     */
    public final void resetGame() {
        this.combo2State = 1;
        this.busyFlag = 0;
        this.blockState = 1;
        this.dayOver = 0;
        this.buttonState = 0;
        // The two wrap distances: minus the 316-pixel map height and minus the 318-pixel map
        // width.
        this.jumpOffset = -316;
        this.laneOffsetB = -318;
        // The taxi is drawn at this screen point for the whole game while the map scrolls.
        this.baseX = 45;
        this.baseY = 66;
        this.lampX = 44;
        this.lampY = 42;
        this.blockA = 69;
        this.blockB = 23;
        this.blockX = 440;
        this.blockY = -24;
        this.cameraY = 420;
        this.carY2 = -47;
        this.blockState = 1;
        this.combo2State = 1;
        this.active = 1;
        // Dropping these references lets the images be reclaimed. The intro images go too, so
        // drawIntro must not run after a game has started.
        this.backgroundImage = null;
        this.introNameImage = null;
        this.introCarImage = null;
        this.backgroundImage2 = null;
        this.buildingImages[1] = null;
        this.arrowImage2 = null;
        this.bgImage = null;
        this.rightCarImage = null;
        this.cloudImage = null;
        this.buildingImage = null;
        this.fontImage = null;
        this.carBlueImage1 = null;
        this.carBlueImage3 = null;
        this.carGreenImage1 = null;
        this.billboardImage = null;
        this.introCarImage = null;
        this.introNameImage = null;
        this.overbarImage1 = null;
        this.overbarImage2 = null;
        this.pendingImage = null;
        this.cachedImage = null;
        this.combo = 1;
        this.carPhase = 1;
        this.active = 1;
        this.score = 0;
        this.arrowDirection = 0;
        this.arrowState = 0;
        resetState();
        this.coinCount = 0;
        this.fuel = 0;
        this.obstacleStart = 0;
        this.obstacleEnd = 0;
        // Play marks used entries with -1 only in these copies, never in the source tables, so
        // every game starts with all oil cans and passengers back.
        for (int i = 0; i <= 22; i++) {
            this.collisionMap[0][i] = this.initPosA[0][i];
            this.collisionMap[1][i] = this.initPosA[1][i];
        }
        for (int i = 0; i <= 91; i++) {
            this.obstacleLayout[0][i] = this.buildingLayout[0][i];
            this.obstacleLayout[1][i] = this.buildingLayout[1][i];
        }
    }

    // Loads the world's images that resetGame released, before a day is drawn.
    public final void loadImages() {
        try {
            this.bgImage = Image.createImage("/bg.png");
            this.rightCarImage = Image.createImage("/rightcar.png");
            this.cloudImage = Image.createImage("/cloud.png");
            this.buildingImages[1] = Image.createImage("/building1.png");
            this.buildingImages[2] = Image.createImage("/building2.png");
            this.carBlueImage1 = Image.createImage("/carblue1.png");
            this.carBlueImage3 = Image.createImage("/carblue3.png");
            this.carGreenImage1 = Image.createImage("/cargreen1.png");
            this.billboardImage = Image.createImage("/billboard.png");
            // The HUD arrow that drawRotatedSprite turns.
            this.backgroundImage2 = Image.createImage("/arrow.png");
            this.overbarImage1 = Image.createImage("/overbar1.png");
            this.overbarImage2 = Image.createImage("/overbar2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws blocks 0 and 1 of each building image at their map position minus the camera offset,
     * with no wrap copy. Anchor 20 is the top-left corner.
     */
    public final void drawBuildings(Graphics graphics) {
        graphics.drawImage(this.buildingImages[1], this.blockX1[0] - this.cameraX, this.blockY1[0] - this.cameraY2, 20);
        graphics.drawImage(this.buildingImages[1], this.blockX1[1] - this.cameraX, this.blockY1[1] - this.cameraY2, 20);
        graphics.drawImage(this.buildingImages[2], this.blockX2[0] - this.cameraX, this.blockY2[0] - this.cameraY2, 20);
        graphics.drawImage(this.buildingImages[2], this.blockX2[1] - this.cameraX, this.blockY2[1] - this.cameraY2, 20);
    }

    public final void playCrashSound() {
        // Plays only while sound is on (menuIndex 0). Any exception from playback is caught and
        // ignored.
        if (this.sounds[1].getState() != 0 && this.menuIndex == 0) {
            try {
                playSound(1, 100);
            } catch (Exception e) {
            }
        }
    }

    public final void playPickupSound() {
        if (this.sounds[2].getState() != 0 && this.menuIndex == 0) {
            try {
                playSound(2, 100);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Plays the tune at game over. It then sets menuIndex to 1, the menu's "off" value, so no
     * later sound plays until the player turns sound back on.
     */
    public final void playTune() {
        if (this.sounds[0].getState() != 0 && this.menuIndex == 0) {
            try {
                playSound(0, 100);
            } catch (Exception e) {
            }
            this.menuIndex = 1;
        }
    }

    public final void loadSounds(int last) {
        // The bound is inclusive, so soundFiles needs last + 1 entries and sounds needs room for
        // them. For example, last = 2 loads three sounds.
        for (int i = 0; i <= last; i++) {
            this.sounds[i] = loadSound(this, this.soundFiles[i], this.soundBuffer);
        }
    }

    /**
     * Stops all three sounds so only one is heard, then plays the chosen one once at the given
     * gain. Nothing happens while sound is off. The stop loop expects all three sounds to have
     * loaded.
     */
    public final void playSound(int action, int vol) {
        if (this.menuIndex == 0) {
            for (int i = 0; i <= 2; i++) {
                this.sounds[i].stop();
            }
            this.sounds[action].setGain(vol);
            if (this.sounds[action].getState() != 0) {
                this.sounds[action].play(1);
            }
        }
    }

    /**
     * Fills the screen black and leaves the colour white for the text drawn next.
     */
    public final void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(255, 255, 255);
    }

    /**
     * busyFlag picks the plain or the turned-round sprite; any other value draws no taxi.
     */
    public final void drawTaxiVertical(Graphics g, DirectGraphics dg) {
        if (this.busyFlag == 0) {
            drawSprite(1, g, dg);
        } else if (this.busyFlag == 1) {
            drawSprite(5, g, dg);
        }
    }

    public final void drawTaxiHorizontal(Graphics g, DirectGraphics dg) {
        if (this.busyFlag == 0) {
            drawSprite(3, g, dg);
        } else if (this.busyFlag == 1) {
            drawSprite(6, g, dg);
        }
    }

    // Odd types 1, 3, 7 and 8 draw the image rotated by 180 degrees.
    public final void drawSprite(int type, Graphics g, DirectGraphics dg) {
        // Anchor 20 is top-left. The DirectGraphics calls take 180 as a rotation in degrees.
        switch (type) {
            case 1:
                dg.drawImage(this.buttonImage, this.baseX, this.baseY, 20, 180);
                break;
            case 2:
                g.drawImage(this.arrowImage, this.baseX, this.baseY, 20);
                break;
            case 3:
                dg.drawImage(this.bridgeImage, this.baseX, this.baseY, 20, 180);
                break;
            case 4:
                g.drawImage(this.carRight2FlippedImage, this.baseX, this.baseY, 20);
                break;
            case 5:
                g.drawImage(this.buttonImage, this.baseX, this.baseY, 20);
                break;
            case 6:
                g.drawImage(this.bridgeImage, this.baseX, this.baseY, 20);
                break;
            case 7:
                dg.drawImage(this.arrowImage, this.baseX, this.baseY, 20, 180);
                break;
            case 8:
                dg.drawImage(this.carRight2FlippedImage, this.baseX, this.baseY, 20, 180);
        }
    }

    public final void drawIntro(Graphics g) {
        // Phases 1 to 5 slide the car image in. From phase 6 on, the last four positions repeat
        // every four phases, so phase 10 draws like 6 and phase 11 like 7, which gives a small
        // wobble.
        if (this.phase == 1) {
            drawMarker(g, 105, 7, 2);
        } else if (this.phase == 2) {
            drawMarker(g, 77, 19, 2);
        } else if (this.phase == 3) {
            drawMarker(g, 65, 25, 2);
        } else if (this.phase == 4) {
            drawMarker(g, 52, 30, 2);
        } else if (this.phase == 5) {
            drawMarker(g, 40, 36, 2);
        } else if ((this.phase == 6) || ((this.phase - 6) % 4 == 0)) {
            drawMarker(g, 27, 41, 2);
        } else if ((this.phase == 7) || ((this.phase - 7) % 4 == 0)) {
            drawMarker(g, 27, 41, 2);
        } else if ((this.phase == 8) || ((this.phase - 8) % 4 == 0)) {
            drawMarker(g, 28, 40, 2);
        } else if ((this.phase == 9) || ((this.phase - 9) % 4 == 0)) {
            drawMarker(g, 28, 40, 2);
        }
        // Phases 9 and 10 draw a thin white band over the car, 11 and 12 a taller one, and 13 the
        // tallest. From phase 14 the name image is drawn instead.
        if ((this.phase == 9) || (this.phase == 10)) {
            g.setColor(255, 255, 255);
            g.drawRect(-1, 18, 138, 3);
            g.fillRect(-1, 18, 138, 3);
        } else if ((this.phase == 11) || (this.phase == 12)) {
            g.setColor(255, 255, 255);
            g.drawRect(-3, 9, 138, 21);
            g.fillRect(-3, 9, 138, 21);
        } else if ((this.phase == 12) || (this.phase == 13)) {
            g.setColor(255, 255, 255);
            g.drawRect(-6, 3, 138, 40);
            g.fillRect(-6, 3, 138, 40);
        } else if (this.phase >= 14) {
            g.drawImage(this.introNameImage, 5, 4, 20);
        }
    }

    /**
     * Type 1 is the top bar and type 2 the bottom one; any other type draws nothing.
     */
    public final void drawHudBar(Graphics g, int x, int y, int type) {
        switch (type) {
            case 1:
                g.drawImage(this.overbarImage1, x, y, 20);
                break;
            case 2:
                g.drawImage(this.overbarImage2, x, y, 20);
        }
    }

    // Only one spark image is kept loaded at a time; the other one is released.
    public final void drawSpark(Graphics g, int x, int y, int type) {
        // Anchor 17 centres the spark horizontally on x at the given top y. If a load fails, the
        // field stays null.
        if (type == 1) {
            if (this.pendingImage == null) {
                this.cachedImage = null;
                try {
                    this.pendingImage = Image.createImage("/spark1.png");
                } catch (Exception e) {
                }
            }
        } else if ((type == 2) || (type == 3)) {
            if (this.cachedImage == null) {
                this.pendingImage = null;
                try {
                    this.cachedImage = Image.createImage("/spark2.png");
                } catch (Exception e) {
                }
            }
        }
        switch (type) {
            case 1:
                g.drawImage(this.pendingImage, x, y, 17);
                break;
            case 2:
                g.drawImage(this.cachedImage, x, y, 17);
                break;
            case 3:
                g.drawImage(this.cachedImage, x, y, 17);
        }
    }

    /**
     * Type 1 is bgImage, 2 rightCarImage and 3 cloudImage, all anchored top-left; any other type
     * draws nothing.
     */
    public final void drawIcon(Graphics g, int x, int y, int type) {
        switch (type) {
            case 1:
                g.drawImage(this.bgImage, x, y, 20);
                break;
            case 2:
                g.drawImage(this.rightCarImage, x, y, 20);
                break;
            case 3:
                g.drawImage(this.cloudImage, x, y, 20);
        }
    }

    /**
     * Type 1 draws nothing; drawIntro only uses type 2, the intro car.
     */
    public final void drawMarker(Graphics g, int x, int y, int type) {
        switch (type) {
            case 1:
                break;
            case 2:
                g.drawImage(this.introCarImage, x, y, 20);
        }
    }

    public final void drawWrappedBuildings(Graphics graphics) {
        // While cameraY2 is positive the view has moved down into the next tile, so blocks 2 and 3
        // are drawn one map height lower. At cameraY2 = 100, a block at y -180 lands at -180 - 100
        // + 316 = 36.
        if (this.cameraY2 <= 0) {
            graphics.drawImage(this.buildingImages[1], this.blockX1[2] - this.cameraX, this.blockY1[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], this.blockX1[3] - this.cameraX, this.blockY1[3] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[2] - this.cameraX, this.blockY2[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[3] - this.cameraX, this.blockY2[3] - this.cameraY2, 20);
        } else {
            graphics.drawImage(this.buildingImages[1], this.blockX1[2] - this.cameraX, this.blockY1[2] - this.cameraY2 - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], this.blockX1[3] - this.cameraX, this.blockY1[3] - this.cameraY2 - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[2] - this.cameraX, this.blockY2[2] - this.cameraY2 - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[3] - this.cameraX, this.blockY2[3] - this.cameraY2 - this.jumpOffset, 20);
        }
    }

    public final void drawSceneryUnshifted(Graphics graphics) {
        // The same set as drawScenery, but always without the vertical wrap shift.
        drawIcon(graphics, this.buildingX1[0] - this.cameraX, this.buildingY1[0] - this.cameraY2, 1);
        drawIcon(graphics, this.buildingX1[1] - this.cameraX, this.buildingY1[1] - this.cameraY2, 1);
        drawIcon(graphics, this.circleX[0] - this.cameraX, this.circleY[0] - this.cameraY2, 3);
        drawIcon(graphics, this.buildingHeights[0] - this.cameraX, this.cloudXs[0] - this.cameraY2, 2);
        drawIcon(graphics, this.buildingHeights[1] - this.cameraX, this.cloudXs[1] - this.cameraY2, 2);
    }

    /**
     * Uses the same vertical rule for the five scenery icons. buildingX1/buildingY1 place the two
     * bgImage icons and circleX/circleY the cloud. buildingHeights and cloudXs give the x and y of
     * the two rightCarImage icons.
     */
    public final void drawScenery(Graphics graphics) {
        if (this.cameraY2 <= 0) {
            drawIcon(graphics, this.buildingX1[0] - this.cameraX, this.buildingY1[0] - this.cameraY2, 1);
            drawIcon(graphics, this.buildingX1[1] - this.cameraX, this.buildingY1[1] - this.cameraY2, 1);
            drawIcon(graphics, this.circleX[0] - this.cameraX, this.circleY[0] - this.cameraY2, 3);
            drawIcon(graphics, this.buildingHeights[0] - this.cameraX, this.cloudXs[0] - this.cameraY2, 2);
            drawIcon(graphics, this.buildingHeights[1] - this.cameraX, this.cloudXs[1] - this.cameraY2, 2);
        } else {
            drawIcon(graphics, this.buildingX1[0] - this.cameraX, this.buildingY1[0] - this.cameraY2 - this.jumpOffset, 1);
            drawIcon(graphics, this.buildingX1[1] - this.cameraX, this.buildingY1[1] - this.cameraY2 - this.jumpOffset, 1);
            drawIcon(graphics, this.circleX[0] - this.cameraX, this.circleY[0] - this.cameraY2 - this.jumpOffset, 3);
            drawIcon(graphics, this.buildingHeights[0] - this.cameraX, this.cloudXs[0] - this.cameraY2 - this.jumpOffset, 2);
            drawIcon(graphics, this.buildingHeights[1] - this.cameraX, this.cloudXs[1] - this.cameraY2 - this.jumpOffset, 2);
        }
    }

    // Also draws the copies shifted by one map width/height so the scene wraps around.
    public final void drawSceneryWithLeftCopies(Graphics graphics) {
        drawScenery(graphics);
        // Used while cameraX is 0 or below. laneOffsetB is -318, so every copy here sits one map
        // width to the left.
        if (this.cameraY2 <= 0) {
            drawIcon(graphics, (this.buildingX1[0] - this.cameraX) + this.laneOffsetB, this.buildingY1[0] - this.cameraY2, 1);
            drawIcon(graphics, (this.buildingX1[1] - this.cameraX) + this.laneOffsetB, this.buildingY1[1] - this.cameraY2, 1);
            drawIcon(graphics, (this.circleX[0] - this.cameraX) + this.laneOffsetB, this.circleY[0] - this.cameraY2, 3);
            drawIcon(graphics, (this.buildingHeights[0] - this.cameraX) + this.laneOffsetB, this.cloudXs[0] - this.cameraY2, 2);
            drawIcon(graphics, (this.buildingHeights[1] - this.cameraX) + this.laneOffsetB, this.cloudXs[1] - this.cameraY2, 2);
        }
        // At cameraY2 = 0 both this block and the one above run, so the left copy appears at its
        // own height and also one map height lower.
        if (this.cameraY2 >= 0) {
            drawIcon(graphics, (this.buildingX1[0] - this.cameraX) + this.laneOffsetB, (this.buildingY1[0] - this.cameraY2) - this.jumpOffset, 1);
            drawIcon(graphics, (this.buildingX1[1] - this.cameraX) + this.laneOffsetB, (this.buildingY1[1] - this.cameraY2) - this.jumpOffset, 1);
            drawIcon(graphics, (this.circleX[0] - this.cameraX) + this.laneOffsetB, (this.circleY[0] - this.cameraY2) - this.jumpOffset, 3);
            drawIcon(graphics, (this.buildingHeights[0] - this.cameraX) + this.laneOffsetB, (this.cloudXs[0] - this.cameraY2) - this.jumpOffset, 2);
            drawIcon(graphics, (this.buildingHeights[1] - this.cameraX) + this.laneOffsetB, (this.cloudXs[1] - this.cameraY2) - this.jumpOffset, 2);
        } else {
            // With cameraY2 negative, the view has moved up, so the left copy is drawn one map
            // height higher instead.
            drawIcon(graphics, (this.buildingX1[0] - this.cameraX) + this.laneOffsetB, (this.buildingY1[0] - this.cameraY2) + this.jumpOffset, 1);
            drawIcon(graphics, (this.buildingX1[1] - this.cameraX) + this.laneOffsetB, (this.buildingY1[1] - this.cameraY2) + this.jumpOffset, 1);
            drawIcon(graphics, (this.circleX[0] - this.cameraX) + this.laneOffsetB, (this.circleY[0] - this.cameraY2) + this.jumpOffset, 3);
            drawIcon(graphics, (this.buildingHeights[0] - this.cameraX) + this.laneOffsetB, (this.cloudXs[0] - this.cameraY2) + this.jumpOffset, 2);
            drawIcon(graphics, (this.buildingHeights[1] - this.cameraX) + this.laneOffsetB, (this.cloudXs[1] - this.cameraY2) + this.jumpOffset, 2);
        }
        // Blocks 2 and 3 of the left copy follow the same vertical rule as drawWrappedBuildings.
        if (this.cameraY2 <= 0) {
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) + this.laneOffsetB, this.blockY1[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) + this.laneOffsetB, this.blockY1[3] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) + this.laneOffsetB, this.blockY2[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) + this.laneOffsetB, this.blockY2[3] - this.cameraY2, 20);
        } else {
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) + this.laneOffsetB, (this.blockY1[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) + this.laneOffsetB, (this.blockY1[3] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) + this.laneOffsetB, (this.blockY2[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) + this.laneOffsetB, (this.blockY2[3] - this.cameraY2) - this.jumpOffset, 20);
        }
        drawWrappedBuildings(graphics);
    }

    /**
     * Mirrors drawSceneryWithLeftCopies on the other side. Here the copies are shifted right by one wrap
     * width (minus laneOffsetB), and images are drawn directly rather than through drawIcon.
     */
    public final void drawSceneryWithRightCopies(Graphics graphics) {
        drawScenery(graphics);
        // Used while cameraX is positive, when the copy one map width to the right comes into
        // view.
        if (this.cameraY2 <= 0) {
            graphics.drawImage(this.bgImage, (this.buildingX1[0] - this.cameraX) - this.laneOffsetB, this.buildingY1[0] - this.cameraY2, 20);
            graphics.drawImage(this.bgImage, (this.buildingX1[1] - this.cameraX) - this.laneOffsetB, this.buildingY1[1] - this.cameraY2, 20);
            graphics.drawImage(this.cloudImage, (this.circleX[0] - this.cameraX) - this.laneOffsetB, this.circleY[0] - this.cameraY2, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[0] - this.cameraX) - this.laneOffsetB, this.cloudXs[0] - this.cameraY2, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[1] - this.cameraX) - this.laneOffsetB, this.cloudXs[1] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) - this.laneOffsetB, this.blockY1[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) - this.laneOffsetB, this.blockY1[3] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) - this.laneOffsetB, this.blockY2[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) - this.laneOffsetB, this.blockY2[3] - this.cameraY2, 20);
        } else {
            graphics.drawImage(this.bgImage, (this.buildingX1[0] - this.cameraX) - this.laneOffsetB, (this.buildingY1[0] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.bgImage, (this.buildingX1[1] - this.cameraX) - this.laneOffsetB, (this.buildingY1[1] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.cloudImage, (this.circleX[0] - this.cameraX) - this.laneOffsetB, (this.circleY[0] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[0] - this.cameraX) - this.laneOffsetB, (this.cloudXs[0] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[1] - this.cameraX) - this.laneOffsetB, (this.cloudXs[1] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) - this.laneOffsetB, (this.blockY1[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) - this.laneOffsetB, (this.blockY1[3] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) - this.laneOffsetB, (this.blockY2[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) - this.laneOffsetB, (this.blockY2[3] - this.cameraY2) - this.jumpOffset, 20);
        }
        drawWrappedBuildings(graphics);
        // This method draws blocks 0 and 1 itself. For the left side, the caller draws them after
        // drawSceneryWithLeftCopies.
        drawBuildings(graphics);
    }

    /**
     * Each vertical car is drawn three times, one map width apart. Its x wraps with the map, while
     * its y, drawn against scrollY, does not.
     */
    public final void drawVerticalTraffic(Graphics graphics) {
        graphics.drawImage(this.carGreenImage1, this.blockA - this.cameraX, this.blockB - this.scrollY, 20);
        graphics.drawImage(this.carGreenImage1, (this.blockA - this.cameraX) + this.laneOffsetB, this.blockB - this.scrollY, 20);
        graphics.drawImage(this.carGreenImage1, (this.blockA - this.cameraX) - this.laneOffsetB, this.blockB - this.scrollY, 20);
        graphics.drawImage(this.carBlueImage1, this.lampX - this.cameraX, this.lampY - this.scrollY, 20);
        graphics.drawImage(this.carBlueImage1, (this.lampX - this.cameraX) + this.laneOffsetB, this.lampY - this.scrollY, 20);
        graphics.drawImage(this.carBlueImage1, (this.lampX - this.cameraX) - this.laneOffsetB, this.lampY - this.scrollY, 20);
    }

    /**
     * The horizontal vehicle and the billboard are drawn at their own y and one map height above
     * and below. Their x runs against scrollX, unwrapped. The billboard drives only on days 2 and
     * 3.
     */
    public final void drawHorizontalTraffic(Graphics graphics) {
        graphics.drawImage(this.carBlueImage3, this.blockX - this.scrollX, this.blockY - this.cameraY2, 20);
        graphics.drawImage(this.carBlueImage3, this.blockX - this.scrollX, (this.blockY - this.cameraY2) - this.jumpOffset, 20);
        graphics.drawImage(this.carBlueImage3, this.blockX - this.scrollX, (this.blockY - this.cameraY2) + this.jumpOffset, 20);
        if ((this.combo == 2) || (this.combo == 3)) {
            graphics.drawImage(this.billboardImage, this.cameraY - this.scrollX, this.carY2 - this.cameraY2, 20);
            graphics.drawImage(this.billboardImage, this.cameraY - this.scrollX, (this.carY2 - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.billboardImage, this.cameraY - this.scrollX, (this.carY2 - this.cameraY2) + this.jumpOffset, 20);
        }
    }

    /**
     * Stops the taxi, puts carPhase back to its vertical value and sets dirFlag, which holds
     * traffic and hit tests until the next steering key. Called after a crash and at the start of
     * each day.
     */
    public final void resetCounters() {
        this.frameCounterA = 0;
        this.frameCounterB = 0;
        this.savedPhase = this.defaultCount;
        this.dirFlag = 1;
        this.carPhase = this.defaultPhase;
    }

   public final void checkHits(Graphics g) {
      // Tests the taxi against all three copies of every vehicle and stores the first hit found in
      // hitCode. The order of the tests decides which code wins when two vehicles touch at once.
      // This branch is for the vertical taxi, probed with buttonImage's size.
      if (carPhase == 1 || 
          carPhase == 2) {
        
        // For the vehicle at blockA/blockB, the box starts 4 pixels further right and 4 higher but
        // keeps its right and bottom edges.
        if (overlaps(g, (blockA - cameraX + 4), (blockB - scrollY - 4), 
                     baseX, baseY, carBlueImage1.getWidth() - 4, carBlueImage1.getHeight() + 4, buttonImage.getWidth(), buttonImage.getHeight()) || 
            overlaps(g, (blockA - cameraX - laneOffsetB + 4), (blockB - scrollY - 4), 
                     baseX, baseY, carBlueImage1.getWidth() - 4, carBlueImage1.getHeight() + 4, buttonImage.getWidth(), buttonImage.getHeight())  || 
            overlaps(g, (blockA - cameraX + laneOffsetB + 4), (blockB - scrollY - 4), 
                     baseX, baseY, carBlueImage1.getWidth() - 4, carBlueImage1.getHeight() + 4, buttonImage.getWidth(), buttonImage.getHeight())) {

          hitCode = 1;

        } else if (overlaps(g, (lampX - cameraX - 5), (lampY - scrollY), 
                              baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight() - 4, buttonImage.getWidth(), buttonImage.getHeight()) || 
                   overlaps(g, (lampX - cameraX - laneOffsetB - 5), (lampY - scrollY), 
                              baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight() - 4, buttonImage.getWidth(), buttonImage.getHeight())  ||
                   overlaps(g, (lampX - cameraX + laneOffsetB - 5), (lampY - scrollY), 
                              baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight() - 4, buttonImage.getWidth(), buttonImage.getHeight())) {
                                
          // That test was the car at lampX/lampY: its box is moved 5 pixels left and made 4 pixels
          // shorter at the bottom.
          hitCode = 2;

        } else if (overlaps(g, (blockX - scrollX), (blockY - cameraY2), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 - jumpOffset), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 + jumpOffset), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getWidth(), buttonImage.getHeight())) {

          // That test was the horizontal vehicle: its box takes the vertical taxi image's height
          // as its width and its width as its height.
          hitCode = 4;

        } else if ((overlaps(g, (cameraY - scrollX), (carY2 - cameraY2), 
                             baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                    overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 - jumpOffset), 
                             baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                    overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 + jumpOffset), 
                             baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight())) && 
                             combo != 1) {
                   
           // The billboard counts only when combo is not 1, on days 2 and 3, when it is on the
           // road.
           hitCode = 3;
        }
      } else if (carPhase == 3 || carPhase == 4) {
        // Horizontal taxi, probed with bridgeImage's size. The billboard is tested first, with its
        // box moved 4 pixels up and widened by 4.
        if ((overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 - 4), 
                    baseX, baseY, billboardImage.getWidth() + 4, billboardImage.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||
             overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 - jumpOffset - 4), 
                    baseX, baseY, billboardImage.getWidth() + 4, billboardImage.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||
             overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 + jumpOffset - 4), 
                    baseX, baseY, billboardImage.getWidth() + 4, billboardImage.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight())) && 
                    combo != 1) {
           
           hitCode = 3;

        } else if (overlaps(g, (blockX - scrollX), (blockY - cameraY2 + 4), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight(), buttonImage.getWidth()) ||  
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 - jumpOffset + 4), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight(), buttonImage.getWidth()) ||  
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 + jumpOffset + 4), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight(), buttonImage.getWidth())) {
           
           // For this test the taxi probe also uses buttonImage's size with width and height
           // swapped.
           hitCode = 4;

        } else if (overlaps(g, (blockA - cameraX), (blockB - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||
                 overlaps(g, (blockA - cameraX - laneOffsetB), (blockB - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) || 
                 overlaps(g, (blockA - cameraX + laneOffsetB), (blockB - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight())) {
           
           // Both vertical vehicles use their plain image boxes when the taxi is horizontal.
           hitCode = 1;

        } else if (overlaps(g, (lampX - cameraX), (lampY - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||  
                 overlaps(g, (lampX - cameraX - laneOffsetB), (lampY - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) || 
                 overlaps(g, (lampX - cameraX + laneOffsetB), (lampY - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight())) {
           
           hitCode = 2;
        }
      }
   }
   
  /**
   * Sparks above the taxi. Frames 1 to 4 draw spark type 1, 5 to 8 type 2, and 9 to 12 type 3.
   * Frame 12 ends the crash through clearSprites; frame 0 or frames past 12 draw nothing. The
   * other drawBlast methods differ only in the point they draw at.
   */
  public final void drawBlastTop(Graphics g, int frame) {
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX + 7, baseY, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX + 7, baseY, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX + 7, baseY, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   }   
  
/**
 * Рисует спрайты взрыва около низа объекта
 * @param g контекст отрисовки
 * @param frame текущий кадр анимации
 */
 public final void drawBlastBottom(Graphics g, int frame) {
      // The sparks sit 7 pixels right of the taxi's left edge and 15 below its top.
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX + 7, 
                    baseY + 15, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX + 7, 
                    baseY + 15, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX + 7, 
                    baseY + 15, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   }   
  
/**
 * Рисует спрайты взрыва около правой стороны объекта
 * @param g контекст отрисовки
 * @param frame текущий кадр анимации
 */
 public final void drawBlastRight(Graphics g, int frame) {
      // 18 pixels right of the taxi's left edge, at its top.
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX + 18, 
                    baseY, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX + 18, 
                    baseY, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX + 18, 
                    baseY, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   }   
   
 /**
 * Рисует спрайты взрыва около левой стороны объекта
 * @param g контекст отрисовки
 * @param frame текущий кадр анимации
 */
   public final void drawBlastLeft(Graphics g, int frame) {
      // At the taxi's left edge, 6 pixels down.
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX, baseY + 6, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX, baseY + 6, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX, baseY + 6, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   }
   
  /**
   * At the right edge of the horizontal taxi sprite, halfway down.
   */
  public final void drawBlastBottomRight(Graphics g, int frame) {
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX + bridgeImage.getWidth(), 
                    baseY + bridgeImage.getHeight() / 2, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX + bridgeImage.getWidth(), 
                    baseY + bridgeImage.getHeight() / 2, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX + bridgeImage.getWidth(), 
                    baseY + bridgeImage.getHeight() / 2, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   }
   
   /**
    * At the taxi's left edge, halfway down the horizontal sprite.
    */
   public final void drawBlastMidLeft(Graphics g, int frame) {
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX, baseY + bridgeImage.getHeight() / 2, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX, baseY + bridgeImage.getHeight() / 2, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX, baseY + bridgeImage.getHeight() / 2, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   }   
   
   /**
    * Centred on the top edge of the vertical sprite.
    */
   public final void drawBlastMidTop(Graphics g, int frame) {
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX + buttonImage.getWidth() / 2, baseY, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX + buttonImage.getWidth() / 2, baseY, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX + buttonImage.getWidth() / 2, baseY, 3);
          if (frame == 12) {
             clearSprites();
          }
      }
   } 
   
   /**
    * At the centre of the vertical sprite. The driving paint uses it when moveAction is not 1 to
    * 4.
    */
   public final void drawBlastCenter(Graphics g, int frame) {
      if (frame > 0 && frame <= 4) {
          drawSpark(g, baseX + buttonImage.getWidth() / 2, 
                    baseY + buttonImage.getHeight() / 2, 1);
      } else if (frame > 4 && 
                 frame <= 8) {
          drawSpark(g, baseX + buttonImage.getWidth() / 2, 
                    baseY + buttonImage.getHeight() / 2, 2);
      } else if (frame > 8 && 
                 frame <= 12) {
          drawSpark(g, baseX + buttonImage.getWidth() / 2, 
                    baseY + buttonImage.getHeight() / 2, 3);
          if (frame == 12) {
            clearSprites();
          }
      }
      System.out.println("vfdknb");
   }
   
  public final void updateMotion() {
      // Moves the traffic one step while the day is running, no crash is pending and no car is
      // waiting at a crossing. Each mover falls by a fixed step until it passes its lower limit,
      // then climbs back until it passes its upper limit. For example, lampY moves 3 a tick
      // between -851 and 246.
      if (dayIntro == 0 && dirFlag == 0 && helpPage == 0) {
         if (lampY > -851 && animFrame2 == 0) {
            lastDx = 3;
            lampY -= lastDx;
         } else {
            animFrame2 = 1;
            lastDx = -3;
            lampY -= lastDx;
            if (lampY > 246)
               animFrame2 = 0;
         }
   
         // On day 1 the vehicle at blockA/blockB runs between -482 and 62; on days 2 and 3 it runs
         // between -505 and 123. The step is 5 in both directions.
         if (combo == 1) {
            if (blockB > -482 && shakeDir == 0) {
               frameCount = 5;
               blockB -= frameCount;
            } else {
               shakeDir = 1;
               frameCount = -5;
               blockB -= frameCount;
               if (blockB > 62)
                  shakeDir = 0;
            }
         } else if (combo == 2 || combo == 3) {
            if (blockB > -505 && shakeDir == 0) {
               frameCount = 5;
               blockB -= frameCount;
            } else {
               shakeDir = 1;
               frameCount = -5;
               blockB -= frameCount;
               if (blockB > 123)
                  shakeDir = 0;
            }
         }
         // On day 1, blockX falls 3 a tick to -451 and climbs back 1 a tick to 73. On day 2 it
         // moves 3 a tick both ways, with limits -596 and 145.
         if (combo == 1) {
            if (blockX > -451 && cursorIndex == 0) {
               gVelocity = 3;
               blockX -= gVelocity;
            } else {
               cursorIndex = 3;
               gVelocity = -1;
               blockX -= gVelocity;
               if (blockX > 73)
                  cursorIndex = 0;
            }
         } else if (combo == 2) {
            if (blockX > -596 && cursorIndex == 0) {
               gVelocity = 3;
               blockX -= gVelocity;
            } else {
               cursorIndex = 1;
               gVelocity = -3;
               blockX -= gVelocity;
               if (blockX > 145)
                  cursorIndex = 0;
            }
         }
   
         // The billboard's x (cameraY) runs between -887 and 291 at 5 a tick on every day, though
         // only days 2 and 3 draw and test it.
         if (cameraY > -887 && fadeDir == 0) {
            aVelocity = 5;
            cameraY -= aVelocity;
         } else {
            fadeDir = 1;
            aVelocity = -5;
            cameraY -= aVelocity;
            if (cameraY > 291)  fadeDir = 0;
         }
      } 
   }
    
    /**
     * Рисует сообщение конца дня и итоговый заработок
     * @param g контекст отрисовки
     */
    public final void drawDayOverScreen(Graphics g) {
        // Runs on every paint while the day is over, so the taxi and traffic state is reset again
        // and again until fire is pressed. resetState also zeroes elapsedTime and fuelBurn, so
        // each day starts with a full tank and a fresh clock.
        pickupCount = 0;
       
        frameCounterA = 0;
        frameCounterB = 0;
        active = 1;
       
        mode = 0;
        failCount = 0;
        carPhase = 1;
       
        moveAction = 0;
        resetState();
        dayOver = 1;
        clearScreen(g);
       
        // score is not reset between days, so the earnings shown are the game's total so far.
        g.drawString(new StringBuffer().append("DAY ").append(combo).append(" OVER").toString(), 
                       screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
       
        g.drawString(new StringBuffer().append("Earnings: $").append(score).toString(),
                         screenWidth / 2, screenHeight / 2 + 12, Graphics.HCENTER | Graphics.TOP);
       
        g.drawString("Press 5", screenWidth / 2, screenHeight - 15, Graphics.HCENTER | Graphics.TOP);
    }
    
    /**
     * Puts the camera, taxi motion, fuel, clocks and crash state back to zero and the traffic back
     * to its start positions. It leaves score, combo and the working passenger and oil tables
     * alone, so resetGame and the end-of-day paint can both use it.
     */
    public final void resetState() {
        cameraX = 0;
        cameraY2 = 0;
        frameCounterA = 0;
        frameCounterB = 0;
        moveAction = 0;
        boostFlag = 0;
        accelerating = 0;
        braking = 0;
        scrollY = 0;
        scrollX = 0;
        doorState = 0;
        gridCol = 0;
        arrowDirection = 0;
        failCount = 0;
        fuelStage = 0;
        pickupCount = 0;
        lastDx = 0;
        frameCount = 0;
        cameraMode = 0;
        animFrame = 0;
        driving = 0;
        fuelBurn = 0;
        shakeY = 0;
        bonusFare = 0;
        animFrame2 = 0;
        cursorIndex = 0;
        gVelocity = 0;
        aVelocity = 0;
        helpPage = 0;
        langIndex = 0;
        hitCode = 0;
        mode = 0;
        animCounter = 0;
        fuelDrainX = 0; 
        elapsedTime = 0;
        animTick = 0;
        dirFlag = 0;
        ladderState = 1;
        dayTextX = 0;
        lampX = 44;
        lampY = 42;
        blockA = 69;
        blockB = 23;
        blockX = 440;
        blockY = -24;
        cameraY = 420;
        carY2 = -47;
        shakeDir = 0;
        fadeDir = 0;
    }
    
    public final void drawStoppedTraffic(Graphics g) {
        // Makes a vertical car wait when a crossing vehicle is near. The car's box is stretched to
        // three car lengths, starting one length above it. The crossing vehicle is probed as a
        // strip three taxi widths wide, starting one vehicle width to its left. A later match
        // overwrites an earlier one, so code 4 beats 3, 3 beats 2 and 2 beats 1.
        if (overlaps(g, 
                     (lampX - cameraX),
                     (lampY - scrollY - carBlueImage1.getHeight()), 
                     (blockX - scrollX - carBlueImage3.getWidth()), 
                     (blockY - cameraY2),
                     carBlueImage1.getWidth(), 
                     3 * carBlueImage1.getHeight(), 
                     3 * bridgeImage.getWidth(), 
                     bridgeImage.getHeight()))
            helpPage = 1;
        
        if (combo != 1 && overlaps(g, 
                     (lampX - cameraX),
                     (lampY - scrollY - carBlueImage1.getHeight()), 
                     (cameraY - scrollX - billboardImage.getWidth()), 
                     (carY2 - cameraY2),
                     carBlueImage1.getWidth(), 
                     3 * carBlueImage1.getHeight(), 
                     3 * bridgeImage.getWidth(), 
                     bridgeImage.getHeight()))
            helpPage = 2;
        
        if (overlaps(g, 
                     (blockA - cameraX),
                     (blockB - scrollY - carBlueImage1.getHeight()),
                     (blockX - scrollX - carBlueImage3.getWidth()), 
                     (blockY - cameraY2),
                     carBlueImage1.getWidth(), 
                     3 * carBlueImage1.getHeight(), 
                     3 * bridgeImage.getWidth(), 
                     bridgeImage.getHeight()))
            helpPage = 3;
        
        if (combo != 1 && overlaps(g, 
                     (blockA - cameraX),
                     (blockB - scrollY - carBlueImage1.getHeight()), 
                     (cameraY - scrollX - billboardImage.getWidth()), 
                     (carY2 - cameraY2),
                     carBlueImage1.getWidth(), 
                     3 * carBlueImage1.getHeight(), 
                     3 * bridgeImage.getWidth(), 
                     bridgeImage.getHeight()))
            helpPage = 4;
        
        // A wait lasts 30 paints, and the crossing vehicle is drawn once more on each of them.
        // After that helpPage returns to 0 and updateMotion moves traffic again.
        if (helpPage == 1 ||
            helpPage == 3) {
            langIndex++;
            if (langIndex <= 30) {
               g.drawImage(carBlueImage3, blockX - scrollX, blockY - cameraY2, 
                           Graphics.TOP | Graphics.LEFT);
            } else {
               helpPage = 0;
               langIndex = 0;
            }
        }
        
        // Codes 2 and 4 come from the billboard, which drives on days 2 and 3 only.
        if ((helpPage == 2 ||
            helpPage == 4) &&
            combo != 1) {
            langIndex++;
            if (langIndex > 30) {
               helpPage = 0;
               langIndex = 0;
            } else {
                g.drawImage(billboardImage, cameraY - scrollX, carY2 - cameraY2, 
                            Graphics.TOP | Graphics.LEFT);
            }
        } 
    }
    
    /**
     * Loose hit test: true when any of five probe points of the sprite (sx, sy, ew, eh) lies
     * strictly inside the box (bx, by, sw, sh): its four corners, then its centre. Inequalities
     * are strict, so a point exactly on the box edge does not count. Only points of the sprite are
     * tested against the box, not the reverse, so a sprite much larger than the box that covers it
     * fully without any probe point inside returns false. The Graphics argument takes no part in
     * the result.
     */
    public final boolean overlaps(Graphics g, int bx, int by, int sx, int sy, int sw, int sh, 
                            int ew, int eh) {
      boolean collision = false;
      
      // Example: a box at (10, 10) sized 20 by 20, and a sprite at (25, 5) sized 10 by 10. Both
      // top corners have y 5, outside the box, and (35, 15) is past the right edge. The lower-left
      // corner (25, 15) lies inside, so the fourth test returns true.
      if (sx > (bx) && 
          sx < (bx + sw) && 
          sy > (by) && 
          sy < (by + sh)) {
         
          collision = true;
      } else if (sx + ew > (bx) && 
                 sx + ew < (bx + sw) && 
                 sy > (by) && 
                 sy < (by + sh)) {
         
          collision = true;
      } else if (sx + ew > (bx) && 
                 sx + ew < (bx + sw) && 
                 sy + eh > (by) && 
                 sy + eh < (by + sh)) {
          collision = true;
      } else if (sx > (bx) && 
                 sx < (bx + sw) && 
                 sy + eh > (by) && 
                 sy + eh < (by + sh)) {
          collision = true;
      } else if (sx + ew / 2 > (bx) && 
                 sx + ew / 2 < (bx + sw) && 
                 sy + eh / 2 > (by) && 
                 sy + eh / 2 < (by + sh)) {
          collision = true;
      }
      return collision;
    }
    
    // Возвращает сектор направления (0..7) от точки (x1, y1) к точке (x2, y2)
    public static final int angleSector(int x1, int y1, int x2, int y2) {
      // A deltaX of 0 becomes 1 so the division below cannot fail. A point straight above or below
      // then gives a large ratio.
      deltaX = x2 - x1;
      if (deltaX == 0)
         deltaX = 1;
      deltaY = y2 - y1;
      // The quotient is taken before scaling, so shakeTimer is always a multiple of 100. For a
      // point 30 right and 20 down, 20 / 30 is 0 and the sector is 4. For 10 right and 25 down, 25
      // / 10 is 2, shakeTimer is 200 and the sector is 5.
      shakeTimer = 100 * (deltaY / deltaX);
      // Screen y grows downward. From the taxi, a point level to the right gives sector 4 and one
      // level to the left sector 0. A point straight up gives sector 2 and one straight down
      // sector 6.
      if (shakeTimer >= -47 && shakeTimer < 37 && deltaX >= 0) {
         angleSector = 4;
      } else if (shakeTimer >= 37 && shakeTimer < 218 && deltaX >= 0) {
         angleSector = 5;
      } else if ((shakeTimer < 218 && shakeTimer >= -275) || deltaY < 0) {
         if (shakeTimer >= -275 && shakeTimer < -45 && deltaY >= 0) {
            angleSector = 7;
         } else if (shakeTimer >= -45 && shakeTimer < 36 && deltaX < 0) {
            angleSector = 0;
         } else if (shakeTimer >= 36 && shakeTimer < 212 && deltaY < 0) {
            angleSector = 1;
         } else if ((shakeTimer < 212 && shakeTimer >= -277) || deltaY >= 0) {
            if (shakeTimer >= -277 && shakeTimer < -47 && deltaX >= 0)
               angleSector = 3;
         } else {
            angleSector = 2;
         }
      } else {
         angleSector = 6;
      }
      return angleSector;
    }
    
    /**
     * Marks a passenger as on board, so the stop rather than the waiting spot becomes the target.
     * It also keeps the taxi stopped.
     */
    public final void pickUpPassenger() {
      pickupCount++;
      frameCounterA = 0;
      frameCounterB = 0;
      active = 1;
    }
   // увеличивает счётчик попыток и сбрасывает счётчик собранных предметов
   public final void countRetry() {
      // The crash handler calls this after it has already dropped any passenger it was carrying.
      active = 0;
      pickupCount = 0;
      failCount++;
    }
  
    /**
     * Ends a crash: animTick and hitCode go back to 0, so hit tests resume once the player steers
     * again, and both spark images are released.
     */
    public final void clearSprites() {
      animTick = 0;
      hitCode = 0;
      buttonState = 1;
      pendingImage = null;
      cachedImage = null;
    }

    public final void updateFrame() {
      // Each of these counters counts up once a tick after it has been set to 1 or more; at 0 it
      // stays idle.
      if (timerA >= 1)
         timerA++;
      if (brakeTicksVert >= 1)
         brakeTicksVert++;
      if (doorIndex >= 1)
         doorIndex++;
      if (brakeTicksHoriz >= 1)
         brakeTicksHoriz++;

      // Vertical wrap example: moving up at 2 a tick, cameraY2 reaches -316 after 158 ticks.
      // doorState then becomes 1 and cameraY2 restarts at 0, which shows the same view one tile
      // on.
      if (cameraY2 <= -316) {
         doorState++;
         cameraY2 = 0;
      } else if (cameraY2 >= 316) {
         doorState--;
         cameraY2 = 0;
      }

      if (cameraX >= 318) {
         cameraX = 0;
         gridCol--;
      } else if (cameraX <= -318) {
         cameraX = 0;
         gridCol++;
      }
      // scrollY is rebuilt from the tile count only on a tile boundary: for doorState 1 it becomes
      // -316, and the subtraction below carries it on smoothly. Beyond 14 tiles in either
      // direction it is no longer rebuilt.
      if (doorState > -15 && doorState < 15 && cameraY2 == 0)
         scrollY = -316 * doorState;
      if (gridCol > -17 && gridCol < 17 && cameraX == 0)
         scrollX = -318 * gridCol;
      cameraY2 -= frameCounterB;
      cameraX -= frameCounterA;
      scrollY -= frameCounterB;
      scrollX -= frameCounterA;
      if (frameCounter % 4 == 0) {
         animCounter++;
      }
      // The day's ranges, set on every tick. Day 1 uses oil cans 0 to 4 and passenger columns 0 to
      // 19, day 2 uses cans 5 to 9 and columns 20 to 47, and day 3 uses cans 10 to 22 and columns
      // 48 to 91. That gives 10, 14 and 22 passengers.
      if (combo == 1) {
         coinCount = 0;
         fuel = 4;
         obstacleStart = 0;
         obstacleEnd = 19;
      } else if (combo == 2) {
         coinCount = 5;
         fuel = 9;
         obstacleStart = 20;
         obstacleEnd = 47;
      } else if (combo == 3) {
         coinCount = 10;
         fuel = 22;
         obstacleStart = 48;
         obstacleEnd = 91;
      }
    }

    /**
     * Reads one tune resource into a Sound. A single read fills the shared buffer, and exactly the
     * bytes read are copied out, so the buffer can be reused for the next file. Any failure, a
     * missing resource included, is printed and gives null.
     */
    public static final Sound loadSound(final MIDlet midlet, final String res, final byte[] audiobuffer)
    {
        Sound soundObj;
        try
        {
            final DataInputStream dis = new DataInputStream(midlet.getClass().getResourceAsStream(res));
            final byte[] filebuffer = new byte[dis.read(audiobuffer)];
            System.arraycopy(audiobuffer, 0, filebuffer, 0, filebuffer.length);
            soundObj = new Sound(filebuffer, 1);
            dis.close();
            return soundObj;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs at launch and again after pauseApp. It loads the taxi, passenger and oil images and the
     * three sounds, returns to the intro, reads the score table and starts the timer. An image or
     * sound failure is printed, and start-up carries on with whatever loaded.
     */
    public final void startApp()
    {

        try
        {

            buttonImage = Image.createImage("/carR1.png");
          arrowImage = Image.createImage("/carR2.png");
          carRight2FlippedImage = Image.createImage("/carR2f.png");
          bridgeImage = Image.createImage("/carR3.png");
          hudImage = Image.createImage("/unit1.png"); 
          passengerImage = Image.createImage("/man.png");
        oilImage = Image.createImage("/oil1.png");
          coinImage = Image.createImage("/oil3.png"); 
          explosionImage2 = Image.createImage("/o2.png"); 
          explosionImage3 = Image.createImage("/o3.png");
          loadSounds(2);    
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
            System.out.println("Unable to create loading");
        }

        screenState = 0;
        direction = 0;
        actionPending = 0;
        menuIndex = 0;
        difficulty = 1;

        // An empty or unreadable record leaves the default table in place, as loadScores shows.
        playerName = SettingsStore.load();
        loadScores(playerName);
        
        timer = new Timer();

        // One timer drives every screen: every 80 ms the task ticks the screen that screenState
        // names. The task runs on the timer thread while key presses arrive on the UI thread, and
        // both change the same fields. The timer runs one task at a time, so a network request
        // made from a tick holds back all ticks until it returns.
        timer.schedule(new TimerTask()
        {
            public final void run()
            {
                if(screenState == 10)
                    gameCanvas2.refresh();
                else
                    if(screenState == 15)
                    {
                        settingsForm.tick();
                    } else
                        if(screenState == 16)
                        {
                            hallOfFameForm.tick();
                        } else
                        {
                            gameCanvas.tick();
                            
                        }
            }

        }, 0L, 80L);

        display.setCurrent(gameCanvas);

    }
    public final void pauseApp()
    {
        // startApp schedules a new timer on resume
        timer.cancel();
    }
    public final void destroyApp(boolean unconditional)
    {
    }

    // draws the outline of an arc centred on (x, y), then fills it in green
    public final void drawGreenArc(Graphics g, int x, int y, int width, int height, int startAngle, 
                             int arcAngle)
    {
        // The outline uses the colour already set, and the green fill colour stays set for
        // whatever is drawn next.
        g.drawArc(x - width / 2, y - height / 2, width, height, startAngle, arcAngle);
        g.setColor(0x00ff00);
        g.fillArc(x - width / 2, y - height / 2, width, height, startAngle, arcAngle);
    
    }

    // breaks the text into lines of at most nCols characters, at '#' or else at a space,
    // and stores the end offset of each line in v
    public final void wrapText(String str, Vector v, int nCols) 
    {
        // alarm is true while the search is for a '#'. When the window holds none, alarm turns
        // false and the search looks for a space instead.
        boolean alarm = true, firstFlag = false;
    String tmpString;
    int start = 0, end = 0, prev = 0;
    v.removeAllElements(); 
    while(firstFlag == false)
        {
           // Each pass takes a window of nCols + 1 characters and ends the line at the last '#' in
           // it, else at the last space, else at nCols. Example: the first page starts "FUTURE
           // TAXI# ..."; the '#' at index 11 ends the first line, and 13 is stored.
           if(str.length() > nCols)
            {
            
            end = nCols;
            tmpString = str.substring(0, end+1);
        if(start != 0)    
            prev = ((Integer)v.elementAt(start-1)).intValue();
            
            while(tmpString.charAt(end) != '#' && alarm==true)
                {
                end--;
                if(end <= 0) 
                    {end = nCols; alarm = false;}
                }
            while(tmpString.charAt(end) != ' ' && alarm==false)
                {
                end--;
                if(end <= 0) {end = nCols; break;}
                }
            str = str.substring(end + 1, str.length());    
            if(start == 0)  
                {if(alarm == true) v.addElement(new Integer(end + 2));
                else v.addElement(new Integer(end + 1));}
            else {
                // Offsets are cumulative: each one is the previous offset plus this line's end,
                // plus 2 after a '#' or 1 after a space.
                if(alarm == true)   
            v.addElement(new Integer(prev + end + 2));    
            else v.addElement(new Integer(prev + end + 1));
        }
               
            }
            else 
        {
        
        // The rest now fits on one line. Its end is the previous offset plus its length, minus the
        // space appended on the previous pass.
        prev = ((Integer)v.elementAt(start-1)).intValue();
            v.addElement(new Integer(prev + str.length() - 1));
            firstFlag = true;
            v.trimToSize();
        }
            
            str = str.trim();
            str = str.concat(" ");
            alarm = true;
            start++;
        }
   
}

/**
 * Parses the stored table "name@score/name*score~name^score(name)score!name#score%name&score" into
 * the six rows, so "Max@300/Lena*250~..." gives row 0 as Max with 300. A missing separator or a
 * non-numeric score makes a substring or parseInt call throw. Rows parsed before that point keep
 * their new values; the rest keep what they had.
 */
final void loadScores(String  textdata) 
    {    
        try
        {      
            levelNames[0] = textdata.substring(0,textdata.indexOf('@'));
        levelScores[0] = Integer.parseInt(textdata.substring(textdata.indexOf('@')+1,textdata.indexOf('/'))); 
        levelNames[1] = textdata.substring(textdata.indexOf('/')+1,textdata.indexOf('*')); 
        levelScores[1] = Integer.parseInt(textdata.substring(textdata.indexOf('*')+1,textdata.indexOf('~')));         
        levelNames[2] = textdata.substring(textdata.indexOf('~')+1,textdata.indexOf('^')); 
        levelScores[2] = Integer.parseInt(textdata.substring(textdata.indexOf('^')+1,textdata.indexOf('('))); 
        levelNames[3] = textdata.substring(textdata.indexOf('(')+1,textdata.indexOf(')')); 
        levelScores[3] = Integer.parseInt(textdata.substring(textdata.indexOf(')')+1,textdata.indexOf('!')));
        levelNames[4] = textdata.substring(textdata.indexOf('!')+1,textdata.indexOf('#')); 
        levelScores[4] = Integer.parseInt(textdata.substring(textdata.indexOf('#')+1,textdata.indexOf('%')));          
        levelNames[5] = textdata.substring(textdata.indexOf('%')+1,textdata.indexOf('&')); 
        levelScores[5] = Integer.parseInt(textdata.substring(textdata.indexOf('&')+1,textdata.length()));         
        }
        
        catch(Exception e)
        {
            System.out.println("Here is an exception in reading Game settings" + e);
        }
        
         
    }

    /**
     * Bubble sort, highest score first, swapping names along with scores and stopping after a pass
     * with no swap. A new score written into row 5 climbs one row per pass. With 300, 250, 200,
     * 150, 100, 260 it reaches row 1 after four passes, and the fifth pass ends the sort. Ties
     * keep their order, because only a strictly smaller score moves down.
     */
    public final void sortScores(){
    for(int i=0;i<levelScores.length;i++){
      swapCount = 0;
      for(int j=0;j<levelScores.length-i-1;j++){
           if(levelScores[j] < levelScores[j+1]){
           
                levelIndex = levelScores[j];
                swapName =  levelNames[j];
                
            levelScores[j] = levelScores[j+1];
                levelNames[j] = levelNames[j+1];
                   
                levelScores[j+1] = levelIndex;
                levelNames[j+1] = swapName;
               swapCount++;
            }
                
        }
        if(swapCount == 0)
            break;
        }
    }

    /**
     * Sets the text-page layout (22 characters a line, 12 pixels a line, first line at y 26) and
     * wraps the four help texts into their offset vectors.
     */
    public final void initTextPages()
    {
    fuel = 4;
    
        fuelStage = 0;             
        cellHeight = 12;
        baseOffset = fuel + 22;

        distance = 0;
        carY = baseOffset;   
        laneCount = 7;

        
        cellSize = 22;
        rowCount = 7;
        distance2 = cellHeight * rowCount;
        score = 0;

        // parse the help strings into lines
        wrapText(helpTexts[0], aboutItems, cellSize);
        wrapText(helpTexts[1], buildings, cellSize);
        wrapText(helpTexts[2], events, cellSize);
        wrapText(helpTexts[3], sprites, cellSize);
             
    // The '#' marks are replaced only after wrapping, and replace keeps the length, so the stored
    // offsets still match the text that is drawn.
    for(int i =0; i < helpTexts.length;i++)
    {
          helpTexts[i] = helpTexts[i].replace('#',' ');
    }
    }

    /**
     * Direction 1 moves the text-page lines by dist unless paused; the tick passes -1, one pixel
     * up. Direction 2 only adds to distance.
     */
    public final void scrollText(int direction, int dist)
    {
        switch(direction)
        {
        case 1:
            // The wrap test below is an equality, so it holds only because carY moves one pixel at
            // a time. Example: a 10-line page with fuel 4 meets it when carY + 120 + 10 equals 21,
            // at carY = -109, and the page then restarts at screenHeight - 30.
            if(!paused)
            {
            carY += dist;
                if(screenState != 6)
            {
                    // The lane length comes from laneLengths[screenState-3], so this needs
                    // screenState of at least 3.
                    if(carY + (laneLengths[screenState-3] / cellSize) * cellHeight + 10 == 
                    fuel + cellHeight + 5)
                {
                    carY = screenHeight - 30;
                    return;
                }
            } else
            {
                if(carY + (laneLengths[3] / cellSize) * cellHeight + 10 == 
                    fuel + cellHeight + 5)
                {
                    carY = screenHeight - 30;
                    return;
                }
            }
            }
            break;
        case 2:
            distance += dist;
            break;
        }
    }

    /**
     * Draws the HUD arrow for a rotation from offsetTable. 0 draws it turned by 90, 90 mirrors it
     * left to right (8192 is the horizontal-flip flag), 180 turns it by 270 and 270 draws it
     * unturned. Any other value draws nothing. Half of step shifts the image left in case 0 and
     * down in cases 90 and 270.
     */
    public final void drawRotatedSprite(DirectGraphics dg, int px, int py, int step, int rot)
    {
        switch(rot)
        {
        default:
            break;

        case 0:
        
            dg.drawImage(backgroundImage2, px - step / 2, py, 20, 90);
            break;

        case 90:
            dg.drawImage(backgroundImage2, px, py + step / 2, 20, 8192);
            break;

        case 180:
        dg.drawImage(backgroundImage2, px, py, 20, 270);
            break;

        case 270:
           dg.drawImage(backgroundImage2, px, py + step / 2, 20,0);
            break;
        }

    }

    /**
     * Downloads and lists the online top ten. The menu sets fetchState to 1, and each tick counts
     * it up from there. The wait text is added at 1, and the request is made at 10, about 0.7
     * seconds later, on the timer thread.
     */
    final class HallOfFame extends Form implements CommandListener
    {
        int fetchState;
        private Command cmdBack;
        private String[][] leaderBoard;
        private String strData;
        private Alert alrError;
        private final FutureTaxi_N40 game;

        HallOfFame()
        {
            super("Hall of fame");
            game = FutureTaxi_N40.this;
            // Command type 2 is BACK.
            cmdBack = new Command("Back", 2, 1);
            alrError = new Alert("Connection Error");
            alrError.setString("Couldn't retrieve data from the server.");
            alrError.setType(AlertType.ERROR);
            // The error alert shows for 3000 ms, and the display then moves on to the menu canvas.
            alrError.setTimeout(3000);
            setCommandListener(this);
        }

        /**
         * The test for 10 comes before the count-up, so the fetch runs on the tick that reaches
         * 10, and the counter then moves past it.
         */
        public final void tick()
        {
            if(fetchState == 10)
                fetchScores();
            if(fetchState == 1)
                append("Please wait while retrieving online scores...");
            if(fetchState > 0)
                fetchState++;
        }

        /**
         * On any failure the form returns to the menu behind the error alert and empties itself,
         * so parseScores runs only after a full read. The stream and connection are closed in
         * finally either way.
         */
        public final void fetchScores()
        {
            try
            {
            HttpConnection httpconnection = null;
            InputStream inputstream = null;
            try {
              leaderBoard = new String[11][2];              
              strData = "";
              StringBuffer url = new StringBuffer();
              url.append("http://203.0.113.7/wapsite/ShowScore.asp?game=");
              url.append("FutureTaxi_N40").append("&series=60&top=").append(10);
              httpconnection = (HttpConnection)Connector.open(url.toString());
              inputstream = httpconnection.openInputStream();
              httpconnection.getType();
              int length = (int)httpconnection.getLength();
              int c = -1;
              httpconnection.getResponseCode();
              // When the server gives a content length that many bytes are read;
              // otherwise it is read byte by byte until end of stream.
              if (length > 0) {
                 byte body[] = new byte[length];
                 new DataInputStream(inputstream).readFully(body);
                 // Each byte is widened to a char on its own, so text stored in more than one byte
                 // per character comes out as separate characters.
                 for(int i=0;i<body.length;i++)
                   strData = strData + (char)body[i];
              }
              else {
                 while ((c = inputstream.read()) != -1) {
          // read the page source
                   strData = strData + (char)c;
          
                 }
              }
          
            } catch (Exception ex) {
             game.screenState = 2;
              game.display.setCurrent(alrError, game.gameCanvas);
              for(; size() > 0; delete(size() - 1));
              ex.printStackTrace();
              return;
            } finally {
              if (inputstream != null)
                inputstream.close();
              if (httpconnection != null)
                httpconnection.close();
            }
            
                parseScores();
            } catch(Exception exception) {
            return;
        }}

        /**
         * Splits strData on "~~" into name and score fields that alternate, filling leaderBoard
         * row by row. Example: "Ann~~50~~Bo~~40" gives the rows Ann/50 and Bo/40.
         */
        private final void parseScores()
        {
            int i =0;
            int j=0;
            try
            {
                // Removes the wait text that tick added.
                delete(0);
                leaderBoard[0][0] = "";
                for(int x=0; x< strData.length(); x++)
                {
                    if(strData.charAt(x) == '~' && strData.charAt(x+1) == '~')
                    {
                        if(j==1)
                        {
                            i++;
                            j=0;
                        }
                        else 
                      j++;
                        leaderBoard[i][j] = "";
                        x++;
                    }
                    else
                    {
                   leaderBoard[i][j]= leaderBoard[i][j]+strData.charAt(x); 

                    }
                }
                try
                {
                    for(; size() > 0; delete(size() - 1));
                    append("Top " + 10 + " scores\n");
                    // Lists up to ten rows, numbered by their position in the reply.
                    for(int y=0; y < 10; y++)
                    {
                  // Rows never filled stay null and are skipped, as is the first row of an empty list.
                  if(leaderBoard[y][0] == null || ( leaderBoard[y][0].length() == 0 && leaderBoard[y][1] == null))
                            continue;                        
                        StringBuffer row = new StringBuffer();
                  row.append(y + 1);
                  row.append(". ");
                        row.append( leaderBoard[y][0]); 
                  row.append(" - ");
                        row.append( leaderBoard[y][1]); 
                  row.append("\n");                  
                        append(row.toString());
                    }

                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
                addCommand(cmdBack);                
                // fetchState 0 stops tick from counting; the Back command now leads to the menu.
                fetchState = 0;
            }
            catch(Exception _ex)
            {
                return;
            }
        }

        /**
         * Back empties the form and removes the command, so the next visit starts clean.
         */
        public final void commandAction(Command c, Displayable d)
        {
            if(c == cmdBack)
            {
                game.screenState = 2;
                game.actionPending = 0;
                game.display.setCurrent(game.gameCanvas);
                for(; size() > 0; delete(size() - 1));
                removeCommand(cmdBack);
                return;
            }
        }
    }

    /**
     * Collects the player's name for the score table. OK writes the score into the table, saves
     * it, and then goes on to online submission or back to the menu.
     */
    final class NameEntryForm extends Form
    implements CommandListener
    {

        private Command cancelCommand;
        private Command okCommand;
        private final FutureTaxi_N40 game;

        NameEntryForm()
        {
            super("Enter Your Name");
            game = FutureTaxi_N40.this;
            okCommand = new Command("OK", 1, 1);
            cancelCommand = new Command("Cancel", 3, 1);
          // At most seven characters, with no input constraint (0 means any).
          nameField = new TextField("Your name:", "", 7, 0);
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            setCommandListener(this);
        }

        public final void commandAction(Command c, Displayable d)
        {
            if(c == okCommand)
            {
                // An empty name keeps the form open.
                if(game.nameField.getString().length() == 0)
                    return;
            game.message = game.nameField.getString();

              // The new score replaces row 5, the lowest, and sortScores then moves it to its
              // place.
              game.levelScores[5]=game.score;
              game.levelNames[5]=game.message;  
              // a separator in the name would split the saved record wrongly, so it becomes '_'
              for(int n = 0; n < 11; n++)
                  game.levelNames[5] = game.levelNames[5].replace("@/*~^()!#%&".charAt(n), '_');
              game.sortScores();
            // The separators must match the ones loadScores splits on, in the same order, or the
            // next load fails partway.
            playerName =  game.levelNames[0] + '@' +game. levelScores[0] + '/' + 
              		game.levelNames[1]+ '*' + game.levelScores[1] + '~' + game.levelNames[2] + '^' + game.levelScores[2] + 
              		'(' + game.levelNames[3] + ')' + game.levelScores[3] + '!' + game.levelNames[4] + '#' + game.levelScores[4] + '%' + 
              		game.levelNames[5] + '&' + game.levelScores[5];            
              SettingsStore.save(playerName);        
              System.out.println("store " + playerName);            
                
                game.points = 0;
                game.actionPending = 0;
                game.gameOver = 1;
                if(onlineEnabled)
                {
                    game.screenState = 15;
                    game.settingsForm = game.new SubmitScoreForm();
                    game.settingsForm.setResult(game.score, game.message);
                    
                    game.display.setCurrent(game.settingsForm);                    
                } 
                else
                {                   
                    game.screenState = 2;
                    game.display.setCurrent(game.gameCanvas);
                }
            }
            else
                if(c == cancelCommand)
                {
                    game.screenState = 2;
                    game.display.setCurrent(game.gameCanvas);
                }
            return;
        }
    }
    /**
     * Sends one score to the online list. setResult shows the name and score and adds OK. OK sets
     * pendingState to 1, each tick counts it up, and at 10 submit runs on the timer thread.
     * attempts makes any further OK press before the request do nothing.
     */
    final class SubmitScoreForm extends Form
    implements CommandListener
    {

        private Command cancelCommand;
        private Command okCommand;
        private int score;        
        /**
         * score and playerName here are the form's own copies of the score and typed name; they
         * shadow the outer fields.
         */
        private String playerName;
        private int attempts;        
        public int pendingState;
        private Command retryCommand;
        private final FutureTaxi_N40 game;

        SubmitScoreForm()
        {
            super("Submit Points");
            game = FutureTaxi_N40.this;
            okCommand = new Command("OK", 1, 1);
            retryCommand = new Command("Try Again", 1, 1);
            cancelCommand = new Command("Cancel", 3, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }

        /**
         * As in HallOfFame, the wait text has about 0.7 seconds on screen before the request
         * blocks the timer thread.
         */
        public final void tick()
        {
            if(pendingState > 0)
                pendingState++;
            if(pendingState == 10)
                submit();
        }
        
        /**
         * On success it returns to the menu. On any failure it shows "Connection Failed" and
         * offers Try Again, with attempts reset so that one press is accepted.
         */
        public final void submit()
        {
            try
            {
                HttpConnection httpconnection = null;
                try
                {
                    // percent-encode the name so it cannot alter the query string
                    byte[] nameBytes = playerName.replace(' ', '_').getBytes();
                    StringBuffer encodedName = new StringBuffer();
                    for(int n = 0; n < nameBytes.length; n++)
                    {
                        int value = nameBytes[n] & 0xFF;
                        // Letters, digits and '_' pass through; every other byte becomes '%' and
                        // two hex digits. So '&' (38) becomes %26, and a space, already turned
                        // into '_', stays '_'.
                        if((value >= 'a' && value <= 'z') || (value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9') || value == '_')
                            encodedName.append((char)value);
                        else
                            encodedName.append('%').append("0123456789ABCDEF".charAt(value >> 4)).append("0123456789ABCDEF".charAt(value & 15));
                    }
                    StringBuffer url = new StringBuffer();
                    url.append("http://203.0.113.7/wapsite/SubmitScore.asp?game=");
                    url.append("FutureTaxi_N40").append("&name=").append(encodedName.toString()).append("&score=").append(score).append("&series=60");

         httpconnection =  (HttpConnection) Connector.open(url.toString());
                    // Asking for the response code makes the connection send the request.
                    httpconnection.getResponseCode();                  
                }
                finally
                {
                    if(httpconnection != null)
                        httpconnection.close();
                }
                while(size() > 0) 
                    delete(size() - 1);
                removeCommand(okCommand);
                removeCommand(retryCommand);
                game.screenState = 2;
                game.display.setCurrent(game.gameCanvas);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                removeCommand(okCommand);
                addCommand(retryCommand);
                for(; size() >= 1; delete(size() - 1));
                attempts = 0;
                append("Connection Failed\n");
            }
        }

        public final void commandAction(Command c, Displayable d)
        {
            if(c == cancelCommand)
            {
                while(size() > 0) 
                    delete(size() - 1);
                removeCommand(okCommand);
                removeCommand(retryCommand);
                game.screenState = 2;
                game.display.setCurrent(game.gameCanvas);
                attempts = 0;
                return;
            }
            if(c == okCommand)
            {
                attempts++;
                if(attempts == 1)
                {
                    pendingState = 1;
                    append("Submiting your score please wait...");
                }
            } else
                if(c == retryCommand)
                {
                    attempts++;
                    if(attempts == 1)
                    {
                        pendingState = 1;                        
                    // Keeps the first item, the name and score line, and replaces the failure text
                    // with the wait text.
                    while(size() > 1)                         
                        delete(size() - 1);
                        append("Submiting your score please wait...");                        
                    }
                }
        }

        /**
         * Called once per form, right after NameEntryForm creates it.
         */
        public final void setResult(int s, String name)
        {
            score = s;
            pendingState = 0;
            attempts = 0;
            playerName = name;
            append("Name " + name + "\nScore " + s + "\n");
            addCommand(okCommand);
        }
    }

    /**
     * Draws the intro, menu, text pages, local top scores and game-over screen; what it shows and
     * how keys act depend on screenState.
     */
    final class CountdownCanvas extends Canvas
    {
        CountdownCanvas()
        {
            setFullScreenMode(true);
        }

        // intro, then the menu; the text pages scroll up one pixel a tick
        public final void tick()
        {
            // The intro lasts 36 ticks, about three seconds. A key press sets phase to 35, so the
            // next tick opens the menu.
            if(screenState == 0 && ++phase > 35)
                screenState = 2;
            if(screenState >= 3 && screenState <= 6)
                scrollText(1, -1);
            repaint();
        }

        protected final void paint(Graphics g)
        {
            clearScreen(g);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            int h = g.getFont().getHeight();
            if(screenState == 0)
                drawIntro(g);
            else if(screenState == 2)
            {
                for(int i = 0; i < menuLabels.length; i++)
                {
                    // The highlighted row sits across the middle of the screen and the list moves
                    // past it. With a 12-pixel font, the selected row starts 6 pixels above the
                    // centre and the next row 6 below it.
                    int y = screenHeight / 2 + (i - actionPending) * h - h / 2;
                    String label = menuLabels[i];
                    // Row 3 shows "on" for menuIndex 0, the same rule playSound uses.
                    if(i == 3)
                        label = label + (menuIndex == 0 ? ": on" : ": off");
                    if(i == 4)
                        label = label + (onlineEnabled ? ": on" : ": off");
                    if(i == actionPending)
                    {
                        g.setColor(255, 200, 0);
                        g.fillRect(0, y, screenWidth, h);
                        g.setColor(0, 0, 0);
                    }
                    else
                        g.setColor(255, 255, 255);
                    g.drawString(label, screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
                }
            }
            else if(screenState >= 3 && screenState <= 6)
            {
                // The page vector and text follow the same order as laneLengths.
                Vector v = screenState == 3 ? aboutItems : screenState == 4 ? buildings : screenState == 5 ? events : sprites;
                String text = helpTexts[screenState - 3];
                g.drawString(menuLabels[screenState + 2], screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                // The clip keeps the scrolling lines between the title band (21 pixels when fuel
                // is 4) and an equal margin at the bottom.
                g.setClip(0, fuel + cellHeight + 5, screenWidth, screenHeight - 2 * (fuel + cellHeight + 5));
                int from = 0;
                for(int i = 0; i < v.size(); i++)
                {
                    // Each line runs from the previous offset to this one, capped at the text's
                    // length because the last offset can pass it.
                    int to = Math.min(((Integer)v.elementAt(i)).intValue(), text.length());
                    g.drawString(text.substring(from, to), 2, carY + i * cellHeight, Graphics.LEFT | Graphics.TOP);
                    from = to;
                }
            }
            else if(screenState == 14)
            {
                g.drawString("GAME OVER", screenWidth / 2, screenHeight / 2 - h, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Score: $" + score, screenWidth / 2, screenHeight / 2 + 2, Graphics.HCENTER | Graphics.TOP);
            }
            else if(screenState == 7)
            {
                g.drawString("Top scores", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                for(int i = 0; i < 6; i++)
                {
                    g.drawString((i + 1) + ". " + levelNames[i], 4, 2 + (i + 1) * (h + 2), Graphics.LEFT | Graphics.TOP);
                    g.drawString("" + levelScores[i], screenWidth - 4, 2 + (i + 1) * (h + 2), Graphics.RIGHT | Graphics.TOP);
                }
            }
        }

        protected final void keyPressed(int keyCode)
        {
            int action = getGameAction(keyCode);
            boolean fire = action == FIRE || keyCode == KEY_NUM5;
            if(screenState == 0)
                phase = 35;
            else if(screenState == 2)
            {
                // Up and down wrap around the ten rows, so up from row 0 goes to row 9.
                if(action == UP || keyCode == KEY_NUM2)
                    actionPending = (actionPending + menuLabels.length - 1) % menuLabels.length;
                else if(action == DOWN || keyCode == KEY_NUM8)
                    actionPending = (actionPending + 1) % menuLabels.length;
                else if(fire)
                    select(actionPending);
            }
            else if(screenState >= 3 && screenState <= 6 && fire)
                paused = !paused;
            // game over: a score that beats the table's last row asks for a name
            else if(screenState == 14 && score > levelScores[5])
            {
                nameField.setString("");
                display.setCurrent(gameForm);
            }
            else if(screenState == 14)
                screenState = 2;
            else if(screenState >= 3 && screenState <= 7)
                screenState = 2;
            repaint();
        }

        /**
         * Runs the chosen menu row: 0 new game, 1 local top scores, 2 online scores, 3 and 4 the
         * two toggles, 5 to 8 the text pages (screenState 3 to 6), 9 exit.
         */
        private final void select(int item)
        {
            if(item == 0)
            {
                // resetGame must come first, because it releases the images that loadImages then
                // reloads.
                resetGame();
                loadImages();
                resetCounters();
                dayIntro = 1;
                screenState = 10;
                display.setCurrent(gameCanvas2);
            }
            else if(item == 1)
                screenState = 7;
            else if(item == 2)
            {
                hallOfFameForm.fetchState = 1;
                screenState = 16;
                display.setCurrent(hallOfFameForm);
            }
            else if(item == 3)
                menuIndex = (byte)(1 - menuIndex);
            else if(item == 4)
                onlineEnabled = !onlineEnabled;
            else if(item < 9)
            {
                // Each text page opens at its top and unpaused.
                screenState = (byte)(item - 2);
                carY = baseOffset;
                paused = false;
            }
            else
            {
                destroyApp(true);
                notifyDestroyed();
            }
        }
    }

    /**
     * Draws and runs one day of driving; refresh is its tick, and paint also runs the crash test.
     */
    final class StartupCanvas extends Canvas
    {
        StartupCanvas()
        {
            setFullScreenMode(true);
        }

        // the day's tick: the world, the traffic, fuel and time, the passengers and the oil
        public final void refresh()
        {
            if(dayOver == 0)
            {
                frameCounter++;
                if(dayIntro > 0 && ++dayIntro > 25)
                    dayIntro = 0;
                updateFrame();
                updateMotion();
                // While the taxi moves, fuel burns on every eighth tick, so 100 units last about
                // 800 moving ticks.
                if((frameCounterA != 0 || frameCounterB != 0) && frameCounter % 8 == 0)
                    fuelBurn++;
                if(dayIntro == 0)
                    elapsedTime++;
                // t is the pair index of the day's current passenger, or -1 once every fare of the
                // day is paid.
                int t = target();
                // Running out of fuel ends the whole game, not only the day. The t < 0 test below
                // must stay before reached, which would otherwise read column -1.
                if(fuelBurn >= 100)
                {
                    playTune();
                    showGameCanvas();
                    return;
                }
                // a day lasts 1500 ticks, two minutes, or until its last fare is paid
                if(t < 0 || elapsedTime > 1500)
                    dayOver = 1;
                else if(frameCounterA == 0 && frameCounterB == 0 && reached(obstacleLayout, t + pickupCount, passengerImage))
                {
                    // The taxi must stand still on the spot. With nobody on board, this picks the
                    // passenger up and sets the fare from the on-screen distance to their stop: a
                    // stop 100 pixels across and 60 down gives 5 + 160 / 10 = 21. With a passenger
                    // on board, it pays the fare and ends the ride.
                    if(pickupCount == 0)
                    {
                        pickUpPassenger();
                        fare = 5 + (Math.abs(screenX(obstacleLayout[0][t + 1]) - baseX)
                                + Math.abs(screenY(obstacleLayout[1][t + 1]) - baseY)) / 10;
                    }
                    else
                    {
                        score += fare;
                        pickupCount = 0;
                        // Setting the waiting x to -1 makes target move on to the next pair.
                        obstacleLayout[0][t] = -1;
                    }
                    playPickupSound();
                }
                // Oil cans need no stop: driving over one refills the tank and removes the can for
                // the rest of the game.
                for(int i = coinCount; i <= fuel; i++)
                    if(collisionMap[0][i] >= 0 && reached(collisionMap, i, oilImage))
                    {
                        fuelBurn = 0;
                        collisionMap[0][i] = -1;
                    }
            }
            repaint();
        }

        // the day's first waiting passenger whose fare is not yet paid, or -1
        final int target()
        {
            // Pairs are stepped two at a time from obstacleStart; the stop for the pair at i is
            // column i + 1.
            for(int i = obstacleStart; i < obstacleEnd; i += 2)
                if(obstacleLayout[0][i] >= 0)
                    return i;
            return -1;
        }

        // screen coordinates of a map point, on the copy of the wrapping map nearest the taxi
        final int screenX(int x)
        {
            // Example with baseX 45 and cameraX 0: map x 300 gives (255 % 318 + 477) % 318 - 159 +
            // 45 = -18. The copy to the left, 63 pixels from the taxi, is nearer than the one 255
            // pixels to the right, so the result always lies within 159 pixels of the taxi.
            return ((x - cameraX - baseX) % 318 + 318 + 159) % 318 - 159 + baseX;
        }

        final int screenY(int y)
        {
            // The same with the 316-pixel height, so the result lies within 158 pixels above or
            // below the taxi.
            return ((y - cameraY2 - baseY) % 316 + 316 + 158) % 316 - 158 + baseY;
        }

        final boolean reached(int[][] layout, int i, Image image)
        {
            // True when a probe point of the taxi falls inside the item's image grown by 12 pixels
            // on every side.
            return overlaps(null, screenX(layout[0][i]) - 12, screenY(layout[1][i]) - 12,
                    baseX, baseY, image.getWidth() + 24, image.getHeight() + 24, buttonImage.getWidth(), buttonImage.getHeight());
        }

        protected final void paint(Graphics g)
        {
            if(dayOver == 1)
            {
                drawDayOverScreen(g);
                return;
            }
            g.setColor(70, 70, 70);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The sign of cameraX picks which side gets wrap copies. The right-copies method draws
            // blocks 0 and 1 itself.
            if(cameraX <= 0)
            {
                drawSceneryWithLeftCopies(g);
                drawBuildings(g);
            }
            else
                drawSceneryWithRightCopies(g);
            int t = target();
            if(t >= 0)
            {
                // A waiting passenger is drawn with passengerImage. Once they are on board, their
                // stop is marked with hudImage.
                Image person = pickupCount == 0 ? passengerImage : hudImage;
                int x = screenX(obstacleLayout[0][t + pickupCount]);
                int y = screenY(obstacleLayout[1][t + pickupCount]);
                g.drawImage(person, x, y, 20);
                // The arrow points from the taxi to whichever of the two is drawn.
                arrowDirection = offsetTable[angleSector(baseX, baseY, x, y)];
            }
            for(int i = coinCount; i <= fuel; i++)
                if(collisionMap[0][i] >= 0)
                    g.drawImage(oilImage, screenX(collisionMap[0][i]), screenY(collisionMap[1][i]), 20);
            drawVerticalTraffic(g);
            drawHorizontalTraffic(g);
            drawStoppedTraffic(g);
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if(carPhase <= 2)
                drawTaxiVertical(g, dg);
            else
                drawTaxiHorizontal(g, dg);
            // a crash: the passenger on board is lost and the taxi stops
            if(hitCode == 0 && dirFlag == 0)
            {
                checkHits(g);
                if(hitCode != 0)
                {
                    playCrashSound();
                    // The passenger on board loses their ride for good: their pair is marked done
                    // and pays nothing.
                    if(pickupCount > 0)
                        obstacleLayout[0][t] = -1;
                    countRetry();
                    resetCounters();
                }
            }
            if(hitCode != 0)
            {
                // moveAction, the last heading, picks where the sparks appear; after 12 frames
                // clearSprites ends the crash.
                animTick++;
                if(moveAction == 1)
                    drawBlastTop(g, animTick);
                else if(moveAction == 2)
                    drawBlastBottom(g, animTick);
                else if(moveAction == 3)
                    drawBlastLeft(g, animTick);
                else if(moveAction == 4)
                    drawBlastRight(g, animTick);
                else
                    drawBlastCenter(g, animTick);
            }
            drawHudBar(g, 0, 0, 1);
            drawHudBar(g, 0, screenHeight - 11, 2);
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("$" + score, 2, 0, Graphics.LEFT | Graphics.TOP);
            g.drawString("DAY " + combo, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
            // The arc covers 360 * (100 - fuelBurn) / 100 degrees from the top, so at fuelBurn 25
            // it spans 270 degrees, and at 100 nothing is filled.
            drawGreenArc(g, screenWidth - 7, 5, 9, 9, 90, 360 * (100 - fuelBurn) / 100);
            // The arrow sits at the bottom centre; step 10 is the offset that drawRotatedSprite
            // halves.
            drawRotatedSprite(dg, screenWidth / 2 - 5, screenHeight - 10, 10, arrowDirection);
            if(dayIntro > 0)
            {
                g.setColor(255, 255, 255);
                g.drawString("DAY " + combo, screenWidth / 2, screenHeight / 2 - 20, Graphics.HCENTER | Graphics.TOP);
            }
        }

        protected final void keyPressed(int keyCode)
        {
            int action = getGameAction(keyCode);
            // On the end-of-day screen only fire counts: after day 3 it ends the game, otherwise
            // it starts the next day with its title.
            if(dayOver == 1)
            {
                if(action == FIRE || keyCode == KEY_NUM5)
                {
                    if(combo == 3)
                    {
                        playTune();
                        showGameCanvas();
                        return;
                    }
                    combo++;
                    dayOver = 0;
                    dayIntro = 1;
                    resetCounters();
                }
                return;
            }
            if(dayIntro > 0)
                return;
            // Fire stops the taxi but keeps its heading. The four directions set heading, sprite
            // and speed together.
            byte heading = 0;
            if(action == UP || keyCode == KEY_NUM2)
                heading = 1;
            else if(action == DOWN || keyCode == KEY_NUM8)
                heading = 2;
            else if(action == LEFT || keyCode == KEY_NUM4)
                heading = 3;
            else if(action == RIGHT || keyCode == KEY_NUM6)
                heading = 4;
            else if(action == FIRE || keyCode == KEY_NUM5)
            {
                frameCounterA = 0;
                frameCounterB = 0;
            }
            if(heading > 0)
            {
                carPhase = heading;
                moveAction = heading;
                // busyFlag 1 draws the taxi upright (up, right), 0 turned round (down, left)
                busyFlag = (byte)(heading == 1 || heading == 4 ? 1 : 0);
                // 2 pixels a tick divides both 318 and 316, so the map wraps without a jump
                frameCounterA = heading == 3 ? 2 : heading == 4 ? -2 : 0;
                frameCounterB = heading == 1 ? 2 : heading == 2 ? -2 : 0;
                dirFlag = 0;
            }
        }
    }

    // keeps the score record in the phone's record store
    static final class SettingsStore
    {
        /**
         * Returns record 1, creating the store if it does not exist. When there is no record, or
         * anything fails, an empty string comes back and loadScores keeps the default table.
         */
        static final String load()
        {
            try
            {
                RecordStore rs = RecordStore.openRecordStore("FutureTaxiScores", true);
                String record = rs.getNumRecords() > 0 ? new String(rs.getRecord(1)) : "";
                rs.closeRecordStore();
                return record;
            }
            catch(Exception e)
            {
                return "";
            }
        }

        /**
         * The whole table is one record: record 1 is overwritten when it exists and added
         * otherwise. Failures are printed, and the table then stays unsaved.
         */
        static final void save(String record)
        {
            try
            {
                RecordStore rs = RecordStore.openRecordStore("FutureTaxiScores", true);
                // getBytes here and new String in load both use the platform's default encoding,
                // so they match.
                byte[] data = record.getBytes();
                if(rs.getNumRecords() > 0)
                    rs.setRecord(1, data, 0, data.length);
                else
                    rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
