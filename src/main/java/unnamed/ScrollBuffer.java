/*
 * Keeps a fixed 2D array of map cells whose logical origin moves with colHead and rowHead, so
 * scrolling one column or row rewrites a single strip. While colCount or rowCount is below the
 * physical width or height, adding a strip grows the buffer by copying. Once it is full, the strip
 * leaving one side is overwritten and the head shifts so that strip shows up on the other side.
 * The put methods fill part of a strip without moving the head, and the plural prepend and append
 * call that completes the strip moves it, so that call must come last.
 */
package unnamed;

/**
 * Window of map cells that wraps around in both directions as the view scrolls.
 */
public final class ScrollBuffer {

    public int width;
    public int height;
    /**
     * The counts are the logical size, at most width and height. While growing, each head equals
     * its count, so the modulo maps logical to physical one to one.
     */
    public int colCount;
    public int rowCount;
    public int colHead;
    public int rowHead;
    /**
     * Physical cells, indexed [row][column].
     */
    public short[][] data;

    public ScrollBuffer() {
    }

    /**
     * The counts start at 0, and getCell divides by them, so fillFromBlock must run before any
     * read or write.
     */
    public ScrollBuffer(int i, int j) {
        this.width = i;
        this.height = j;
        this.colCount = 0;
        this.rowCount = 0;
        this.data = new short[this.height][this.width];
    }

    /**
     * Copies a pW by pH block starting at column sCol and row sRow; pW and pH must not exceed
     * width and height. Setting the heads to the counts makes the mapping the identity.
     */
    public final void fillFromBlock(short[][] src, int sCol, int sRow, int pW, int pH) {
        this.colCount = pW;
        this.rowCount = pH;
        for (int i3 = 0; i3 < pH; i3++) {
            System.arraycopy(src[sRow + i3], sCol, this.data[i3], 0, this.colCount);
        }
        this.colHead = this.colCount;
        this.rowHead = this.rowCount;
    }

    /**
     * Adding the count keeps the sum non-negative for offsets down to -colCount. Example: with
     * colCount 10 and colHead 3, logical 0 is physical 3, and logical 9 or -1 is physical 2.
     */
    public final short getCell(int i, int j) {
        int colIdx = (this.colCount + i + this.colHead) % this.colCount;
        int rowIdx = (this.rowCount + j + this.rowHead) % this.rowCount;
        return this.data[rowIdx][colIdx];
    }

    public final void setCell(int i, int j, short v) {
        int colIdx = (this.colCount + i + this.colHead) % this.colCount;
        int rowIdx = (this.rowCount + j + this.rowHead) % this.rowCount;
        this.data[rowIdx][colIdx] = v;
    }

    /**
     * Column indices wrap through setCell, while source indices do not.
     */
    public final void writeRowSpan(int col, int row, short[][] src, int sCol, int sRow, int len) {
        for (int idx = 0; idx < len; idx++) {
            setCell(col + idx, row, src[sRow][sCol + idx]);
        }
    }

    public final void writeColumnSpan(int col, int row, short[][] src, int sCol, int sRow, int len) {
        for (int idx = 0; idx < len; idx++) {
            setCell(col, row + idx, src[sRow + idx][sCol]);
        }
    }

    /**
     * While growing, every row shifts right by one physical cell and the new cell goes in 0, which
     * is logical 0. When full, the column scrolling out (logical colCount - 1) is overwritten and
     * colHead steps back so it becomes logical 0. Example: colCount 10 and colHead 0 write
     * physical 9 and set colHead to 9.
     */
    public final void prependColumn(short[][] src, int sCol, int sRow) {
        if (this.colCount < this.width) {
            for (int i = 0; i < this.rowCount; i++) {
                int rowIdx = (this.rowCount + i + this.rowHead) % this.rowCount;
                System.arraycopy(this.data[rowIdx], 0, this.data[rowIdx], 1, this.colCount);
                this.data[rowIdx][0] = src[sRow + i][sCol];
            }
            this.colCount++;
            this.colHead = this.colCount % this.width;
        } else {
            writeColumnSpan(this.colCount - 1, 0, src, sCol, sRow, this.rowCount);
            this.colHead = (this.colHead - 1 + this.colCount) % this.colCount;
        }
    }

