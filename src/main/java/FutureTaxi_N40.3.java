import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FutureTaxi_N40 extends MIDlet {

  int screenWidth;
  int screenHeight;
  
  int frameCounter; 
  

  public Vector sprites;
  

  public int score; // счет
  public int combo; // номер дня
  

  public Image bgImage;

  public Image cloudImage;

  public Image carBlueImage1;
  public Image carBlueImage3; 

  public Image billboardImage;

  public Image buttonImage;

  public Image bridgeImage;
  
  public Image pendingImage;
  public Image cachedImage;
  

  static int deltaX;
  static int deltaY;
  static int shakeTimer;
  static int angleSector;

  
  public byte baseX;
  public byte baseY;
  public byte carPhase;
  public int[] coords;

  public byte moveAction;

  public byte boostFlag;


  public byte accelerating;
  public byte braking;
  public int jumpOffset;
  public byte doorState;
  public byte gridCol;
  public byte active;

  public int blockX;
  public int cameraY;

  public int blockY;

  public int carY2;

  public int frameCounterA;


  public int frameCounterB;

  public byte failCount;

  public byte fuelStage;

  public byte fuelPickupCounter;
  public byte cameraMode;
  public byte animFrame;


  public int elapsedTime;
  public int shakeY;


  public int bonusFare;
  public byte driving;
  public byte animFrame2;
  public byte cursorIndex;

  public byte gVelocity;
  public byte aVelocity;
  public byte helpPage;

  public byte langIndex;
  public byte hitCode;  

  public byte mode;

  public int fuelDrainX;

  public byte animCounter; 
  public byte animTick;


  public int arrowDirection;

  public byte dirFlag;
  public byte endingType;

  public byte buttonState;


  public byte shakeDir;


  public int laneOffsetB;
  public byte fadeDir;
  public byte dayIntro;
  public byte ladderState;

  public byte coinCount;
  public byte fuel;
  public byte obstacleStart;
  public byte obstacleEnd;
  public byte timerA;
  public byte doorIndex;
  
  public byte brakeTicksVert;
  public byte brakeTicksHoriz;
  
  public byte dayTextX;
  
  public int lastDx;
  public int frameCount;
  public int cameraX;
  public int cameraY2;

  public int scrollX;
  public int scrollY;
  public int lampX;
  public int lampY;
  public int blockA;
  public int blockB;

  public int fuelBurn;
  
   /**
    * Sets hitCode to the first collision found, testing the car at (baseX, baseY) against each
    * obstacle and two copies shifted by laneOffsetB horizontally or jumpOffset vertically. Tests
    * are ordered, so only one code is set per call. Phases 1 and 2 check codes 1, 2, 4, 3 in that
    * order; phases 3 and 4 check 3, 4, 1, 2, with bridgeImage as the sprite size instead of
    * buttonImage. hitCode is never cleared here; clearSprites or resetState does that. For any
    * other carPhase nothing is tested.
    */
   public final void checkHits(Graphics g) {
      if (carPhase == 1 || 
          carPhase == 2) {
        
        // The +4 / -4 offsets shrink or shift the boxes slightly from the raw image bounds.
        // Changing them changes how close the car can get before a hit registers.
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
                                
          hitCode = 2;

        } else if (overlaps(g, (blockX - scrollX), (blockY - cameraY2), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 - jumpOffset), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 + jumpOffset), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getWidth(), buttonImage.getHeight())) {

          hitCode = 4;

        } else if ((overlaps(g, (cameraY - scrollX), (carY2 - cameraY2), 
                             baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                    overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 - jumpOffset), 
                             baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight()) ||
                    overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 + jumpOffset), 
                             baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight())) && 
                             combo != 1) {
                   
           hitCode = 3;
        }
      } else if (carPhase == 3 || carPhase == 4) {
        if ((overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 - 4), 
                    baseX, baseY, billboardImage.getWidth() + 4, billboardImage.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||
             overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 - jumpOffset - 4), 
                    baseX, baseY, billboardImage.getWidth() + 4, billboardImage.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||
             overlaps(g, (cameraY - scrollX), (carY2 - cameraY2 + jumpOffset - 4), 
                    baseX, baseY, billboardImage.getWidth(), billboardImage.getHeight(), bridgeImage.getWidth() + 4, bridgeImage.getHeight())) && 
                    combo != 1) {
           
           hitCode = 3;

        } else if (overlaps(g, (blockX - scrollX), (blockY - cameraY2 + 4), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight(), buttonImage.getWidth()) ||  
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 - jumpOffset + 4), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight(), buttonImage.getWidth()) ||  
                   overlaps(g, (blockX - scrollX), (blockY - cameraY2 + jumpOffset + 4), 
                            baseX, baseY, buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight(), buttonImage.getWidth())) {
           
           hitCode = 4;

        } else if (overlaps(g, (blockA - cameraX), (blockB - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) ||
                 overlaps(g, (blockA - cameraX - laneOffsetB), (blockB - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight()) || 
                 overlaps(g, (blockA - cameraX + laneOffsetB), (blockB - scrollY), 
                           baseX, baseY, carBlueImage1.getWidth(), carBlueImage1.getHeight(), bridgeImage.getWidth(), bridgeImage.getHeight())) {
           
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
   * Spark frames 1 to 3 play over ticks 1-4, 5-8 and 9-12. On tick 12 the effect state is cleared.
   * Frames 0 or above 12 draw nothing. The other drawBlast methods share this timing and differ
   * only in the spark position.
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
   
  /**
   * Moves each obstacle back and forth along one axis, reversing at fixed limits. The direction
   * flags (animFrame2, shakeDir, cursorIndex, fadeDir) hold the current direction. Once set to 1,
   * each flag stays set until the coordinate passes the upper limit. Nothing moves while dayIntro,
   * dirFlag or helpPage is non-zero, so a pickup display freezes the obstacles.
   */
  public final void updateMotion() {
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
   
         // The limits depend on the day. For combo values other than 1 to 3, blockB does not move,
         // and for values other than 1 and 2, blockX does not move.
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
         if (combo == 1) {
            if (blockX > -451 && cursorIndex == 0) {
               gVelocity = 3;
               blockX -= gVelocity;
            } else {
               // On day 1 the return speed of blockX is 1 against 3 going out, so the trip back
               // takes three times as many frames.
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
        fuelPickupCounter = 0;
       
        frameCounterA = 0;
        frameCounterB = 0;
        active = 1;
       
        mode = 0;
        failCount = 0;
        carPhase = 1;
       
        moveAction = 0;
        resetState();
        endingType = 1;
        clearScreen(g);
       
        g.drawString(new StringBuffer().append("DAY ").append(combo).append(" OVER").toString(), 
                       screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
       
        g.drawString(new StringBuffer().append("Earnings: $").append(score).toString(),
                         screenWidth / 2, screenHeight / 2 + 12, Graphics.HCENTER | Graphics.TOP);
       
        g.drawString("Press 5", screenWidth / 2, screenHeight - 15, Graphics.HCENTER | Graphics.TOP);
    }
    
    /**
     * Returns every position, counter and flag to its start-of-day value, including the obstacle
     * start coordinates used by updateMotion. ladderState is the only flag set to 1 instead of 0.
     * score, combo, carPhase and active are left untouched.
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
        fuelPickupCounter = 0;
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
    
    /**
     * Each of the four overlap tests can overwrite helpPage, so when several match, the last one
     * wins (4 over 3 over 2 over 1). The shown image stays up for 30 frames, counted in langIndex,
     * after which helpPage and langIndex go back to 0.
     */
    public final void drawBonusPickups(Graphics g) {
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
        
        if (overlaps(g, 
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
        
        if (overlaps(g, 
                     (blockA - cameraX),
                     (blockB - scrollY - carBlueImage1.getHeight()), 
                     (cameraY - scrollX - billboardImage.getWidth()), 
                     (carY2 - cameraY2),
                     carBlueImage1.getWidth(), 
                     3 * carBlueImage1.getHeight(), 
                     3 * bridgeImage.getWidth(), 
                     bridgeImage.getHeight()))
            helpPage = 4;
        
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
        
        // Codes 2 and 4 are ignored on day 1, so there langIndex never advances for them and
        // helpPage stays set. That keeps updateMotion frozen.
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
     * fully without any probe point inside returns false. The Graphics argument and the local tile
     * take no part in the result.
     */
    public final boolean overlaps(Graphics g, int bx, int by, int sx, int sy, int sw, int sh, 
                            int ew, int eh) {
      boolean collision = false;
      int tile = 0;
      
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
      deltaX = x2 - x1;
      // A zero horizontal distance is replaced by 1 so the division below cannot throw
      // ArithmeticException. A purely vertical direction is then treated as a steep slope to the
      // right.
      if (deltaX == 0)
         deltaX = 1;
      deltaY = y2 - y1;
      // Integer division happens before the multiply, so the ratio is truncated to a whole number
      // first and shakeTimer is always a multiple of 100. For example dy = 5, dx = 3 gives 100 * 1
      // = 100, and any |dy| < |dx| gives 0. The bands below therefore only ever see values like
      // -300, -200, -100, 0, 100, 200.
      shakeTimer = 100 * (deltaY / deltaX);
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
     * Counts one more pickup and marks the stage active again, zeroing the per-frame velocity
     * values that updateFrame subtracts each frame.
     */
    public final void nextStage() {
      fuelPickupCounter++;
      frameCounterA = 0;
      frameCounterB = 0;
      active = 1;
    }
   // увеличивает счётчик попыток и сбрасывает счётчик собранных предметов
   public final void countRetry() {
      // Deactivates the stage and loses the pickups gathered so far. failCount is a byte, so it
      // wraps after 127 retries.
      active = 0;
      fuelPickupCounter = 0;
      failCount++;
    }
  
    /**
     * buttonState is set to 1 and not 0. It is the one flag this reset raises.
     */
    public final void clearSprites() {
      animTick = 0;
      hitCode = 0;
      buttonState = 1;
      pendingImage = null;
      cachedImage = null;
    }

    /**
     * Counters timerA, brakeTicksVert, doorIndex and brakeTicksHoriz only run once something has
     * set them to at least 1. As bytes they wrap negative after 127 and then stop.
     */
    public final void updateFrame() {
      if (timerA >= 1)
         timerA++;
      if (brakeTicksVert >= 1)
         brakeTicksVert++;
      if (doorIndex >= 1)
         doorIndex++;
      if (brakeTicksHoriz >= 1)
         brakeTicksHoriz++;

      // The world is tiled in 318 x 316 cells. When the in-cell offset crosses a cell edge it
      // wraps to 0 and the cell index (doorState, gridCol) shifts by one.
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
      // scrollY and scrollX are rebuilt from the cell index only when the offset has just wrapped.
      // The index range is -14..14 vertically and -16..16 horizontally; outside it the scroll
      // values keep drifting with no re-base. For example doorState = 2 gives scrollY = -632.
      if (doorState > -15 && doorState < 15 && cameraY2 == 0)
         scrollY = -316 * doorState;
      if (gridCol > -17 && gridCol < 17 && cameraX == 0)
         scrollX = -318 * gridCol;
      cameraY2 -= frameCounterB;
      cameraX -= frameCounterA;
      scrollY -= frameCounterB;
      scrollX -= frameCounterA;
      // animCounter advances every fourth frame. frameCounter is not incremented in this method.
      if (frameCounter % 4 == 0) {
         animCounter++;
      }
      // Per-day index ranges. For example, day 2 uses obstacle indices 20..47. Any other combo
      // keeps the previous day's values.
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
  
  
  
}
