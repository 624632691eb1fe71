/*
 * Groups small app helpers: loading animations, showing a custom toast and a non-cancelable load
 * dialog, hiding the keyboard, checking connectivity, and wrapping strings as plain-text OkHttp
 * bodies. newToken reads the stored access token, encrypts it with a key derived from the current
 * timestamp, and encrypts the timestamp itself as a nonce, so the pair is only meaningful
 * together. validateMelliCode checks a ten-digit number against its final check digit.
 */
package com.zenrovik.courtreservation.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovik.courtreservation.R;
import com.zenrovik.courtreservation.encrypt.AESHelperToken;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utility {



    public static Animation setAnim(Activity activity, int resourceID) {

        return AnimationUtils.loadAnimation(activity, resourceID);
    }



    /**
     * Inflates the toast_dialog layout and uses it as the toast's own view, shown long near the
     * bottom.
     */
    public static void showToastMessage(String message, Activity activity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View messageView =
                inflater.inflate(R.layout.toast_dialog, activity.findViewById(R.id.toastLayoutDialog));

        TextView text = messageView.findViewById(R.id.txtToast);
        text.setText(message);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(messageView);

        toast.show();
    }

    /**
     * The key joins the four year digits with the minute and second digits; for a time ending in
     * minute 07 and second 42, that is the year followed by "0742". When no token is stored, the
     * empty default string is encrypted.
     */
    public static MyTokenParam newToken(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("key", Context.MODE_PRIVATE);
        String myToken = sharedPref.getString("accessToken", "");

        String dateStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // The default locale may format digits in Arabic-Indic forms; converting them keeps the
        // substrings and the key made of ASCII digits.
        dateStr = arabicToDecimal(dateStr);  //fix lang problem
        String key= dateStr.substring(0 ,4) + dateStr.substring(10,14);

        String token = AESHelperToken.encryption(myToken,key);
        String nonce= AESHelperToken.encryption(dateStr,"0123456789abcdef");
        // Line breaks from the helper's output are removed from both values.
        token=token.replace("\n","").replace("\r","");
        nonce=nonce.replace("\n","").replace("\r","");
        return new MyTokenParam(token,nonce);
    }

    /**
     * Both Arabic-Indic digit ranges are shifted onto '0'–'9'; for example, U+0663 minus (0x0660 -
     * '0') gives '3'. Other characters and the length are left unchanged.
     */
    public static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for(int i=0;i<number.length();i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Immutable pair returned by newToken; the nonce carries the timestamp that the token's key
     * came from.
     */
    public static class MyTokenParam {
        private final String token;
        private final String nonce;

        public MyTokenParam(String token, String nonce) {
            this.token = token;
            this.nonce = nonce;
        }

        public String getToken() {
            return this.token;
        }

        public String getNonce() {
            return this.nonce;
        }
    }

    /**
     * Does nothing when no view has focus, since a window token is needed to hide the keyboard.
     */
    public static void hideSoftKeyboard(Activity activity) {

        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static RequestBody createFromString(String string) {

        return RequestBody.create(MediaType.parse("text/plain"),string);
    }

    /**
     * Returns false when there is no active network, as well as when the active one is not
     * connected.
     */
    public static boolean isNetworkConnectionAvailable(Activity context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * Shows the load_dialog layout; because it is non-cancelable, the caller must dismiss it
     * itself.
     */
    public static void showLoadDialog(Dialog load_dialog, final Activity activity) {

        load_dialog.setContentView(R.layout.load_dialog);
        load_dialog.show();
        load_dialog.setCancelable(false);

        WindowManager.LayoutParams lp = load_dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;   // here you set the gravity that you want..
    }

    /**
     * Same as showLoadDialog, for an AppCompatActivity caller.
     */
    public static void showLoadDialog2(Dialog load_dialog, final AppCompatActivity activity) {

        load_dialog.setContentView(R.layout.load_dialog);
        load_dialog.show();
        load_dialog.setCancelable(false);

        WindowManager.LayoutParams lp = load_dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;   // here you set the gravity that you want..
    }

    public static byte[] encodeUTF8(String string) {

        return string.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Example: for "0000000019", only digit 1 at index 8 counts, weighted 2, so the sum is 2 and
     * the remainder is 2. The expected digit is 11 - 2 = 9, which matches the last digit, so the
     * number is valid.
     */
    public static boolean validateMelliCode(String str) {

        String[] repetitive = new String[10];
        repetitive[0] = "0000000000";
        repetitive[1] = "1111111111";
        repetitive[2] = "2222222222";
        repetitive[3] = "3333333333";
        repetitive[4] = "4444444444";
        repetitive[5] = "5555555555";
        repetitive[6] = "6666666666";
        repetitive[7] = "7777777777";
        repetitive[8] = "8888888888";
        repetitive[9] = "9999999999";

        // Only exactly ten characters pass; the ten all-same-digit strings are rejected even
        // though some would satisfy the check.
        if (str.length() != 10) return false;

        if (Arrays.asList(repetitive).contains(str)) return false;

        int sum = 0;
        for (int i = 0; i < 9; i++)
            sum += (Character.getNumericValue(str.charAt(i))) * (10 - i);


        int remainder = sum % 11;
        int div;
        // Remainders 0 and 1 are used as the check digit directly, and any other remainder r gives
        // 11 - r, which always stays in 2–9.
        if (remainder < 2) {
            div = remainder;
        } else
            div = 11 - remainder;


        int code = Character.getNumericValue(str.charAt(9));
        if (code == div)
            return true;

        return false;
    }

}
