/*
 * Abstracts a source of MediaInfo items requested by offset and limit.
 */
package com.velderex.kola.messenger.datalayer.media;

import com.velderex.kola.messenger.messenger.media.MediaInfo;

import java.util.List;

public interface MediaDataSource {

    List<MediaInfo> listMedia(int offset, int limit);
}
