/*
 * Shows a non-cancelable dialog where the user picks one of three report reasons for an item,
 * identified by a long id and a target kind, then confirms or dismisses. onCreate builds the
 * window, inflates dialog_report and has ButterKnife fill the view fields. It then makes the
 * dialog the click listener of all five views. Option taps swap icons and store a TypeReport, and
 * the positive button passes id, type and target to onSelectCompleted.
 */
package com.velderex.kola.messenger.report;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;

public class ReportComment extends Dialog implements View.OnClickListener {

  /**
   * These fields stay package-private because the binding class in the same package assigns them
   * directly.
   */
  @BindView(R.id.btnNegative) Button btnNegative;
  @BindView(R.id.btnPositive) Button btnPositive;
  @BindView(R.id.tvTarget1) TextView tvTarget1;
  @BindView(R.id.tvTarget2) TextView tvTarget2;
  @BindView(R.id.tvTarget3) TextView tvTarget3;
  ReportListenner reportListenner;
  long id;
  TargetReport targetReport = TargetReport.COMMENT;
  /**
   * Starts as CONTENT, the value the first option stores, so confirming without tapping any option
   * reports CONTENT.
   */
  TypeReport typeReport = TypeReport.CONTENT;

  public ReportComment(@NonNull Context context, long id, TargetReport targetReport,
      ReportListenner reportListenner) {
    super(context);
    this.reportListenner = reportListenner;
    this.targetReport = targetReport;
    this.id = id;
  }

  @Override protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Window features must be requested before any content is set, so this has to come before
    // setContentView.
    requestWindowFeature(1);
    Window localWindow = getWindow();
    localWindow.clearFlags(131080);
    localWindow.setSoftInputMode(16);
    localWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    ViewGroup localViewGroup = (ViewGroup) ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(
        R.layout.dialog_report, null);
    localWindow.setContentView(localViewGroup);
    localWindow.setLayout(-1, -2);
    // Binding must run before the listener calls below, otherwise the view fields are still null.
    ButterKnife.bind(this, localViewGroup);
    // The back key and outside touches no longer close the dialog, leaving the two buttons as the
    // way out.
    setCancelable(false);
    btnNegative.setOnClickListener(this);
    btnPositive.setOnClickListener(this);
    tvTarget1.setOnClickListener(this);
    tvTarget2.setOnClickListener(this);
    tvTarget3.setOnClickListener(this);
  }

  public void show() {
    super.show();
  }

  public void onClick(View view) {

    // This local holds the tapped view's resource id and shadows the field, so the report call
    // uses this.id.
    int id = view.getId();
    if (id == R.id.btnNegative) {
      dismiss();
    } else if (id == R.id.btnPositive) {
      if (reportListenner != null) {
        reportListenner.onSelectCompleted(this.id, typeReport, targetReport);
        dismiss();
      }
    } else {
      // Each option gives itself the selected icon and the other two the unselected one; for
      // example, tapping tvTarget2 and then the positive button reports CONTENT_BAD with the
      // stored target.
      switch (id) {

        case R.id.tvTarget1:
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.CONTENT;
          break;
        case R.id.tvTarget2:
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.CONTENT_BAD;
          break;
        case R.id.tvTarget3:
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.SPAM;
          break;
        default:
          break;
      }
    }
  }

  public interface ReportListenner {
    void onSelectCompleted(long id, TypeReport type, TargetReport target);
    void onCancel();
  }

  /**
   * onClick only ever assigns CONTENT, CONTENT_BAD or SPAM; getValues returns the integer code
   * given to each constant.
   */
  public enum TypeReport {
    CONTENT(0), CONTENT_BAD(1), SPAM(2), OTHER(-1);
    private final int values;

     TypeReport(int i) {
      this.values = i;
    }

    public int getValues() {
      return values;
    }
  }

  public enum TargetReport {
    COMMENT(0), REPLY(1), OTHER(-1);
    private final int values;

    TargetReport(int i) {
      this.values = i;
    }

    public int getValues() {
      return values;
    }
  }
}
