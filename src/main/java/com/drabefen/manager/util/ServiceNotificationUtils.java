package com.drabefen.manager.util;

public class ServiceNotificationUtils {
}
