package com.drabefen.manager.util;

public class MD5Utils {
}
