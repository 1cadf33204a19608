/*
 * Loads one page of media entries from a MediaDataSource and hands it to the UseCase callback.
 * executeUseCase passes the offset and limit from RequestValues straight to listMedia, wraps the
 * returned list in a ResponseValue and calls onSuccess; anything thrown goes to onError instead.
 */
package com.velderex.kola.messenger.messenger.media.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.media.MediaDataSource;
import com.velderex.kola.messenger.messenger.media.MediaInfo;

import java.util.List;

public class ListMediaUseCase extends UseCase<ListMediaUseCase.RequestValues,
        ListMediaUseCase.ResponseValue> {

    private MediaDataSource mediaDataSource;

    public ListMediaUseCase(MediaDataSource mediaDataSource) {
        this.mediaDataSource = mediaDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            List<MediaInfo> result = mediaDataSource.listMedia(requestValues.getOffset(), requestValues.getLimit());
            ResponseValue responseValue = new ResponseValue(result);
            getUseCaseCallback().onSuccess(responseValue);
        } catch (Throwable e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final List<MediaInfo> result;

        public ResponseValue(List<MediaInfo> result) {
            this.result = result;
        }

        public List<MediaInfo> getResult() {
            return result;
        }
    }

    /**
     * Offset and limit are not checked here; whatever values the caller gives reach listMedia
     * unchanged.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final int offset;
        private final int limit;

        public RequestValues(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }
    }
}
