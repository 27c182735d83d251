import com.nokia.mid.sound.Sound;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet subclass, so the device's application manager creates it and drives its lifecycle. It
 * imports the Nokia sound API, so it only loads on devices that provide that extension.
 */
public class FutureTaxi_N40 extends MIDlet {
   Display display;
   FutureTaxi_N40$3 callback;
   FutureTaxi_N40$4 secondCallback;
   SettingsForm settingsForm;
   MenuForm hallOfFameForm;
   public int viewScale;
   public boolean paused2;
   public boolean onlineEnabled;
   String playerName;
   String swapName;
   String message;
   String[] levelNames;
   int[] levelScores;
   public int levelIndex;
   public int lives;
   public GameForm gameForm;
   public TextField nameField;
   byte[] saveBuffer;
   /**
    * These are Nokia Sound objects, not standard MIDP players, so every call on them depends on
    * the same Nokia extension.
    */
   Sound[] sounds;
   String[] messages;
   public Image backgroundImage2;
   public Image backgroundImage;
   int actionPending;
   int screenWidth;
   int screenHeight;
   int carY3;
   int fare;
   int distance2;
   int laneCount;
   int carY;
   int cellSize;
   int rowCount;
   int baseOffset;
   int distance;
   int frameCounter;
   /**
    * Every byte field here holds only -128..127. Java widens byte arithmetic to int, so storing a
    * result back needs an explicit cast, and a value past 127 silently wraps to a negative number.
    */
   byte menuIndex;
   byte screenState;
   byte direction;
   byte frameGate;
   byte hasSavedGame;
   byte difficulty;
   byte gameOver;
   byte cellHeight;
   byte difficulty2;
   boolean paused;
   int[] laneLengths;
   public String[] helpTexts;
   public String[] hints;
   public String[] menuLabels;
   /**
    * CLDC has no generics or collections framework, so these Vectors hold plain Objects. Each
    * element must be cast to its real type when read back.
    */
   public Vector sprites;
   public Vector buildings;
   public Vector aboutItems;
   public Vector events;
   public boolean firstRun;
   public int score;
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
   public Image doorImage;
   public Image coinImage;
   public Image explosionImage2;
   public Image explosionImage3;
   public Image pendingImage;
   public Image cachedImage;
   public Image carSpriteImage;
   public Image[] buildingImages;
   public Image[] arrowImages;
   /**
    * These four fields are static, so they belong to the class rather than to one MIDlet object.
    * They keep their values for as long as the class stays loaded, even if a new instance is
    * created.
    */
   static int offsetX;
   static int offsetY;
   static int shakeTimer;
   static int angleSector;
   /**
    * baseX and baseY are bytes, so any position stored in them must stay within -128..127. Larger
    * screen coordinates have to live in the int fields instead.
    */
   public byte baseX;
   public byte baseY;
   public byte carPhase;
   public byte defaultPhase;
   public byte moveAction;
   public byte boostFlag;
   public byte accelerating;
   public byte braking;
   public byte doorState;
   public byte gridCol;
   public byte active;
   public byte failCount;
   public byte fuelStage;
   public byte fuelPickupCounter;
   public byte cameraMode;
   public byte animFrame;
   public byte driving;
   public byte animFrame2;
   public byte cursorIndex;
   public byte gVelocity;
   public byte aVelocity;
   public byte helpPage;
   public byte langIndex;
   public byte hitCode;
   public byte lane;
   public byte animCounter;
   public byte animTick;
   public byte dirFlag;
   public byte endingType;
   public byte bonusLevel;
   public byte buttonState;
   public byte shakeDir;
   public byte fadeDir;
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
   public int arrowDirection;
   public int jumpOffset;
   public int laneOffsetB;
   public int blockX;
   public int cameraY;
   public int blockY;
   public int carY2;
   public int frameCounterA;
   public int frameCounterB;
   public int elapsedTime;
   public int shakeY;
   public int bonusFare;
   public int fuelDrainX;
   public int scrollX;
   public int scrollY;
   public int cameraX;
   public int cameraY2;
   public int lampX;
   public int lampWidth;
   public int blockA;
   public int blockB;
   public int lastDx;
   public int frameCount;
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
   public int[][] collisionMap;
   public int[] coords;
   public int[][] buildingLayout;
   public int[][] obstacleLayout;
   public int[] obstacleY;

}
