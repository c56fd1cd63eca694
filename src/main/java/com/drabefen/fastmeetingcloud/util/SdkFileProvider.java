package com.drabefen.fastmeetingcloud.util;

import android.support.v4.content.FileProvider;

/**
 * The SDK's file provider, "<package>.fileprovider". A FileProvider reads its paths under its
 * one authority, so the app's own "<package>.provider" is a provider of its own.
 */
public class SdkFileProvider extends FileProvider {
}
