/*
 * Base activity that screens extend to get a blocking progress dialog, shared back/home-key and
 * menu-button handling, and per-screen styling. Styling runs on each resume: the concrete
 * subclass's fully qualified class name is looked up in two maps, one for a status-bar color and
 * one for a title-bar image, and each match is applied. showProgress and hideProgress fulfil
 * ICallbackUtils by delegating to showCover and hideCover, which share the single progressDialog
 * field. Back, home and the menu button all go through backToMenu, so a subclass can change that
 * behaviour in one place.
 */
package com.selbenix.Hospital.Register.Lib.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.RealName.RealName;
import com.selbenix.Hospital.Register.NewYaDon.RealName.RealNameResult;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBooking;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBookingList;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBookingReader;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBookingResult;
import com.selbenix.Hospital.Register.NewYaDon.booking.OnlineBookingSetup;
import com.selbenix.Hospital.Register.NewYaDon.function.About;
import com.selbenix.Hospital.Register.NewYaDon.function.Classroom;
import com.selbenix.Hospital.Register.NewYaDon.function.ClinicTable;
import com.selbenix.Hospital.Register.NewYaDon.function.ExaminationDetail;
import com.selbenix.Hospital.Register.NewYaDon.function.ExaminationList;
import com.selbenix.Hospital.Register.NewYaDon.function.FansClub;
import com.selbenix.Hospital.Register.NewYaDon.function.Floor;
import com.selbenix.Hospital.Register.NewYaDon.function.HealthEducation;
import com.selbenix.Hospital.Register.NewYaDon.function.HealthEducationDetail;
import com.selbenix.Hospital.Register.NewYaDon.function.Mamamia;
import com.selbenix.Hospital.Register.NewYaDon.function.MamamiaWeb;
import com.selbenix.Hospital.Register.NewYaDon.function.News;
import com.selbenix.Hospital.Register.NewYaDon.function.NewsDetail;
import com.selbenix.Hospital.Register.NewYaDon.function.Pregnancy;
import com.selbenix.Hospital.Register.NewYaDon.function.PregnancyDetail;
import com.selbenix.Hospital.Register.NewYaDon.function.Register;
import com.selbenix.Hospital.Register.NewYaDon.function.RemindList;
import com.selbenix.Hospital.Register.NewYaDon.function.RemindSetup;
import com.selbenix.Hospital.Register.NewYaDon.function.SystemInfo;
import com.selbenix.Hospital.Register.NewYaDon.function.Team;
import com.selbenix.Hospital.Register.NewYaDon.function.Traffic;
import com.selbenix.Hospital.Register.NewYaDon.function.UltrasoundDetail;
import com.selbenix.Hospital.Register.NewYaDon.function.UltrasoundList;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;
import com.dradetor.mobile.library.data.ICallbackUtils;
import com.dradetor.mobile.utils.helper.FMAlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

public class CommonFunctionCallBackActivity extends AppCompatActivity implements ICallbackUtils {
    /**
     * Set in onCreate by casting getApplication(), so it is null before then, and the cast throws
     * ClassCastException unless the app's Application class is an ApplicationShare.
     */
    protected ApplicationShare share;
    /**
     * Holds only the dialog most recently created by showCover; it stays null until the first
     * call, which hideCover checks for.
     */
    private AlertDialog progressDialog;
    /**
     * The activity itself, used as the Context for the views and dialog built in showCover.
     */
    protected final Context context = this;

