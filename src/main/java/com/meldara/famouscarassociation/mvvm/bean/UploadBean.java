/*
 * Holds an expire value and a list of SignUrl entries; SignUrl must be Serializable for this bean
 * to serialize.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import com.example.base.bean.SignUrl;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadBean implements Serializable {

    public String expire;
    public ArrayList<SignUrl> sign_url;
}
