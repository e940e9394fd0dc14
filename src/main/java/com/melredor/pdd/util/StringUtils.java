package com.melredor.pdd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * <p>判断字符串是否为null 或 ""</p>
     *
     * @param str 字符串
     * @return true或false
     */
    public static boolean isBlank(String str)    {
        // Whitespace-only input counts as blank, so "  " returns true here.
        return str == null || str.trim().length() == 0;
    }


    /**
     * Same rule as isBlank: null, empty or whitespace-only all count as blank.
     */
    public static boolean isBlankOrNull(String str)   {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str){
    	// Unlike isBlank, a whitespace-only string such as " " is not empty here.
    	return str == null || str.equals("") || str.length() == 0;
    }
    public static boolean equalsString(String str ,String target){
    	return ObjectUtils.isEqual(str, target);
    	
    }

    /**
     * <p>首字母大写</p>
     *
     * @param s 字符串
     * @return 首字母大写的字符串
     */
    public static String capitalize(String s)    {
        // Null, empty and whitespace-only strings come back unchanged, so a null input returns
        // null.
        if (isBlankOrNull(s)) {
            return s;
        }
        char c = s.charAt(0);
        // Digits, symbols and letters that are already upper case return the original instance
        // untouched.
        if (!Character.isLetter(c) || Character.isUpperCase(c)) {
            return s;
        }
        return new StringBuilder(s.length()).append(Character.toUpperCase(c)).
                append(s.substring(1)).toString();
    }

    /**
     * <p>如果字符串包含非ASCII字符，进行URL编码</p>
     *
     * @return 编码后的字符串
     */
    public static String encodeUrlIfNeeded(String s)    {
        // Byte count differs from char count only when a char encodes to more than one byte in the
        // platform charset, so pure ASCII input is returned unencoded.
        if (!isBlankOrNull(s) && s.getBytes().length != s.length()) {
            try{
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e)   {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return s;
    }

    /**
     * <p>如果字符串包含非ASCII字符，进行URL编码</p>
     *
     * @param defaultValue-编码失败后的默认String
     * @return 编码后的字符串
     */
    public static String encodeUrlOrDefault(String s, String defaultValue)    {
        // Same test as encodeUrlIfNeeded, but an encoding failure returns defaultValue instead of
        // throwing.
        if (!isBlankOrNull(s) && s.getBytes().length != s.length()) {
            try{
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e)   {
                return defaultValue;
            }
        }
        return s;
    }
    
    /**
     * 解析出url参数中的键值对 如 "method=refresh" 解析出"refresh" 
     * @param URL
     * @return	"refresh"
     */
    public static String getQueryParam(String URL, String key){
    	// Returns "" rather than null for every miss, including a blank URL or key.
    	if(!isBlankOrNull(URL) 
		   && !isBlankOrNull(key)){
    		String str=""; 
    		String[] params = split(URL,  "&");
    		if( params!=null && params.length > 0){
    			int i = 0;
    			// Stops at the first item starting with "key=" (or holding "?key="), so for "a=1&a=2" the result is "1".
    			// Matching is on the whole name, so key "id" does not match "uid=5".
    			do {
					String item = params[i];
					if(!isBlankOrNull(item) && (item.startsWith(key+"=") || item.contains("?"+key+"=")))
						str = item;
					i++;
				} while (isBlankOrNull(str) && i < params.length);
    			if(isBlankOrNull(str)){
    				return "";
    			}else{
    				String[] temp = split(str ,  "=");
    				// A value that itself contains "=" splits into more than two parts and yields
    				// "". "k=" splits into one part and also yields "".
    				if(temp != null && 2  == temp.length){
    					return temp[1];
    				}else{
    					return "";
    				}
    			}
    		}else{
    			return "";
    		}
    	}else{
    		return "";
    	}
    }

    /**
     * <p>获取html中<a>标签里的文字</p>
     *
     * @return html中<a>标签里的文字
     */
    public static String extractLinkText(String s)    {
        if (isBlankOrNull(s)) {
            return "";
        }
        // html中<a></a>标签内的非<a></a>的文字
        String reg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(s);
        // Without a match the whole input is returned, not "".
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return s;
    }

    /**
     * <p>把&lt;和&gt;之类去掉</p>
     *
     * @return 把&lt;和&gt;之类去掉
     */
    public static String unescapeHtml(String s)    {
        // "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" rather than
        // "<".
        return isBlankOrNull(s) ? s : s.replaceAll("&lt;", "<").
                replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
    }

    /**
     * <p>全角字符串转换为半角字符串</p>
     *
     * @param str 全角字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String str) {
        if (isBlankOrNull(str)) {
            return str;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // 12288 is the ideographic space U+3000 and maps to ASCII space 32.
            if (chars[i] == 12288) {
                chars[i] = 32;
            } else if (chars[i] >= 65281 && chars[i] <= 65374) {
                chars[i] = (char) (chars[i] - 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * <p>半角字符串转换为全角字符串</p>
     *
     * @param str 半角字符串
     * @return 全角字符串
     */
    public static String toFullWidth(String str) {
        if (isBlankOrNull(str)) {
            return str;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // This is the inverse of toHalfWidth: space maps to 12288, and '!'..'~' are shifted up
            // by 65248.
            if (chars[i] == ' ') {
                chars[i] = (char) 12288;
            } else if (chars[i] >= '!' && chars[i] <= '~') {
                chars[i] = (char) (chars[i] + 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * <p>字符串中的子字符串进行颜色设置</p>
     *
     * @param s     原始字符串
     * @param color 颜色
     * @param start 起始字符的下标
     * @param end   结束字符后一位的下标
     */
    public static SpannableStringBuilder colorText(String s, int color, int start, int end) {
        // end is exclusive. With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at end also takes the
        // colour, while text inserted at start does not.
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        sb.setSpan(new ForegroundColorSpan(color),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * <p>正则表达试匹配</p>
     *
     * @param str   原始字符串
     * @param rex   正则表达试
     * @return true或false
     */
    public static boolean matchesRegex(String str, String rex) {
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(str);
        // Matches the whole string, not a substring. The pattern is compiled on every call.
        return matcher.matches();
    }

    /**
     * <p>字符串按正则表达试分拆成float[]</p>
     *
     * @param rex       正则表达试
     * @param keywords  原始字符串
     * @return float[]，若到分拆和转换错误则返回已转换的部分
     */
    public static float[] splitToFloats(String rex, String keywords) {
        // On a parse failure the exception is swallowed. The array is cut to the elements parsed
        // before the bad one, so "1,x,3" gives [1.0].
        float[] result = {};
        int i = 0;
        try {
            if (!isBlankOrNull(keywords)) {
                String[] ks = keywords.split(rex);
                result = new float[ks.length];
                for (; i < ks.length; i++) {
                    result[i] = Float.parseFloat(ks[i]);
                }
            }
        } catch (Exception e) { result = Arrays.copyOf(result, i); }
        return result;
    }

    /**
     * <p>字符串按正则表达试分拆成int[]</p>
     *
     * @param rex       正则表达试
     * @param keywords  原始字符串
     * @return int[]，若到分拆和转换错误则返回已转换的部分
     */
    public static int[] splitToInts(String rex, String keywords) {
        // Same rule as splitToFloats: a failure keeps only the elements before the bad one, and
        // blank input gives an empty array.
        int[] result = {};
        int i = 0;
        try {
            if (!isBlankOrNull(keywords)) {
                String[] ks = keywords.split(rex);
                result = new int[ks.length];
                for (; i < ks.length; i++) {
                    result[i] = Integer.parseInt(ks[i]);
                }
            }
        } catch (Exception e) { result = Arrays.copyOf(result, i); }
        return result;
    }

    /**
     * <p>lastPathSegment</p>
     *
     * @param str   url
     * @return 末尾
     */
    public static String lastPathSegment(String str) {
        if (isBlankOrNull(str)) {
            return "";
        }
        // The result keeps the leading "/", so "a/b" gives "/b"; input with no "/" gets one,
        // so "b" gives "/b" too.
        return "/" + str.substring(str.lastIndexOf("/") + 1);
    }

	/**
     * <p>把一个Bitmap对象转化为字符串</p>
     * @return String
     */ 
    public static String bitmapToBase64(Bitmap bitmap) {    
        ByteArrayOutputStream baos = new ByteArrayOutputStream();    
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        byte[] bitmapBytes = baos.toByteArray();    
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT); 
    }
    
    /**
     * 拆分string
     */
	 public static String[] split(String source, String regex) {
	        // Callers must handle null here, not an empty array.
	        if (isBlankOrNull(source)) {
	            return null;
	        }
	        
	        // regex is a regular expression, so metacharacters such as "." or "|" need escaping.
	        return source.split(regex);
	    }
	 
	 public static String getMapValue(HashMap<String, String> dic, String key) {
	        if (dic == null) {
	            return null;
	        }
	        
	        if (dic.size() <= 0) {
	            return null;
	        }
	        
	        if (isBlankOrNull(key)) {
	            return null;
	        }
	        
	        return dic.get(key);
	    }
	 
	 /**
	  * 将商品价格格式化为带人民币符号的样式（人民币符号字体较小，其余价格字符加粗）
	  * @param c 上下文
	  * @param price 商品价格
	  * @return SpannableStringBuilder 格式为：¥****.** ，价格为空时返回空内容
	  */
	public static SpannableStringBuilder formatPrice(Context c,String price)
	{
		// A price that already begins with "¥" is not prefixed a second time, so both "9.9" and
		// "¥9.9" render as "¥9.9".
		final String unit = "¥";
		SpannableStringBuilder style=new SpannableStringBuilder(); 
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);  //字体样式为粗体
		if(StringUtils.isBlankOrNull(price)){
			return style;
		}
		if(!price.startsWith(unit)){
			price = unit + price;
		}
		style.append(price);
		// Only the symbol is shrunk to 11sp. The span range 0..unit.length() relies on the prefix
		// step above.
		style.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(c, 11f)),  0,   unit.length(),   Spannable.SPAN_INCLUSIVE_EXCLUSIVE);     //人民币符号字体较小
        style.setSpan(styleSpan,  unit.length(),   style.length(),   Spannable.SPAN_INCLUSIVE_EXCLUSIVE);                       //其余价格字符为粗体样式
		return style;
	}

	public static String nullToEmpty(String s){
		return s == null ? "" : s;
	}

}
