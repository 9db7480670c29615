/*
 * Declares an empty class with no fields or methods.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class SupplyAndDemandBean {
}
