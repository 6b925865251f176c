package com.nortator.v.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.nortator.v.activity.R;
import com.nortator.v.utils.Constants;

/**
 * 解析Volley请求网络时出错信息。
 */
public class CommonVolleyErrorHelper {

    /**
     * 依据异常类别显示不同的错误信息。
     * 
     * @param error
     * @param context
     * @return
     */
    public static String getExceptionInfo(Exception error, Context context) {
        // Checks run in order and the first match wins, so a TimeoutError gets the timeout message
        // even if it would also match a later group. Anything unmatched, including a null-free
        // unknown subtype, falls through to the generic message.
        Log.d(Constants.TAG, error.toString());
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.volley_error_timeout);
        }
        else if (isServerProblem(error)) {
            return context.getResources().getString(R.string.volley_error_server);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.volley_error_no_network);
        }
        else if (isParseProblem(error)) {
            return context.getResources().getString(R.string.volley_error_format);
        }
        else {
            return context.getResources().getString(R.string.volley_error_other);
        }

    }

    /**
     * Determines whether the error is related to network网络连接异常
     * 
     * @param error
     * @return
     */
    public static boolean isNetworkProblem(Exception error) {
        // Any Volley error that extends NetworkError is reported as a lost connection here, so
        // keep this check after the server check.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server服务器异常
     * 
     * @param error
     * @return
     */
    public static boolean isServerProblem(Exception error) {
        // An authentication failure is shown to the user as a server problem, not as a separate
        // message.
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * 解析数据异常 Determines whether the error is related to parsing
     * 
     * @param error
     * @return
     */
    public static boolean isParseProblem(Exception error) {
        return (error instanceof ParseError);
    }
}
