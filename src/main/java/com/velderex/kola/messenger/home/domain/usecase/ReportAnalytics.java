/*
 * Sends one analytics event chosen by the request's AnalyticsType to the AnalyticsDataSource given
 * at construction. The response type carries no data, and executeUseCase never builds or passes
 * one on.
 */
package com.velderex.kola.messenger.home.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsDataSource;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsType;

public class ReportAnalytics extends UseCase<ReportAnalytics.RequestValues, ReportAnalytics.ResponseValue> {

  private final AnalyticsDataSource analyticService;

  public ReportAnalytics(AnalyticsDataSource analyticService) {
    this.analyticService = analyticService;
  }

  @Override
  protected void executeUseCase(RequestValues requestValues) {
    // Any exception is caught and only printed, so an analytics failure never reaches the caller.
    // This includes the NullPointerException from switching on a null type. Types without a case
    // here send nothing.
    try {
      switch (requestValues.getType()) {
        case OPEN_APP:
          analyticService.openApp();
          break;
        case SCROLL:
          analyticService.scroll();
          break;
        case INVITE:
          analyticService.invite();
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static final class RequestValues implements UseCase.RequestValues {
    private final AnalyticsType type;

    public RequestValues(AnalyticsType type) {
      this.type = type;
    }

    public AnalyticsType getType() {
      return type;
    }
  }

  public static final class ResponseValue implements UseCase.ResponseValue {
  }
}
