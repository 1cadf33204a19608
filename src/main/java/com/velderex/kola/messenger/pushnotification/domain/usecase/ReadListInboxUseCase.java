/*
 * Passes a list of ids and a read-all flag to SocialDataSource.readListNotify, not to the
 * notification data source the sibling use cases call, and reports through the use-case callback.
 * A normal return reaches onSuccess with code 0 and the ResponseReadNotify. A DataLayerException
 * reaches onSuccess with its error code and a null response. Any other exception goes to onError.
 */
package com.velderex.kola.messenger.pushnotification.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.ResponseReadNotify;

import java.util.List;

public class ReadListInboxUseCase
    extends UseCase<ReadListInboxUseCase.RequestValues, ReadListInboxUseCase.ResponseValue> {

  private final SocialDataSource dataSource;

  public ReadListInboxUseCase(SocialDataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  protected void executeUseCase(ReadListInboxUseCase.RequestValues requestValues) {
    try {
      // readListNotify takes the flag first and the id list second, the opposite of the
      // RequestValues constructor order, so keep the two straight when editing either call.
      ResponseReadNotify responseReadNotify = dataSource.readListNotify(requestValues.isReadAll(),
          requestValues.getId());
      getUseCaseCallback().onSuccess(new ReadListInboxUseCase.ResponseValue(0, responseReadNotify));
    } catch (DataLayerException e) {
      // Callers can tell this case from a real success only through getErrorCode and the null
      // getResponseReadNotify.
      getUseCaseCallback().onSuccess(
          new ReadListInboxUseCase.ResponseValue(e.getErrorCode(), null));
    } catch (Exception e) {
      getUseCaseCallback().onError(e);
    }
  }

  public static final class ResponseValue implements UseCase.ResponseValue {

    private final int errorCode;
    private final ResponseReadNotify responseReadNotify;

    public ResponseValue(int errorCode, ResponseReadNotify responseReadNotify) {
      this.errorCode = errorCode;
      this.responseReadNotify = responseReadNotify;
    }

    public ResponseReadNotify getResponseReadNotify() {
      return responseReadNotify;
    }

    public int getErrorCode() {
      return errorCode;
    }
  }

  public static final class RequestValues implements UseCase.RequestValues {
    private final List<Long> id;
    private final boolean isReadAll;

    public RequestValues(List<Long> id, boolean isReadAll) {
      this.id = id;
      this.isReadAll = isReadAll;
    }

    public List<Long> getId() {
      return id;
    }

    public boolean isReadAll() {
      return isReadAll;
    }
  }
}
