package cn.renrador.pen.model;

/** Pen models, by the type code a pen reports. */
public enum RobotDeviceType {
    T8A(1), T8B(2), T8C(3), T9A(4), T9W_B_KZ(5), T9W_WX(6), T9E(7), X8(8), X8E_A5(9);

    private final int value;

    RobotDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
