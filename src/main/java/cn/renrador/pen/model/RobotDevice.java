/*
 * Holds one pen's identity and state: a name, address and type bytes fixed at construction, plus a
 * mutable battery holder and a storage type. Code that holds the device shares its one Battery
 * object, so a level written through getBattery is seen by every reader.
 */
package cn.renrador.pen.model;

/** A smart pen: name, address, battery level, the type code it reports and its storage type. */
public class RobotDevice {
    public static class Battery {
        public int level;
    }

    private final String name;
    private final String address;
    private final byte[] typeData;
    private final Battery battery = new Battery();
    /**
     * Stays -1 until setStorageType is called.
     */
    private int storageType = -1;

    public RobotDevice(String name, String address, byte[] typeData) {
        this.name = name;
        this.address = address;
        this.typeData = typeData;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Battery getBattery() {
        return battery;
    }

    public byte[] getTypeData() {
        return typeData;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }
}
