/*
 * Snapshot of the current device's identity and hardware, filled entirely in the constructor from
 * Build fields, DeviceUtils and the company id held in GlobalData. The GPU, memory, sound card,
 * video card and camera fields have no source and get the literal "unknown". equals compares every
 * field and hashCode sums every field's hash, so a field added to one must be added to the other
 * to keep them consistent.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.DeviceUtils;

import java.io.Serializable;

/**
 * 设备信息类
 */
public class DeviceInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 0L;
    public String deviceId; //当前设备唯一标识
    public int bpartnerId = 0; //合作商id，默认值0
    public String deviceName;  //当前手机机型
    public String osVersion;   //当前android系统版本如4.03,5.0
    public String manufacturer;  //生产商名称，如HTC
    public String brand; //=> ro.product.brand  品牌，如三星
    public String deviceModel; //=> ro.product.model 手机具体型号(这里和机型是同一个意思),如SCH-I929
    public String os; //当前所使用操作系统名称

    public String cpuModel; // 处理器型号
    public String gpuModel; // 显卡型号
    public String memoryModel;  // 内存信息
    public String soundCardModel; // 声卡型号
    public String videoCardModel; // 视频采集设备型号
    public String camaraModel; //摄像头型号

    public DeviceInfo() {
        // Any exception is logged and swallowed, leaving the fields not yet assigned at their
        // defaults: null for strings, 0 for bpartnerId.
        try {
            deviceId = DeviceUtils.getDeviceId(BaseApplication.getContext());
            brand = Build.BRAND;
            manufacturer = Build.MANUFACTURER;
            deviceModel = Build.MODEL;
            // deviceName and deviceModel both take Build.MODEL, so they are equal for any instance
            // built here.
            deviceName = Build.MODEL;
            os = DeviceUtils.getOsWithPrefix();
            osVersion = Build.VERSION.RELEASE;
            // cpuModel takes Build.BOARD, the board name reported by the system.
            cpuModel = Build.BOARD;
            gpuModel = "unknown";
            memoryModel = "unknown";
            soundCardModel = "unknown";
            videoCardModel = "unknown";
            camaraModel = "unknown";
            // Runs last and copies the company id GlobalData holds at that moment; an instance
            // built before login data sets it keeps 0 until setPartnerId is called again.
            setPartnerId();
        } catch (Exception e) {
            Logger.error("DeviceInfo", e);
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean boolResult = false;
        if(object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (!(object instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo deviceInfo = (DeviceInfo)object;
        // Field-by-field equality: bpartnerId is compared as an int and every other field with
        // String.equals.
        boolResult = deviceId.equals(deviceInfo.deviceId) && (bpartnerId == deviceInfo.bpartnerId)
                && brand.equals(deviceInfo.brand) && manufacturer.equals(deviceInfo.manufacturer)
                && deviceModel.equals(deviceInfo.deviceModel) && deviceName.equals(deviceInfo.deviceName)
                && os.equals(deviceInfo.os) && osVersion.equals(deviceInfo.osVersion)
                && cpuModel.equals(deviceInfo.cpuModel) && gpuModel.equals(deviceInfo.gpuModel)
                && memoryModel.equals(deviceInfo.memoryModel) && soundCardModel.equals(deviceInfo.soundCardModel)
                && videoCardModel.equals(deviceInfo.videoCardModel) && (camaraModel.equals(deviceInfo.camaraModel));
        return boolResult;
    }

    @Override
    public int hashCode(){
        int hashCode = 0;

        // Plain sum of field hashes, so the order of fields does not matter; bpartnerId adds the
        // hash of its decimal string, e.g. 0 adds "0".hashCode(), which is 48.
        hashCode += deviceId.hashCode();
        hashCode += String.valueOf(bpartnerId).hashCode();
        hashCode += brand.hashCode();
        hashCode += manufacturer.hashCode();
        hashCode += deviceModel.hashCode();
        hashCode += deviceName.hashCode();
        hashCode += os.hashCode();
        hashCode += osVersion.hashCode();
        hashCode += cpuModel.hashCode();
        hashCode += gpuModel.hashCode();
        hashCode += memoryModel.hashCode();
        hashCode += soundCardModel.hashCode();
        hashCode += videoCardModel.hashCode();
        hashCode += camaraModel.hashCode();

        return hashCode;
    }

    public void setPartnerId() {
        bpartnerId = GlobalData.getCompanyId();
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", bpartnerId=" + bpartnerId +
                ", deviceName='" + deviceName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", os='" + os + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", soundCardModel='" + soundCardModel + '\'' +
                ", videoCardModel='" + videoCardModel + '\'' +
                ", memoryModel='" + memoryModel + '\'' +
                ", camaraModel='" + camaraModel + '\'' +
                ", gpuModel='" + gpuModel + '\'' +
                '}';
    }
}
