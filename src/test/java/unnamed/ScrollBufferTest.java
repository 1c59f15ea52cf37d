/*
 * Checks ScrollBuffer's window against a 5 by 5 source in which every cell holds its own row and
 * column, so assertWindow can tell from the values alone which part of the source the buffer holds
 * and in what order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScrollBufferTest {

    /** Cell value 10 * row + column, so each cell tells where it came from. */
    static final short[][] SRC = new short[5][5];

    static {
        for (int r = 0; r < 5; r++) for (int c = 0; c < 5; c++) SRC[r][c] = (short) (10 * r + c);
    }

    /** A 2 by 2 block from col, row, in a buffer of w by h. */
    static ScrollBuffer filled(int w, int h, int col, int row) {
        ScrollBuffer buffer = new ScrollBuffer(w, h);
        buffer.fillFromBlock(SRC, col, row, 2, 2);
        return buffer;
    }

    /**
     * cols and rows must equal the buffer's counts, and cell i, j must be source cell col + i, row
     * + j.
     */
    static void assertWindow(ScrollBuffer buffer, int col, int row, int cols, int rows) {
        assertEquals(cols, buffer.colCount);
        assertEquals(rows, buffer.rowCount);
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < cols; i++) assertEquals(SRC[row + j][col + i], buffer.getCell(i, j));
        }
    }

    @Test
    public void growsAtEitherEnd() {
        // A 3 by 3 buffer holding 2 by 2 has room, so each edit adds a column or row without
        // dropping one.
        ScrollBuffer buffer = filled(3, 3, 1, 1);
        buffer.prependColumn(SRC, 0, 1);
        assertWindow(buffer, 0, 1, 3, 2);
        buffer.prependRow(SRC, 0, 0);
        assertWindow(buffer, 0, 0, 3, 3);
        buffer = filled(3, 3, 0, 0);
        buffer.appendColumn(SRC, 2, 0);
        assertWindow(buffer, 0, 0, 3, 2);
        buffer.appendRow(SRC, 0, 2);
        assertWindow(buffer, 0, 0, 3, 3);
    }

    @Test
    public void slidesOnceFull() {
        // A 2 by 2 buffer is full from the start, so each append drops the first column or row and
        // each prepend drops the last.
        ScrollBuffer buffer = filled(2, 2, 1, 1);
        buffer.appendColumn(SRC, 3, 1);
        buffer.appendColumn(SRC, 4, 1);
        assertWindow(buffer, 3, 1, 2, 2);
        buffer.prependColumn(SRC, 2, 1);
        assertWindow(buffer, 2, 1, 2, 2);
        buffer.appendRow(SRC, 2, 3);
        assertWindow(buffer, 2, 2, 2, 2);
        buffer.prependRow(SRC, 2, 1);
        assertWindow(buffer, 2, 1, 2, 2);
    }

    @Test
    public void partialSpansMakeOneColumnOrRow() {
        ScrollBuffer buffer = filled(3, 2, 1, 1);
        // A put call and the prepend or append call after it each bring part of one column or row,
        // and together they make it whole.
        buffer.putColumnsAtHead(SRC, 0, 1, 1, 0);
        buffer.prependColumns(SRC, 0, 2, 1, 1);
        assertWindow(buffer, 0, 1, 3, 2);
        buffer = filled(2, 2, 1, 1);
        buffer.putColumnsAtEnd(SRC, 3, 1, 1, 0);
        buffer.appendColumns(SRC, 3, 2, 1, 1);
        assertWindow(buffer, 2, 1, 2, 2);
        buffer.putRowsAtHead(SRC, 2, 0, 1, 0);
        buffer.prependRows(SRC, 3, 0, 1, 1);
        assertWindow(buffer, 2, 0, 2, 2);
        // Zero spans leave the window as it was.
        buffer.prependColumns(SRC, 0, 0, 0, 0);
        buffer.appendRows(SRC, 0, 0, 0, 0);
        assertWindow(buffer, 2, 0, 2, 2);
    }
}
