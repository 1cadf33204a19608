/*
 * Asks NotificationDataSource for the inbox count and reports it through the use-case callback,
 * taking no input from its empty RequestValues. A normal return reaches onSuccess with code 0 and
 * the InboxCountResponse. A DataLayerException also reaches onSuccess, carrying its error code and
 * a null response. Any other exception goes to onError.
 */
package com.velderex.kola.messenger.pushnotification.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.InboxCountResponse;

public class GetInboxCountUseCase
    extends UseCase<GetInboxCountUseCase.RequestValues, GetInboxCountUseCase.ResponseValue> {

  private final NotificationDataSource dataSource;

  public GetInboxCountUseCase(NotificationDataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  protected void executeUseCase(GetInboxCountUseCase.RequestValues requestValues) {
    try {
      InboxCountResponse inboxCount = dataSource.getInboxCount();
      getUseCaseCallback().onSuccess(new GetInboxCountUseCase.ResponseValue(0, inboxCount));
    } catch (DataLayerException e) {
      // Data-layer failures arrive as successes, so a caller must test getErrorCode before reading
      // getInboxCountResponse, which is null on this path.
      getUseCaseCallback().onSuccess(new GetInboxCountUseCase.ResponseValue(e.getErrorCode(), null));
    } catch (Exception e) {
      getUseCaseCallback().onError(e);
    }
  }

  public static final class ResponseValue implements UseCase.ResponseValue {

    private final int errorCode;
    private final InboxCountResponse inboxCountResponse;

    public ResponseValue(int errorCode, InboxCountResponse inboxCountResponse) {
      this.errorCode = errorCode;
      this.inboxCountResponse = inboxCountResponse;
    }

    public InboxCountResponse getInboxCountResponse() {
      return inboxCountResponse;
    }

    public int getErrorCode() {
      return errorCode;
    }
  }

  public static final class RequestValues implements UseCase.RequestValues {
  }
}
