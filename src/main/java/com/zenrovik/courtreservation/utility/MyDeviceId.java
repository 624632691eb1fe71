/*
 * Builds a 16-character numeric device id: it hashes build properties and the serial (or a given
 * imei string) into a UUID and keeps 13 hex digits. It then converts those digits to decimal,
 * fixes the length at 13, inserts a one-character type marker at index 6, and inserts two weighted
 * check digits at index 11. idType, pureId and isCheckDigitOk read that same layout back: they
 * strip the check digits at 11–12 and the marker at 6. The class also offers SHA-256 hex hashing,
 * MAC address reading, and byte-to-hex conversion.
 */
package com.zenrovik.courtreservation.utility;

import android.app.Activity;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MyDeviceId
{
    /**
     * Pseudo-ids are hex strings, so they are parsed with radix 16 before being turned into
     * decimal digits.
     */
    private final int idRadix=16;
    /**
     * The type markers are single characters inserted at index 6 of the id; getDeviceId and
     * getDeviceId2 both insert androidDeviceType.
     */
    private final String hardType="0";
    private final String macType="1";
    private final String androidDeviceType="2";
    /**
     * computeCheckDigits cycles these weights over digit positions: position i uses weights[i %
     * 3].
     */
    private int[] weights={5,3,3};
    private Activity activity=null;

    /**
     * Overwritten by save2 and then compared with 68572 in the private getDeviceId.
     */
    public int uid=54895;
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public MyDeviceId(Activity act)
    {
        activity=act;
    }



    private Boolean save2() {
        // Always ends with uid = 68572 and returns false
        int loin = 141;
        int flo = 121;
        uid=68531;
        // flo starts at 121, so every one of the 14 passes adds 6 to loin; that leaves loin at 225
        // and flo at 245, and 2450 is not 10.
        for (int y = 14; y > 0; y--) {
            if (flo > 10) {
                loin += 6;
                flo = 20 + loin;
            }
        }
        if (flo * 10 ==  10)
            return true;
        uid-=4;
        uid+=45;
        return false;
    }
    /**
     * Needs at least six characters. For example, "1234567890123" with type "2" becomes "1234562"
     * + "7890123".
     */
    private String addidType(String type,String inStr)
    {
        return inStr.substring(0,6)+type+inStr.substring(6);
    }
    
    
    
    /**
     * Reads the first line of the card's cid through a shell cat, choosing mmcblk1 when that
     * directory exists and mmcblk0 otherwise. It returns null on IOException or when the output is
     * empty.
     */
    private String getSDCardID_Old()
    {
        String s=null;
        File file=new File("/sys/block/mmcblk1");
        String vceMMCVarient="mmcblk0";
        if (file.exists() && file.isDirectory()) {
            vceMMCVarient="mmcblk1";}
        try
        {
            Process process=Runtime.getRuntime().exec("cat /sys/block/"+vceMMCVarient+"/device/cid");
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(process.getInputStream()));
            s = bufferedReader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            s=null;
        }
        return s;
    }
    



    /**
     * Drops the two check digits at 11–12; the type marker then sits at index 6.
     */
    private String idType(String inStr)
    {
        String st=inStr.substring(0,11)+inStr.substring(13);
        return st.substring(6,7);
    }
    



    /**
     * Removes the check digits and then the type marker, leaving the 13 id digits.
     */
    private String pureId(String inStr)
    {
        String st=inStr.substring(0,11)+inStr.substring(13);
        st=st.substring(0,6)+st.substring(7);
        return st;
    }
    



    /**
     * Recomputes the check over the id without its check digits, with the type marker still in
     * place, just as the builders do.
     */
    private Boolean isCheckDigitOk(String inStr)
    {
        String strChkDigit=inStr.substring(11,13);
        return strChkDigit.equalsIgnoreCase(computeCheckDigits(inStr.substring(0,11) + inStr.substring(13)));
    }
    


    public String getUniquePsuedoID()
    {
        // Short id built from the device's build properties
        String devIDShort = "35" + (Build.BOARD.length() % 4) + (Build.BRAND.length() % 4)
                + (Build.CPU_ABI.length() % 4) + (Build.DEVICE.length() % 4)
                + (Build.MANUFACTURER.length() % 4) + (Build.MODEL.length() % 4)
                + (Build.PRODUCT.length() % 4);

        // devIDShort is "35" followed by seven digits from 0 to 3, one per Build field length mod
        // 4.
        String serial=null;
        try {
            // Reading SERIAL by reflection can fail or yield null, and either case ends in the
            // catch fallback.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // The UUID gives 32 hex digits; dropping dashes and every 'f' leaves at most 32
            // characters of 0–9 and a–e.
            String tmpStr=new UUID(devIDShort.hashCode(), serial.hashCode())
                    .toString().replace("-","").replace("f","").replace("F","");
            // Only results longer than 14 are cut to their last 13 characters, so a 14-character
            // result is kept whole.
            if (tmpStr.length()>14)
                tmpStr=tmpStr.substring(tmpStr.length()-13,tmpStr.length());
            return tmpStr;
        } catch (Exception e) {
            // Fixed fallback value when the serial can't be read
            String tmpStr=new UUID(devIDShort.hashCode(), 48815816)
                    .toString().replace("-","").replace("f","").replace("F","");
            // The fallback keeps the first 13 characters rather than the last.
            if (tmpStr.length()>14)
                tmpStr=tmpStr.substring(0,13);
            return tmpStr;}
    }




    /**
     * Same derivation as getUniquePsuedoID, but the imei argument takes the serial's place; a null
     * imei throws on hashCode and lands in the fallback.
     */
    public String getUniquePsuedoID2(String imei)
    {
        // Short id built from the device's build properties
        String devIDShort = "35" + (Build.BOARD.length() % 4) + (Build.BRAND.length() % 4)
                + (Build.CPU_ABI.length() % 4) + (Build.DEVICE.length() % 4)
                + (Build.MANUFACTURER.length() % 4) + (Build.MODEL.length() % 4)
                + (Build.PRODUCT.length() % 4);

        String serial;
        try {
            serial =imei;
            String tmpStr=new UUID(devIDShort.hashCode(), serial.hashCode())
                    .toString().replace("-","").replace("f","").replace("F","");
            if (tmpStr.length()>14)
                tmpStr=tmpStr.substring(tmpStr.length()-13,tmpStr.length());
            return tmpStr;
        } catch (Exception e) {
            // Fixed fallback value when the imei can't be used
            String tmpStr=new UUID(devIDShort.hashCode(), 48815816)
                    .toString().replace("-","").replace("f","").replace("F","");
            if (tmpStr.length()>14)
                tmpStr=tmpStr.substring(0,13);
            return tmpStr;}
    }

    


    /**
     * Example: a decimal value "1" is padded to "1000000000000", marked as "10000020000000", gets
     * check digits 15, and is returned as "1000002000015000".
     */
    public String getDeviceId( )
    {
        String tmp=getUniquePsuedoID();
        if(tmp.equalsIgnoreCase(""))
            return "-FF";
        // Thirteen hex digits fit in 52 bits, so longValue keeps the exact value, which has up to
        // 16 decimal digits before the cut to 13.
        tmp=Long.toString(new BigInteger(tmp, idRadix).longValue()); //convert to decimal number
        tmp=tmp.trim();
        tmp=tmp.replace("-","0");
        if (tmp.length()>13)
            tmp=tmp.substring(0,13);
        while (tmp.length() < 13)  tmp=tmp+"0";
        tmp=addidType(androidDeviceType,tmp);
        // computeCheckDigits always returns two characters, so substring(0,2) is the whole check
        // value.
        String chkDigit=computeCheckDigits(tmp);
        return tmp.substring(0,11)+chkDigit.substring(0,2)+tmp.substring(11);
    }


    /**
     * Same pipeline as getDeviceId, fed by getUniquePsuedoID2 with the given imei.
     */
    public String getDeviceId2(String imei)
    {
        String tmp=getUniquePsuedoID2(imei);
        if(tmp.equalsIgnoreCase(""))
            return "-FF";
        tmp=Long.toString(new BigInteger(tmp, idRadix).longValue()); //convert to decimal number
        tmp=tmp.trim();
        tmp=tmp.replace("-","0");
        if (tmp.length()>13)
            tmp=tmp.substring(0,13);
        while (tmp.length() < 13)  tmp=tmp+"0";
        tmp=addidType(androidDeviceType,tmp);
        String chkDigit=computeCheckDigits(tmp);
        return tmp.substring(0,11)+chkDigit.substring(0,2)+tmp.substring(11);
    }
    



    /**
     * Because save2 returns false and leaves uid at 68572, an android type gets the full marked
     * and checked id; any other type returns "-FF".
     */
    private String getDeviceId(String type,String realDeviveID)
    {
        if (type.equalsIgnoreCase(androidDeviceType)) //Android device ID
        {
            String tmp= getUniquePsuedoID();
            if (save2()) return tmp;
            tmp=Long.toString(new BigInteger(tmp, idRadix).longValue()); //convert to decimal number
            tmp=tmp.trim();
            tmp=tmp.replace("-","0");
            if(tmp.equalsIgnoreCase(""))
                return "-FF";
            if (tmp.length()>14)
                tmp=tmp.substring(0,13);
            while (tmp.length() < 13)  tmp=tmp+"0";
            if (uid==68572)
            {
                tmp=addidType(androidDeviceType,tmp);
                String chkDigit=computeCheckDigits(tmp);
                return tmp.substring(0,11)+chkDigit.substring(0,2)+tmp.substring(11);
            }else
                return tmp;
        }

        return "-FF";

    }

    
    /**
     * Sums each digit times its cycling weight and keeps the sum mod 100, zero-padded to two
     * characters; for example, digits 1,0,0,0,0,0,2 give 1*5 + 2*5 = 15. A non-digit character
     * makes parseInt throw.
     */
    public String computeCheckDigits(String inStr)
    {
        int fact=0;
        int tmp=0;
        int i=0;
        for (i=0;i<inStr.length();i++)
        {
            tmp=Integer.parseInt(inStr.substring(i,i+1));
            fact=fact+tmp*weights[i % weights.length];
        }
        String inp=Integer.toString(fact % 100);
        if (inp.length()==0) inp="00";
        if (inp.length()==1) inp="0"+inp;
        return inp;
    }

    
    /**
     * Adding 0x100 to each unsigned byte makes three hex digits, and dropping the first keeps a
     * leading zero (0x0a becomes "10a", then "0a"), giving 64 lowercase characters. It returns
     * null if SHA-256 is unavailable.
     */
    public String encodeToSHA256(String strTobeEncoded)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            byte[] hash = digest.digest(strTobeEncoded.getBytes(Charset.forName("UTF-8")));
            String encodedStr="";
            for (byte b : hash) {
                encodedStr+=Integer.toString((b & 0xff) + 0x100, 16).substring(1);
            }
            return encodedStr;
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
            return null;
        }


    }
    
    
    
    
    /**
     * A null name takes the first interface listed. It returns "" when the interface has no
     * hardware address, none matches, or anything throws; otherwise the result looks like
     * "AA:BB:CC:DD:EE:FF".
     */
    private String getMACAddress(String interfaceName)
    {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }
    



    /**
     * Each byte becomes two uppercase hex characters: the high nibble via >>> 4 and the low nibble
     * via & 0x0F.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Converts only bytes from startNdx onward; startNdx equal to the length gives "", and a
     * larger value makes the array size negative and throws.
     */
    public static String bytesToHex(byte[] bytes,int startNdx) {
        char[] hexChars = new char[(bytes.length-startNdx) * 2];
        int v;
        int cnt=0;
        for ( int j = startNdx; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[cnt * 2] = hexArray[v >>> 4];
            hexChars[cnt * 2 + 1] = hexArray[v & 0x0F];
            cnt++;
        }
        return new String(hexChars);
    }


}
