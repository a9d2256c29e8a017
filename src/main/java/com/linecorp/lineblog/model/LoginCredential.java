/*
 * Carries a login result as parsed by Gson: the blog, the user (from "member"), an access token,
 * and external service settings (from "externalService").
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class LoginCredential implements Serializable {
  Blog blog;

  @SerializedName("member")
  User user;

  String accessToken;

  @SerializedName("externalService")
  ArrayList<SnsConfig> snsConfigList;
}
