/*
 * Builds and shows the app's dialogs from static helpers: spinner progress dialogs,
 * AlertDialogFragment alerts shown through a FragmentManager, plain AlertDialog.Builder alerts,
 * and AlertDialogs whose window content is replaced by a custom layout after show(). Callers get
 * choices back through DialogListenner, whose Object argument differs from helper to helper. Most
 * button handlers dismiss the dialog before calling the listener or starting the next screen. The
 * payment-method dialog keeps the chosen option in the static field typePoint, so that value is
 * shared by every call. Two helpers also read and write a flag and a counter through Pref.
 */
package com.velderex.kola.messenger.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Helper class to process alert dialog.
 */
public class DialogUtils {
    /**
     * Receives a dialog's result. The Object passed differs by helper: showComfirmDialog passes
     * the AlertDialogFragment itself, the custom-layout dialogs pass the clicked View,
     * paymentMethod passes typePoint boxed as an Integer, and showLotteryActive passes an empty
     * string.
     */
    public static interface DialogListenner{
        public void onPositive(Object value);
        public void onNegative(Object value);
    }


    /**
     * Option chosen in the dialog built by paymentMethod: 0 while nothing is chosen, 1 for the
     * lnlPoint row, 2 for the lnlPointInvite row. Being static, it is shared by every
     * paymentMethod dialog, and each new call resets it to 0.
     */
    static int typePoint;

    static int currentPosition;

    /**
     * Show progress dialog with default message.
     * @param context The context.
     * @return The dialog.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        // Zero selects the default progress message in the overload below.
        return showProgressDialog(context, 0);
    }

    /**
     * Show progress dialog with custom message.
     * @param context The context.
     * @param messageId The message id.
     * @return The dialog.
     */
    public static ProgressDialog showProgressDialog(Context context, int messageId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Android never assigns resource id 0, so 0 can mean "no custom message" and fall back to
        // progress_dialog_message.
        if (messageId == 0) {
            dialog.setMessage(context.getString(R.string.progress_dialog_message));
        } else {
            dialog.setMessage(context.getString(messageId));
        }
        // Neither the back key nor an outside tap closes the spinner, so the caller must keep the
        // returned dialog and dismiss it itself when the work ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    public static AlertDialogFragment showConnectionError(FragmentManager fm) {
        // With a null listener the close button gets no callback from here; what it does then is
        // left to AlertDialogFragment.
        return showConnectionError(fm, null);
    }

    public static AlertDialogFragment showConnectionError(FragmentManager fm,
                                                          AlertDialogFragment.OnClosePressListner listenner) {
        AlertDialogFragment alert = new AlertDialogFragment();
        alert.setIcon(R.mipmap.icon_notification_error_connection);
        alert.setDialogTitle(R.string.dialog_error_connection_title);
        alert.setMsg(R.string.dialog_error_connection_msg);
        alert.setmBtnNeutralButton(R.string.dialog_close, listenner);
        // The fragment tag is the simple class name, so every AlertDialogFragment shown by these
        // helpers uses the same tag.
        alert.show(fm, alert.getClass().getSimpleName());

        return alert;
    }

