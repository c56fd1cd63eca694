/*
 * Connects one pen link to a decoder chain and a device record. The constructor builds the chain,
 * starting at a frame length filter, and registers this service as the link's receiver. Each frame
 * then passes to onFrame and through the chain, whose handlers all hold this service and can call
 * its hooks. Outgoing commands are written straight to the link. Of the hooks, only
 * onValueReceived changes state (the device's battery level); the rest are empty.
 */
package cn.renrador.pen.service;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.handler.command.CounterHandler;
import cn.renrador.pen.handler.command.DeviceTypeCheckHandler;
import cn.renrador.pen.handler.command.LevelHandler;
import cn.renrador.pen.handler.command.ModeHandler;
import cn.renrador.pen.handler.command.PenStateHandler;
import cn.renrador.pen.handler.command.ResetHandler;
import cn.renrador.pen.handler.command.RetryHandler;
import cn.renrador.pen.handler.command.SettingHandler;
import cn.renrador.pen.handler.command.StatusHandler;
import cn.renrador.pen.handler.command.ValueHandler;
import cn.renrador.pen.handler.frame.FrameLengthFilter;
import cn.renrador.pen.handler.frame.HeaderCheckHandler;
import cn.renrador.pen.handler.frame.PacketDecoderHandler;
import cn.renrador.pen.handler.frame.PayloadHandler;
import cn.renrador.pen.model.RobotDevice;

/**
 * A connected pen: each frame its link delivers goes through the decoder chain, which calls back the on.../report...
 * methods below; override them to use points and states. Commands go to the pen as frames [0xAA, command, length, data].
 */
public class PenService {
    private final RobotDevice device;
    private final PenLink link;
    private final BaseHandler<byte[]> chain;

    public PenService(RobotDevice device, PenLink link) {
        this.device = device;
        this.link = link;
        // Only the chain's head is kept. Each then() returns the link it adds, so the calls below
        // append in order and end at RetryHandler.
        chain = new FrameLengthFilter(this);
        chain.then(new HeaderCheckHandler(this)).then(new PacketDecoderHandler(this)).then(new PayloadHandler(this))
                .then(new PenStateHandler(this)).then(new ModeHandler(this)).then(new ResetHandler(this))
                .then(new SettingHandler(this)).then(new DeviceTypeCheckHandler(this)).then(new ValueHandler(this))
                .then(new StatusHandler(this)).then(new CounterHandler(this)).then(new LevelHandler(this))
                .then(new RetryHandler(this));
        // The service registers last, so a frame handed to onFrame finds the chain complete.
        link.setReceiver(this);
    }

    /** A frame from the pen. */
    public void onFrame(byte[] frame) {
        chain.handle(frame);
    }

    public RobotDevice getDevice() {
        return device;
    }

    public void sendCommand(byte command) {
        // A command with no data: header 0xAA, the command byte, and a length of 0.
        link.write(new byte[]{(byte) 0xAA, command, 0});
    }

    public void setPowerMode(byte mode) {
        // One data byte follows, so the length field is 1.
        link.write(new byte[]{(byte) 0xAA, (byte) 0xB2, 1, mode});
    }

    /** Asks the pen for its battery value (answered by a 0xC8 frame). */
    public void reportBattery() {
        sendCommand((byte) 0xC8);
    }

    public void onValueReceived(int battery) {
        // Writes into the device's shared Battery, so getDevice().getBattery().level shows the
        // last value received.
        device.getBattery().level = battery;
    }

    public void onRawData(byte[] data) {
    }

    public void onPointData(byte[] point) {
    }

    public void onPayload(byte[] payload) {
    }

    public void onExtendedPayload(byte[] payload) {
    }

    public void reportPenState(int state) {
    }

    public void onModeChanged(byte mode) {
    }

    public void onReset() {
    }

    public void onSetting(byte setting) {
    }

    public void onStatus() {
    }

    public void onCount(int count) {
    }

    public void onLevel(int level) {
    }
}
