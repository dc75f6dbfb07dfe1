/*
 * Builds every endpoint address once from a shared base string, and client code reads these public
 * static fields directly.
 */
package in.qualalio.training.config;

public class ApiConfig {
    /**
     * The endpoint fields are computed when the class is initialized, so later changes to domain
     * leave them untouched; the fields themselves are non-final and can be reassigned.
     */
    static String domain = "https://www.coursehub.example/api/";
    public static String URL_LOGIN = domain + "login";
    public static String URL_REGISTER = domain + "register";
    public static String URL_COURSES = domain + "courses";
    public static String URL_CATEGORIES = domain + "categories";
    public static String URL_SAMPLEVIDEOS = domain + "samplevideos";
    public static String URL_SUBSCRIPTION = domain + "subscription";
    public static String URL_PAYMENT_INFO = domain + "paymentinfo";
    public static String URL_VIDEO_FROM_COURSEID = domain + "videos";
    public static String URL_GET_USER_PROFILE = domain + "user";
    public static String URL_UPDATE_USER_PROFILE	= domain + "updateuser";
    public static String URL_UPDATE_PASSWORD = domain + "changepassword";
    /**
     * These two addresses are written out in full instead of being built from domain, so changing
     * domain alone does not move them.
     */
    public static String URL_PAYUMONEYSUCCESS	= "https://www.coursehub.example/mobilepayment/success";
    public static String URL_FORGOT_PASSWORD	= "https://www.coursehub.example/api/resetpassword";
    public static String URL_GET_COUNTRIES	= domain + "countries";
    public static String URL_GET_STATES	= domain + "states";
    public static String URL_GET_CITIES	= domain + "cities";
    public static String URL_POST_OFFLINE_PAYMENT	= domain + "offlinepayment";
}
