/*
 * Holds the app's custom permission names as string constants inside a nested permission class.
 */
package in.gov.jalrelor.sms;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.gov.jalrelor.sms.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="in.gov.jalrelor.sms.permission.MAPS_RECEIVE";
    }
}
