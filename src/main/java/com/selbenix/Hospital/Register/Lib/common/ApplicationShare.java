package com.selbenix.Hospital.Register.Lib.common;

import android.app.Application;

import com.selbenix.Hospital.Register.Lib.common.subfunction.GetClassroom;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetClinicTable;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetHealthEducation;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetMamamiaClinicTable;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetMemo;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetNews;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetOPDSchedule;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetPregnancy;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetRegister;

/**
 * The application: holds the data the screens load once and share, each null until a screen
 * creates it, and the push-token helper.
 */
public class ApplicationShare extends Application {
    public GetMemo getMemo;
    public GetNews getNews;
    public GetClinicTable getClinicTable;
    public GetMamamiaClinicTable getMamamiaClinicTable;
    public GetRegister getRegister;
    public GetOPDSchedule getOPDSchedule;
    public GetClassroom getClassroom;
    public GetPregnancy getPregnancy;
    public GetHealthEducation getHealthEducation;
    public FCMHelper fcmHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        CommonTool.init(this);
        fcmHelper = new FCMHelper(this);
    }
}