    /**
     * Maps an exact runtime class name to a color resource id. Some screens share a value, e.g.
     * OnlineBookingResult uses the setup screen's color and RealNameResult uses RealName's. A
     * class with no entry keeps its current status bar. Built as an anonymous HashMap subclass, so
     * every activity instance fills its own copy.
     */
    private final Map<String, Integer> statusBarColorByClassName = new HashMap<String, Integer>() {{
        put(MainMenu.class.getName(), R.color.main_menu_status_bar);
        put(News.class.getName(), R.color.news_status_bar);
        put(NewsDetail.class.getName(), R.color.news_detail_status_bar);
        put(Team.class.getName(), R.color.team_status_bar);
        put(ClinicTable.class.getName(), R.color.clinic_table_status_bar);
        put(Register.class.getName(), R.color.register_status_bar);
        put(RemindList.class.getName(), R.color.remind_list_status_bar);
        put(RemindSetup.class.getName(), R.color.remind_setup_status_bar);
        put(Classroom.class.getName(), R.color.classroom_status_bar);
        put(MamamiaWeb.class.getName(), R.color.mamamia_web_status_bar);
        put(Mamamia.class.getName(), R.color.mamamia_status_bar);
        put(About.class.getName(), R.color.about_status_bar);
        put(Floor.class.getName(), R.color.floor_status_bar);
        put(Traffic.class.getName(), R.color.traffic_status_bar);
        put(FansClub.class.getName(), R.color.fans_club_status_bar);
        put(SystemInfo.class.getName(), R.color.system_info_status_bar);
        put(OnlineBooking.class.getName(), R.color.online_booking_status_bar);
        put(OnlineBookingSetup.class.getName(), R.color.online_booking_setup_status_bar);
        put(OnlineBookingResult.class.getName(), R.color.online_booking_setup_status_bar);
        put(OnlineBookingReader.class.getName(), R.color.online_booking_reader_status_bar);
        put(OnlineBookingList.class.getName(), R.color.online_booking_reader_status_bar);
        put(UltrasoundList.class.getName(), R.color.ultrasound_list_status_bar);
        put(UltrasoundDetail.class.getName(), R.color.ultrasound_detail_status_bar);
        put(ExaminationList.class.getName(), R.color.examination_list_status_bar);
        put(ExaminationDetail.class.getName(), R.color.examination_detail_status_bar);
        put(HealthEducation.class.getName(), R.color.health_education_status_bar);
        put(HealthEducationDetail.class.getName(), R.color.health_education_detail_status_bar);
        put(Pregnancy.class.getName(), R.color.pregnancy_status_bar);
        put(PregnancyDetail.class.getName(), R.color.pregnancy_detail_status_bar);
        put(RealName.class.getName(), R.color.RealName_status_bar);
        put(RealNameResult.class.getName(), R.color.RealName_status_bar);
    }};

