/*
 * Gson reads msg from either the key msg or message; missing fields keep their defaults, so a
 * reply without code reads as 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply wrapper of the offer-wall API: {code (0 = ok), msg, data}.
 */
public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