    /**
     * pW counts rows here, starting at logical row pRow. Call this before the prependColumns that
     * completes the column, since that call changes colCount or colHead and so the target column.
     */
    public final void putColumnsAtHead(short[][] src, int sCol, int sRow, int pW, int pRow) {
        if (pW == 0) return;
        if (this.colCount < this.width) {
            for (int i = 0; i < pW; i++) {
                int rowIdx = (this.rowCount + pRow + i + this.rowHead) % this.rowCount;
                System.arraycopy(this.data[rowIdx], 0, this.data[rowIdx], 1, this.colCount);
                this.data[rowIdx][0] = src[sRow + i][sCol];
            }
        } else {
            writeColumnSpan(this.colCount - 1, pRow, src, sCol, sRow, pW);
        }
    }

    public final void prependColumns(short[][] src, int sCol, int sRow, int pW, int pRow) {
        if (pW == 0) return;
        if (this.colCount < this.width) {
            for (int i = 0; i < pW; i++) {
                int rowIdx = (this.rowCount + pRow + i + this.rowHead) % this.rowCount;
                System.arraycopy(this.data[rowIdx], 0, this.data[rowIdx], 1, this.colCount);
                this.data[rowIdx][0] = src[sRow + i][sCol];
            }
            this.colCount++;
            this.colHead = this.colCount % this.width;
        } else {
            writeColumnSpan(this.colCount - 1, pRow, src, sCol, sRow, pW);
            this.colHead = (this.colHead - 1 + this.colCount) % this.colCount;
        }
    }

    /**
     * While growing, this writes physical column colHead, the first unused one. When full, it
     * overwrites logical 0, the column scrolling out, and advances colHead so it becomes the last.
     * Example: colCount 10 and colHead 0 write physical 0 and set colHead to 1, where logical 9
     * maps to physical 0.
     */
    public final void appendColumn(short[][] src, int sCol, int sRow) {
        if (this.colCount < this.width) {
            for (int i = 0; i < this.rowCount; i++) {
                int rowIdx = (this.rowCount + i + this.rowHead) % this.rowCount;
                this.data[rowIdx][this.colHead] = src[sRow + i][sCol];
            }
            this.colCount++;
            this.colHead = this.colCount % this.width;
        } else {
            writeColumnSpan(0, 0, src, sCol, sRow, this.rowCount);
            this.colHead = (this.colHead + 1) % this.colCount;
        }
    }

    /**
     * Fills part of a new right column and must precede the appendColumns that completes it.
     */
    public final void putColumnsAtEnd(short[][] src, int sCol, int sRow, int pW, int pRow) {
        if (pW == 0) return;
        if (this.colCount < this.width) {
            for (int i = 0; i < pW; i++) {
                int rowIdx = (this.rowCount + pRow + i + this.rowHead) % this.rowCount;
                this.data[rowIdx][this.colHead] = src[sRow + i][sCol];
            }
        } else {
            writeColumnSpan(0, pRow, src, sCol, sRow, pW);
        }
    }

    public final void appendColumns(short[][] src, int sCol, int sRow, int pW, int pRow) {
        if (pW == 0) return;
        if (this.colCount < this.width) {
            for (int i = 0; i < pW; i++) {
                int rowIdx = (this.rowCount + pRow + i + this.rowHead) % this.rowCount;
                this.data[rowIdx][this.colHead] = src[sRow + i][sCol];
            }
            this.colCount++;
            this.colHead = this.colCount % this.width;
        } else {
            writeColumnSpan(0, pRow, src, sCol, sRow, pW);
            this.colHead = (this.colHead + 1) % this.colCount;
        }
    }

