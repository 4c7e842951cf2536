/*
 * Serializable holder for one text field, Info, listed by AirportLineResponse.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class AirportLineInfoBean implements Serializable{
    public String Info;
}
