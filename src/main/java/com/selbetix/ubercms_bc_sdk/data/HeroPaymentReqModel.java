package com.selbetix.ubercms_bc_sdk.data;

/**
 * Type of a field in Globals; no screen reads or writes its members.
 */
public class HeroPaymentReqModel {
}
