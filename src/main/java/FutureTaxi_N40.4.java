import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class FutureTaxi_N40 extends MIDlet
{

    Display display;
    CountdownCanvas gameCanvas;
    StartupCanvas gameCanvas2;
    
    public boolean onlineEnabled;

    SubmitScoreForm settingsForm;
    HallOfFame hallOfFameForm; 

    public String[] helpTexts;
    public Vector sprites;
    public Vector buildings;
    public Vector aboutItems;
    public Vector events;

    byte menuIndex;
    String message;  
  
    public int points;
    
    String playerName;
    String swapName;  

    byte screenState;
    byte direction;
    String[] levelNames;
    int[] levelScores;
    int actionPending;

    byte gameOver;
    public int swapCount;
    
    boolean paused;

    int fuel;
    byte fuelStage;
    
    byte difficulty;
    public int levelIndex;
    int laneCount;
   
    public int[] coords;

    int screenHeight;

    int[] laneLengths;
      
    int distance;
    int carY ;

    int cellSize ;
    byte cellHeight ;

    public int score;

    int rowCount;
    int baseOffset;
    int distance2;
    
    // images
    public Image bgImage;  
    public Image bridgeImage;
    public Image  buttonImage, arrowImage,carRight2FlippedImage;
    public Image  hudImage;
    public Image backgroundImage2;    
    public Image cloudImage;
    public Image doorImage;
    public Image coinImage;
    public Image carSpriteImage;
    public Image explosionImage2;
    public Image explosionImage3;

    public byte doorState;   
    public byte difficulty2;
    // name entry field
    public TextField nameField;

    public static final Sound loadSound(final MIDlet midlet, final String res, final byte[] audiobuffer)
    {
        Sound soundObj;
        try
        {
            final DataInputStream dis = new DataInputStream(midlet.getClass().getResourceAsStream(res));
            // Reads once into the shared buffer and copies only the bytes read, so a sound longer
            // than audiobuffer is cut off; an empty read gives a zero-length array.
            final byte[] filebuffer = new byte[dis.read(audiobuffer)];
            System.arraycopy(audiobuffer, 0, filebuffer, 0, filebuffer.length);
            // The 1 passed as type is the Nokia Sound format for tone data in the byte array.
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

    public final void startApp()
    {

        try
        {

            buttonImage = Image.createImage("/carR1.png");
          arrowImage = Image.createImage("/carR2.png");
          carRight2FlippedImage = Image.createImage("/carR2f.png");
          bridgeImage = Image.createImage("/carR3.png");
          hudImage = Image.createImage("/unit1.png"); 
          carSpriteImage = Image.createImage("/man.png");
        doorImage = Image.createImage("/oil1.png");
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

        playerName = SettingsStore.load();
        loadSettings(playerName);
        
        Timer timer = new Timer();

        // One 80 ms timer drives whichever screen screenState names: 10, 15 and 16 have their own
        // tick, every other state goes to gameCanvas.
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
    }
    public final void destroyApp(boolean unconditional)
    {
    }

    // draws the outline of an arc centred on (x, y), then fills it in green
    public final void drawGreenArc(Graphics g, int x, int y, int width, int height, int startAngle, 
                             int arcAngle)
    {
        g.drawArc(x - width / 2, y - height / 2, width, height, startAngle, arcAngle);
        g.setColor(0x00ff00);
        g.fillArc(x - width / 2, y - height / 2, width, height, startAngle, arcAngle);
    
    }

    // breaks the text into lines of at most nCols characters, at '#' or else at a space,
    // and stores the end offset of each line in v
    public final void wrapText(String str, Vector v, int nCols) 
    {
        // alarm stays true while a '#' break is found in the window; once it turns false the scan
        // falls back to the last space.
        boolean alarm = true, firstFlag = false;
    String tmpString;
    int start = 0, end = 0, prev = 0;
    v.removeAllElements(); 
    while(firstFlag == false)
        {
           if(str.length() > nCols)
            {
            
            end = nCols;
            // The window holds nCols+1 characters so the character at index nCols can itself be
            // the break.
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
            // Offsets are cumulative: each entry adds the previous line's end, plus 2 after a '#'
            // break or 1 after a space.
            if(start == 0)  
                {if(alarm == true) v.addElement(new Integer(end + 2));
                else v.addElement(new Integer(end + 1));}
            else {
                if(alarm == true)   
            v.addElement(new Integer(prev + end + 2));    
            else v.addElement(new Integer(prev + end + 1));
        }
               
            }
            else 
        {
        
        // Reached with start 0 when the whole text fits in one line, which throws because v is
        // still empty.
        prev = ((Integer)v.elementAt(start-1)).intValue();
            v.addElement(new Integer(prev + str.length() - 1));
            firstFlag = true;
            v.trimToSize();
        }
            
            // Trimming and then appending one space keeps a trailing separator so the next pass
            // can break at a space.
            str = str.trim();
            str = str.concat(" ");
            alarm = true;
            start++;
        }
   
}

final void loadSettings(String  textdata) 
    {    
        try
        {      
            // The record has six name/score pairs separated by
            // '@','/','*','~','^','(',')','!','#','%','&' in that order; a missing separator
            // throws and leaves the remaining entries unchanged.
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
     * Bubble sort into descending score order, moving each name with its score; stops early once a
     * pass makes no swap.
     */
    public final void sortScores(){
    for(int i=0;i<levelScores.length;i++){
      swapCount = 0;
      for(int j=0;j<levelScores.length-i-1;j++){
           if(levelScores[j] < levelScores[j+1]){
           
                // levelIndex and swapName serve as swap temporaries here, so levelIndex holds a
                // score after any swap.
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

    public final void initLevelData()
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
             
    for(int i1 =0; i1 < helpTexts.length;i1++)
    {
          // Runs after wrapping, since wrapText needs the '#' marks to place forced breaks.
          helpTexts[i1] = helpTexts[i1].replace('#',' ');
    }
    }

    public final void moveCar(int direction, int dist)
    {
        switch(direction)
        {
        case 1:
            if(!paused)
            {
            carY += dist;
                if(screenState != 6)
            {
                    // In screen states other than 6 the lane length comes from
                    // laneLengths[screenState-3], so this needs screenState of at least 3.
                    if(carY + (laneLengths[screenState-3] / cellSize) * cellHeight + 10 == 
                    fuel + cellHeight + 5)
                {
                    // When the computed position meets that boundary, the car is put 30 pixels
                    // above the bottom of the screen.
                    carY = screenHeight - 30;
                    return;
                }
            } else
            {
                if(carY + (laneLengths[2] / cellSize) * cellHeight + 10 == 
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

    public final void drawRotatedSprite(DirectGraphics dg, int px, int py, int step, int rot)
    {
        switch(rot)
        {
        default:
            break;

        case 0:
        
            // The last argument of DirectGraphics.drawImage is a flip or rotation flag; 20 is
            // TOP|LEFT anchoring.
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
            cmdBack = new Command("Back", 2, 1);
            alrError = new Alert("Connection Error");
            alrError.setString("Couldn't retrieve data from the server.");
            alrError.setType(AlertType.ERROR);
            alrError.setTimeout(3000);
            setCommandListener(this);
        }

        /**
         * fetchState counts timer ticks: at 1 a wait message is shown, and at 10 the fetch runs,
         * so the blocking network call starts about nine ticks later, after the message has been
         * drawn.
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

        public final void fetchScores()
        {
            try
            {
            try {
              leaderBoard = null;
              leaderBoard = new String[11][2];              
              strData = "";
              StringBuffer stringbuffer1 = new StringBuffer();
              stringbuffer1.append("http://203.0.113.7/wapsite/ShowScore.asp?game=");
              stringbuffer1.append("FutureTaxi_N40").append("&series=60&top=").append(10);
              String s1 = stringbuffer1.toString();
              HttpConnection httpconnection = (HttpConnection)Connector.open(s1);
              InputStream inputstream = httpconnection.openInputStream();
              httpconnection.getType();
              int j1 = (int)httpconnection.getLength();
              int k1 = -1;
              httpconnection.getResponseCode();
              // When the server gives a content length the body is read in a single read;
              // otherwise it is read byte by byte until end of stream.
              if (j1 > 0) {
                 byte abyte0[] = new byte[j1];
                 inputstream.read(abyte0);
                 for(int x1=0;x1<abyte0.length;x1++)
                   strData = strData + (char)abyte0[x1];
              }
              else {
                 while ((k1 = inputstream.read()) != -1) {
          // read the page source
                   strData = strData + (char)k1;
          
                 }
              }
          
            } catch (Exception ex) {
             // On failure the alert is shown and then control returns to the main canvas in state
             // 2, with the form emptied.
             game.screenState = 2;
              game.display.setCurrent(alrError, game.gameCanvas);
              for(; size() > 0; delete(size() - 1));
              ex.printStackTrace();
              return;
            }
            
                parseScores();
            } catch(Exception exception) {
            return;
        }}

        private final void parseScores()
        {
            int i =0;
            int j=0;
            try
            {
                // Removes the wait message appended at fetchState 1.
                delete(0);
                leaderBoard[0][0] = "";
                for(int x=0; x< strData.length(); x++)
                {
                    // Fields are separated by "~~": the first switches name to score, the second
                    // moves on to the next row, giving up to 11 name/score rows.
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
                    for(int y=0; y < 10; y++)
                    {
                  // Rows never filled stay null and are skipped.
                  if(leaderBoard[y][0] == null || ( leaderBoard[y][0].length() == 0 && leaderBoard[y][1] == "null"))
                            continue;                        
                        StringBuffer stringbuffer2 = new StringBuffer();
                  stringbuffer2.append("").append(y + 1);
                  stringbuffer2.append(". ");
                        stringbuffer2.append( leaderBoard[y][0]); 
                  stringbuffer2.append(" - ");
                        stringbuffer2.append( leaderBoard[y][1]); 
                  stringbuffer2.append("\n");                  
                        append(stringbuffer2.toString());
                    }

                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
                addCommand(cmdBack);                
                fetchState = 0;
            }
            catch(Exception _ex)
            {
                return;
            }
        }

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
                // An empty name is refused and the form stays open.
                if(game.nameField.getString().length() == 0)
                    return;
            game.message = game.nameField.getString();

              // The new score overwrites slot 5, the lowest after sorting, so sortScores then
              // moves it to its rank among the six.
              game.levelScores[5]=game.score;
              game.levelNames[5]=game.message;  
              game.sortScores();
            // The separators must match the ones loadSettings splits on, in the same order, or the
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
                // With online play on, the result goes to a new submit form in state 15; otherwise
                // back to the canvas in state 2.
                if(onlineEnabled)
                {
                    game.screenState = 15;
                    game.settingsForm = game.new SubmitScoreForm();
                    game.settingsForm.setResult(game.score, game.message);
                    
                    // The timer calls settingsForm.tick in state 15, so the form has to be created
                    // before that state is seen.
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
    final class SubmitScoreForm extends Form
    implements CommandListener
    {

        private Command cancelCommand;
        private Command okCommand;
        private int score;        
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
         * pendingState counts ticks after OK or Try Again; submit runs at 10 so the wait message
         * appears first.
         */
        public final void tick()
        {
            if(pendingState > 0)
                pendingState++;
            if(pendingState == 10)
                submit();
        }
        
        public final void submit()
        {
            try
            {
                HttpConnection httpconnection;
                String s1;
                try
                {
                    // percent-encode the name so it cannot alter the query string
                    byte[] nameBytes = playerName.replace(' ', '_').getBytes();
                    StringBuffer encodedName = new StringBuffer();
                    for(int n = 0; n < nameBytes.length; n++)
                    {
                        int value = nameBytes[n] & 0xFF;
                        // Only letters, digits and '_' pass through; every other byte becomes %XX
                        // with two uppercase hex digits, e.g. '&' (0x26) becomes "%26".
                        if((value >= 'a' && value <= 'z') || (value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9') || value == '_')
                            encodedName.append((char)value);
                        else
                            encodedName.append('%').append("0123456789ABCDEF".charAt(value >> 4)).append("0123456789ABCDEF".charAt(value & 15));
                    }
                    StringBuffer stringbuffer1 = new StringBuffer();
                    stringbuffer1.append("http://203.0.113.7/wapsite/SubmitScore.asp?game=");
                    stringbuffer1.append("FutureTaxi_N40").append("&name=").append(encodedName.toString()).append("&score=").append(score).append("&series=60");

                    s1 = stringbuffer1.toString();                    
         httpconnection =  (HttpConnection) Connector.open(s1);
                    // Only that the request completes matters; the response code is not checked.
                    httpconnection.getResponseCode();                  
                }
                catch(Exception _ex)
                {
                    throw _ex;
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
                // attempts goes back to 0 so the next Try Again press can start a new submit.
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
                // Only the first press starts a submit; further presses are ignored until attempts
                // is reset.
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
                    // Keeps the first item, the name and score line, and drops the failure
                    // message.
                    while(size() > 1)                         
                        delete(size() - 1);
                        append("Submiting your score please wait...");                        
                    }
                }
        }

        public final void setResult(int s, String name)
        {
            score = s;
            pendingState = 0;
            attempts = 0;
            // Sets up the form for one result and adds OK, which submits; call once per new form,
            // since the text is appended.
            playerName = new String(name);
            append("Name " + name + "\nScore " + s + "\n");
            addCommand(okCommand);
        }
    }
}