    /**
     * Maps a class name to the background drawn behind the title-bar view. MainMenu, RealName and
     * RealNameResult have colors but no entry here, so their title image is left as their layout
     * defines it.
     */
    private final Map<String, Integer> titleBarImgByClassName = new HashMap<String, Integer>() {{
        put(News.class.getName(), R.mipmap.news_00_01);
        put(NewsDetail.class.getName(), R.mipmap.news_00_01);
        put(Team.class.getName(), R.mipmap.doctor_00);
        put(ClinicTable.class.getName(), R.mipmap.outpatient_00);
        put(Register.class.getName(), R.mipmap.progress_00);
        put(RemindList.class.getName(), R.mipmap.notification_00_01);
        put(RemindSetup.class.getName(), R.mipmap.notification_00_01);
        put(Classroom.class.getName(), R.mipmap.classroom_00_01);
        put(MamamiaWeb.class.getName(), R.mipmap.mamamia_00);
        put(Mamamia.class.getName(), R.mipmap.clinic_00_01);
        put(About.class.getName(), R.mipmap.about_00_01);
        put(Floor.class.getName(), R.mipmap.floor_00);
        put(Traffic.class.getName(), R.mipmap.traffic_00);
        put(FansClub.class.getName(), R.mipmap.facebook_00);
        put(SystemInfo.class.getName(), R.mipmap.system_00);
        put(OnlineBooking.class.getName(), R.mipmap.appointments_00_00);
        put(OnlineBookingSetup.class.getName(), R.mipmap.appointments_00_00);
        put(OnlineBookingResult.class.getName(), R.mipmap.appointments_00_00);
        put(OnlineBookingReader.class.getName(), R.mipmap.regd_00);
        put(OnlineBookingList.class.getName(), R.mipmap.regd_00);
        put(UltrasoundList.class.getName(), R.mipmap.ultrasound_00_01);
        put(UltrasoundDetail.class.getName(), R.mipmap.ultrasound_00_01);
        put(ExaminationList.class.getName(), R.mipmap.inspection_00_01);
        put(ExaminationDetail.class.getName(), R.mipmap.inspection_00_01);
        put(HealthEducation.class.getName(), R.mipmap.information_00_01);
        put(HealthEducationDetail.class.getName(), R.mipmap.information_00_01);
        put(Pregnancy.class.getName(), R.mipmap.pregnancy_00);
        put(PregnancyDetail.class.getName(), R.mipmap.pregnancy_00);
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call setContentView only after super.onCreate returns, because
        // requestWindowFeature has to run before content is added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        share = (ApplicationShare) this.getApplication();
        setTheme(R.style.Theme_NewYaDon);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Styling runs here rather than in onCreate because changeTheme looks up R.id.titleIV,
        // which exists only after the subclass has inflated its layout following super.onCreate.
        // Running on every resume also reapplies it when the screen comes back to the front.
        changeTheme(this);
    }

    /**
     * Builds a horizontal row with an indeterminate spinner followed by the message, then shows it
     * in a dialog. Padding values are raw pixels, not dp.
     */
    protected void showCover(String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.START);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        // Reuses the same LayoutParams instance as the row, so the spinner is also centred with
        // wrap-content size.
        progressBar.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;
        TextView tvText = new TextView(context);
        tvText.setText(message);
        tvText.setTextColor(Color.BLACK);
        // Sizes the text in sp, so it scales with the user's font-size setting.
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvText.setLayoutParams(tvParams);

        layout.addView(progressBar);
        layout.addView(tvText);

        FMAlertDialogBuilder builder = new FMAlertDialogBuilder(context);
        // Non-cancelable, so back presses and outside taps do not close the cover; only hideCover
        // does.
        builder.setCancelable(false);
        builder.setView(layout);
        progressDialog = builder.create();
        progressDialog.show();

        // Window attributes are changed after show() so they override the defaults applied when
        // the window was attached. Wrap-content width and height make the dialog hug the spinner
        // and text instead of spanning the screen. The null check covers a dialog that has no
        // window.
        if (progressDialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParamsDialog = new WindowManager.LayoutParams();
            layoutParamsDialog.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParamsDialog.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParamsDialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParamsDialog);
        }
    }

    protected void hideCover() {
        // Does nothing when showCover has never run or the dialog is already closed, so extra hide
        // calls do no harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * ICallbackUtils hook; the message goes straight to showCover.
     */
    @Override
    public void showProgress(String message) {
        showCover(message);
    }

    @Override
    public void hideProgress() {
        hideCover();
    }

    /**
     * The public single-View signature matches what an android:onClick attribute in a layout
     * needs. It routes through backToMenu so that subclass overrides also apply to the button.
     */
    public void returnToMenu(View v) {
        backToMenu();
    }

    /**
     * By default this finishes the activity, which reveals whatever activity sits beneath it.
     * Subclasses override it to go somewhere else.
     */
    protected void backToMenu() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back and home trigger backToMenu before the superclass sees the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            backToMenu();
            // hand a neutral key code to the superclass instead of back/home
            keyCode = KeyEvent.KEYCODE_0;
        }
        // For back and home, the superclass gets KEYCODE_0, so its default back handling does not
        // run a second time after backToMenu. Any other key passes through unchanged.
        return super.onKeyDown(keyCode, event);
    }

    private void changeTheme(Activity activity) {
        // The lookup uses the exact runtime class name, so a further subclass of, say, News
        // matches neither map unless it is added itself.
        Integer statusBarColor = statusBarColorByClassName.get(activity.getClass().getName());
        if (statusBarColor != null) {
            Window window = activity.getWindow();
            // clear flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add flag, allow to set color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 修改状态栏颜色
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        }

        Integer titleBarImg = titleBarImgByClassName.get(activity.getClass().getName());
        if (titleBarImg != null) {
            // Any layout of a class listed in the image map must contain a view with id titleIV;
            // otherwise findViewById returns null and the next line throws.
            ImageView titleIV = activity.findViewById(R.id.titleIV);
            titleIV.setBackgroundResource(titleBarImg);
        }
    }
}
