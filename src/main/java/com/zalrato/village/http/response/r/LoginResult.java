/*
 * Wraps a login response's "Info" object as a UserInfo. The field stays null when the key is
 * absent.
 */
package com.zalrato.village.http.response.r;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrato.village.model.UserInfo;

public class LoginResult {
    @SerializedName("Info")
    @Expose
    UserInfo Info;

}
