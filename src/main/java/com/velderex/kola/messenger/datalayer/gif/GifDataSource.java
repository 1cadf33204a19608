package com.velderex.kola.messenger.datalayer.gif;

import java.util.List;

/**
 * 代表一個 Gif 素材的資料來源
 */
public interface GifDataSource {

    /**
     * 搜尋 gif 清單
     *
     * @param query  須搜尋的關鍵字, 為空時表示 trending
     */
    List<GifData> search(String query, int offset, int limit) throws Exception;

}
