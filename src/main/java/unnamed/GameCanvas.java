/*
 * Runs one level of a tile platformer on a MIDP Canvas. startLevel parses the level text into map,
 * places the player and fills the enemy slots, then fills the ScrollBuffer view around the camera.
 * A thread started from showNotify calls update every 50 ms. Each update moves the player and
 * every enemy slot through Player, kills the player or restarts the level after a fall, recentres
 * the camera, scrolls the view and repaints. paint draws the view's tiles, then has Player draw
 * the enemies and itself through drawEnemyFrame and drawPlayerFrame, which use the Graphics that
 * paint stores. Keys only call Player methods, and the Exit command quits the MIDlet, which ends
 * the loop.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import baby.BabyApp;

/**
 * The level: its map, player and camera, the game loop and the keys.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * The level file has one character a tile, in the order of TILES; P marks the tile the
     * player starts standing in. Tiles are 22 by 22 units and the map is mapBlocks blocks of 8
     * tiles wide. A digit in base 12 marks where an enemy of that type starts.
     */
    public static final String TILES = ".#=^~";
    /**
     * Static, so it is shared by every canvas and rewritten by each startLevel; 40 columns give 5,
     * and any columns beyond a whole block still go into map.
     */
    public static int mapBlocks;
    /**
     * Frames per player animation, indexed by animation id.
     */
    public static int[] frameCounts = {1, 1, 4, 4, 3, 3, 3, 3, 2, 2, 3, 3, 1, 1, 4, 4, 2, 2, 3, 3, 4, 4, 4};
    /**
     * A row an enemy type: 0 width, 1 height, 2 movement case and 3 speed to start with, 6 the
     * animation when moving left (speed 0 or less), 7 when moving right. Type 9 is the shot.
     */
    public static int[][] enemyTypes = {
        {0, 0, 0, 0, 0, 0, 0, 0},
        {20, 20, 1, -2, 0, 0, 0, 1},
        {20, 20, 2, 3, 0, 0, 2, 3},
        {20, 20, 3, 0, 0, 0, 4, 5},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {10, 10, 2, 6, 0, 0, 15, 15},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {20, 20, 0, 0, 0, 0, 6, 7}};
    /**
     * Frames per enemy animation; 15 is the shot's flight and 16 its burst.
     */
    public static int[] enemyAnimLengths = {4, 4, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3};
    public BabyApp app;
    public Player player;
    /**
     * cameraX and cameraY are the map units at the screen's top-left corner; paint subtracts them
     * from every tile position.
     */
    public int cameraX;
    public int cameraY;
    /**
     * Indexed map[row][column], one TILES index a cell, 0 for empty.
     */
    public short[][] map;
    /**
     * view holds the map cells from column viewCol and row viewRow on.
     */
    public ScrollBuffer view;
    /**
     * The map column and row shown by the view's first cell; scrollView moves them in step with
     * its edits to the view.
     */
    public int viewCol;
    public int viewRow;
    /**
     * Enemy slots, with the columns that Player.updateEnemy reads.
     */
    public int[][] enemies = new int[8][8];
    /**
     * The loops in update, paint, startLevel and spawnShot stop at enemyCount rather than
     * enemies.length, so lowering it leaves the higher slots unmoved and undrawn.
     */
    public int enemyCount = this.enemies.length;
    public Image tiles;
    public Image playerSheet;
    public Image enemySheet;
    /**
     * Set by paint, so drawPlayerFrame and drawEnemyFrame only draw while a paint is under way.
     */
    public Graphics graphics;
    public Command exit;
    /**
     * Null until the first showNotify, and never cleared when the loop ends.
     */
    public Thread loop;

    public GameCanvas(BabyApp app) {
        this.app = app;
        try {
            this.tiles = Image.createImage("/tiles.png");
            this.playerSheet = Image.createImage("/player.png");
            this.enemySheet = Image.createImage("/enemies.png");
        } catch (IOException exception) {
            throw new RuntimeException(exception.toString());
        }
        // One cell more than the whole tiles on screen, because a screen scrolled part way into a
        // tile shows a partial cell at each side.
        this.view = new ScrollBuffer(getWidth() / 22 + 1, getHeight() / 22 + 1);
        // startLevel fills view, so view must exist before this call.
        startLevel();
        this.exit = new Command("Exit", Command.EXIT, 1);
        addCommand(this.exit);
        setCommandListener(this);
    }

    /**
     * Reads the level file anew, so a restart puts everything back where it started.
     */
    public final void startLevel() {
        byte[] text;
        try {
            InputStream in = getClass().getResourceAsStream("/level.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Dropping carriage returns makes CRLF and LF files read alike, so every row takes
            // cols characters plus one newline.
            for (int b = in.read(); b != -1; b = in.read()) if (b != '\r') out.write(b);
            in.close();
            text = out.toByteArray();
        } catch (IOException exception) {
            throw new RuntimeException(exception.toString());
        }
        int cols = 0;
        while (text[cols] != '\n') cols++;
        mapBlocks = cols / 8;
        // Each row takes cols + 1 bytes, so 12 rows of 40 columns take 492 bytes; a trailing part
        // shorter than a full row is dropped by the division.
        this.map = new short[text.length / (cols + 1)][cols];
        // A fresh Player on each start, so nothing from before a restart carries over; its height
        // is read in the loop below.
        this.player = new Player(this);
        int slot = 0;
        // Type 0 marks a free slot, so this empties every slot, shots left from before a restart
        // included.
        for (int i = 0; i < this.enemyCount; i++) this.enemies[i][0] = 0;
        for (int r = 0; r < this.map.length; r++) {
            for (int c = 0; c < cols; c++) {
                char ch = (char) text[r * (cols + 1) + c];
                // indexOf is 0 for '.' and -1 for any character not in TILES, so only solid tiles
                // are written; the P and digit cells keep the 0 the new array starts with.
                if (TILES.indexOf(ch) > 0) this.map[r][c] = (short) TILES.indexOf(ch);
                // Stands the player on the bottom of that tile: in row 12 the bottom is 13 * 22 =
                // 286, minus the player's height.
                if (ch == 'P') this.player.setPosition(c * 22, (r + 1) * 22 - this.player.height);
                // digit is -1 for P, '.' and the tile symbols, 0 for '0', and 10 or 11 for 'a' or
                // 'b' in either case; only positive values place an enemy.
                int type = Character.digit(ch, 12);
                // Centred across the tile and standing on its bottom: a 20-wide type in column 5
                // starts at x 5 * 22 + 1 = 111. Slots fill in reading order.
                if (type > 0) placeEnemy(slot++, type, c * 22 + (22 - enemyTypes[type][0]) / 2, (r + 1) * 22 - enemyTypes[type][1], enemyTypes[type][3]);
            }
        }
        moveCamera();
        this.viewCol = this.cameraX / 22;
        this.viewRow = this.cameraY / 22;
        // The camera must be placed first, since the fill runs from the camera's top-left cell to
        // the cell holding its last visible unit: camera x 30 on a 176-wide screen gives viewCol 1
        // and (30 + 175) / 22 + 1 - 1 = 9 columns, exactly the capacity 176 / 22 + 1.
        this.view.fillFromBlock(this.map, this.viewCol, this.viewRow,
                (this.cameraX + getWidth() - 1) / 22 + 1 - this.viewCol, (this.cameraY + getHeight() - 1) / 22 + 1 - this.viewRow);
    }

    /**
     * The tile under a unit of the map; outside the map it is empty.
     */
    public final short tileAt(int x, int y) {
        // The sign checks come before the division because integer division rounds toward zero:
        // without them x = -5 would read column 0.
        if (x < 0 || y < 0 || y >= this.map.length * 22 || x >= this.map[0].length * 22) return 0;
        return this.map[y / 22][x / 22];
    }

    /**
     * True when a solid tile, any but the empty one, lies under a unit of the w by h box at x, y.
     */
    public final boolean isBlocked(int dx, int dy, int x, int y, int w, int h, boolean flag) {
        // Cells run from the one holding the box's first unit to the one holding its last, so a
        // box of h 22 at y 22 checks only row 1, while at y 23 it also checks row 2.
        for (int r = y / 22; r <= (y + h - 1) / 22; r++) {
            for (int c = x / 22; c <= (x + w - 1) / 22; c++) {
                if (tileAt(c * 22, r * 22) != 0) return true;
            }
        }
        return false;
    }

    /**
     * Tile values are 12-bit fixed point, as in Player: the empty tile gives no friction, the
     * slippery one (2) little; the one that pushes up (3) outweighs gravity; the bouncy one (4)
     * sends velY back whole.
     */
    public final int tileFriction(short t) {
        if (t == 0) return 0;
        // 4096 is 1.0 here, so 1024 is a quarter and 3072 three quarters; tiles 1, 3 and 4 all get
        // 3072.
        return t == 2 ? 1024 : 3072;
    }

    public final int tileVerticalForce(short t) {
        // -12 << 12 is -49152, which is -12.0 in the same fixed point.
        return t == 3 ? -12 << 12 : 0;
    }

    public final int tileBounce(short t) {
        // 4096 is 1.0, a full bounce, on tile 4 only.
        return t == 4 ? 4096 : 0;
    }

    public final int frameCount(int group, int anim) {
        // Only anim picks the count; group has no effect.
        return frameCounts[anim];
    }

    /**
     * The player sheet has a row an animation and a column a frame, each cell the player's box.
     */
    public final void drawPlayerFrame(int x, int y, int anim, int frame) {
        int w = this.player.width;
        int h = this.player.height;
        // The anchor puts x, y at the frame's bottom centre, so callers pass the point under the
        // middle of the feet.
        this.graphics.drawRegion(this.playerSheet, frame * w, anim * h, w, h, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Puts an enemy of the type in the slot, moving as its row in enemyTypes says.
     */
    public final void placeEnemy(int slot, int type, int x, int y, int speed) {
        int[] t = enemyTypes[type];
        // Columns 4 and 6 start at 0; column 5 takes the animation matching the speed's sign, so
        // the still type 11, with speed 0, faces left.
        this.enemies[slot] = new int[] {type, x, y, speed, 0, speed <= 0 ? t[6] : t[7], 0, t[2]};
    }

    /**
     * A shot takes the first empty slot; with none, there is no shot.
     */
    public final void spawnShot(int x, int y, int dir) {
        for (int i = 0; i < this.enemyCount; i++) {
            if (this.enemies[i][0] == 0) {
                // Base speed 6 times dir, so dir -1 gives -6; both shot animations are 15, so it
                // looks alike either way.
                placeEnemy(i, 9, x, y, enemyTypes[9][3] * dir);
                return;
            }
        }
    }

    public final boolean overlaps(int i, int x, int y, int w, int h) {
        int[] e = this.enemies[i];
        // Half-open spans, so boxes that only share an edge miss: an enemy 20 wide at x 30 covers
        // 30 to 49 and misses a box starting at 50.
        return e[1] < x + w && x < e[1] + enemyTypes[e[0]][0] && e[2] < y + h && y < e[2] + enemyTypes[e[0]][1];
    }

    public final boolean enemiesCollide(int i, int j) {
        int[] e = this.enemies[j];
        return overlaps(i, e[1], e[2], enemyTypes[e[0]][0], enemyTypes[e[0]][1]);
    }

    /**
     * A dead or blinking player is not touched. An attacking one knocks the enemy down; any
     * other is hurt.
     */
    public final boolean checkPlayerHit(int i) {
        Player p = this.player;
        // True means a contact was handled one way or the other.
        if (p.state == 4 || p.blinking || !overlaps(i, p.posX, p.posY, p.width, p.height)) return false;
        // Movement case 4 in column 7 is the knocked-down case, carried out later by
        // Player.updateEnemy.
        if (p.state == 1) this.enemies[i][7] = 4;
        else p.hurt();
        return true;
    }

    /**
     * The enemy sheet has a row an animation and a column a frame, each cell 20 by 20.
     */
    public final void drawEnemyFrame(int x, int y, int anim, int frame) {
        // Every type is drawn from a 20 by 20 cell, the 10 by 10 shot included.
        this.graphics.drawRegion(this.enemySheet, frame * 20, anim * 20, 20, 20, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * The camera centres the player and stays inside the map.
     */
    public final void moveCamera() {
        // min comes before max, so on a map narrower than the screen the camera sits at 0. With a
        // map 880 wide and a 176-wide screen, a player centred at 800 wants 712 and is held at
        // 704.
        this.cameraX = Math.max(0, Math.min(this.map[0].length * 22 - getWidth(), this.player.posX + this.player.width / 2 - getWidth() / 2));
        this.cameraY = Math.max(0, Math.min(this.map.length * 22 - getHeight(), this.player.posY + this.player.height / 2 - getHeight() / 2));
    }

    /**
     * Brings the cells the camera sees into the view, a column or row at a time. Once full, the
     * view drops the cells at the far side for the ones it takes.
     */
    public final void scrollView() {
        while (this.viewCol + this.view.colCount <= (this.cameraX + getWidth() - 1) / 22) {
            // Taken before viewCol moves: once full, appendColumn drops the first column, so the
            // view's start shifts by one.
            int col = this.viewCol + this.view.colCount;
            if (this.view.colCount == this.view.width) this.viewCol++;
            this.view.appendColumn(this.map, col, this.viewRow);
        }
        // viewCol is lowered first and that column fetched; once full, the buffer drops its last
        // column.
        while (this.viewCol > this.cameraX / 22) {
            this.viewCol--;
            this.view.prependColumn(this.map, this.viewCol, this.viewRow);
        }
        // Rows come after columns so new rows span the already updated viewCol.
        while (this.viewRow + this.view.rowCount <= (this.cameraY + getHeight() - 1) / 22) {
            int row = this.viewRow + this.view.rowCount;
            if (this.view.rowCount == this.view.height) this.viewRow++;
            this.view.appendRow(this.map, this.viewCol, row);
        }
        while (this.viewRow > this.cameraY / 22) {
            this.viewRow--;
            this.view.prependRow(this.map, this.viewCol, this.viewRow);
        }
    }

    /**
     * One step of the game. A player below the map dies, and a screen lower the level starts
     * again.
     */
    public final void update() {
        // Player first, then every slot in order, empty ones included.
        this.player.update();
        for (int i = 0; i < this.enemyCount; i++) {
            this.player.updateEnemy(i);
            this.player.advanceEnemyAnim(i);
        }
        int bottom = this.map.length * 22;
        // The state check makes die happen once, on the first step at or below the bottom, though
        // the player keeps falling.
        if (this.player.state != 4 && this.player.posY >= bottom) this.player.die();
        // startLevel swaps in a new player and view, so the camera and scroll below already follow
        // the restart.
        if (this.player.posY > bottom + getHeight()) startLevel();
        moveCamera();
        scrollView();
        repaint();
    }

    public final void paint(Graphics g) {
        this.graphics = g;
        for (int r = 0; r < this.view.rowCount; r++) {
            for (int c = 0; c < this.view.colCount; c++) {
                // The tiles image is one strip of 22 by 22 cells in TILES order, so tile t sits at
                // x t * 22; cells partly off screen get negative or overflowing positions and are
                // clipped.
                g.drawRegion(this.tiles, this.view.getCell(c, r) * 22, 0, 22, 22, Sprite.TRANS_NONE,
                        (this.viewCol + c) * 22 - this.cameraX, (this.viewRow + r) * 22 - this.cameraY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Enemies before the player, so the player is drawn on top.
        for (int i = 0; i < this.enemyCount; i++) this.player.drawEnemy(i);
        this.player.paint(g);
    }

    public final void showNotify() {
        // Only the first show starts a thread; later shows keep the one already running.
        if (this.loop != null) return;
        this.loop = new Thread(this);
        this.loop.start();
    }

    /**
     * Runs until quit() clears the MIDlet this canvas belongs to.
     */
    public final void run() {
        // Checks the static instance each pass, so the thread ends within one step of quit.
        while (BabyApp.instance == this.app) {
            update();
            try {
                // About 20 steps a second plus the time update takes; an interrupt only cuts one
                // sleep short.
                Thread.sleep(50);
            } catch (InterruptedException exception) {
            }
        }
    }

    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            default: break;
            case LEFT: this.player.faceLeft(); break;
            case RIGHT: this.player.faceRight(); break;
            case UP: this.player.jump(); break;
            case DOWN: this.player.duck(); break;
            case FIRE: this.player.attack(); break;
            case GAME_A: this.player.dashLeft(); break;
            case GAME_B: this.player.dashRight(); break;
        }
    }

    public final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        // Releasing FIRE ends an attack and releasing LEFT or RIGHT ends a walk, through the same
        // call; UP, DOWN and the dash keys have no release action.
        if (action == LEFT || action == RIGHT || action == FIRE) this.player.stopMoving();
    }

    public final void commandAction(Command c, Displayable d) {
        // Any other command is ignored.
        if (c == this.exit) BabyApp.quit();
    }
}
