package com.velderex.kola.messenger;

/**
 * Holds the permission name used for cloud-to-device messages.
 */
public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.velderex.kola.messenger.permission.C2D_MESSAGE";
    }
}
