/*
 * Moves and animates the player, and also steps, animates and draws the level's enemies. update
 * first moves the player one pixel at a time in 12-bit fixed point, checking each step with the
 * level's collision test and sampling the tile under the feet, and then advances the animation.
 * Input methods such as faceLeft, jump, attack and duck change state and store a request in
 * pendingAnim. The next updateAnimation applies that request, so only the last request before an
 * update takes effect. Enemies are rows of GameCanvas.enemies, indexed by slot, and updateEnemy,
 * advanceEnemyAnim and drawEnemy read and write those rows in place.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Player {

    /**
     * Supplies collision, tile properties, the camera, frame counts and drawing, so every method
     * here needs the canvas given to the constructor.
     */
    public GameCanvas level;
    /**
     * posX and posY are the top-left corner in pixels. The box they form with width and height is
     * narrowed for collision, and its bottom centre samples tiles and anchors the sprite.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * fixedX and fixedY hold posX and posY shifted left 12 bits; the movement loops update both
     * together.
     */
    public int fixedX;
    public int fixedY;
    /**
     * Velocities and accelerations are in 12-bit fixed point, so 4096 is one pixel per update;
     * maxSpeed caps both velocities at eight pixels per update.
     */
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    public int floorFriction; // friction of the tile under the feet
    public int floorForce;    // extra vertical acceleration from the tile under the feet
    public int wallBounce;    // bounce factor on hitting a side wall
    public int floorBounce;   // bounce factor on hitting floor or ceiling
    public static int maxSpeed = 8 << 12;
    public static int gravity = 1 << 12;
    public int inAir;
    public int moveDir;      // 0=none 1=left 2=right 4=dash-left 5=dash-right
    public int facing;       // 0=right 1=left
    public int moveTimer;    // dash countdown
    public int state;        // 0=normal 1=attack 2=crouch 4=dead
    public int blinkRate;
    /**
     * Counts down once per update while blinking, and paint hides the sprite on odd counts, so the
     * sprite shows on every other update.
     */
    public int blinkCounter;
    public boolean blinking;
    /**
     * animFinished is set by advanceFrame at the end of a pass and cleared only when setAnimation
     * restarts.
     */
    public int animId;
    public int frameIndex;
    public int drawFrame;
    public boolean animFinished;
    /**
     * Not assigned in this class, so frameCount is always asked with the default group 0.
     */
    public int animGroup;
    public int pendingAnim;
    /**
     * pendingStep and pendingRepeats are passed to setLoop with pendingAnim;
     * -100 in pendingAnim means no request.
     */
    public int pendingStep;
    public int pendingRepeats;
    /**
     * Records the animation last committed by setLoop, which repeats restart; jump tests it for
     * the standing loops 0 and 1.
     */
    public int queuedAnim;
    public int animStep;    // +1 forward, -1 backward
    public int animRepeats; // 0=hold, 1=once, >1=counted, -1=forever

    /**
     * Also marks the player airborne, so the next vertical stop with no bounce calls land.
     */
    public final void setPosition(int i, int j) {
        this.posX = i;
        this.posY = j;
        this.fixedX = toFixed(this.posX);
        this.fixedY = toFixed(this.posY);
        this.inAir = 1;
    }

    /**
     * Physics runs first, so requests that land and idle queue during physics are applied in the
     * same update.
     */
    public final void update() {
        updatePhysics();
        updateAnimation();
    }

    /**
     * A dead player falls eight pixels per update with no collision check. Otherwise acceleration
     * is rebuilt from zero each update, added to velocity and clamped, and the velocity is then
     * spent one pixel at a time so that collision is checked at every pixel.
     */
    public final void updatePhysics() {
        if (this.state == 4) {
            this.posY += 8;
            return;
        }
        if (this.blinking && this.blinkCounter > 0) {
            this.blinkCounter--;
            if (this.blinkCounter == 0) this.blinking = false;
        }
        // When a dash's countdown runs out, the dash direction is dropped.
        if (this.moveTimer > 0) {
            this.moveTimer--;
            if (this.moveTimer == 0) this.moveDir = 0;
        }
        this.accelX = 0;
        this.accelY = 0;
        if (this.state != 3) this.accelY += gravity;
        // floorForce and floorFriction are sampled at the end of the previous update, so tile
        // effects lag one update.
        this.accelY += this.floorForce;
        // State 3 has no gravity and takes only left and right input. In the other states friction
        // acts only when no direction is held, and the dash directions accelerate like walking.
        if (this.state == 3) {
            switch (this.moveDir) {
                case 0: default: break; case 1: this.accelX -= 3072; break;
                case 2: this.accelX += 3072; break;
            }
        } else if (this.state != 4) {
            switch (this.moveDir) {
                case 0: if (this.velX != 0) this.accelX += (this.velX > 0 ? -this.floorFriction : this.floorFriction); break;
                case 1: this.accelX -= 3072; break;
                case 2: this.accelX += 3072; break;
                case 4: this.accelX -= 3072; break;
                case 5: this.accelX += 3072; break;
            }
        }
        int i;
        // Friction stops velX at zero instead of reversing it. For example, velX 2000 with
        // friction 3000 gives -1000, whose product with 2000 is negative, so velX becomes 0. From
        // rest the product is 0, so acceleration still starts movement.
        if ((i = this.velX + this.accelX) * this.velX < 0) i = 0;
        if (abs(i) > maxSpeed) i = (i > 0) ? maxSpeed : -maxSpeed;
        this.velX = i;
        // Example: a jump leaves velY at -65536, gravity makes it -61440, and the clamp sets
        // -32768, so rising is at most eight pixels per update.
        if (abs(i = this.velY + this.accelY) > maxSpeed) i = (i > 0) ? maxSpeed : -maxSpeed;
        this.velY = i;
        int j = (this.velX > 0) ? 1 : -1;
        // The arithmetic shift rounds toward negative infinity: fromFixed(3072) is 0 but
        // fromFixed(-3072) is -1. So any leftward velocity moves at least one unit, while
        // rightward movement needs 4096.
        int k = abs(fromFixed(this.velX));
        // fixedX always equals posX shifted, so m starts at posX and the fraction of the velocity
        // is dropped each update.
        int m = fromFixed(this.fixedX);
        for (int n = 0; n < k; n++) {
            m += j;
            if (moveBlocked(j, 0, m, this.posY, this.width, this.height, true)) {
                this.wallBounce = getWallBounce(m, this.posY, this.width, this.height);
                // getWallBounce always returns 0, so a side hit sets velX to 0.
                this.velX = -this.velX * this.wallBounce / 4096;
                break;
            }
            this.posX = m;
            this.fixedX = toFixed(this.posX);
        }
        j = (this.velY > 0) ? 1 : -1;
        k = abs(fromFixed(this.velY));
        m = fromFixed(this.fixedY);
        int i1 = 0;
        while (i1 < k) {
            m += j;
            if (!moveBlocked(0, j, this.posX, m, this.width, this.height, true)) {
                this.posY = m;
                this.fixedY = toFixed(this.posY);
                i1++;
            } else {
                // Bounce is read at the feet as if standing at the blocked y, even when moving up
                // into a ceiling. Example: velY 20480 with bounce 2048 gives -10240.
                this.floorBounce = getTileBounce(this.posX, m, this.width, this.height);
                this.velY = -this.velY * this.floorBounce / 4096;
                // inAir becomes 0 only here, when a vertical move stops with no bounce left;
                // setPosition, jump and the dash methods set it to 1.
                if (this.velY == 0) {
                    this.inAir = 0;
                    // On a tile with zero bounce and force, gravity makes velY 4096, the one-pixel
                    // step is blocked and velY returns to 0, so land runs on every grounded
                    // update.
                    land();
                }
                break;
            }
        }
        this.floorFriction = getTileFriction(this.posX, this.posY, this.width, this.height);
        this.floorForce = getTileForce(this.posX, this.posY, this.width, this.height);
        // This re-queues the standing animation on each still update; setAnimation does not
        // restart an animation that is already running.
        if (this.inAir == 0 && this.velX == 0 && this.moveDir == 0) idle();
    }

    public Player(GameCanvas level) {
        this.width = 21;
        this.height = 35;
        this.animStep = 1;
        this.blinkRate = 3;
        this.pendingAnim = -100;
        this.level = level;
    }

    /**
     * Answers blocked for y at or above 0, or for x outside the range from 0 to (mapBlocks * 8 -
     * 1) * 22, without asking the level. Otherwise the level tests a box narrowed to the middle
     * half of the width: with w 21 it tests from x + 5 with width 10, so the sides may overlap
     * walls.
     */
    public final boolean moveBlocked(int dx, int dy, int x, int y, int w, int h, boolean flag) {
        if (y <= 0) return true;
        if (x > 0 && x < (GameCanvas.mapBlocks * 8 - 1) * 22) return this.level.isBlocked(dx, dy, x + w / 4, y, w / 2, h, flag);
        return true;
    }

    /**
     * Tile properties are read at x + w/2, y + h, the horizontal centre of the row just below the
     * box.
     */
    public final int getTileFriction(int x, int y, int w, int h) {
        return this.level.tileFriction(this.level.tileAt(x + w / 2, y + h));
    }

    public final int getTileForce(int x, int y, int w, int h) {
        return this.level.tileVerticalForce(this.level.tileAt(x + w / 2, y + h));
    }

    public final int getWallBounce(int x, int y, int w, int h) {
        return 0;
    }

    public final int getTileBounce(int x, int y, int w, int h) {
        return this.level.tileBounce(this.level.tileAt(x + w / 2, y + h));
    }

    public static final int fromFixed(int i) {
        return i >> 12;
    }

    /**
     * No overflow check, so positions must stay below 2^19 pixels for the shift to fit an int.
     */
    public static final int toFixed(int i) {
        return i << 12;
    }

    /**
     * When a pass has finished, a pending request wins. Otherwise a forever animation restarts, a
     * counted one restarts with one fewer repeat, and a one-shot falls through to a follow-on loop
     * chosen by animId. Example: jump queues 7 forward once, and when it ends the repeats fall to
     * 0 and step 1 selects loop 9; landing plays 7 backward, which then leads to loop 3.
     */
    public final void updateAnimation() {
        advanceFrame();
        if (this.animFinished) {
            if (this.pendingAnim != -100) {
                setLoop(this.pendingAnim, this.pendingStep, this.pendingRepeats);
                return;
            }
            if (this.animRepeats == -1) {
                setLoop(this.queuedAnim, this.animStep, this.animRepeats);
                return;
            }
            if (this.animRepeats > 0) {
                if (this.animRepeats > 1) {
                    setLoop(this.queuedAnim, this.animStep, --this.animRepeats);
                    return;
                }
                // animFinished stays true while the last frame is held, so later updates keep
                // entering this branch and any new request applies at once.
                this.animRepeats--;
            }
            switch (this.animId) {
                default: break;
                case 6: if (this.animStep > 0) setLoop(8, 1, -1);
                else setLoop(2, 1, -1); break;
                case 7: if (this.animStep > 0) setLoop(9, 1, -1);
                else setLoop(3, 1, -1); break;
                case 21: setLoop(1, 1, -1); break;
                case 20: setLoop(0, 1, -1);
            }
        } else if (this.pendingAnim != -100 && isReady(this.queuedAnim)) setLoop(this.pendingAnim, this.pendingStep, this.pendingRepeats);
    }

    /**
     * Converts to screen coordinates with the level camera and anchors the sprite at the bottom
     * centre of the box.
     */
    public final void paint(Graphics g) {
        if (this.blinking && this.blinkCounter % 2 == 1) return;
        int i = this.posX - this.level.cameraX;
        int j = this.posY - this.level.cameraY;
        drawSprite(i + this.width / 2, j + this.height);
    }

    /**
     * Stops any dash countdown and picks an animation: in the air, 8 unless crouching, which keeps
     * the current one; on the ground, 14 when crouched and 2 otherwise. faceRight does the same
     * with 9, 15 and 3.
     */
    public final void faceLeft() {
        this.moveDir = 1;
        this.facing = 1;
        this.moveTimer = 0;
        if (this.inAir == 1) {
            if (this.state != 2) queueLoop(8);
        } else if (this.state == 2) queueLoop(14);
        else queueLoop(2);
    }

    public final void faceRight() {
        this.moveTimer = 0;
        this.moveDir = 2;
        this.facing = 0;
        if (this.inAir == 1) {
            if (this.state != 2) queueLoop(9);
        } else if (this.state == 2) queueLoop(15);
        else queueLoop(3);
    }

    /**
     * Works only in the normal state. The upward push is applied before the checks. Jump animation
     * 7 or 6 and the airborne flag are set when grounded or still on a standing loop, and a dash
     * is cut short by zeroing its countdown.
     */
    public final void jump() {
        if (this.state != 0) return;
        this.velY -= toFixed(16);
        if (this.inAir != 1 || this.queuedAnim == 0 || this.queuedAnim == 1) {
            this.inAir = 1;
            switch (this.facing) {
                default: break; case 0: queueStand(7); break; case 1: queueStand(6); break;
            }
        } else if (this.moveDir == 4 || this.moveDir == 5) {
            this.moveTimer = 0;
            switch (this.facing) {
                default: break; case 0: queueStand(7); break; case 1: queueStand(6); break;
            }
        }
    }

    /**
     * Works only when inAir is not 1. The dash lasts 10 updates, after which updatePhysics
     * resets moveDir to 0.
     */
    public final void dashLeft() {
        if (this.state != 0) return;
        if (this.inAir != 1) {
            this.facing = 1;
            this.moveDir = 4;
            this.moveTimer = 10;
            this.inAir = 1;
            // After gravity the first step is -28672, a seven-pixel hop.
            this.velY -= toFixed(8);
            queueStand(4);
        }
    }

    public final void dashRight() {
        if (this.state != 0) return;
        if (this.inAir != 1) {
            this.facing = 0;
            this.moveDir = 5;
            this.moveTimer = 10;
            this.inAir = 1;
            this.velY -= toFixed(8);
            queueStand(5);
        }
    }

    /**
     * Keeps a dash direction so the dash runs out its countdown. In either case it ends an attack,
     * going back to standing animation 1 or 0.
     */
    public final void stopMoving() {
        if (this.state == 4) return;
        if (this.moveDir != 4 && this.moveDir != 5) {
            this.moveDir = 0;
            if (this.state == 1) {
                this.state = 0;
                switch (this.facing) {
                    default: break; case 0: queueStand(1); break; case 1: queueStand(0); break;
                }
            }
        } else if (this.state == 1) {
            this.state = 0;
            switch (this.facing) {
                default: break; case 0: queueStand(1); break; case 1: queueStand(0); break;
            }
        }
    }

    /**
     * Sets crouch from any living state, attack included; in this class crouch ends only through
     * throwItem.
     */
    public final void duck() {
        if (this.state == 4) return;
        this.state = 2;
        switch (this.facing) {
            default: break; case 0: queueStand(17); break; case 1: queueStand(16); break;
        }
    }

    /**
     * Skips while a throw (18, 19), jump (6, 7) or hurt (20, 21) request is pending, so those are
     * not overwritten before they apply.
     */
    public final void idle() {
        if (this.state == 4) return;
        if (this.state == 1) return;
        if (this.pendingAnim == 18 || this.pendingAnim == 19) return;
        if (this.pendingAnim == 6 || this.pendingAnim == 7) return;
        if (this.pendingAnim == 20 || this.pendingAnim == 21) return;
        switch (this.facing) {
            default: break;
            case 0: if (this.state == 2) queueStand(17); else queueStand(1); break;
            case 1: if (this.state == 2) queueStand(16); else queueStand(0);
        }
    }

    /**
     * Runs on any vertical stop with no bounce. Landing from air loop 8 or 9 plays 7 or 6 backward
     * once; landing from dash animation 4 or 5 ends the dash.
     */
    public final void land() {
        if (this.state == 4) return;
        if (this.animId == 8 || this.animId == 9) {
            switch (this.facing) {
                default: break; case 0: queueOnce(7, -1); break; case 1: queueOnce(6, -1);
            }
        } else if (this.animId == 4 || this.animId == 5) {
            this.moveTimer = 0;
            if (this.moveDir == 4 || this.moveDir == 5) this.moveDir = 0;
        }
    }

    public final void attack() {
        if (this.state == 4) return;
        if (this.state == 2) {
            throwItem();
            return;
        }
        this.state = 1;
        switch (this.facing) {
            default: break; case 0: queueLoop(11); break; case 1: queueLoop(10);
        }
    }

    /**
     * Returns to the normal state and spawns a shot two pixels outside the leading edge, at three
     * fifths of the height. With width 21 and height 35, facing right gives posX + 23, posY + 21
     * and direction 1.
     */
    public final void throwItem() {
        if (this.state == 4) return;
        this.state = 0;
        switch (this.facing) {
            case 0:
                queueStand(19);
                {
                    int i = this.posX + this.width + 2;
                    int j = this.posY + this.height * 3 / 5;
                    this.level.spawnShot(i, j, 1);
                }
                break;
            case 1: queueStand(18);
                {
                    int k = this.posX - 2;
                    int l = this.posY + this.height * 3 / 5;
                    this.level.spawnShot(k, l, -1);
                }
                break;
            default: break;
        }
    }

    /**
     * Leaves state unchanged. The hurt animation plays once and then becomes standing loop 1 or 0.
     */
    public final void hurt() {
        this.blinkCounter = 40;
        this.blinking = true;
        switch (this.facing) {
            default: break; case 0: queueStand(21); break; case 1: queueStand(20);
        }
    }

    /**
     * In state 4, updatePhysics only falls, and most input methods return at once.
     */
    public final void die() {
        this.state = 4;
        queueLoop(22);
    }

    /**
     * When holding (repeats 0), the end frame of the current direction is pinned without flagging
     * a finish. Otherwise the frame moves by animStep and wraps, flagging a finish, and a one-shot
     * stops on the end frame instead. Example: four frames forward at frame 3 reach 4, wrap to 0,
     * then once-only sets frame 3.
     */
    public final void advanceFrame() {
        if (this.animId < 0) return;
        if (this.animRepeats == 0) {
            if (this.animStep >= 0) this.frameIndex = this.level.frameCount(this.animGroup, this.animId) - 1;
            else this.frameIndex = 0;
        } else {
            int i = this.level.frameCount(this.animGroup, this.animId);
            if (this.animStep >= 0) {
                this.frameIndex += this.animStep;
                if (this.frameIndex > i - 1) {
                    this.frameIndex = 0;
                    this.animFinished = true;
                    if (this.animRepeats == 1) this.frameIndex = i - 1;
                }
            } else {
                this.frameIndex += this.animStep;
                if (this.frameIndex < 0) {
                    this.frameIndex = i - 1;
                    this.animFinished = true;
                    if (this.animRepeats == 1) this.frameIndex = 0;
                }
            }
        }
        this.drawFrame = this.frameIndex;
    }

    /**
     * Restarts only for a new id or after a finished pass. Backward playback starts on the last
     * frame, which is why setLoop sets animStep before calling this.
     */
    public final void setAnimation(int i) {
        if (this.animFinished || i != this.animId) {
            this.animFinished = false;
            this.animId = i;
            this.frameIndex = 0;
            if (this.animStep < 0) this.frameIndex = this.level.frameCount(this.animGroup, this.animId) - 1;
            this.drawFrame = this.frameIndex;
        }
    }

    public static final int abs(int i) {
        if (i > 0) return i;
        return -i;
    }

    /**
     * Drawing exceptions are printed and not rethrown, so paint still returns.
     */
    public final void drawSprite(int i, int j) {
        try {
            this.level.drawPlayerFrame(i, j, this.animId, this.drawFrame);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Overwrites any request not yet applied.
     */
    public final void queueAction(int i, int j, int k) {
        this.pendingAnim = i;
        this.pendingStep = j;
        this.pendingRepeats = k;
    }

    /**
     * queueAction takes animation, step, repeat count. queueStand plays once forward, queueLoop
     * loops forward forever, and queueOnce plays once with the given step.
     */
    public final void queueOnce(int i, int j) {
        queueAction(i, j, 1);
    }

    public final void queueStand(int i) {
        queueAction(i, 1, 1);
    }

    public final void queueLoop(int i) {
        queueAction(i, 1, -1);
    }

    /**
     * Commits a request: it is recorded for restarts, started, and the pending slot is cleared.
     */
    public final void setLoop(int i, int j, int k) {
        this.queuedAnim = i;
        this.animStep = j;
        this.animRepeats = k;
        setAnimation(this.queuedAnim);
        this.pendingAnim = -100;
    }

    public final boolean isReady(int i) {
        return true;
    }

    /**
     * An enemies row holds type in 0 (0 is an empty slot), x and y in 1 and 2, signed speed in 3,
     * animation and frame in 5 and 6, and behaviour in 7. enemyTypes holds width and height in 0
     * and 1. Behaviour 0 does not move; 1 walks and turns at walls and ledges; 2 walks with no
     * ledge check; 3 closes in on the player; 4 falls.
     */
    public final void updateEnemy(int i) {
        int j;
        if ((j = this.level.enemies[i][0]) == 0) return;
        int i1 = this.level.enemies[i][1];
        int j1 = this.level.enemies[i][2];
        int k1 = this.level.enemies[i][3];
        int l1 = GameCanvas.enemyTypes[j][0];
        int i2 = GameCanvas.enemyTypes[j][1];
        switch (this.level.enemies[i][7]) {
            default: break;
            case 0: if (j == 11 && this.level.checkPlayerHit(i)) return; break;
            case 1: if (j != 9 && this.level.checkPlayerHit(i)) return;
                {
                    // Moves |speed| pixels one at a time. A player hit before moving ends the
                    // update, while a hit during the walk only stops the steps.
                    int l2 = k1 > 0 ? 1 : -1;
                    int k3 = abs(k1);
                    int k4 = i1;
                    int l5 = 0;
                    while (l5 < k3) {
                        k4 += l2;
                        if (!moveBlocked(l2, 0, k4, j1, l1, i2, true)) {
                            i1 = k4;
                            this.level.enemies[i][1] = i1;
                            if (j != 9 && this.level.checkPlayerHit(i)) break;
                            l5++;
                        } else {
                            k1 = -k1;
                            this.level.enemies[i][3] = k1;
                            // Speed 0 or less selects the animation in column 6 of enemyTypes, a
                            // positive speed the one in column 7, each restarting at frame 0.
                            if (k1 <= 0) {
                                this.level.enemies[i][5] = GameCanvas.enemyTypes[j][6];
                                this.level.enemies[i][6] = 0;
                            } else {
                                this.level.enemies[i][5] = GameCanvas.enemyTypes[j][7];
                                this.level.enemies[i][6] = 0;
                            }
                            break;
                        }
                    }
                    // turn around when there is no ground below
                    l2 = 1;
                    // k3 is 1, so this probes one pixel under the box after the walk and reverses
                    // the speed if that pixel is free.
                    k3 = abs(l2);
                    k4 = j1;
                    l5 = 0;
                    while (l5 < k3) {
                        k4++;
                        if (moveBlocked(0, l2, i1, k4, l1, i2, true)) break;
                        k1 = -k1;
                        this.level.enemies[i][3] = k1;
                        if (k1 <= 0) {
                            this.level.enemies[i][5] = GameCanvas.enemyTypes[j][6];
                            this.level.enemies[i][6] = 0;
                        } else {
                            this.level.enemies[i][5] = GameCanvas.enemyTypes[j][7];
                            this.level.enemies[i][6] = 0;
                        }
                        l5++;
                    }
                    break;
                }
            case 2: if (j != 9 && this.level.checkPlayerHit(i)) return;
                {
                    int i3 = k1 > 0 ? 1 : -1;
                    int l3 = abs(k1);
                    int l4 = i1;
                    int i6 = 0;
                    while (i6 < l3) {
                        l4 += i3;
                        if (!moveBlocked(i3, 0, l4, j1, l1, i2, true)) {
                            // Type 9 tests every other live enemy that is not type 9. On contact
                            // it switches to animation 16 and behaviour 0, and the enemy it
                            // touched switches to behaviour 4.
                            if (j == 9) {
                                for (int i7 = this.level.enemyCount - 1; i7 >= 0; i7--) {
                                    int j5;
                                    if (i != i7 && (j5 = this.level.enemies[i7][0]) != 9 && j5 != 0 && this.level.enemiesCollide(i, i7)) {
                                        this.level.enemies[i][5] = 16;
                                        this.level.enemies[i][6] = 0;
                                        this.level.enemies[i][7] = 0;
                                        this.level.enemies[i7][7] = 4;
                                    }
                                }
                            }
                            if (j != 9 && this.level.checkPlayerHit(i)) break;
                            this.level.enemies[i][1] = l4;
                            i6++;
                        } else {
                            // Against a wall, type 9 stops on animation 16 instead of turning.
                            if (j == 9) {
                                this.level.enemies[i][5] = 16;
                                this.level.enemies[i][6] = 0;
                                this.level.enemies[i][7] = 0;
                            } else {
                                k1 = -k1;
                                this.level.enemies[i][3] = k1;
                                if (k1 <= 0) {
                                    this.level.enemies[i][5] = GameCanvas.enemyTypes[j][6];
                                    this.level.enemies[i][6] = 0;
                                } else {
                                    this.level.enemies[i][5] = GameCanvas.enemyTypes[j][7];
                                    this.level.enemies[i][6] = 0;
                                }
                            }
                            return;
                        }
                    }
                    break;
                }
            // Moves eight pixels per update toward the player. Once the two boxes overlap
            // horizontally, the slot is cleared and duck is called on this object.
            case 3: int j3 = this.level.player.posX;
                if (i1 > j3 + this.level.player.width) this.level.enemies[i][1] -= 8;
                else if (i1 + l1 < j3) this.level.enemies[i][1] += 8;
                else { this.level.enemies[i][0] = 0; duck(); } break;
            case 4: this.level.enemies[i][2] += 8;
                break;
        }
    }

    /**
     * Counts the frame up to enemyAnimLengths of the animation. The else belongs to the type test,
     * so other types wrap to 0, while type 9 clears its slot after animation 16 and wraps
     * animation 15.
     */
    public final void advanceEnemyAnim(int i) {
        int j;
        if ((j = this.level.enemies[i][0]) == 0) return;
        int j1 = this.level.enemies[i][5];
        int k1 = this.level.enemies[i][6];
        int i2 = GameCanvas.enemyAnimLengths[j1];
        if (++k1 == i2) if (j == 9) switch (j1) {
            case 16: this.level.enemies[i][0] = 0; break;
            case 15: k1 = 0; break;
        } else k1 = 0;
        this.level.enemies[i][6] = k1;
    }

    /**
     * Uses the same bottom-centre anchor as paint, offset by the camera.
     */
    public final void drawEnemy(int i) {
        int j;
        if ((j = this.level.enemies[i][0]) == 0) return;
        int j1 = this.level.enemies[i][5];
        int k1 = this.level.enemies[i][6];
        int l1 = this.level.enemies[i][1] - this.level.cameraX;
        int i2 = this.level.enemies[i][2] - this.level.cameraY;
        int j2 = GameCanvas.enemyTypes[j][0];
        int k2 = GameCanvas.enemyTypes[j][1];
        this.level.drawEnemyFrame(l1 + j2 / 2, i2 + k2, j1, k1);
    }
}
