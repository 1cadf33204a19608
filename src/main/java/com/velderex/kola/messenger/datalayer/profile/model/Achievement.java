package com.velderex.kola.messenger.datalayer.profile.model;

/**
 * An achievement in a login reply's "achievement" list. The app only stores the list as it came
 * and reads no field of it.
 */
public class Achievement {
}
