package com.melredor.pdd.bean;

/**
 * 网络访问成功返回状态码实体类
 * 
 *
 */
public class NetStatusCosData {
    /**
     * 返回值为空
     */
    public static final int RESULTISNULL = 1;
    /**
     * 解析异常
     */
    public static final int SEARCHEXCEPTION = 3;
    /**
     * 执行刷新命令
     */
    public static final int REFRESHSUCCESS = 2;
    /**
     * 执行本地信息获取
     */
    public static final int LOCALDATA = 4;
    /**
     * 重连次数
     */
    public static final int RETRYCOUNT = 2;
}
