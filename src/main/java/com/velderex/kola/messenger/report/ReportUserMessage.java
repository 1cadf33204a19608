/*
 * Shows a non-cancelable dialog for reporting the item named by a String id, with four reasons and
 * confirm and dismiss buttons. onCreate sets up the window, inflates dialog_report_message_user,
 * binds the six views with ButterKnife and makes the dialog their click listener. Tapping an
 * option marks it with the selected icon, clears the other three and stores TYPE1 to TYPE4. The
 * positive button hands the id and the stored type to onSelectCompleted; unlike ReportComment, no
 * target kind is passed.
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

public class ReportUserMessage extends Dialog implements View.OnClickListener {

  @BindView(R.id.btnNegative) Button btnNegative;
  @BindView(R.id.btnPositive) Button btnPositive;
  @BindView(R.id.tvTarget1) TextView tvTarget1;
  @BindView(R.id.tvTarget2) TextView tvTarget2;
  @BindView(R.id.tvTarget3) TextView tvTarget3;
  @BindView(R.id.tvTarget4) TextView tvTarget4;
  ReportListenner reportListenner;
  String id;
  /**
   * TYPE1 is the value the first option stores, so confirming before any tap reports TYPE1.
   */
  TypeReport typeReport = TypeReport.TYPE1;

  public ReportUserMessage(@NonNull Context context, String id,
      ReportListenner reportListenner) {
    super(context);
    this.reportListenner = reportListenner;
    this.id = id;
  }

  @Override protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // This must come before setContentView, because window features cannot be requested once
    // content is set.
    requestWindowFeature(1);
    Window localWindow = getWindow();
    localWindow.clearFlags(131080);
    localWindow.setSoftInputMode(16);
    localWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    ViewGroup localViewGroup = (ViewGroup) ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(
        R.layout.dialog_report_message_user, null);
    localWindow.setContentView(localViewGroup);
    localWindow.setLayout(-1, -2);
    // Fills the six view fields; the listener calls below would hit null fields if this line moved
    // after them.
    ButterKnife.bind(this, localViewGroup);
    // The back key and outside touches no longer close the dialog.
    setCancelable(false);
    btnNegative.setOnClickListener(this);
    btnPositive.setOnClickListener(this);
    tvTarget1.setOnClickListener(this);
    tvTarget2.setOnClickListener(this);
    tvTarget3.setOnClickListener(this);
    tvTarget4.setOnClickListener(this);
  }

  public void show() {
    super.show();
  }

  public void onClick(View view) {

    // Shadows the String field id; the report call uses this.id, the value given to the
    // constructor.
    int id = view.getId();
    if (id == R.id.btnNegative) {
      dismiss();
    } else if (id == R.id.btnPositive) {
      if (reportListenner != null) {
        reportListenner.onSelectCompleted(this.id, typeReport);
        dismiss();
      }
    } else {
      // Each case gives its option the selected icon and the other three the unselected one; for
      // example, tapping tvTarget3 and then the positive button calls onSelectCompleted with the
      // id and TYPE3.
      switch (id) {

        case R.id.tvTarget1:
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.TYPE1;
          break;
        case R.id.tvTarget2:
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.TYPE2;
          break;
        case R.id.tvTarget3:
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.TYPE3;
          break;
        // This case sets tvTarget3 before tvTarget4, but each view gets exactly one icon call, so
        // the order does not change the result.
        case R.id.tvTarget4:
          tvTarget3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0,  0);
          tvTarget4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_selected, 0, 0, 0);
          tvTarget2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          tvTarget1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.report_unselect, 0, 0, 0);
          typeReport = TypeReport.TYPE4;
          break;
        default:
          break;
      }
    }
  }

  public interface ReportListenner {
    void onSelectCompleted(String id, TypeReport type);

    void onCancel();
  }

  /**
   * getValues gives codes 0 to 3 in declaration order, matching the options tvTarget1 to
   * tvTarget4.
   */
  public enum TypeReport {
    TYPE1(0), TYPE2(1), TYPE3(2) , TYPE4(3);
    private final int values;

    TypeReport(int i) {
      this.values = i;
    }

    public int getValues() {
      return values;
    }
  }
}
