/*
 * Drives ESCPOS calls over a RecordingPipe, then checks that refused arguments send nothing. The
 * final array holds only the bytes of the accepted commands.
 */
package com.fendario.print.PrintCommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendario.print.RecordingPipe;

import org.junit.Test;

/** J16: ESC/POS commands over a Pipe. */
public class EscPosTest {

    @Test
    public void textLayoutAndBarcodeCommands() {
        RecordingPipe pipe = new RecordingPipe();
        ESCPOS pos = new ESCPOS(pipe);
        pos.setEncoding("UTF-8");
        assertTrue(pos.setJustification((byte) '1'));
        // é goes out as its two UTF-8 bytes 0xC3 0xA9 because of setEncoding.
        assertTrue(pos.printText("é"));
        assertTrue(pos.setLineSpacing(48));
        // 300 goes out low byte first as 44, 1, since 1 * 256 + 44 = 300.
        assertTrue(pos.setLeftMargin(300));
        assertTrue(pos.printBarCodeSetting(80, 3, (byte) '2', (byte) '0'));
        // The Code39 data follows its length byte, 4.
        assertTrue(pos.printCode39("AB12"));
        assertTrue(pos.printFeedLines(2));

        assertFalse(pos.setJustification((byte) '3'));
        assertFalse(pos.setLineSpacing(256));
        assertFalse(pos.printCode39(""));
        assertArrayEquals(new byte[]{
                0x1B, 'a', '1', (byte) 0xC3, (byte) 0xA9, 0x1B, '3', 48, 0x1D, 'L', 44, 1,
                0x1D, 'h', 80, 0x1D, 'w', 3, 0x1D, 'H', '2', 0x1D, 'f', '0',
                0x1D, 'k', 0x45, 4, 'A', 'B', '1', '2', 0x1B, 'd', 2}, pipe.bytes());
    }
}