    /**
     * Row form of prependColumn: the new row becomes logical row 0.
     */
    public final void prependRow(short[][] src, int sCol, int sRow) {
        if (this.rowCount < this.height) {
            for (int i = 0; i < this.colCount; i++) {
                int colIdx = (this.colCount + i + this.colHead) % this.colCount;
                // Copying from the bottom up moves each row before it is overwritten; while
                // growing, physical rows equal logical rows.
                for (int j = this.rowCount - 1; j >= 0; j--) {
                    this.data[j + 1][colIdx] = this.data[j][colIdx];
                }
                this.data[0][colIdx] = src[sRow][sCol + i];
            }
            this.rowCount++;
            this.rowHead = this.rowCount % this.height;
        } else {
            writeRowSpan(0, this.rowCount - 1, src, sCol, sRow, this.colCount);
            this.rowHead = (this.rowHead - 1 + this.rowCount) % this.rowCount;
        }
    }

    /**
     * pW counts columns here, starting at logical column pCol, and the same ordering holds before
     * prependRows.
     */
    public final void putRowsAtHead(short[][] src, int sCol, int sRow, int pW, int pCol) {
        if (pW == 0) return;
        if (this.rowCount < this.height) {
            for (int i = 0; i < pW; i++) {
                int colIdx = (this.colCount + pCol + i + this.colHead) % this.colCount;
                for (int j = this.rowCount - 1; j >= 0; j--) {
                    this.data[j + 1][colIdx] = this.data[j][colIdx];
                }
                this.data[0][colIdx] = src[sRow][sCol + i];
            }
        } else {
            writeRowSpan(pCol, this.rowCount - 1, src, sCol, sRow, pW);
        }
    }

    public final void prependRows(short[][] src, int sCol, int sRow, int pW, int pCol) {
        if (pW == 0) return;
        if (this.rowCount < this.height) {
            for (int i = 0; i < pW; i++) {
                int colIdx = (this.colCount + pCol + i + this.colHead) % this.colCount;
                for (int j = this.rowCount - 1; j >= 0; j--) {
                    this.data[j + 1][colIdx] = this.data[j][colIdx];
                }
                this.data[0][colIdx] = src[sRow][sCol + i];
            }
            this.rowCount++;
            this.rowHead = this.rowCount % this.height;
        } else {
            writeRowSpan(pCol, this.rowCount - 1, src, sCol, sRow, pW);
            this.rowHead = (this.rowHead - 1 + this.rowCount) % this.rowCount;
        }
    }

    /**
     * Row form of appendColumn: while growing, rowHead equals rowCount, so the write goes to the
     * first unused physical row.
     */
    public final void appendRow(short[][] src, int sCol, int sRow) {
        if (this.rowCount < this.height) {
            for (int i = 0; i < this.colCount; i++) {
                int colIdx = (this.colCount + i + this.colHead) % this.colCount;
                this.data[this.rowHead][colIdx] = src[sRow][sCol + i];
            }
            this.rowCount++;
            this.rowHead = this.rowCount % this.height;
        } else {
            writeRowSpan(0, 0, src, sCol, sRow, this.colCount);
            this.rowHead = (this.rowHead + 1) % this.rowCount;
        }
    }

    /**
     * Must precede the appendRows that completes the same row.
     */
    public final void putRowsAtEnd(short[][] src, int sCol, int sRow, int pW, int pCol) {
        if (pW == 0) return;
        if (this.rowCount < this.height) {
            for (int i = 0; i < pW; i++) {
                int colIdx = (this.colCount + pCol + i + this.colHead) % this.colCount;
                this.data[this.rowHead][colIdx] = src[sRow][sCol + i];
            }
        } else {
            writeRowSpan(pCol, 0, src, sCol, sRow, pW);
        }
    }

    public final void appendRows(short[][] src, int sCol, int sRow, int pW, int pCol) {
        if (pW == 0) return;
        if (this.rowCount < this.height) {
            for (int i = 0; i < pW; i++) {
                int colIdx = (this.colCount + pCol + i + this.colHead) % this.colCount;
                this.data[this.rowHead][colIdx] = src[sRow][sCol + i];
            }
            this.rowCount++;
            this.rowHead = this.rowCount % this.height;
        } else {
            writeRowSpan(pCol, 0, src, sCol, sRow, pW);
            this.rowHead = (this.rowHead + 1) % this.rowCount;
        }
    }
}
