package com.gensee.common;

/** Stand-in for the live-broadcast SDK's service type (no registry serves the SDK). */
public enum ServiceType {
    WEBCAST
}
