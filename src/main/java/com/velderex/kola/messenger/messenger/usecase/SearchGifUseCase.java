/*
 * Runs a GIF search through GifDataSource and hands the result list to the callback. The query,
 * offset and limit come unchanged from RequestValues, so the caller chooses which slice of results
 * to ask for. Any exception, of whatever type, goes to onError. Unlike the push and reward use
 * cases, there is no error-code path through onSuccess.
 */
package com.velderex.kola.messenger.messenger.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.gif.GifData;
import com.velderex.kola.messenger.datalayer.gif.GifDataSource;

import java.util.List;

public class SearchGifUseCase extends UseCase<SearchGifUseCase.RequestValues, SearchGifUseCase.ResponseValue> {

    private final GifDataSource gifDataSource;

    public SearchGifUseCase(GifDataSource gifDataSource) {
        this.gifDataSource = gifDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            List<GifData> result = gifDataSource.search(requestValues.getQuery(), requestValues.getOffset(), requestValues.getLimit());
            getUseCaseCallback().onSuccess(new ResponseValue(result));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * Holds whatever list the data source returned, passed on as is.
         */
        private final List<GifData> result;

        public ResponseValue(List<GifData> result) {
            this.result = result;
        }

        public List<GifData> getResult() {
            return result;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String query;
        private final int offset;
        private final int limit;

        public RequestValues(String query, int offset, int limit) {
            this.query = query;
            this.offset = offset;
            this.limit = limit;
        }

        public String getQuery() {
            return query;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }
    }
}
