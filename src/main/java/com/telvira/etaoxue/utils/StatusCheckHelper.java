/*
 * Maps numeric response status codes to fixed Chinese message strings for request, login, submit,
 * modify, delete and missing-API outcomes, using one static lookup that holds no state.
 */
package com.telvira.etaoxue.utils;

public class StatusCheckHelper {

    /**
     * Each known code picks exactly one message, since every case ends in break; for example, 3003
     * yields the SMS verification code error text.
     */
    public static String check(int status) {
        // Any code without a case, such as 0, a negative value or 2001, leaves this default
        // untouched and it is returned as is.
        String msg = "xxx";

        switch (status) {
            case 1000:
                msg = "请求参数错误";
                break;
            case 1001:
                msg = "请求失败或错误";
                break;
            case 1002:
                msg = "请求token无效";
                break;
            case 2000:
                msg = "请求成功";
                break;
            case 2002:
                msg = "返回数据为空";
                break;
            case 3000:
                msg = "用户登录成功";
                break;
            case 3001:
                msg = "用户登录失败";
                break;
            case 3002:
                msg = "用户信息不存在";
                break;
            case 3003:
                msg = "短信验证码错误";
                break;
            case 3004:
                msg = "用户信息已经存在";
                break;
            case 3005:
                msg = "需要登录";
                break;
            case 4000:
                msg = "提交成功";
                break;
            case 4001:
                msg = "提交失败";
                break;
            case 4002:
                msg = "修改成功";
                break;
            case 4003:
                msg = "修改失败";
                break;
            case 4004:
                msg = "删除成功";
                break;
            case 4005:
                msg = "删除失败";
                break;
            case 9000:
                msg = "访问的API方法不存在";
                break;
        }

        return msg;
    }
}
