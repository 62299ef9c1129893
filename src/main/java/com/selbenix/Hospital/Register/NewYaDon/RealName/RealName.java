/*
 * Activity holding a one-page health and visit declaration form. A ListView with one row draws the
 * fields of a single RealNameDataItem, and each click listener changes that item and then calls
 * showData, which redraws the row through the adapter. Text fields go through inputDialog, whose
 * callback writes the upper-cased text back into the item through the InputDialogResult chosen for
 * that section. Check-button groups map view tags starting at 1001 to list indices. The OK handler
 * validates fields in a fixed order and shows the first failure; otherwise it uploads through
 * RealNameHelper, stores the returned item at the head of the saved history and opens
 * RealNameResult.
 */
package com.selbenix.Hospital.Register.NewYaDon.RealName;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.mobile.library.common.CommonFunction;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameCheckItem;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameDataItem;
import com.selbenix.Hospital.Register.Lib.common.data.RealName.RealNameUserItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.RealNameHelper;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.member.MemberItem;
import com.dradetor.mobile.member.tool.MemberManager;
import com.dradetor.mobile.utils.helper.InputHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The fields below are the form state that every listener shares; realNameDataItem is the one
 * source the adapter reads each time the row is drawn.
 */
public class RealName extends CommonFunctionCallBackActivity {
    /**
     * The activity is kept as a Context so the anonymous listeners and dialogs can reach it
     * without writing RealName.this.
     */
    private final Context context = this;
    /**
     * This is the form model. Null means it has not been built yet, and showData uses that to
     * choose between creating a fresh item with its adapter and only redrawing.
     */
    private RealNameDataItem realNameDataItem;
    /**
     * This flag selects the OK path. When true, identity comes from the stored RealNameUserItem
     * and the last reason is forced on; otherwise the item is marked off-day and given type 1.
     */
    private boolean isStaff;
    /**
     * This dialog is shown during upload; cancel and the upload callback dismiss it only if it is
     * still showing.
     */
    private ProgressDialog progressDialog;
    private CommonFunction cf;
    /**
     * This value picks which of the reason or temperature sections getView shows: 0 shows reasons,
     * and any other value shows temperatures.
     */
    private int funcIndex;
    /**
     * The adapter is created once by showData and reused for every later redraw.
     */
    private MyCustomAdapter myCustomAdapter;
    private ImageButton lastFuncIB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because Android rejects a window feature
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.real_name);
        findViewById(R.id.ret).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnSelectPage();
            }
        });

        // The result is not kept here; okOnClick reads the stored user info again when it needs
        // it.
        RealNameUserItem.readInfo(context);
        // realNameDataItem is still null at this point, so this call builds the model and attaches
        // the adapter.
        showData();
    }

    private void showData() {
        // On the first call, or after a reset has nulled the item, this builds a blank item,
        // pre-fills name, ID and phone when a member is logged in, and attaches a new adapter. Its
        // one-element array makes the list report exactly one row; getView ignores that element
        // and draws everything from realNameDataItem.
        if (realNameDataItem == null) {
            realNameDataItem = new RealNameDataItem();
            MemberItem item = MemberManager.getInstance().getMemberItem();
            if (item.isLogin()) {
                realNameDataItem.setName(item.getName());
                realNameDataItem.setId(item.getIdNo());
                realNameDataItem.setTel(item.getPhone());
            }

            ((ListView) findViewById(R.id.base))
                    .setAdapter(myCustomAdapter = new MyCustomAdapter(context,
                            R.layout.real_name_show_item, new String[1]));
        } else {
            // A redraw is enough because getView reads every value fresh from realNameDataItem.
            myCustomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The back button, the hardware keys and cancel all close the page through here.
     */
    private void returnSelectPage() {
        finish();
    }

    /**
     * This is reached from the progress dialog's cancel listener. It dismisses the dialog, if it
     * is still showing, before finishing.
     */
    protected void cancel(boolean interrupted) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        returnSelectPage();
    }

    /**
     * Back and Home close the page. The key code passed on to the superclass is swapped for
     * KEYCODE_0, so the default back handling does not act on the same press.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noUseKeyFlag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            returnSelectPage();
            noUseKeyFlag = true;
        }
        return super.onKeyDown(noUseKeyFlag ? KeyEvent.KEYCODE_0 : keyCode, event);
    }

    /**
     * Each call inflates a fresh row and ignores convertView, so listeners and selection states
     * are bound anew on every redraw.
     */
    private class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View parentView = getLayoutInflater().inflate(
                    R.layout.real_name_show_item, parent, false);
            ViewGroup reasonLayout = parentView.findViewById(R.id.reasonLayout);
            ViewGroup temperatureLayout = parentView.findViewById(R.id.temperatureLayout);

            // Both sections are hidden first, and then funcIndex reveals exactly one of them.
            reasonLayout.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.GONE);
            if (funcIndex == 0) {
                reasonLayout.setVisibility(View.VISIBLE);
            } else {
                temperatureLayout.setVisibility(View.VISIBLE);
            }
            parentView.findViewById(R.id.ib_ok)
                    .setOnClickListener(okOnClick);
            parentView.findViewById(R.id.ib_reset)
                    .setOnClickListener(resetOnClick);

            ViewGroup statusLayout = parentView.findViewById(R.id.statusLayout);
            ViewGroup vaccineLayout = parentView.findViewById(R.id.vaccineLayout);
            ViewGroup travelLayout = parentView.findViewById(R.id.travelLayout);
            ViewGroup clusterLayout = parentView.findViewById(R.id.clusterLayout);
            ViewGroup contactLayout = parentView.findViewById(R.id.contactLayout);
            // The loop runs exactly once; it only groups the binding code.
            for (int i = 0; i < 1; ++i) {
                Button reason_name = reasonLayout.findViewById(R.id.btn_name);
                Button reason_id = reasonLayout.findViewById(R.id.btn_id);
                Button reason_tel = reasonLayout.findViewById(R.id.btn_tel);
                reason_name.setOnClickListener(reasonBtnOnClick);
                reason_id.setOnClickListener(reasonBtnOnClick);
                reason_tel.setOnClickListener(reasonBtnOnClick);
                reason_name.setText(realNameDataItem.getName());
                reason_id.setText(realNameDataItem.getId());
                reason_tel.setText(realNameDataItem.getTel());

                // check buttons are tagged "1001", "1002", ... in list order
                LinkedList<RealNameCheckItem> reasonCL = new LinkedList<>(realNameDataItem.getReason());
                for (int j = 0; j < reasonCL.size(); ++j) {
                    // The tag for index j is j + 1001, so the third reason (j = 2) uses tag
                    // "1003". The layout must hold a tagged button for every list entry, because
                    // findViewWithTag returns null when none matches.
                    ImageButton ib = reasonLayout.findViewWithTag(String.valueOf(j + 1001));
                    ib.setSelected(reasonCL.get(j).isChecked());
                    ib.setOnClickListener(reasonBtnOnClick);
                }

                Button am_temperature = temperatureLayout.findViewById(R.id.btn_am_temperature);
                Button pm_temperature = temperatureLayout.findViewById(R.id.btn_pm_temperature);
                ImageButton ib_offDay = temperatureLayout.findViewById(R.id.ib_offDay);
                am_temperature.setOnClickListener(temperatureBtnOnClick);
                pm_temperature.setOnClickListener(temperatureBtnOnClick);
                ib_offDay.setOnClickListener(temperatureBtnOnClick);
                // A reading of 0.0 means nothing was entered, and String.valueOf(0.0) is "0.0", so
                // that case shows an empty button. A stored 36.5 shows as "36.5".
                String am_t = String.valueOf(realNameDataItem.getAm_temperature());
                String pm_t = String.valueOf(realNameDataItem.getPm_temperature());
                am_temperature.setText(am_t.equals("0.0") ? "" : am_t);
                pm_temperature.setText(pm_t.equals("0.0") ? "" : pm_t);
                ib_offDay.setSelected(realNameDataItem.isOffDay());

                Button status_other = statusLayout.findViewById(R.id.btn_other);
                status_other.setOnClickListener(statusBtnOnClick);
                status_other.setText(realNameDataItem.getOtherStatus());
                LinkedList<RealNameCheckItem> statusCL = new LinkedList<>(realNameDataItem.getStatus());
                for (int j = 0; j < statusCL.size(); ++j) {
                    ImageButton ib = statusLayout.findViewWithTag(String.valueOf(j + 1001));
                    ib.setSelected(statusCL.get(j).isChecked());
                    ib.setOnClickListener(statusBtnOnClick);
                }
                // The free-text "other" symptom can be edited only while the last status item is
                // checked. getLast throws if the status list is empty.
                status_other.setEnabled(statusCL.getLast().isChecked());

                List<RealNameCheckItem> vaccineCL = realNameDataItem.getVaccine();
                for (int j = 0; j < vaccineCL.size(); ++j) {
                    ImageButton ib = vaccineLayout.findViewWithTag(String.valueOf(j + 1001));
                    ib.setSelected(vaccineCL.get(j).isChecked());
                    ib.setOnClickListener(vaccineBtnOnClick);
                }

                Button travel_time = travelLayout.findViewById(R.id.btn_time);
                Button travel_country = travelLayout.findViewById(R.id.btn_country);
                travel_time.setOnClickListener(travelBtnOnClick);
                travel_country.setOnClickListener(travelBtnOnClick);
                travel_time.setText(realNameDataItem.getTravelTime());
                travel_country.setText(realNameDataItem.getTravelCountry());
                LinkedList<RealNameCheckItem> travelCL = new LinkedList<>(realNameDataItem.getTravel());
                for (int j = 0; j < travelCL.size(); ++j) {
                    ImageButton ib = travelLayout.findViewWithTag(String.valueOf(j + 1001));
                    ib.setSelected(travelCL.get(j).isChecked());
                    ib.setOnClickListener(travelBtnOnClick);
                }
                // Travel time and country are enabled only when the last travel option is checked,
                // matching the rule okOnClick enforces.
                boolean isTravelChecked = travelCL.getLast().isChecked();
                travel_time.setEnabled(isTravelChecked);
                travel_country.setEnabled(isTravelChecked);

                List<RealNameCheckItem> clusterCL = realNameDataItem.getCluster();
                for (int j = 0; j < clusterCL.size(); ++j) {
                    ImageButton ib = clusterLayout.findViewWithTag(String.valueOf(j + 1001));
                    ib.setSelected(clusterCL.get(j).isChecked());
                    ib.setOnClickListener(clusterBtnOnClick);
                }

                List<RealNameCheckItem> contactCL = realNameDataItem.getContact();
                for (int j = 0; j < contactCL.size(); ++j) {
                    ImageButton ib = contactLayout.findViewWithTag(String.valueOf(j + 1001));
                    ib.setSelected(contactCL.get(j).isChecked());
                    ib.setOnClickListener(contactBtnOnClick);
                }
            }
            return parentView;
        }
    }

    /**
     * The text buttons open an input dialog whose result comes back through
     * reasonInputDialogResult. Any other view is a check button whose tag string maps to an index
     * in the reason list.
     */
    private final View.OnClickListener reasonBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            final int vid = v.getId();
            if (vid == R.id.btn_name) {
                // The name allows up to 20 characters, while ID, phone and other-reason allow 10.
                inputDialog(context, v, "請輸入姓名", InputType.TYPE_CLASS_TEXT, null,
                        20, false, reasonInputDialogResult);
                return;
            } else if (vid == R.id.btn_id) {
                inputDialog(context, v, "請輸入身分證號", InputType.TYPE_CLASS_TEXT, null,
                        10, true, reasonInputDialogResult);
                return;
            } else if (vid == R.id.btn_tel) {
                // DigitsKeyListener(false, false) accepts digits only, with no sign and no decimal
                // point.
                inputDialog(context, v, "請輸入聯絡電話", InputType.TYPE_CLASS_NUMBER,
                        new DigitsKeyListener(false, false), 10, false,
                        reasonInputDialogResult);
                return;
            } else if (vid == R.id.btn_other) {
                inputDialog(context, v, "請輸入其他到院事由", InputType.TYPE_CLASS_TEXT, null,
                        10, false, reasonInputDialogResult);
                return;
            }
            // Tags 1001 to 1007 cover the seven reason entries, so tag 1003 toggles index 2.
            // Integer.parseInt throws if the tag is null or not numeric, and tags outside the
            // range are ignored.
            int c = Integer.parseInt((String) v.getTag());
            if (!(c >= 1001 && c <= 1007))
                return;
            List<RealNameCheckItem> w = realNameDataItem.getReason();
            RealNameCheckItem i = w.get(c - 1001);
            i.setChecked(!i.isChecked());
            showData();
        }
    };
    /**
     * The originating view's id routes the text to a model field; an unknown id only triggers a
     * redraw.
     */
    private final InputDialogResult reasonInputDialogResult = new InputDialogResult() {
        public void input(View v, String s) {
            final int vid = v.getId();
            if (vid == R.id.btn_name) {
                realNameDataItem.setName(s);
            } else if (vid == R.id.btn_id) {
                realNameDataItem.setId(s);
            } else if (vid == R.id.btn_tel) {
                realNameDataItem.setTel(s);
            } else if (vid == R.id.btn_other) {
                realNameDataItem.setOtherReason(s);
            }
            showData();
        }
    };
    private final View.OnClickListener temperatureBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            final int vid = v.getId();
            if (vid == R.id.btn_am_temperature) {
                // DigitsKeyListener(false, true) allows digits and a decimal point, and the limit
                // of 4 characters fits values such as 36.5.
                inputDialog(context, v, "請輸入上午量測體溫", InputType.TYPE_CLASS_NUMBER,
                        new DigitsKeyListener(false, true),
                        4, false, temperatureInputDialogResult);
                return;
            } else if (vid == R.id.btn_pm_temperature) {
                inputDialog(context, v, "請輸入下午量測體溫", InputType.TYPE_CLASS_NUMBER,
                        new DigitsKeyListener(false, true),
                        4, false, temperatureInputDialogResult);
                return;
            }
            // Any other view here is the off-day button. Each click flips offDay, and when the tag
            // is 1001 and offDay becomes true, both readings are reset to 0.0, which the form
            // treats as not entered.
            int c = Integer.parseInt((String) v.getTag());
            realNameDataItem.setOffDay(!realNameDataItem.isOffDay());
            if (c == 1001 && realNameDataItem.isOffDay()) {
                realNameDataItem.setAm_temperature(0.0);
                realNameDataItem.setPm_temperature(0.0);
            }
            showData();
        }
    };
    private final InputDialogResult temperatureInputDialogResult = new InputDialogResult() {
        public void input(View v, String s) {
            final int vid = v.getId();
            // Empty input stores 0.0, which clears the reading; text such as "37.2" parses to
            // 37.2.
            double t = s.equals("") ? 0.0 : Double.parseDouble(s);
            if (vid == R.id.btn_am_temperature) {
                realNameDataItem.setAm_temperature(t);
            } else if (vid == R.id.btn_pm_temperature) {
                realNameDataItem.setPm_temperature(t);
            }
            // Entering either reading turns offDay off, so the off-day button and the readings do
            // not both count as set.
            if (vid == R.id.btn_am_temperature || vid == R.id.btn_pm_temperature) {
                realNameDataItem.setOffDay(false);
            }
            showData();
        }
    };
    private final View.OnClickListener statusBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            final int vid = v.getId();
            if (vid == R.id.btn_other) {
                inputDialog(context, v, "請輸入其他身體症狀", InputType.TYPE_CLASS_TEXT, null,
                        10, false, statusInputDialogResult);
                return;
            }
            // Status tags run from 1001 to 1008, for eight entries; tag c toggles index c - 1001.
            int c = Integer.parseInt((String) v.getTag());
            if (!(c >= 1001 && c <= 1008))
                return;
            List<RealNameCheckItem> w = realNameDataItem.getStatus();
            RealNameCheckItem i = w.get(c - 1001);
            i.setChecked(!i.isChecked());
            // the first status excludes all others
            if (c == 1001 && i.isChecked()) {
                for (int j = 1; j < realNameDataItem.getStatus().size(); ++j) {
                    realNameDataItem.getStatus().get(j).setChecked(false);
                }
                realNameDataItem.setOtherStatus("");
            } else {
                // Any click other than checking the first entry clears that first entry. For
                // example, checking tag 1003 while 1001 is on leaves index 0 off and index 2 on.
                realNameDataItem.getStatus().get(0).setChecked(false);
            }
            // Unchecking the last status, "other" (tag 1008, index 7), also drops its free text.
            if (c == 1008 && !i.isChecked()) {
                realNameDataItem.setOtherStatus("");
            }
            showData();
        }
    };
    private final InputDialogResult statusInputDialogResult = new InputDialogResult() {
        public void input(View v, String s) {
            final int vid = v.getId();
            if (vid == R.id.btn_other) {
                realNameDataItem.setOtherStatus(s);
            }
            showData();
        }
    };
    private final View.OnClickListener travelBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            final int vid = v.getId();
            if (vid == R.id.btn_time) {
                inputDialog(context, v, "請輸入旅遊時間", InputType.TYPE_CLASS_TEXT, null,
                        10, false, travelInputDialogResult);
                return;
            } else if (vid == R.id.btn_country) {
                inputDialog(context, v, "請輸入旅遊高風險區域或國家", InputType.TYPE_CLASS_TEXT, null,
                        10, false, travelInputDialogResult);
                return;
            }
            // Only tags 1001 and 1002 are valid. Travel, like the vaccine, cluster and contact
            // groups, is single-choice: every other entry is cleared before the clicked one
            // toggles, so clicking the selected entry leaves none checked.
            int c = Integer.parseInt((String) v.getTag());
            if (!(c >= 1001 && c <= 1002))
                return;
            int s = c - 1001;
            List<RealNameCheckItem> w = realNameDataItem.getTravel();
            for (int i = 0; i < w.size(); ++i) {
                if (s != i) {
                    RealNameCheckItem temp = w.get(i);
                    temp.setChecked(false);
                }
            }
            RealNameCheckItem i = w.get(s);
            i.setChecked(!i.isChecked());
            // Choosing the first option wipes travel time and country, because those fields are
            // enabled only while the last option is checked.
            if (c == 1001 && i.isChecked()) {
                realNameDataItem.setTravelTime("");
                realNameDataItem.setTravelCountry("");
            }
            showData();
        }
    };
    private final InputDialogResult travelInputDialogResult = new InputDialogResult() {
        public void input(View v, String s) {
            final int vid = v.getId();
            if (vid == R.id.btn_time) {
                realNameDataItem.setTravelTime(s);
            } else if (vid == R.id.btn_country) {
                realNameDataItem.setTravelCountry(s);
            }
            showData();
        }
    };
    private final View.OnClickListener vaccineBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Vaccine tags run from 1001 to 1003, and the same single-choice clearing as the
            // travel group applies.
            int c = Integer.parseInt((String) v.getTag());
            if (!(c >= 1001 && c <= 1003)) {
                return;
            }

            int s = c - 1001;
            List<RealNameCheckItem> w = realNameDataItem.getVaccine();
            for (int i = 0; i < w.size(); ++i) {
                if (s != i) {
                    RealNameCheckItem temp = w.get(i);
                    temp.setChecked(false);
                }
            }
            RealNameCheckItem i = w.get(s);
            i.setChecked(!i.isChecked());
            showData();
        }
    };
    private final View.OnClickListener clusterBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Cluster has two entries with tags 1001 and 1002; selecting one clears the other.
            int c = Integer.parseInt((String) v.getTag());
            if (!(c >= 1001 && c <= 1002))
                return;
            int s = c - 1001;
            List<RealNameCheckItem> w = realNameDataItem.getCluster();
            for (int i = 0; i < w.size(); ++i) {
                if (s != i) {
                    RealNameCheckItem temp = w.get(i);
                    temp.setChecked(false);
                }
            }
            RealNameCheckItem i = w.get(s);
            i.setChecked(!i.isChecked());
            showData();
        }
    };
    private final View.OnClickListener contactBtnOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Contact has two entries with tags 1001 and 1002; selecting one clears the other.
            int c = Integer.parseInt((String) v.getTag());
            if (!(c >= 1001 && c <= 1002))
                return;
            int s = c - 1001;
            List<RealNameCheckItem> w = realNameDataItem.getContact();
            for (int i = 0; i < w.size(); ++i) {
                if (s != i) {
                    RealNameCheckItem temp = w.get(i);
                    temp.setChecked(false);
                }
            }
            RealNameCheckItem i = w.get(s);
            i.setChecked(!i.isChecked());
            showData();
        }
    };
    private final View.OnClickListener okOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Each check runs only while m is still empty, so the alert names just the first
            // failing rule. With both name and phone missing, only the name prompt appears.
            String m = "";
            if (isStaff == true) {
                // The staff path replaces the identity with the stored user info, sets type 0,
                // checks the last reason entry and fills in a fixed other-reason text.
                RealNameUserItem ui = RealNameUserItem.readInfo(context);
                realNameDataItem.setName(ui.getName());
                realNameDataItem.setId(ui.getId());
                realNameDataItem.setTel(ui.getTel());
                realNameDataItem.setType(0);

                LinkedList<RealNameCheckItem> reasons = new LinkedList<RealNameCheckItem>(realNameDataItem.getReason());
                RealNameCheckItem ss = reasons.getLast();
                ss.setChecked(true);
                realNameDataItem.setOtherReason("員工/官兵");
            } else {
                // The non-staff path sets offDay, which lets both temperature checks below pass,
                // and sets type 1.
                realNameDataItem.setOffDay(true);
                realNameDataItem.setType(1);
            }
            if (m.length() == 0 && realNameDataItem.getName().length() == 0) {
                m = "請輸入姓名";
            }
            if (m.length() == 0 && realNameDataItem.getId().length() == 0) {
                m = "請輸入身分證號";
            }
            if (m.length() == 0 && realNameDataItem.getTel().length() == 0) {
                m = "請輸入聯絡電話";
            }
            // A reading of 0.0 counts as missing unless offDay is set.
            if (m.length() == 0 && realNameDataItem.isOffDay() == false && String.valueOf(realNameDataItem.getAm_temperature()).equals("0.0")) {
                m = "請輸入上午量測體溫";
            }
            if (m.length() == 0 && realNameDataItem.isOffDay() == false && String.valueOf(realNameDataItem.getPm_temperature()).equals("0.0")) {
                m = "請輸入下午量測體溫";
            }

            LinkedList<RealNameCheckItem> reasons = new LinkedList<RealNameCheckItem>(realNameDataItem.getReason());
            // hasReason is true when at least one reason entry is checked.
            boolean hasReason = checkState(reasons);
            RealNameCheckItem ss = reasons.getLast();
            String cc = realNameDataItem.getOtherReason();
            if (ss.isChecked() && cc.length() == 0) {
                // an empty other reason is accepted
            }
            if (m.length() == 0 && hasReason == false) {
                m = "請選擇到院事由";
            }

            LinkedList<RealNameCheckItem> statuses = new LinkedList<RealNameCheckItem>(realNameDataItem.getStatus());
            boolean hasState = checkState(statuses);
            RealNameCheckItem ns = statuses.getLast();
            String otherStatus = realNameDataItem.getOtherStatus();
            // okNS is false only when the last status entry is checked and its free text is empty.
            boolean okNS = !(ns.isChecked() && otherStatus.length() == 0);
            if (m.length() == 0 && hasState == false) {
                m = "請選擇身體症狀";
            }
            if (m.length() == 0 && okNS == false) {
                m = "請輸入其他身體症狀";
            }

            // 疫苗史
            LinkedList<RealNameCheckItem> vaccines = new LinkedList<RealNameCheckItem>(realNameDataItem.getVaccine());
            boolean hasVaccine = checkState(vaccines);
            if (m.length() == 0 && hasVaccine == false) {
                m = "請選擇是否注射疫苗";
            }

            LinkedList<RealNameCheckItem> travels = new LinkedList<RealNameCheckItem>(realNameDataItem.getTravel());
            boolean hasTravel = checkState(travels);
            RealNameCheckItem ts = travels.getLast();
            // okTS is false when the last travel entry is checked and either the time or the
            // country is empty.
            boolean okTS = !(ts.isChecked() && (realNameDataItem.getTravelTime().length() == 0 || realNameDataItem.getTravelCountry().length() == 0));
            if (m.length() == 0 && hasTravel == false) {
                m = "請選擇旅遊史";
            }
            if (m.length() == 0 && okTS == false) {
                m = "請輸入旅遊時間和旅遊國家";
            }

            LinkedList<RealNameCheckItem> clusters = new LinkedList<RealNameCheckItem>(realNameDataItem.getCluster());
            boolean hasCluster = checkState(clusters);
            if (m.length() == 0 && hasCluster == false) {
                m = "請選擇群聚史";
            }

            LinkedList<RealNameCheckItem> contacts = new LinkedList<RealNameCheckItem>(realNameDataItem.getContact());
            boolean hasContact = checkState(contacts);
            if (m.length() == 0 && hasContact == false) {
                m = "請選擇接觸史";
            }

            // Any message aborts the submit after showing it in a single-button alert.
            if (m.length() != 0) {
                CommonTool.showAlertDialog(context, "", m, "確定", null,
                        null, null);
                return;
            }

            progressDialog = ProgressDialog.show(context, "", "資料處理中，請稍候",
                    true, true, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
            // These two calls override the cancelable argument above, so back presses and outside
            // touches do not dismiss the dialog during upload.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            // The upload reports through uploadDidFinish. resultItem is the record that gets
            // stamped and saved, and errMessage is what the failure alert shows.
            new RealNameHelper().upload(realNameDataItem, new RealNameHelper.RealNameHelperCallback() {
                @Override
                public void uploadDidFinish(boolean success, String errMessage, RealNameDataItem resultItem) {
                    if (success == true) {
                        // The save time is formatted with the item's DATE_FORMAT pattern in Taipei
                        // time, so it is the same whatever the device's time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat(RealNameDataItem.DATE_FORMAT, Locale.TAIWAN);
                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
                        resultItem.setSaveDate(sdf.format(new Date()));

                        // The newest record is inserted at index 0 of the stored list, and then
                        // the whole list is written back.
                        List<RealNameDataItem> spList = RealNameDataItem.readInfo(context);
                        spList.add(0, resultItem);
                        RealNameDataItem.writeInfo(context, spList);

                        Intent intent = new Intent();
                        intent.setClass(context, RealNameResult.class);
                        // The result page opens and this form finishes at once, so returning from
                        // the result page does not land back on the filled form.
                        startActivityForResult(intent, 2047);
                        finish();
                    } else {
                        new AlertDialog.Builder(context).setTitle("").setMessage(errMessage).setPositiveButton("確定", null).show();
                    }

                    // The dialog is dismissed after either branch, once the success or failure
                    // handling above has run.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    };
    private final View.OnClickListener resetOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Nulling the model makes showData build a blank item, pre-filled again from the
            // logged-in member, together with a new adapter.
            realNameDataItem = null;
            showData();
        }
    };

    /**
     * This stops at the first checked item and returns true; an empty list, or one with nothing
     * checked, gives false.
     */
    private boolean checkState(List<RealNameCheckItem> list) {
        boolean result = false;
        for (RealNameCheckItem item : list) {
            if (item.isChecked()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The source view is passed back so one handler can route by view id.
     */
    private interface InputDialogResult {
        void input(View v, String s);
    }

    /**
     * This builds a filter chain of an optional digits filter followed by a length cap of limit
     * characters. The callback receives the text upper-cased, so an ID typed as "a123" arrives as
     * "A123".
     */
    private void inputDialog(Context context, final View v, String title, int type, DigitsKeyListener digitsKeyListener,
                             final int limit, boolean hint,
                             final InputDialogResult result) {
        // The key listener, when given, sets the keyboard and filters the text; hint is not used.
        InputFilter[] filters = digitsKeyListener == null
                ? new InputFilter[]{new InputFilter.LengthFilter(limit)}
                : new InputFilter[]{digitsKeyListener, new InputFilter.LengthFilter(limit)};
        int inputType = digitsKeyListener == null ? type : digitsKeyListener.getInputType();
        InputHelper.getInstance().inputDataDialog(context, null, inputType, filters, title, new InputHelper.Callback() {
            @Override
            public void inputCompletion(Button button, String inputText) {
                // Upper-casing applies to every field, including names, temperatures and free
                // text.
                String s = inputText.toUpperCase();
                // With a null result, the entered text is dropped.
                if (result != null) {
                    result.input(v, s);
                }
            }
        });
    }
}