    public static AlertDialogFragment showComfirmDialog(FragmentManager fm,String title,String msg , String btnNagative, String btnPositive,final DialogListenner listenner){
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(title);
        dialog.setMsg(msg);
        // A null label leaves that button out. Whenever a button is added, its handler calls the
        // listener without a null check, so listenner must be non-null then.
        if (btnNagative!=null) {
            dialog.setNegativeButton(btnNagative, new AlertDialogFragment.OnClosePressListner() {
                @Override
                public void onPress() {
                    // Dismiss comes before the callback, and the listener receives the fragment
                    // itself as its value, not the clicked view.
                    dialog.dismiss();
                    listenner.onNegative(dialog);
                }
            });
        }
        if (btnPositive!=null) {
            dialog.setPositiveButton(btnPositive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listenner.onPositive(dialog);
                }
            });
        }

        dialog.show(fm, dialog.getClass().getSimpleName());
        return dialog;
    }

    /**
     * Show required upgrade account dialog.
     * @param context The context.
     * @param fm The fragment manager.
     * @return The dialog.
     */
    public static AlertDialogFragment showRequireUpgradeAccount(final Context context, FragmentManager fm, int msgId) {
        final AlertDialogFragment alert = new AlertDialogFragment();
        alert.setIcon(R.mipmap.trial_user);
        alert.setMsg(msgId);
        // The exit button gets no listener, and no title is set, only the icon and the message.
        alert.setNegativeButton(R.string.dialog_exit);
        alert.setPositiveButton(R.string.sms_register_header_title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the sign-in screen with the upgrade flag set, closes the alert, then
                // resets the API cookie through ApiServiceFactory; the activity is started from
                // the captured context, not from the dialog.
                final Intent intent = new Intent(context, AuthenticateActivity.class);
                intent.putExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", true);
                context.startActivity(intent);
                alert.dismiss();
                ApiServiceFactory.resetCookie();
            }
        });
        alert.show(fm, alert.getClass().getSimpleName());

        return alert;
    }

    public static void showAlertDialog(Context context,String msg){
        showAlertDialog(context,msg,null);
    }

    public static void showAlertDialog(Context context, String msg, DialogInterface.OnClickListener listenner) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message is parsed as HTML, so tags in msg are rendered and literal angle brackets or
        // ampersands must be escaped by the caller.
        builder.setMessage(Html.fromHtml(msg));
        // A null listener still gives a working OK button, since AlertDialog dismisses itself
        // after any of its buttons is clicked.
        builder.setPositiveButton("OK", listenner);
        builder.create().show();
    }

    public static void showSessionExpried(final Activity context) {
        // A null activity shows nothing.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the only way out is OK, which finishes this activity and then
            // switches to AuthenticateActivity.
            builder.setCancelable(false);
            builder.setMessage(Html.fromHtml("Hết phiên đăng nhập hoặc tài khoản đăng nhập trên thiết bị khác"));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.finish();
                    ActivityUtils.swicthActivity(context, AuthenticateActivity.class);
                }
            });
            builder.create().show();
        }
    }
    /**
     * Show update newer version app dialog.
     * @param activity The activity.
     * @return The dialog.
     */
    public static AlertDialogFragment showNeedUpdateAppVersion(final FragmentActivity activity) {
        final AlertDialogFragment alert = new AlertDialogFragment();
        alert.setDialogTitle(R.string.alert_dialog_update_version);
        alert.setMsg(R.string.alert_dialog_update_version_msg);
        // Both buttons dismiss the alert and finish the activity; only the positive one also calls
        // ActivityUtils.openAppOnGooglePlay, after the finish.
        alert.setNegativeButton(R.string.dialog_exit, new AlertDialogFragment.OnClosePressListner() {

            @Override
            public void onPress() {
                alert.dismiss();
                activity.finish();
            }
        });
        alert.setPositiveButton(R.string.alert_dialog_update, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
                activity.finish();
                ActivityUtils.openAppOnGooglePlay(activity);
            }
        });
        alert.show(activity.getSupportFragmentManager(), alert.getClass().getSimpleName());

        return alert;
    }

    public static void showOverPoint(final Context context){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Not cancelable: only the close icon or the positive button dismisses it, and each of
        // them sets PREF_OVERPOINT to true.
        alertDialog.setCancelable(false);
        // The dialog is created empty and shown first, because its window holds the dialog's views
        // only after show(); setContentView then swaps in the custom layout and findViewById
        // searches inside it. The transparent background lets the layout's own shape show instead
        // of the default frame.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_overpoint);
        Button btnFacebook = (Button) window.findViewById(R.id.btn_positive);
        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(Html.fromHtml("Bạn đã xem hết tin có điểm ngày hôm nay."));

        ImageView imgClose = (ImageView) window.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Pref.putBoolean("PREF_OVERPOINT",true);
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Opens the page in the Facebook app when ShareUtils reports it can, otherwise
                // hands the same address to whatever app handles ACTION_VIEW.
                if (ShareUtils.isOpenFacebookApp(context)) {
                    ShareUtils.openFacebookApp(context, "https://www.facebook.com/notes/example-page/why-no-points/000000000000000");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/notes/example-page/why-no-points/000000000000000"));
                    context.startActivity(intent);
                }

                Pref.putBoolean("PREF_OVERPOINT",true);

            }
        });
    }

    public static void buyVoucherSuggest(Context context, final DialogListenner listenner){
        // The stored counter defaults to 1 and is raised on each showing: the first call reads 1
        // and writes 2, the second reads 2 and writes 3, the third reads 3 and returns, so the
        // suggestion appears at most twice per stored counter.
        if (Pref.getInt("PREF_COUNT_SUGGEST_VOUCHER",1)>2) return;
        Pref.putInt("PREF_COUNT_SUGGEST_VOUCHER",(Pref.getInt("PREF_COUNT_SUGGEST_VOUCHER",1)+1));
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Cancelable, so back or an outside tap closes it without calling the listener.
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_suggest_buy_voucher);

        Button btnNagative=(Button)window.findViewById(R.id.btnNegative);
        Button btnPositive=(Button)window.findViewById(R.id.btnPositive);
        btnNagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The listener is optional here, unlike in commonVoucher and the other
                // custom-layout dialogs.
                if (listenner!=null)
                    listenner.onNegative(v);
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (listenner!=null)
                    listenner.onPositive(v);
            }
        });
    }

    public static void commonVoucher(Context context, int iconId, String title, String des, String positive, String nagative, final DialogListenner listenner){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        // Same show-then-setContentView order as in showOverPoint.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_common_voucher);

        Button btnNagative=(Button)window.findViewById(R.id.btnNegative);
        Button btnPositive=(Button)window.findViewById(R.id.btnPositive);

        // A null label hides that button with GONE, so it takes no space and its click handler
        // below cannot be reached.
        if (nagative==null){
            btnNagative.setVisibility(View.GONE);
        }else btnNagative.setText(nagative);

        if (positive==null){
            btnPositive.setVisibility(View.GONE);
        }else btnPositive.setText(positive);



        ImageView icon = (ImageView) window.findViewById(R.id.imgIcon);
        icon.setImageResource(iconId);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextUtils.setTextFromHTML(tvTitle,title);

        TextView tvDes = (TextView) window.findViewById(R.id.tvDes);
        // A null description hides its view; the title is always set, and listenner is used
        // without a null check, so it must be non-null.
        if (des==null){
            tvDes.setVisibility(View.GONE);
        }else{
            TextUtils.setTextFromHTML(tvDes,des);
        }

        btnNagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listenner.onNegative(v);
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listenner.onPositive(v);
            }
        });
    }

    public static void commonDialogDimond(Context context, String  icon, String title, String des, String positive, String nagative, final DialogListenner listenner){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_common_diamond);

        Button btnNagative=(Button)window.findViewById(R.id.btnNegative);
        Button btnPositive=(Button)window.findViewById(R.id.btnPositive);

        if (nagative==null){
            btnNagative.setVisibility(View.GONE);
        }else btnNagative.setText(nagative);

        if (positive==null){
            btnPositive.setVisibility(View.GONE);
        }else btnPositive.setText(positive);

        ImageView img = (ImageView) window.findViewById(R.id.imgIcon);
        // The icon is a string loaded by Glide, with a placeholder shown until it arrives; the
        // application context ties the request to the app rather than to this activity's
        // lifecycle, and dontAnimate shows the image without a fade.
        Glide.with(context.getApplicationContext())
                .load(icon)
                .dontAnimate()
                .placeholder(R.mipmap.placeholder_small)
                   .into(img);

        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextUtils.setTextFromHTML(tvTitle,title);

        TextView tvDes = (TextView) window.findViewById(R.id.tvDes);

        if (des==null){
            tvDes.setVisibility(View.GONE);
        }else{
            TextUtils.setTextFromHTML(tvDes,des);
        }

        // Unlike commonVoucher, a null title hides the title view; this check comes after the
        // title text has been set.
        if (title==null){
            tvTitle.setVisibility(View.GONE);
        }

        btnNagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listenner.onNegative(v);
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listenner.onPositive(v);
            }
        });
    }

    public static void paymentMethod(final Context context, String title, UserProfile userProfile, final DialogListenner listenner){
        typePoint=0;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The flags are cleared after show(), when the window exists, so the dialog window can
        // take focus and interact with the soft keyboard; the next line asks for the keyboard to
        // be shown.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_payment_method_cardlist);

        TextView tvBack = (TextView) window.findViewById(R.id.tvBack);

        final TextView tvPointInvite = (TextView) window.findViewById(R.id.tv_point_invite);
        final TextView tvPoint = (TextView) window.findViewById(R.id.tv_point);

        final LinearLayout lnlPointInvite = (LinearLayout) window.findViewById(R.id.lnlPointInvite);
        final LinearLayout lnlPoint = (LinearLayout) window.findViewById(R.id.lnlPoint);

        final Button btnNext = (Button) window.findViewById(R.id.btnNext);


        final LinearLayout lnlStep1 = (LinearLayout) window.findViewById(R.id.lnlStep1);

        // Locale.GERMAN groups thousands with dots, so a total of 1234567 is shown as "1.234.567
        // đ". userProfile must be non-null.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMAN);
        tvPoint.setText(format.format(userProfile.getTotalMark())+" đ");
        tvPointInvite.setText(format.format(userProfile.getMgmPoint())+" đ");

        TextView tvTitle= (TextView) window.findViewById(R.id.tvTitle);
        TextUtils.setTextFromHTML(tvTitle,title);

        // One listener serves all four views and tells them apart by id. Choosing a row highlights
        // it, resets the other row's colour, enables btnNext and records typePoint; tapping
        // lnlPointInvite and then lnlPoint leaves typePoint at 1.
        View.OnClickListener listennerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.lnlPointInvite:
                        lnlPointInvite.setBackgroundColor(context.getResources().getColor(R.color.voucher_point_selected));
                        lnlPoint.setBackgroundColor(context.getResources().getColor(R.color.voucher_point));
                        btnNext.setBackground(context.getResources().getDrawable(R.drawable.rectangle_soild_yellow));
                        btnNext.setEnabled(true);
                        typePoint = 2;
                        break;
                    case R.id.lnlPoint:
                        lnlPointInvite.setBackgroundColor(context.getResources().getColor(R.color.voucher_point));
                        lnlPoint.setBackgroundColor(context.getResources().getColor(R.color.voucher_point_selected));
                        btnNext.setBackground(context.getResources().getDrawable(R.drawable.rectangle_soild_yellow));
                        btnNext.setEnabled(true);
                        typePoint = 1;
                        break;
                    case R.id.btnNext:
                        alertDialog.dismiss();
                        // typePoint is read at click time, so the listener gets the static value
                        // as it stands then; another paymentMethod call opened in the meantime
                        // would have reset it to 0.
                        listenner.onPositive(typePoint);
                    break;
                    case R.id.tvBack:
                        // Back closes the dialog only while lnlStep1 is visible; otherwise the tap
                        // does nothing here.
                        if (lnlStep1.getVisibility()==View.VISIBLE){
                            alertDialog.dismiss();
                        }

                        break;
                }
            }
        };

        btnNext.setOnClickListener(listennerClick);
        lnlPointInvite.setOnClickListener(listennerClick);
        lnlPoint.setOnClickListener(listennerClick);
        tvBack.setOnClickListener(listennerClick);


    }

    public static void showErrorMGM(Context context, String msg, final DialogListenner listenner) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_error_mgm);
        Button btnNagative=(Button)window.findViewById(R.id.btnNegative);
        Button btnPositive=(Button)window.findViewById(R.id.btnPositive);
        TextView tv1 = (TextView) window.findViewById(R.id.tvTitle);
        // From API 24 the one-argument Html.fromHtml is deprecated, so the flagged form is used
        // there; FROM_HTML_MODE_LEGACY keeps the older parsing, and older devices use the
        // one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv1.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv1.setText(Html.fromHtml(msg));
        }
        // Both buttons need a non-null listener and pass it the clicked button.
        btnNagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listenner.onNegative(v);
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                listenner.onPositive(v);
            }
        });
    }

    public static void showReportSuccess(Context context){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_report_success);
        Button btnNagative=(Button)window.findViewById(R.id.btnNegative);
        // The only button just dismisses; since the dialog is cancelable, back and outside taps
        // close it too.
        btnNagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    public static void showLotteryActive(Context context, String code, String textExpire, String date,
                                         final DialogListenner listenner){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_lottery_active);
        // dimAmount is documented in the range 0 to 1. It is set after show(), so setAttributes
        // is called to apply it.
        WindowManager.LayoutParams lp = window.getAttributes();
        // 1.0f darkens the content behind the dialog completely.
        lp.dimAmount=1.0f;
        window.setAttributes(lp);
        TextView tv1= (TextView) window.findViewById(R.id.tvCode);
        TextView tvRewardDay= (TextView) window.findViewById(R.id.tvRewardDay);
        TextView tvExpire= (TextView) window.findViewById(R.id.tvExpire);
        LinearLayout lnlExpireReward = (LinearLayout) window.findViewById(R.id.lnlExpireReward);

        LinearLayout lnlRoot = (LinearLayout) window.findViewById(R.id.root);

        // A tap anywhere on the root layout closes the dialog.
        lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // textExpire must be non-null. An empty string hides the expiry row and keeps the layout's
        // default background; any other text shows the row and switches the root to the expiry
        // background.
        if (textExpire.isEmpty()){
            lnlExpireReward.setVisibility(View.GONE);
        }else {
            lnlExpireReward.setVisibility(View.VISIBLE);
            TextUtils.setTextFromHTML(tvExpire,textExpire);
            lnlRoot.setBackgroundResource(R.mipmap.ic_bg_lottery_expire);
        }

        tv1.setText(code);
        tvRewardDay.setText("* Chương trình quay thưởng vào ngày "+date);
        // Registered after show(), yet it still fires for every later dismissal, whether from the
        // root tap, back or an outside tap, and always reports onPositive with an empty string, so
        // this dialog has no negative path.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listenner.onPositive("");
            }
        });
    }

}
