/*
 * Records whether the app runs on an Android or a TV device, in one static field set through
 * setPlatform. The checks compare against that field, and getPlatformName asks the enum constant
 * for its text. setPlatform must therefore run before getPlatformName, which would otherwise
 * dereference null.
 */
package com.drabefen.manager.config;

public class DevicePlatform {

    public static boolean isAndroidDevice() {
        return platform == Platform.ANDROID;
    }

    public static boolean isTVDevice() {
        return platform == Platform.TV;
    }

    public static String getPlatformName() {
        return platform.getPlatformName();
    }

    public static void setPlatform(Platform platform) {
        DevicePlatform.platform = platform;
    }

    public enum Platform {
        ANDROID {
            @Override
            public String getPlatformName() {
                return "android";
            }
        },
        TV {
            @Override
            public String getPlatformName() {
                return "TV";
            }
        }
;
        public abstract String getPlatformName();
    }

    private static Platform platform;

}
