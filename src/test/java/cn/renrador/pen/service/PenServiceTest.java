/*
 * Feeds hand-built byte frames into PenService.onFrame and checks which callbacks they reach and
 * in what order. An anonymous subclass records every callback as a string instead of acting on it.
 * JUnit builds a fresh test instance for each test method, so calls starts empty every time.
 */
package cn.renrador.pen.service;

import static org.junit.Assert.assertEquals;

import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.model.RobotDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Frames from the pen through PenService's decoder chain to its callbacks. */
public class PenServiceTest {
    /**
     * Callback log in arrival order; each assertion compares its toString form.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The second byte of the array is the T9A type value; the battery assertion reads back from
     * this same object.
     */
    private final RobotDevice device = new RobotDevice("Pen", "aa:bb:cc:dd:ee:ff", new byte[]{0, (byte) RobotDeviceType.T9A.getValue()});
    private final PenService pen = new PenService(device, new PenLink()) {
        @Override public void onRawData(byte[] data) { calls.add("raw " + data.length); }
        @Override public void onPointData(byte[] point) { calls.add("point " + Arrays.toString(point)); }
        @Override public void onPayload(byte[] payload) { calls.add("payload " + Arrays.toString(payload)); }
        @Override public void reportPenState(int state) { calls.add("state " + state); }
        @Override public void onCount(int count) { calls.add("count " + count); }
        // Masking with 0xFF turns a negative byte such as (byte) 0xC8 into 200, so it prints as
        // "c8" and not as a sign-extended value.
        @Override public void sendCommand(byte command) { calls.add("command " + Integer.toHexString(command & 0xFF)); }
        @Override public void setPowerMode(byte mode) { calls.add("power " + mode); }
    };

    /**
     * Takes ints so that literals above 127, like 0xAA, can be written without a cast on each one;
     * each is narrowed to its low byte.
     */
    private static byte[] frame(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) b[i] = (byte) bytes[i];
        return b;
    }

    @Test
    public void framesAreFilteredAndPointsDecoded() {
        pen.onFrame(frame(0xAA, 0xB1));
        pen.onFrame(frame(0x55, 0x01, 0x02));
        pen.onFrame(frame(0xAA, 0x80, 0, 0, 0x02, 0x01, 0xC5, 0x33, 0, 0, 0, 0));
        pen.onFrame(frame(0xAA, 0x81, 2, 7, 8));
        pen.onFrame(frame(0xAA, 0x81, 5, 7, 8));
        // Five frames yield only three entries, so some of the frames reach no callback at all.
        assertEquals("[raw 3, point [51, 5, 7, 8], payload [7, 8]]", calls.toString());
    }

    @Test
    public void commandsReachTheirCallbacks() {
        pen.onFrame(frame(0xAA, 0xB1, 1, 0xFF));
        pen.onFrame(frame(0xAA, 0xB1, 0));
        pen.onFrame(frame(0xAA, 0xC8, 1, 85));
        pen.onFrame(frame(0xAA, 0xCA, 2, 1, 2));
        pen.onFrame(frame(0xAA, 0xB5, 0));
        assertEquals(85, device.getBattery().level);
        // Reading the bytes 1 and 2 high byte first gives 1 * 256 + 2 = 258, the count expected
        // here.
        assertEquals("[state 255, state -1, count 258, power 4, command c8]", calls.toString());
    }

    @Test
    public void fifthRetryAsksThePenToResend() {
        for (int i = 0; i < 6; i++) pen.onFrame(frame(0xAA, 0xD1, 0));
        // The same frame sent six times reports state 5 each time, but the resend command d6 comes
        // in just before the fifth state report.
        assertEquals("[state 5, state 5, state 5, state 5, command d6, state 5]", calls.toString());
    }
}
