package com.melredor.pdd.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melredor.pdd.activity.BaseActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * 创建目录
     */
    public static void makeDirs(File dir) {
        if (dir == null) return;

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(File file){
        if (file == null) return false;

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static float dpToPxExact(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(Context ctx, float px) {
        float f = px / ctx.getResources().getDisplayMetrics().density;
        return (int)(f + 0.5f);
    }

    public static int spToPx(Context ctx, float sp) {
        float f = sp * ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int)(f + 0.5f);
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * 是否是手机号
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (matchesPattern("^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4,8}$", phoneNumber)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean matchesPattern(String validationPattern, String textToValid) {
        Pattern pattern = Pattern.compile(validationPattern);
        Matcher matcher = pattern.matcher(textToValid);
        return matcher.matches();
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 网络是否连接，包括wifi，数据
     */
    public static boolean isAnyNetworkConnected(Context context)
    {
        boolean netState = false;
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo[] infos = connManager.getAllNetworkInfo();
        if (null != infos) {
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].isConnected()) {
                    netState = true;
                    break;
                }
            }
        }
        return netState;
    }

    /**
     * 是否Mobile network
     */
    public static boolean isMobileNetwork(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null
                && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取meta-data里面的值
     */
    public static int getMetaDataInt(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            int value = info.metaData.getInt(key);
            return value;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * imsi
     */
    public static String getImsi(Context context) {

        try {
            String imsi = PreferenceUtils.getString(context, "device_imsi");
            if (StringUtils.isEmpty(imsi)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm!=null){
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imsi = tm.getSubscriberId();
                        if (!StringUtils.isEmpty(imsi)){
                            PreferenceUtils.saveString(context, "device_imsi", imsi);
                        }
                    }else {
                        return "";
                    }
                }
            }
            return imsi;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * imei
     */
    public static String getImei(Context context) {
        try {
            String imei1 = PreferenceUtils.getString(context, "device_imei_1");
            if (StringUtils.isEmpty(imei1)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm!=null){
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imei1 = tm.getDeviceId();
                        if (!StringUtils.isEmpty(imei1)){
                            PreferenceUtils.saveString(context, "device_imei_1", imei1);
                        }
                    }else {
                        return "";
                    }
                }


            }
            return imei1;
        } catch (Exception e) {
            return "";
        }
    }

    public static int parseIntSafe(String value) {
        if (null == value) return -1;
        try {
            int ret = Integer.parseInt(value);
            return ret;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getResolution(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels + "x"
                    + context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    public static float parseFloatSafe(String value) {
        if (null == value) return -1.0f;
        try {
            float ret = Float.parseFloat(value);
            return ret;
        } catch (Exception e) {
            return -1.0f;
        }
    }

    public static double parseDoubleSafe(String value) {
        if (null == value) return -1.0f;
        try {
            double ret = Double.parseDouble(value);
            return ret;
        } catch (NumberFormatException e) {
            return -1.0f;
        }
    }

    public static boolean isHexString(String s) {
        if (null == s) return false;
        String pattern = "^[0-9a-fA-F]++$";
        return Pattern.matches(pattern, s);
    }

    public static long parseLongSafe(String value) {
        if (null == value) return -1;
        try {
            long ret = Long.parseLong(value);
            return ret;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void hideSoftInput(EditText ed, Context context){
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void toggleSoftInput2(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showSoftInputDelayed(final EditText editText, Dialog dialog){
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm2 = (InputMethodManager)editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(editText, 0);
            }
        }, 100);
    }

    public static boolean isEmptyString(String s) {
        return null == s || s.length() <= 0;
    }

    public static boolean isAscii(char c) { return c <= 0x7f; }

    public static int getTextLength(String value) {
        if(value == null || value.length() == 0){
            return 0;
        }
        int length = value.length();
        int asciiCount = 0,otherCount = 0, emptyCount = 0, count = 0;
        char v;
        for(int i=0; i<length;i++){
            v = value.charAt(i);
            if(Character.isSpaceChar(v)){
                emptyCount++;
            }else if(isAscii(v)){
                asciiCount++;
            }else{
                otherCount++;
            }
        }
        count = (int) Math.ceil((asciiCount+emptyCount)/2.0);
        count += otherCount;
        return count;
    }

    /**
     * 校验是否合法的email
     */
    public static boolean isEmail(String email) {
        String validationPattern =
                "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        try {
            Pattern pattern = Pattern.compile(validationPattern);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static String stripHtml(String content) {
        String textStr = "";
        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
            String regEx_html = "<[^>]+>";
            String regEx_html1 = "<[^>]+";
            Pattern p_script = Pattern.compile(regEx_script,
                    Pattern.CASE_INSENSITIVE);
            Matcher m_script = p_script.matcher(content);
            content = m_script.replaceAll("");
            Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            Matcher m_style = p_style.matcher(content);
            content = m_style.replaceAll("");
            Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            Matcher m_html = p_html.matcher(content);
            content = m_html.replaceAll("");
            Pattern p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
            Matcher m_html1 = p_html1.matcher(content);
            content = m_html1.replaceAll("");
            textStr = content;
        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }

        return textStr;
    }

    public static byte[] downloadBytes(String strUrl, BaseActivity context)
    {
        int DEFAULT_BUF_SIZE = 100;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);

            String sessionId = PreferenceUtils.getString(context, "s", "");
            if (!StringUtils.isEmpty(sessionId)) {
                con.setRequestProperty("Cookie", "ASP.NET_SessionId=" + sessionId);
            }

            con.connect();

            InputStream is = con.getInputStream();
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

            byte[] bbuf = new byte[DEFAULT_BUF_SIZE];
            int read;
            while ((read = is.read(bbuf, 0, DEFAULT_BUF_SIZE)) > 0) {
                arrayOutputStream.write(bbuf, 0, read);
            }
            byte[] result = arrayOutputStream.toByteArray();

            is.close();

            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Bitmap downloadBitmap(String strUrl) {
        try {
            URL url = new URL(strUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();

            InputStream is = con.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void saveBitmap(Bitmap bitmap, String directory, String filename) {
        File file = new File(directory, filename);

        try {
            FileOutputStream output = new FileOutputStream(file);

            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)) {
                output.flush();
                output.close();
            }

        } catch (FileNotFoundException e) {
            LogUtils.logException(e);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    public static Bitmap loadBitmap(String directory, String filename) {
        File file = new File(directory, filename);

        Bitmap bitmap = null;

        try {
            FileInputStream input = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap loadBitmapFromPath(String path) {
        File file = new File(path);
        Bitmap bitmap = null;

        try {
            FileInputStream input = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static byte[] readStreamBytes(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inStream.read(buffer)) != -1){
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    public static void downloadFile(String strUrl, String filepath) throws Exception {

        URL url;
        HttpURLConnection con;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File file;

        try {
            url = new URL(strUrl);

            con = (HttpURLConnection) url.openConnection();
            if (302 == con.getResponseCode()) {
                String originalUrl = con.getHeaderField("Location");
                con = (HttpURLConnection) new URL(originalUrl).openConnection();
                con.setRequestMethod("GET");
            }

            if (200 == con.getResponseCode()) {
                inputStream = con.getInputStream();
                file = new File(filepath);
                outputStream = new FileOutputStream(file);

                copyStream(inputStream, outputStream);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
            throw ex;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        if (input == null || output == null)
            return;

        boolean closeStrem = false;

        BufferedInputStream in;

        if (input instanceof BufferedInputStream) {
            in = (BufferedInputStream) input;
        } else {
            in = new BufferedInputStream(input);
            closeStrem = true;
        }

        byte[] buf = new byte[1024 * 100];
        int res;
        while (true) {
            res = in.read(buf);
            if (res < 0)
                break;

            output.write(buf, 0, res);
        }

        if (closeStrem) {
            in.close();
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity act)
    {
        return act.getWindowManager().getDefaultDisplay().getWidth();
    }
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity act)
    {
        return act.getWindowManager().getDefaultDisplay().getHeight();
    }

    /** 计算字符串长度：英文字母及\u0000-\t计1，其他字母（如汉字）计2，其余字符计1；null返回-1 */
    public static int getByteLength(String p_str)
    {
        int iReturn = -1;

        if(p_str != null)
        {
            final int iLen = p_str.length();
            iReturn = 0;

            for(int i=0; i<iLen; i++)
            {
                final char ch = p_str.charAt(i);
                final boolean bOneLen = isAsciiAlnumOrTab(ch);

                if(bOneLen)
                {
                    iReturn ++;
                }
                else if(Character.isLetter(ch))
                {
                    iReturn += 2;
                }
                else
                {
                    iReturn ++;
                }
            }
        }

        return iReturn;
    }

    /** 判断字符是否为英文字母或\u0000到\t之间的字符 */
    public static boolean isAsciiAlnumOrTab(char ch) {
        final boolean b = (ch >= '\u0000' && ch <= '\t')
                || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
        return b;
    }

    public static String urlDecodeUnicode(String urlStr) {
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.ensureCapacity(urlStr.length());
        for (int i = 0; i < urlStr.length(); i++) {
            int index = urlStr.indexOf("%", i);
            if (index == i && urlStr.charAt(index + 1) == 'u') {
                sbuffer.append((char) Integer.parseInt(urlStr.substring(index + 2, index + 6), 16));
                i = index + 5;
            } else if (index == i) {
                sbuffer.append((char) Integer.parseInt(urlStr.substring(index + 1, index + 3), 16));
                i = index + 2;
            } else if (index == -1) {
                sbuffer.append(urlStr.substring(i));
                i = urlStr.length();
            } else {
                sbuffer.append(urlStr.substring(i, index));
                i = index - 1;
            }
        }
        return sbuffer.toString();
    }

    public static int percentage(int num, int total) {
        if (0 == total) {
            return 0;
        }
        return (int) Math.round(num * 100.0 / total);
    }

    public static String formatFileSize(double b) {
        int divisor = 1024;

        double kb = b / divisor;
        if (kb < 1) {
            return b + "Byte";
        }

        double mb = kb / divisor;
        if (mb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(kb));
            bd = bd.setScale(2, 4);
            return bd.toPlainString() + "KB";
        }

        double gb = mb / divisor;
        if (gb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            bd = bd.setScale(2, 4);
            return bd.toPlainString() + "MB";
        }

        double tb = gb / divisor;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            bd = bd.setScale(2, 4);
            return bd.toPlainString() + "GB";
        } else {
            BigDecimal bd = new BigDecimal(tb);
            bd = bd.setScale(2, 4);
            return bd.toPlainString() + "TB";
        }
    }

    /**
     * 读取asset目录下的文件内容
     * */
    public static String readAssetFile(Context context, String name) {
        String result ="";
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(name));
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = "";
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * 返回md5十六进制串中第12至20位（共8个字符）
     */
    public static String md5Short(List<String> params) {
        StringBuffer sb = new StringBuffer();
        for(String param: params) {
            sb.append(param);
        }
        try {
            byte[] bytes = sb.toString().getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = messageDigest.digest(bytes);
            StringBuilder hexStringBuilder = new StringBuilder(2 * digestBytes.length);
            for (byte b : digestBytes) {
                int value = b & 0xFF;
                if (value < 16) {
                    // if less then 16, only one character will be left.
                    // add '0' before it.
                    hexStringBuilder.append("0");
                }
                hexStringBuilder.append(Integer.toHexString(value));
            }

            return hexStringBuilder.toString().substring(12, 20);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 返回md5
     */
    public static String md5(List<String> params) {
        StringBuffer sb = new StringBuffer();
        for(String param: params) {
            sb.append(param);
        }
        try {
            byte[] bytes = sb.toString().getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = messageDigest.digest(bytes);
            StringBuilder hexStringBuilder = new StringBuilder(2 * digestBytes.length);
            for (byte b : digestBytes) {
                int value = b & 0xFF;
                if (value < 16) {
                    // if less then 16, only one character will be left.
                    // add '0' before it.
                    hexStringBuilder.append("0");
                }
                hexStringBuilder.append(Integer.toHexString(value));
            }

            return hexStringBuilder.toString();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 获取meta-data m_name 对应的值
     */
    public static String getMetaData(Context ctx, String m_name) {
        if (ctx==null||StringUtils.isEmpty(m_name)) return "";

        String result = "";
        try{
            PackageManager pm = ctx.getPackageManager();

            synchronized (ctx){
                ApplicationInfo info;
                if (pm!=null&&(info = pm.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA)) != null && info.metaData != null) result = info.metaData.getString(m_name);
                else result = "";
            }

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return result;
    }

    private String formatDifference(double d1, double d2){
        DecimalFormat differenceDf = new DecimalFormat(".##");
        return differenceDf.format(d1-d2);
    }

    public static String buildSignature(Context context, String action, String key) {
        List<String> list = new LinkedList<>();
        list.add("f:" + "android" + "_");
        list.add("c:" + getVersionCode(context) + "_");
        list.add("i:" + getImei(context) + "_");
        String userToken = PreferenceUtils.getString(context, "usertoken", "");
        if (userToken.length() > 20) {
            userToken = userToken.substring(0, 20);
        }
        list.add("u:" + userToken + "_");
        list.add("a:" + action + "_");
        list.add("k:" + "YOUR_SIGN_KEY" + "_");
        list.add("t:" + key);
        return md5Short(list);
    }

    /**
     * 返回app的通知栏是否开启
     */
    public static boolean areNotificationsEnabled2(Context context){
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    public static HashMap<String, String> urlEncodeValue(HashMap<String, String> params, String res) {
        if(params != null && params.containsKey(res)) {
            try {
                String colValue = URLEncoder.encode(params.get(res), "utf-8").replaceAll("\\+", "%20");
                params.put(res, colValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public static <T> List<T> reorderForGrid(List<T> input, int cols) {
        List<T> output = new ArrayList<>();
        int rows = input.size() / cols;
        if (input.size() % cols > 0) rows++;

        for (int i = 0; i < cols * rows; i++) {
            int index = (i % cols) * rows + i / cols;
            if (input.size() > index) {
                output.add(input.get(index));
            } else {
                output.add(null);
            }
        }
        return output;
    }

    public static float measureTextWidth(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        float textWidth = paint.measureText(textView.getText().toString());
        return textWidth;
    }

    public static void loadImage(Context context, ImageView imgView, String imgUrl, String imagePath, int imageNotFoundResId) {
        if(!StringUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http") || imgUrl.startsWith("https"))) {
            File image = new File(imagePath);
            if(image.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                    layoutParams.width = dpToPx(context, bitmap.getWidth() / 3);
                    layoutParams.height = dpToPx(context, bitmap.getHeight() / 3);
                    imgView.setImageURI(Uri.fromFile(image));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        imgView.setImageResource(imageNotFoundResId);
    }

    /**
     * 适合TextView上文字的大小
     * @param textView TextView
     * @param defWidth 默认长度
     * @param str 文字
     */
    public static void fitTextSize(TextView textView, int defWidth, String str) {
        if(StringUtils.isEmpty(str)) return;
        int w = defWidth - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        // 获取尺寸
        if (w <= 0) return;
        float trySize = 0;
        TextPaint textPaintClone = new TextPaint(textView.getPaint());
        trySize = textPaintClone.getTextSize();
        while (textPaintClone.measureText(str) > w) {
            trySize--;
            textPaintClone.setTextSize(trySize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        textView.setText(str);
    }

    public static void loadAppListAsync(final Activity activity) {
        if(activity instanceof BaseActivity) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> appListMap = AppUsageUtils.getUserAppNames(activity);
                    ((BaseActivity)activity).saveString("appListMap", JsonUtils.toJson(appListMap));
                }
            }).start();
        }
    }

    public static int divideRound(float p1, float p2) {
        return (int) (p1 / p2 + 0.5f);
    }

    public static int multiplyRound(float p1, float p2) {
        return (int) (p1 * p2 + 0.5f);
    }

    public static String getClipboardText(Activity activity){
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        if (clipData!=null&&clipData.getItemAt(0)!=null&&clipData.getItemAt(0).getText()!=null){
            return clipData.getItemAt(0).getText().toString();
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Activity activity, String msg, String toastMsg) {
        //HONEYCOMB = 11
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            cmb.setPrimaryClip(mClipData);
            if (!StringUtils.isEmpty(toastMsg)) {
                Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
        }
    }

    public static void clearClipboard(Activity activity) {
        //HONEYCOMB = 11
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText("");
    }

    public static boolean isTopActivity(Activity activity) {
        boolean isTopActivity = false;
        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            if ((activity.getPackageName() + "." + activity.getLocalClassName()).equals(list.get(0).topActivity.getClassName())) {
                isTopActivity = true;
            }
        }
        return isTopActivity;
    }

    public static void initApp(Activity activity) {
        try {
            AppLifecycle.getInstance(activity).start();
            SystemUtils.init(SystemUtils.create(activity));
            DirectoryCleaner.clean(activity, new String[0]);
            AppUtils.loadAppListAsync(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
        return sdf.format(new Date());
    }

    public static String getColorHex(Context context, int colorId) {
        StringBuffer sb = new StringBuffer();
        int rgb = context.getResources().getColor(colorId);
        sb.append(String.format("%02x", (0xff0000 & rgb) >> 16));
        sb.append(String.format("%02x", (0xff00 & rgb) >> 8));
        sb.append(String.format("%02x", 0xff & rgb));
        return sb.toString();
    }
}
