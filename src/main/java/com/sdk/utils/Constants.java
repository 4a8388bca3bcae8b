/*
 * Holds app-wide values read as static fields: server host, port and web base URL, database file
 * names, list and upload batch sizes, the app storage directory, a day length in milliseconds, a
 * connection error message, and integer or string codes grouped by purpose in nested classes.
 */
package com.sdk.utils;

import android.os.Environment;

import java.io.File;

public class Constants {


    public static String SERVER_ADDR = "api.server.example";
    public static int SERVER_PORT = 443;

    /**
     * Built once when the class is initialized, so assigning a new SERVER_ADDR later leaves this
     * URL pointing at the old host.
     */
    public static String SERVER_H5 = "https://" + SERVER_ADDR + "/";

    public static final String GLOBAL_DB_FILE = "global.db";
    /**
     * This is a format pattern: String.format(USER_DB_FILE, "42") gives "42.db", one database file
     * per key.
     */
    public static final String USER_DB_FILE = "%s.db";

    public static final int DEFAULT_LIST_COUNT = 20;
    public static final String OS_NAME = "android";

    public static final int CHECK_IN_UPLOAD_IMAGE_LIST_COUNT = 10;//一次上传多少数据
    public static final int CHECK_IN_UPLOAD_DATA_LIST_COUNT = 50;//一次上传多少数据

    //app目录
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory() .getAbsolutePath() + File.separator +"wish";

    /**
     * The product is 86,400,000, and it is worked out in int arithmetic, which still fits below
     * the int limit of about 2.1 billion.
     */
    public static final long MILLISECOND_IN_DAY = 24 * 60 * 60 * 1000;//一天中毫秒的个数
    public static final int ALARM_REPEAT_INTERVAL = 60;


    public static final String MSG_CANNOT_CONNECT_TO_SERVER = "无法连接服务器";

    //聊天cmd指令
    public class CMD_TYPE{
        public static final String VOM_CHANGE = "vom_change";
        public static final String VOM_FINISHED = "vom_finished";//视频通话结束
    }

    //验证码使用目的类型
    public class VERIFY_TYPE{
        public static final int REGISTER  = 1;//注册账号的验证码
        public static final int FORGET_PASS = 2;//忘记密码的验证码
        public static final int BIND_PHONE = 3;//绑定手机或更改手机时需要验证码
    }

    //短信类型(文字短信，语音短信)
    public class SMS_TYPE{
        public static final int TEXT = 1;//文字短信
        public static final int VOICE = 2;//语音短信
    }

    //订单类型(0全部，1未发货，2已发货）
    public class ORDER_TYPE{
        public static final int ALL = 0;
        public static final int UNDELIVER = 1;//未发货
        public static final int DELIVER = 2;//已发货
    }
}
