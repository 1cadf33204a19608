// Stand-in for Tenor's MediaCollection: a GIF's files keyed by format, such as "GIF_TINY" and "GIF_NANO".
package com.tenor.android.core.model.impl;

import java.util.HashMap;

public class MediaCollection extends HashMap<String, Media> {
}
