package com.selbenix.Hospital.Register.Lib.common;

/**
 * What a reminder's alarm opens: RemindNotification posts the notification from the extras that
 * RemindHelper puts on the alarm's intent.
 */
public class AlarmReceiver extends RemindNotification {
}
